package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the contact list adapters: shows the rows of the cursor the list's loader delivers, in
 * the search mode, sort order and name display order the fragment sets, with section headers
 * built from each row's section title.
 */
public abstract class ContactEntryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    protected final Context mContext;
    protected final boolean mIsMultiSelect;
    private Cursor mCursor;
    private boolean mSearchMode;
    private String mQueryString;
    private int mSortOrder = 1;
    private int mDisplayOrder = 1;
    private boolean mSectionHeaderDisplayEnabled;
    private String[] mSections = new String[0];
    private int[] mSectionPositions = new int[0];
    private OnItemClickListener mOnItemClickListener;
    protected ContactPhotoManager mPhotoLoader;
    protected boolean mDisplayPhotos;

    public ContactEntryRecyclerAdapter(Context context, boolean isMultiSelect) {
        mContext = context;
        mIsMultiSelect = isMultiSelect;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Sets up the loader's query for the list when it is not searching.
     */
    public abstract void configureLoader(CursorLoader loader, long directoryId);

    /**
     * Sets up the loader's query for a search; the default is the plain query.
     */
    protected void configHwSearchLoader(CursorLoader loader, long directoryId) {
        configureLoader(loader, directoryId);
        configHwSearchSortOrder(loader);
    }

    protected void configHwSearchSortOrder(CursorLoader loader) {
    }

    public void setDisplayPhotos(boolean displayPhotos) {
        mDisplayPhotos = displayPhotos;
    }

    public void setPhotoLoader(ContactPhotoManager photoLoader) {
        mPhotoLoader = photoLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void changeCursor(Cursor cursor) {
        mCursor = cursor;
        buildSections();
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /**
     * @return the cursor moved to the position, or null
     */
    public Object getItem(int position) {
        if (getItemCount() == 0 || !mCursor.moveToPosition(position)) {
            return null;
        }
        return mCursor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = newView(parent);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    protected View newView(ViewGroup parent) {
        return new ContactListItemView(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return;
        }
        final long id = cursor.getLong(0);
        bindView(holder, 0, cursor, position);
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getBindingAdapterPosition(), id);
            }
        });
    }

    protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
    }

    /**
     * The title of the section the cursor's current row belongs to; null if the list has none.
     */
    protected String getSectionTitle(Cursor cursor) {
        return null;
    }

    private void buildSections() {
        List<String> titles = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            mCursor.moveToPosition(i);
            String title = getSectionTitle(mCursor);
            if (title != null && (titles.isEmpty() || !title.equals(titles.get(titles.size() - 1)))) {
                titles.add(title);
                positions.add(i);
            }
        }
        mSections = titles.toArray(new String[0]);
        mSectionPositions = new int[positions.size()];
        for (int i = 0; i < mSectionPositions.length; i++) {
            mSectionPositions[i] = positions.get(i);
        }
    }

    public Object[] getSections() {
        return mSections;
    }

    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSectionPositions.length) {
            return -1;
        }
        return mSectionPositions[section];
    }

    public int getSectionForPosition(int position) {
        int section = -1;
        for (int i = 0; i < mSectionPositions.length && mSectionPositions[i] <= position; i++) {
            section = i;
        }
        return section;
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean searchMode) {
        mSearchMode = searchMode;
    }

    public String getQueryString() {
        return mQueryString;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    /**
     * @return 1 to sort by the primary sort key (given name first), 2 by the alternative one
     */
    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    /**
     * @return 1 to show the primary display name (given name first), 2 the alternative one
     */
    public int getContactNameDisplayOrder() {
        return mDisplayOrder;
    }

    public void setContactNameDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public boolean isSectionHeaderDisplayEnabled() {
        return mSectionHeaderDisplayEnabled;
    }

    public void setSectionHeaderDisplayEnabled(boolean enabled) {
        mSectionHeaderDisplayEnabled = enabled;
    }
}
