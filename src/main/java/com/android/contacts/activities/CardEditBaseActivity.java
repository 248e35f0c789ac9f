/*
 * Styles a card-editing screen for either the online theme or the default look, then hands control
 * to the subclass. onCreate makes taps on the outer layout close the screen and colours the card,
 * its titles, its description and the first row. It then sets the contacts app icon and finally
 * calls the subclass's initView. The activity finishes itself when stopped and plays an exit
 * animation whenever it finishes. Subclasses supply initView and updateUI, which receives nested
 * sparse arrays of card items.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.contacts.cardwidget.CardWidgetBO;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class CardEditBaseActivity extends BaseActivity {
    /**
     * Not assigned here, yet adapterIcon4Theme dereferences it during onCreate, so it must hold a
     * context before the base onCreate reaches that call.
     */
    protected Context mContext;
    protected int mAppWidgetId;
    protected abstract void initView();
    /**
     * Titles get the primary text colour and other text the secondary colour, each taken from the
     * magic palette when isMagic is true or the default palette otherwise. A null view is logged
     * and skipped, so a layout without one of the ids still loads.
     */
    protected void adapterTextView(HwTextView textView, boolean isMagic, boolean isTitle) {
        if (textView == null) {
            HwLog.e("CardEditBaseActivity", false, "textView is null! isTitle：" + isTitle);
            return;
        }
        if (isTitle) {
            textView.setTextColor(isMagic ? getColor(R.color.magic_color_text_primary) :
                    getColor(R.color.custom_zhizhen_color_text_primary));
        } else {
            textView.setTextColor(isMagic ? getColor(R.color.magic_color_text_secondary) :
                    getColor(R.color.custom_zhizhen_color_text_secondary));
        }
    }
    /**
     * A divider gets a flat background colour. Any other view is treated as a row arrow, and its
     * background drawable switches between the theme icon and the default icon.
     */
    protected void adapterImage(View image, boolean isMagic, boolean isDivider) {
        if (image == null) {
            HwLog.e("CardEditBaseActivity", false, "Image is null! isDivider：" + isDivider);
            return;
        }
        if (isDivider) {
            image.setBackgroundColor(isMagic ? getColor(R.color.magic_color_divider_horizontal)
                    : getColor(R.color.custom_zhizhen_color_divider_horizontal));
        } else {
            image.setBackground(isMagic ? getDrawable(
                    R.drawable.icsvg_public_next12_regular) :
                    getDrawable(R.drawable.card_edit_page_next));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The zero enter animation leaves the incoming screen still while this one plays its exit
        // animation; it follows super.finish so it applies to this transition.
        overridePendingTransition(0,R.anim.activity_card_edit_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside the card closes the screen, because the card consumes its own touches in
        // adapterOnlineTheme. This view is used without a null check, so the layout must contain
        // card_edit_layout.
        findViewById(R.id.card_edit_layout).setOnClickListener((v) ->
                HelpUtils.finishActivitySafely(this));
        adapterOnlineTheme();
        adapterIcon4Theme();
        // initView runs last, so subclasses work with views that already carry the theme colours.
        initView();
    }

    private void adapterOnlineTheme() {
        View contentLayout = (RelativeLayout) findViewById(R.id.card_content_layout);
        HwTextView contactTitle = (HwTextView) findViewById(R.id.contact_title);
        HwTextView favorite = (HwTextView) findViewById(R.id.favorite);
        HwTextView description = (HwTextView) findViewById(R.id.description);
        // A single theme check drives every view below, so all of them switch together.
        boolean isOnlineTheme = CommonUtilMethods.isOnlineTheme(getResources());
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(isOnlineTheme ? R.drawable.theme_edit_card_activity_card_bg
                    : R.drawable.edit_card_activity_card_bg);
            // consume touches on the card so they don't reach the outer layout
            contentLayout.setOnTouchListener((v, event) -> true);
        }
        adapterTextView(contactTitle, isOnlineTheme, true);
        adapterTextView(favorite, isOnlineTheme, true);
        adapterTextView(description, isOnlineTheme, false);
        HwTextView title1 = (HwTextView) findViewById(R.id.title1);
        HwImageView arrow1 = (HwImageView) findViewById(R.id.arrow1);
        HwTextView contact1 = (HwTextView) findViewById(R.id.contact1);
        adapterTextView(title1, isOnlineTheme, true);
        adapterImage(arrow1, isOnlineTheme, false);
        adapterTextView(contact1, isOnlineTheme, false);
    }

    private void adapterIcon4Theme() {
        HwImageView icon = (HwImageView) findViewById(R.id.card_edit_page_icon);
        try {
            // If the contacts package cannot be found, the exception is logged and the icon keeps
            // whatever the layout gave it.
            icon.setImageDrawable(mContext.getPackageManager().getApplicationIcon("com.hihonor.contacts"));
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e("CardEditBaseActivity", false, "PackageManager.NameNotFoundException!" + e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground closes the editor, so it does not linger in the background.
        HelpUtils.finishActivitySafely(this);
    }

    protected void setTextUtil(HwTextView textView, CharSequence text) {
        if (textView == null) {
            HwLog.e("CardEditBaseActivity", false, "setTextUtil textView is null!");
            return;
        }
        textView.setText(text);
    }
    public abstract void  updateUI(SparseArray<SparseArray<CardWidgetBO>> list);
}
