/*
 * Renders default contact avatars as 96x96 bitmaps with native graphics and compares them pixel by
 * pixel. The drawn letter follows the first character of the name, upper-cased. The background
 * colour follows the identifier. Pixels outside the circle stay 0.
 */
package com.android.contacts.lettertiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.ContactPhotoManager.DefaultImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterTileDrawableTest {
    private final Resources mRes = RuntimeEnvironment.getApplication().getResources();

    private Bitmap avatar(String name, String identifier) {
        return ContactPhotoManager.getDefaultAvatarBitmapForContact(mRes,
                new DefaultImageRequest(name, identifier, true), 96, 96);
    }

    @Test
    public void tileShowsTheUppercaseInitialOnAColourKeptPerIdentifier() {
        Bitmap ann = avatar("Ann", "1");
        // A lower-case name with the same initial and identifier gives an identical bitmap, so the
        // initial is drawn upper-cased.
        assertTrue(ann.sameAs(avatar("amy", "1")));
        assertFalse(ann.sameAs(avatar("Bob", "1")));
        // Above the letter only the identifier's colour shows.
        assertEquals(ann.getPixel(48, 8), avatar("Bob", "1").getPixel(48, 8));
        // The same name with a different identifier gives another colour at that pixel.
        assertNotEquals(ann.getPixel(48, 8), avatar("Ann", "2").getPixel(48, 8));
        // Outside the circle nothing is drawn.
        assertEquals(0, ann.getPixel(1, 1));
    }
}
