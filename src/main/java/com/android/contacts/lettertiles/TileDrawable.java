package com.android.contacts.lettertiles;

import android.graphics.drawable.Drawable;

/**
 * A contact's default image drawn as a tile: its size and place within the view, the name and
 * identifier it is drawn from, and its shape.
 */
public abstract class TileDrawable extends Drawable {
    public abstract void setScale(float scale);

    public abstract void setOffset(float offset);

    public abstract void setContactDetails(String displayName, String identifier);

    public abstract void setIsCircular(boolean isCircular);

    public abstract void setIsPure(boolean isPure);
}
