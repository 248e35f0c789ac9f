/*
 * Turns contact fields read from a Bundle into a MECARD string and renders that string as a square
 * black-and-white QR code bitmap, optionally with a logo drawn over its centre.
 * encodeQrCodeContents drives the flow. generateContents reads known Bundle keys into a
 * QRCodeContacts, and encode builds both the escaped MECARD payload and a plain display text; the
 * display text only decides whether anything is encoded. encodeAsBitmap then runs ZXing with the
 * hints set in the constructor, and encodeAsBitmapWithLogoBitmap scales the logo to 88 by 88
 * pixels and paints it in the middle.
 */
package com.android.contacts.hwsdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hihonor.contacts.standardlib.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * QrCodeEncoder
 */
public class QrCodeEncoder {

    /**
     * ZXing hints reused by every encode call on this instance: UTF-8 text, error correction level
     * H (ZXing's highest), a MAX_SIZE of 88 and a margin of 2.
     */
    private HashMap<EncodeHintType, Object> mHints = new HashMap<EncodeHintType, Object>();

    /**
     * Phone keys are read in this order, and present ones appear in the MECARD in the same order.
     */
    private static final String[] PHONE_KEYS = new String[]{
            "phone",
            "secondary_phone",
            "tertiary_phone"
    };

    /**
     * Email keys are read in this order, and present ones appear in the MECARD in the same order.
     */
    private static final String[] EMAIL_KEYS = new String[]{
            "email",
            "secondary_email",
            "tertiary_email"
    };

    /**
     * Both sizes are the pixel size the logo is scaled to; the width also serves as the MAX_SIZE
     * hint.
     */
    private static final int DEFAULT_REQUEST_WIDTH = 88;
    private static final int DEFAULT_REQUEST_HEIGHT = 88;

    /**
     * Fully opaque ARGB colours: BLACK for set QR modules and WHITE for unset ones.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * Matches a backslash, colon or semicolon, the MECARD separators, so each one can be escaped
     * with a leading backslash.
     */
    private static final Pattern RESERVED_ME_CARD_CHARS = Pattern.compile("([\\\\:;])");
    private static final Pattern NEWLINE = Pattern.compile("\\n");
    private static final Pattern COMMA = Pattern.compile(",");
    /**
     * Runs of anything but ASCII digits, removed from phone numbers in the display text.
     */
    private static final Pattern NOT_DIGITS = Pattern.compile("[^0-9]+");
    /**
     * Escapes reserved characters first and then drops newlines, so "a;b\nc" becomes "a\;bc" in
     * the payload.
     */
    private static final Formatter ME_CARD_FIELD_FORMATTER = new Formatter() {

        @Override
        public String format(String value) {
            return NEWLINE.matcher(RESERVED_ME_CARD_CHARS.matcher(value).replaceAll("\\\\$1"))
                    .replaceAll("");
        }
    };

    /**
     * Returns null when no field yields display text, so callers must handle a null bitmap;
     * otherwise it picks the plain or the logo variant. A WriterException from ZXing propagates to
     * the caller.
     */
    public Bitmap encodeQrCodeContents(Bundle bundle, Bitmap logoBitmap) throws WriterException {
        String contents = generateContents(bundle);
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        return logoBitmap == null ? encodeAsBitmap(contents)
                : encodeAsBitmapWithLogoBitmap(contents, logoBitmap);
    }

    public QrCodeEncoder() {
        mHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        mHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        mHints.put(EncodeHintType.MAX_SIZE, DEFAULT_REQUEST_WIDTH);
        mHints.put(EncodeHintType.MARGIN, 2);
    }

    /**
     * A missing key becomes an empty string, and blank values are dropped later by trim. An empty
     * Bundle therefore yields the payload "MECARD:;" with empty display text, and this method
     * returns "".
     */
    private String generateContents(Bundle bundle) {
        // Name
        String name = bundle.containsKey("name") ? bundle.getString("name") : "";

        // Organization
        String organization = bundle.containsKey("company") ?
                bundle.getString("company") : "";

        // Postal address
        String address = bundle.containsKey("postal") ? bundle.getString("postal") : "";

        // Phones
        ArrayList<String> phones = new ArrayList<String>(QrCodeEncoder.PHONE_KEYS.length);
        // Only keys that are present are added. A key mapped to null adds a null entry, which
        // appendUpToUnique skips through trim.
        for (int x = 0; x < QrCodeEncoder.PHONE_KEYS.length; x++) {
            if (bundle.containsKey(QrCodeEncoder.PHONE_KEYS[x])) {
                phones.add(bundle.getString(QrCodeEncoder.PHONE_KEYS[x]));
            }
        }

        // Emails
        ArrayList<String> emails = new ArrayList<String>(QrCodeEncoder.EMAIL_KEYS.length);
        for (int x = 0; x < QrCodeEncoder.EMAIL_KEYS.length; x++) {
            if (bundle.containsKey(QrCodeEncoder.EMAIL_KEYS[x])) {
                emails.add(bundle.getString(QrCodeEncoder.EMAIL_KEYS[x]));
            }
        }

        // URL
        String url;
        // url stays null only when URL_KEY maps to null; urls is then null and the URL field is
        // skipped entirely.
        if (bundle.containsKey("URL_KEY")) {
            url = bundle.getString("URL_KEY");
        } else {
            url = "";
        }

        // Title
        String title = bundle.containsKey("job_title") ?
                bundle.getString("job_title") : "";

        // Notes
        String note = bundle.containsKey("NOTE_KEY") ? bundle.getString("NOTE_KEY") :
                "";

        // Build the MECARD contents
        List<String> urls = url == null ? null :
                Collections.singletonList(url);
        // Only detail[1], the display text, decides the result. If every field is blank, the
        // payload is discarded and "" is returned, which makes encodeQrCodeContents return null.
        String[] detail = encode(new QRCodeContacts().setNames(Collections.singleton(name))
                .setOrganization(organization).setAddresses(Collections.singleton(address))
                .setPhones(phones).setEmails(emails).setUrls(urls).setTitle(title)
                .setNote(note));
        if (detail[1].length() > 0) {
            return detail[0];
        }
        return "";
    }

    /**
     * Builds two strings in step: the payload, with each field written as PREFIX:escaped value;,
     * and a display text with one value per line. Fields go in the fixed order N, ORG, ADR, TEL,
     * EMAIL, URL, TIL, NOTE, and a final ';' closes the card. For name Ann and phone 555-1234, the
     * payload is "MECARD:N:Ann;TEL:555-1234;;" and the display shows "Ann" and then the number's
     * digits only.
     */
    private String[] encode(QRCodeContacts vc) {
        StringBuilder newContents = new StringBuilder(100);
        newContents.append("MECARD:");

        StringBuilder newDisplayContents = new StringBuilder(100);
        // The comma-stripping name formatter affects only the display text; the payload keeps
        // commas as they are.
        appendUpToUnique(newContents, newDisplayContents, "N", vc.mNames, new Formatter() {

            @Override
            public String format(String value) {
                return value != null ? QrCodeEncoder.COMMA.matcher(value).replaceAll("") : value;
            }
        });

        append(newContents, newDisplayContents, "ORG", vc.mOrganization);
        appendUpToUnique(newContents, newDisplayContents, "ADR", vc.mAddresses,
                null);
        // For display, the number is formatted by PhoneNumberUtils and then cut down to digits;
        // the payload keeps the trimmed original with MECARD escaping.
        appendUpToUnique(newContents, newDisplayContents, "TEL", vc.mPhones, new Formatter() {

            @Override
            public String format(String value) {
                return keepOnlyDigits(PhoneNumberUtils.formatNumber(value));
            }
        });

        appendUpToUnique(newContents, newDisplayContents, "EMAIL", vc.mEmails,
                null);
        appendUpToUnique(newContents, newDisplayContents, "URL", vc.mUrls, null);
        append(newContents, newDisplayContents, "TIL", vc.mTitle);
        append(newContents, newDisplayContents, "NOTE", vc.mNote);
        // Every field already ends in ';', so this closing ';' leaves the card ending in ";;".
        newContents.append(';');
        return new String[]{newContents.toString(), newDisplayContents.toString()};
    }

    /**
     * A null input passes through as null, which keeps the phone formatter from failing when
     * formatNumber returns null.
     */
    private static String keepOnlyDigits(String input) {
        return input != null ? NOT_DIGITS.matcher(input).replaceAll("") : input;
    }

    /**
     * Writes a single-valued field only if it is non-null and not blank after trimming. The
     * trimmed value is escaped in the payload and shown raw in the display text.
     */
    private static void append(StringBuilder newContents, StringBuilder newDisplayContents,
                               String prefix, String value) {
        if ((value = trim(value)) != null) {
            newContents.append(prefix).append(':')
                    .append(QrCodeEncoder.ME_CARD_FIELD_FORMATTER.format(value)).append(';');
            newDisplayContents.append(value).append('\n');
        }

    }

    /**
     * Writes each distinct trimmed, non-empty value in iteration order, up to max entries.
     * Duplicates are compared after trimming, so " a " and "a" are written once. The formatter
     * changes only the display line; a null formatter shows the trimmed value unchanged.
     */
    private static void appendUpToUnique(StringBuilder newContents,
                                         StringBuilder newDisplayContents, String prefix, Iterable<String> values,
                                         QrCodeEncoder.Formatter formatter) {
        if (values != null) {
            // Names and addresses are written once; other fields may repeat
            int max = !prefix.equals("N") && !prefix.equals("ADR") ? Integer.MAX_VALUE : 1;
            int count = 0;
            HashSet<String> unique = new HashSet<String>(2);
            Iterator<String> iterator = values.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                if ((value = trim(value)) != null) {
                    int n = value.length();
                    if (n > 0) {
                        if (!unique.contains(value)) {
                            newContents.append(prefix).append(':')
                                    .append(QrCodeEncoder.ME_CARD_FIELD_FORMATTER.format(value))
                                    .append(';');
                            newDisplayContents
                                    .append(formatter == null ? value : formatter.format(value))
                                    .append('\n');
                            ++count;
                            // For N and ADR, max is 1, so the loop stops right after the first
                            // written value, before unique.add runs.
                            if (count == max) {
                                break;
                            }
                            unique.add(value);
                        }
                    }
                }
            }

        }
    }


    /**
     * Scales the logo to exactly 88 by 88 pixels, with each axis scaled separately so the aspect
     * ratio is not kept, and then draws it centred. For a 440-pixel-wide code, the offset is 440/2
     * - 88/2 = 176 on each axis.
     */
    private Bitmap encodeAsBitmapWithLogoBitmap(String contents, Bitmap logoBitmap)
            throws WriterException {
        int swidth = logoBitmap.getWidth();
        int sheight = logoBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(DEFAULT_REQUEST_WIDTH / (float) swidth,
                DEFAULT_REQUEST_HEIGHT / (float) sheight);
        Bitmap logCopyBitmap = BitmapUtil.createBitmap(logoBitmap, 0, 0, swidth, sheight,
                matrix, false);
        Bitmap bitmap = encodeAsBitmap(contents);
        // The canvas draws onto the returned code bitmap itself, so the logo covers the modules
        // beneath it.
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(bitmap.getWidth() / 2 - logCopyBitmap.getWidth() / 2,
                bitmap.getHeight() / 2 - logCopyBitmap.getHeight() / 2);
        canvas.drawBitmap(logCopyBitmap, 0, 0, new Paint());
        return bitmap;
    }

    /**
     * Asks ZXing for a 440 by 440 QR matrix and copies it into an ARGB pixel array, black for set
     * modules and white for the rest.
     */
    private Bitmap encodeAsBitmap(String contents) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = writer.encode(contents, BarcodeFormat.QR_CODE, 440,
                440, mHints);
        int width = result.getWidth();
        int height = result.getHeight();
        // The pixel array is row-major and indexed y * width + x, matching setPixels with a stride
        // of width; a 440 by 440 matrix needs 193,600 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns null for null or all-whitespace input, so every caller treats blank and missing
     * values the same way.
     */
    private static String trim(String value) {
        if (value == null) return null;
        value = value.trim();
        return value.length() == 0 ? null : value;
    }

    /**
     * Mutable holder filled by chained setters in generateContents and read directly by encode.
     * Names and addresses are one-element sets built from a single Bundle value each, and
     * appendUpToUnique skips a null collection.
     */
    private static class QRCodeContacts {
        private Iterable<String> mNames;
        private String mOrganization;
        private Iterable<String> mAddresses;
        private Iterable<String> mPhones;
        private Iterable<String> mEmails;
        private Iterable<String> mUrls;
        private String mTitle;
        private String mNote;

        private QRCodeContacts setNames(Iterable<String> names) {
            mNames = names;
            return this;
        }

        private QRCodeContacts setOrganization(String organization) {
            mOrganization = organization;
            return this;
        }

        private QRCodeContacts setAddresses(Iterable<String> addresses) {
            mAddresses = addresses;
            return this;
        }

        private QRCodeContacts setPhones(Iterable<String> phones) {
            mPhones = phones;
            return this;
        }

        private QRCodeContacts setEmails(Iterable<String> emails) {
            mEmails = emails;
            return this;
        }

        private QRCodeContacts setUrls(Iterable<String> urls) {
            mUrls = urls;
            return this;
        }

        private QRCodeContacts setTitle(String title) {
            mTitle = title;
            return this;
        }

        private QRCodeContacts setNote(String note) {
            mNote = note;
            return this;
        }
    }

    /**
     * Maps a trimmed value to the form shown in the display text; the MECARD payload always uses
     * ME_CARD_FIELD_FORMATTER instead.
     */
    interface Formatter {

        String format(String value);
    }
}
