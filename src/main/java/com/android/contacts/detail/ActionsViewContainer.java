package com.android.contacts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * A container view for action buttons that stores a context menu info.
 */
public class ActionsViewContainer extends LinearLayout {
    /**
     * Created lazily by setPosition(). Until then it is null, so getContextMenuInfo() returns null
     * for a container that was never positioned.
     */
    private AdapterView.AdapterContextMenuInfo mContextMenuInfo;

    /**
     * Creates a new action buttons container.
     *
     * @param context a context into which the view will be inflated
     */
    public ActionsViewContainer(Context context) {
        super(context);
    }

    /**
     * Creates a new action buttons container for a view hierarchy.
     *
     * @param context a context into which the view will be inflated
     * @param attributeSet a set of attributes to be supplied to the view
     */
    public ActionsViewContainer(Context context, AttributeSet attributeSet) {
        // Style 0 means no default style attribute is applied.
        this(context, attributeSet, 0);
    }

    /**
     * Creates a new action buttons container for a view hierarchy.
     *
     * @param context a context into which the view will be inflated
     * @param attributeSet a set of attributes to be supplied to the view
     * @param i a default style to apply to this view
     */
    public ActionsViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Sets the position to which the given context menu will be associated.
     *
     * @param position a position associated with a context menu
     */
    public void setPosition(int position) {
        // Update the context menu info to accurately
        // reference the position of this entry
        if (mContextMenuInfo == null) {
            mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(this, position, -1L);
        } else {
            // Reuses the single info object on rebinds instead of allocating a new one. The id is
            // always -1 because no row id is tracked here.
            mContextMenuInfo.targetView = this;
            mContextMenuInfo.position = position;
            mContextMenuInfo.id = -1L;
        }
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }
}
