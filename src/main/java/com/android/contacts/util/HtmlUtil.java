/*
 * Loads text assets and builds a CSS string with theme values filled in. getStringFromHtmlFile
 * reads an asset line by line as UTF-8 and drops style blocks. getCssStyle uses it to load
 * css/html_common.css and replaces each angle-bracket placeholder with a color, a converted text
 * size or a pixel dimension taken from the current theme.
 */
package com.android.contacts.util;

import android.content.Context;
import android.util.TypedValue;

import com.hihonor.contacts.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HtmlUtil {

    private static final String TAG = "HtmlUtils";
    private static final int HTML_SIZE = 10240;

    private HtmlUtil() {
    }

    /**
     * Returns an empty string for null arguments or when opening or reading fails.
     */
    public static String getStringFromHtmlFile(Context context, String path) {
        if (context == null || path == null) {
            return "";
        }
        InputStream stream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        String html = "";
        try {
            stream = context.getAssets().open(path);
            streamReader = new InputStreamReader(stream, "utf-8");
            reader = new BufferedReader(streamReader);
            StringBuilder htmlContent = new StringBuilder(HTML_SIZE);
            String line;
            // The line containing "<style" and the lines after it are dropped; the line containing
            // "</style" is kept, because the flag flips back before the append. Example: a,
            // <style>, b, </style>, c becomes a, </style>, c. A line holding both tags counts as
            // an opening tag and starts a dropped block.
            boolean isStyle = true;
            while ((line = reader.readLine()) != null) {
                if (line.contains("<style")) {
                    isStyle = false;
                } else if (line.contains("</style")) {
                    isStyle = true;
                }
                if (isStyle) {
                    htmlContent.append(line);
                    htmlContent.append(System.lineSeparator());
                }
            }
            html = htmlContent.toString();
        } catch (FileNotFoundException e) {
            HwLog.e(TAG, "FileNotFoundException!");
        } catch (IOException e) {
            HwLog.e(TAG, "IOException!");
        }finally {
            close(reader,streamReader,stream);
        }
        return html;
    }

    /**
     * Each stream is closed in its own try block, so a failure closing one still lets the others
     * close.
     */
    private static void close(BufferedReader reader, InputStreamReader streamReader, InputStream stream) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                HwLog.e(TAG, "reader close IOException!");
            }
        }

        if (streamReader != null) {
            try {
                streamReader.close();
            } catch (IOException e) {
                HwLog.e(TAG, "streamReader close IOException!");
            }
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                HwLog.e(TAG, "stream close IOException!");
            }
        }
    }

    /**
     * get css style
     */
    public static String getCssStyle(Context context) {
        if (context == null) {
            HwLog.w(TAG, "context is null");
            return "";
        }
        // Text sizes are theme pixels converted back to sp, then written with a "px" suffix.
        String title2 = getDimenSpByAttrId(context, com.hihonor.contacts.R.attr.magic_text_size_sub_title2);
        String title3 = getDimenSpByAttrId(context, com.hihonor.contacts.R.attr.magic_text_size_sub_title3);
        String body6 = getDimenSpByAttrId(context, com.hihonor.contacts.R.attr.magic_text_size_body2);
        // Colors become rgba strings for CSS.
        String colorLink = AttrUtils.intColorToRgbaColorString(context.getResources().getColor(R.color.magic_color_4_600));
        String textColor = AttrUtils.intColorToRgbaColorString(context.getResources().getColor(R.color.magic_text_primary));
        String paragraphMarginM = getDimenDipByAttrId(context, com.hihonor.contacts.R.attr.magic_paragraph_margin_m);
        String paragraphMarginS = getDimenDipByAttrId(context, com.hihonor.contacts.R.attr.magic_paragraph_margin_s);

        // These values are raw device pixels with no unit appended, so the CSS template must
        // supply the unit.
        String plist2MarginLeft = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small) + "";
        String pMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle) + "";
        String pIndent = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small) + "";
        String plist3MarginLeft = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle) + "";
        String plist3IndentMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) + "";
        String plist3Indent = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle) + "";

        String location = "css" + File.separator;
        // Placeholders include their closing bracket, so "<plist3_indent>" does not match inside
        // "<plist3_indent_margin_left>", and the order of replacements does not matter.
        return getStringFromHtmlFile(context, location + "html_common.css")
                .replace("<text_color_link>", colorLink)
                .replace("<text_color>", textColor)
                .replace("<text_paragraph_margin_m>", paragraphMarginM)
                .replace("<text_paragraph_margin_s>", paragraphMarginS)
                .replace("<text_size_sub_title2>", title2)
                .replace("<text_size_sub_title3>", title3)
                .replace("<text_size_body2>", body6)
                .replace("<plist2_margin_left>",plist2MarginLeft)
                .replace("<p_margin_left>",pMarginLeft)
                .replace("<p_indent>",pIndent)
                .replace("<plist3_margin_left>",plist3MarginLeft)
                .replace("<plist3_indent_margin_left>",plist3IndentMarginLeft)
                .replace("<plist3_indent>",plist3Indent);


    }

    private static String getDimenDipByAttrId(Context context, int attrId) {
        int dimenPx = AttrUtils.getAttrDimen(context, attrId);
        return getDimenDip(context, dimenPx);
    }

    private static String getDimenSpByAttrId(Context context, int attrId) {
        int dimenPx = AttrUtils.getAttrDimen(context, attrId);
        return getDimenSp(context, dimenPx);
    }

    /**
     * Divides pixels by density and rounds. Example: 48 px at density 3 gives "16.0px". A zero
     * density returns the raw pixels.
     */
    private static String getDimenDip(Context context, int dimenPx) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density != 0) {
            int dip = Math.round(dimenPx / density);
            return (float) dip + "px";
        } else {
            return dimenPx + "px";
        }
    }

    /**
     * Unit code 2 is TypedValue.COMPLEX_UNIT_SP, so the pixel value is converted back to sp using
     * the display metrics.
     */
    private static String getDimenSp(Context context, int dimenPx) {
        return TypedValue.deriveDimension(2, dimenPx, context.getResources().getDisplayMetrics()) + "px";
    }

}
