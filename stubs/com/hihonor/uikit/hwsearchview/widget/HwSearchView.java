package com.hihonor.uikit.hwsearchview.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.uikit.hwsearchview.R;

/**
 * Stand-in for the UI kit's search view: a row of search icon, query field and clear button
 * (ids hwsearchview_search_src_icon, search_src_text, search_close_btn). It reports each query
 * change and the submitted query to its OnQueryTextListener; the clear button empties the query.
 */
public class HwSearchView extends LinearLayout {
    private final AppCompatImageView mSearchIcon;
    private final HwSearchAutoComplete mQueryText;
    private final AppCompatImageView mCloseButton;
    private OnQueryTextListener mOnQueryTextListener;

    public HwSearchView(Context context) {
        this(context, null);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchIcon = new AppCompatImageView(context);
        mSearchIcon.setId(R.id.hwsearchview_search_src_icon);
        mQueryText = new HwSearchAutoComplete(context);
        mQueryText.setId(R.id.search_src_text);
        mQueryText.setSingleLine(true);
        mQueryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mCloseButton = new AppCompatImageView(context);
        mCloseButton.setId(R.id.search_close_btn);
        mCloseButton.setVisibility(GONE);
        addView(mSearchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mQueryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCloseButton.setOnClickListener(v -> setQuery("", false));
        mQueryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCloseButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mQueryText.setOnEditorActionListener((v, actionId, event) -> {
            submitQuery();
            return true;
        });
    }

    private void submitQuery() {
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextSubmit(getQuery().toString());
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public CharSequence getQuery() {
        return mQueryText.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mQueryText.setText(query);
        if (query != null) {
            mQueryText.setSelection(query.length());
        }
        if (submit) {
            submitQuery();
        }
    }

    public void setQueryHint(CharSequence hint) {
        mQueryText.setHint(hint);
    }

    public CharSequence getQueryHint() {
        return mQueryText.getHint();
    }

    public void setInputType(int inputType) {
        mQueryText.setInputType(inputType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mQueryText.setEnabled(enabled);
        mCloseButton.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        mQueryText.setFocusable(focusable);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        mQueryText.clearFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            submitQuery();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listener of the query text.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * The query field.
     */
    public static class HwSearchAutoComplete extends AppCompatAutoCompleteTextView {
        public HwSearchAutoComplete(Context context) {
            super(context);
        }

        public HwSearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Suggestions show for any query length, an empty one included.
         */
        @Override
        public boolean enoughToFilter() {
            return true;
        }
    }
}
