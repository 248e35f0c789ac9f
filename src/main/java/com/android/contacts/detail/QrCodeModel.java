/*
 * Turns a contact's detail entries into a QR code bitmap, with the contact's rounded photo
 * embedded when one exists. buildQrCode stores the contact and its entry map, then flattens the
 * entries into a Bundle of keyed strings through getQrCodeEntry and putEntryForQrCode. It also
 * merges the first note and the first IM into one NOTE_KEY text and hands the Bundle to
 * generateQrBitmap. That step refreshes the cached photo, encodes with QrCodeEncoder and scales
 * the result to a square of the configured width. The last result is kept so getQrCode can return
 * it without encoding again.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.ContactsUtils;
import com.android.contacts.hwsdk.qrcode.QrCodeEncoder;
import com.android.contacts.model.Contact;
import com.android.contacts.util.HwLog;
import com.google.zxing.WriterException;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * QR code generate tool
 */
public class QrCodeModel implements IQRCodeModel {
    /**
     * Result of the last successful generateQrBitmap; returned by getQrCode and left as it was
     * when encoding or scaling throws.
     */
    private Bitmap mQrCodeBitmap;

    private Bitmap mPhotoBitmap;

    /**
     * Photo bytes last decoded, compared with the contact's current bytes so that an unchanged
     * photo is not decoded and rounded again.
     */
    private byte[] mPhotoData;

    private Contact mContactData;

    private HashMap<String, ArrayList<String>> mQrcodeDataInfos;

    @Override
    public Bitmap getQrCode() {
        return mQrCodeBitmap;
    }

    @Override
    public Bitmap buildQrCode(Context context,
             Contact contactData,
             HashMap<String, ArrayList<String>> qrcodeDataInfos) {
        // Any missing argument yields null without touching the stored fields.
        if (context == null || contactData == null || qrcodeDataInfos == null) {
            return null;
        }

        if (HwLog.IS_HWDBG_ON) {
            HwLog.i("ContactInfoModel", "buildQRCode uri=" + contactData.getUri());
        }

        mQrcodeDataInfos = qrcodeDataInfos;
        mContactData = contactData;
        Bundle bundle = getQrCodeEntry();
        // The note text is set only when the map has entries. With both note and IM it is the
        // note, a line separator, then the IM; with neither it is an empty string.
        if (mQrcodeDataInfos.size() != 0) {
           ArrayList<String> noteList = mQrcodeDataInfos.get("NOTE_KEY");
           ArrayList<String> imList = mQrcodeDataInfos.get("IM");
           StringBuffer desc = new StringBuffer();
           if (noteList != null && noteList.size() > 0) {
              desc.append(noteList.get(0));
           }
           if (imList != null && imList.size() > 0) {
              if (desc.length() > 0) {
                 desc.append(System.lineSeparator());
              }
              desc.append(imList.get(0));
           }
           bundle.putString("NOTE_KEY", String.valueOf(desc));
        }
        return generateQrBitmap(bundle,
   context.getResources().getDimensionPixelSize(R.dimen.custom_contact_detail_qrcode_width));
    }

    /**
     * Writes up to min(typeLimit, 3) values under key, secondary_key and tertiary_key. Duplicates
     * are dropped only when the list is longer than typeLimit. Example with typeLimit 3 and [a, a,
     * b, c, d]: removing duplicates leaves [a, b, c, d], and the cap of 3 writes phone=a,
     * secondary_phone=b, tertiary_phone=c. A list [a, a] is not over the limit, so it writes a
     * twice.
     */
    private void putEntryForQrCode(String key, ArrayList<String> infoList,
                int typeLimit, Bundle bundle) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        String[] keys = new String[] {
                     key,
                     "secondary_" + key,
                     "tertiary_" + key
           };
        ArrayList<String> tempInfoList = new ArrayList<String>();
        int listSize = infoList.size();
        if (listSize > typeLimit) {
            int cont = 0;
            for (int count = 0; count < listSize; count++) {
                String info = infoList.get(count);
                // The loop stops once more than typeLimit distinct values are kept, so up to
                // typeLimit + 1 survive; the cap below trims the extra one.
                if (cont > typeLimit) {
                    break;
                } else if (!tempInfoList.contains(info)) {
                    tempInfoList.add(info);
                    cont++;
                }
            }
            infoList = tempInfoList;
        }
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(infoList);
        int infoSize = list.size();
        infoSize = infoSize < typeLimit ? infoSize : typeLimit;
        // at most three keys (primary, secondary, tertiary) are available
        infoSize = infoSize < 3 ? infoSize : 3;
        for (int index = 0; index < infoSize; index++) {
            bundle.putString(keys[index], list.get(index));
        }
    }

    private Bundle getQrCodeEntry() {
        Bundle bundle = new Bundle();
        // An empty map or no contact gives an empty Bundle, so the encoder receives no fields.
        if (mQrcodeDataInfos.size() == 0 || mContactData == null) {
            return bundle;
        }

        // phone
        putEntryForQrCode("phone", mQrcodeDataInfos.get("phone"), 3, bundle);
        // email
        putEntryForQrCode("email", mQrcodeDataInfos.get("email"), 3, bundle);
        // postal
        putEntryForQrCode("postal", mQrcodeDataInfos.get("postal"), 1, bundle);
        // DisplayName

        if (mContactData.isYellowPage()) {
            // For a yellow page contact the name comes from the contact's own display name instead
            // of the map.
            ArrayList<String> displayNameList = new ArrayList<String>();
            displayNameList.add(mContactData.getDisplayName());
            putEntryForQrCode("name", displayNameList, 1, bundle);
        } else {
            putEntryForQrCode("name", mQrcodeDataInfos.get("name"), 1, bundle);
        }

        // Company
        putEntryForQrCode("company", mQrcodeDataInfos.get("company"), 1, bundle);
        // URL_KEY
        putEntryForQrCode("URL_KEY", mQrcodeDataInfos.get("URL_KEY"), 1, bundle);
        // job_title
        putEntryForQrCode("job_title", mQrcodeDataInfos.get("job_title"), 1, bundle);
        return bundle;
    }

    /**
     * Refreshes mPhotoBitmap from the contact's photo bytes. Unchanged bytes keep the existing
     * bitmap, and null bytes clear both the bytes and the bitmap so no photo is embedded.
     */
    private void getHeaderPhoto() {
        final byte[] newPhotoData = mContactData.photoBinaryData;
        if (newPhotoData != null) {
            if (Arrays.equals(mPhotoData, newPhotoData)) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("ContactInfoModel", false, "photo no change!");
                }
            } else {
                mPhotoData = newPhotoData;
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(newPhotoData, 0, newPhotoData.length, null);
                    // The decoded photo is rounded and scaled before it is passed to the encoder.
                    Bitmap roundedPhotoBitmap = ContactPhotoManager.createRoundPhotoWithScale(bitmap);
                    mPhotoBitmap = roundedPhotoBitmap;
                } catch (ArrayIndexOutOfBoundsException e) {
                    HwLog.e("ContactInfoModel", "parse photo fail, ArrayIndexOutOfBoundsException!");
                } catch (IllegalArgumentException e) {
                    HwLog.e("ContactInfoModel", "parse photo fail, IllegalArgumentException!");
                }
            }
        } else {
            mPhotoData = null;
            mPhotoBitmap = null;
        }
    }

    /**
     * Returns the scaled QR bitmap, or null if encoding throws WriterException or memory runs out.
     */
    private  Bitmap generateQrBitmap(final Bundle qrCodeEncoderBundle, int qrCodeWidth) {
         try {
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder();
            getHeaderPhoto();
            Bitmap bitmap = qrCodeEncoder.encodeQrCodeContents(qrCodeEncoderBundle, mPhotoBitmap);
            mQrCodeBitmap = ContactsUtils.compressBitmap(bitmap, qrCodeWidth, qrCodeWidth);
            // The unscaled bitmap is recycled only when compression produced a new object, since
            // recycling the returned instance would make the result unusable.
            if (bitmap != null && mQrCodeBitmap != bitmap) {
               bitmap.recycle();
            }
            return mQrCodeBitmap;
        } catch (WriterException e) {
            HwLog.e("ContactInfoModel", false, "Can not generate QRcode bitmap !");
        } catch (OutOfMemoryError oom) {
            HwLog.e("ContactInfoModel", false, ExceptionMapping.getMappedException("OutOfMemoryError")
                  + " thrown during encodeQRCodeContents");
        }
        return null;
    }
}
