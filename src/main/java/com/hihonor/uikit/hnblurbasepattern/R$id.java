/*
 * Holds view id resources for this package, each assigned once in the static initializer.
 */
package com.hihonor.uikit.hnblurbasepattern;

public final class R$id {
    public static final int content_header_id;
    public static final int view_origin_paddingbottom;
    public static final int view_origin_paddingleft;
    public static final int view_origin_paddingright;
    public static final int view_origin_paddingtop;

    static {
        content_header_id = 2131427937;
        // The four padding ids take consecutive values in name order: bottom, left, right, top.
        view_origin_paddingbottom = 2131429696;
        view_origin_paddingleft = 2131429697;
        view_origin_paddingright = 2131429698;
        view_origin_paddingtop = 2131429699;
    }
}
