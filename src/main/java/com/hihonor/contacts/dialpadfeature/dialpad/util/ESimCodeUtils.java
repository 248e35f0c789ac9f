/*
 * Gathers the device's identifiers (IMEI variants, MEID, PESN, SVN, eUICC EID, serial) and draws a
 * chosen one as a white-backed CODE_128 barcode with a caption. getImeiInfo must run first. It
 * picks a path by dual-SIM state, SIM combination and phone type, and the process methods store
 * each value as a "label:value" string in the shared static fields. setOneCode later maps an
 * ESimType code to a getter, which strips the label via removeCodePrefix, and then draws the value
 * through createOneCode and addBackgroundColor. Nothing here clears the fields, so a value from an
 * earlier run stays until a later path overwrites it.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.contacts.HwCustSpecialCharSequenceMgr;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.standardlib.hwsdk.HwCustUtilsF;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;
import com.hihonor.simstate.miscs.TelephonyManagerF;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ESimCodeUtils {

    /**
     * Customization hook, created lazily and only when the product customization feature is
     * enabled; otherwise it stays null, and every use below checks for null first.
     */
    private static HwCustSpecialCharSequenceMgr mCust;
    /**
     * These fields hold "label:value" strings (a localized label, a colon and the number), or null
     * when no path has set them; the private getters turn null into "" and strip the label. Being
     * static, they are shared by every caller and persist across calls.
     */
    public static String PESN_STR = null;
    public static String IMEI_STR = null;
    public static String MEID_STR = null;
    public static String CHECK_DIGIT_STR = null;
    public static String SVN_STR = null;
    /**
     * The numbered IMEI fields are used when a second IMEI source (another slot or the satellite
     * IMEI) is present; a lone IMEI goes to IMEI_STR instead.
     */
    private static String IMEI1_STR = null;
    private static String IMEI2_STR = null;
    private static String IMEI3_STR = null;

    /**
     * Stores 1 when forbid is true and 0 otherwise under the global setting
     * "esim_forbid_wallet_popup"; nothing in this class reads it back.
     */
    public static void eSimForbidWalletPopup(Context context, boolean forbid) {
        HwLog.i("ESimCodeUtils", "eSimForbidWalletPopup forbid:" + (forbid ? 1 : 0));
        Settings.Global.putInt(context.getContentResolver(), "esim_forbid_wallet_popup", forbid ? 1 : 0);
    }

    public static Bitmap createOneCode(String content) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        // The dimensions used below are read back from the matrix rather than taken from the
        // requested 500 by 1200.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128, 500, 1200);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        HwLog.i("ESimCodeUtils", "createOneCode;width" + width + ";height:" + height);
        // A new int array is all zeros, which are fully transparent pixels; only set modules
        // become opaque black, so addBackgroundColor later paints white underneath. Indexing is
        // row-major: with width 500, the module at x=3, y=2 lands at 2*500+3 = 1003.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return addBackgroundColor(bitmap);
    }

    /**
     * Fills the static identifier fields and must run before setOneCode, otherwise the IMEI, MEID,
     * PESN and SVN getters return "". On a single-SIM device in the China area without cdma_quiet,
     * processImeiMeid runs first and the phone-type branch below can still run after it, so
     * processImeiPanel may find IMEI_STR already set and reuse it.
     */
    public static void getImeiInfo(Context context) {
        // The customization object is created once, and createObj's result is kept only when it
        // has the expected type.
        if (mCust == null && MagicFeatureManager.isProductCustFeatureEnable()) {
            Object obj = HwCustUtilsF.createObj(HwCustSpecialCharSequenceMgr.class);
            if (obj instanceof HwCustSpecialCharSequenceMgr) {
                mCust = (HwCustSpecialCharSequenceMgr) obj;
            }
        }
        if (SimStateManager.getInstance(context).isDualSim()) {
            processDualSim(context);
        } else {
            int mephoneType = TelephonyManagerF.getCurrentPhoneType(context);
            if (MagicFeatureManager.isChinaArea()) {
                boolean isCdmaQuiet = SystemPropertiesF.getBoolean("ro.config.cdma_quiet", false);
                if (!isCdmaQuiet) {
                    processImeiMeid(context);
                }
            }
            boolean isCdmaQuiet = SystemPropertiesF.getBoolean("ro.config.cdma_quiet", false);
            // cdma_quiet forces the IMEI panel even on a CDMA phone. Without it, a CDMA phone gets
            // the MEID panel, and any other phone type leaves the fields as they are.
            if (isCdmaQuiet || mephoneType == TelephonyManager.PHONE_TYPE_GSM) {
                processImeiPanel(context);
            } else if (mephoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                processMEIDPanel(context);
                HwLog.d("ESimCodeUtils", false, "getImeiInfo TelephonyManager.PHONE_TYPE_CDMA");
            } else {
                HwLog.d("ESimCodeUtils", false, "handleIMEIDisplay: do nothing");
            }
        }
    }

    /**
     * Resolves the number for eSimType, then does one of three things: shows a barcode with a
     * caption, shows the caption alone, or hides the caption's parent. The caption is the type's
     * current name, a colon and the stripped number, for example "IMEI1:" followed by the digits.
     */
    public static void setOneCode(HwImageView imgCode, HwTextView textName, Context context, ESimType eSimType) {
        final String eidNumSim = getSimCardEid(context);
        int codeType = eSimType.getType();
        String codeNum = getNumForCodeType(codeType, context);
        HwLog.i("ESimCodeUtils",
                "setOneCode:CodeNum:" + codeNum + ";eidNumSim:" + eidNumSim + ";codeType:" + codeType);
        final int size = codeNum.length();
        // Any character strictly between U+4E00 and U+9EAF aborts the whole method and leaves both
        // views untouched; the two bounds themselves pass because the comparisons are strict.
        for (int i = 0; i < size; i++) {
            char index = codeNum.charAt(i);
            // CJK characters cannot be encoded as a barcode
            if (index > '\u4e00' && index < '\u9eaf') {
                HwLog.d("ESimCodeUtils", "setOneCode:" + (int) index);
                return;
            }
        }

        Bitmap bitmap = null;
        // Values of length 2 or less get no barcode but still reach the caption branch below, so
        // "12" is shown as text only.
        if (!TextUtils.equals(codeNum, "") && codeNum.length() > 2) {
            try {
                bitmap = createOneCode(codeNum);
            } catch (WriterException e) {
                HwLog.e("ESimCodeUtils", "error happen when setOneCode");
            } catch (Exception e1) {
                HwLog.e("ESimCodeUtils", "error happen when setOneCode e1");
            }
        }

        if (bitmap != null) {
            imgCode.setImageBitmap(bitmap);
            textName.setText(eSimType.getName() + ":" + codeNum);
        } else {
            if (!TextUtils.equals(codeNum, "")) {
                textName.setText(eSimType.getName() + ":" + codeNum);
            } else {
                // An empty number hides the caption's parent when it is a ViewGroup, so the entry
                // disappears instead of showing a bare name.
                ViewParent parent = textName.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Draws the transparent barcode bitmap over a white rectangle of the same size and returns the
     * new bitmap; the input bitmap is neither modified nor recycled.
     */
    private static Bitmap addBackgroundColor(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        Bitmap updateBackMap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(updateBackMap);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return updateBackMap;
    }

    /**
     * The case numbers match the type codes in ESimType, where IMEI is 10 rather than following
     * the numbered IMEIs; an unknown code yields "", which setOneCode treats as no value.
     */
    private static String getNumForCodeType(int codeType, Context context) {
        String codeNum = "";
        switch (codeType) {
            case 1:
                codeNum = getEid(context);
                break;
            case 2:
                codeNum = getIMEI1();
                break;
            case 3:
                codeNum = getIMEI2();
                break;
            case 4:
                codeNum = getIMEI3();
                break;
            case 5:
                codeNum = getSNCode();
                break;
            case 10:
                codeNum = getIMEI();
                break;
            case 6:
                codeNum = getMEID();
                break;
            case 7:
                codeNum = getPESN();
                break;
            case 8:
                codeNum = getCheckDigit();
                break;
            case 9:
                codeNum = getSvn();
                break;
            default:
                break;
        }
        return codeNum;
    }

    private static String getIMEI3() {
        return IMEI3_STR == null ? "" : removeCodePrefix(IMEI3_STR);
    }

    /**
     * The serial is read fresh on every call rather than cached, and null or empty becomes "".
     */
    private static String getSNCode() {
        String snNum = Build.getSerial();
        if (snNum == null || snNum.isEmpty()) {
            snNum = "";
        }
        return snNum;
    }

    private static String getIMEI2() {
        return IMEI2_STR == null ? "" : removeCodePrefix(IMEI2_STR);
    }

    private static String getIMEI1() {
        return IMEI1_STR == null ? "" : removeCodePrefix(IMEI1_STR);
    }

    private static String getIMEI() {
        return IMEI_STR == null ? "" : removeCodePrefix(IMEI_STR);
    }

    private static String getMEID() {
        return MEID_STR == null ? "" : removeCodePrefix(MEID_STR);
    }

    private static String getPESN() {
        return PESN_STR == null ? "" : removeCodePrefix(PESN_STR);
    }

    private static String getCheckDigit() {
        return CHECK_DIGIT_STR == null ? "" : removeCodePrefix(CHECK_DIGIT_STR);
    }

    /**
     * Besides returning the value, this renames the shared SVN_TYPE constant to "IMEI SV" when the
     * stored string contains that text. Enum constants are singletons, so the new name persists
     * for every later caller, and setOneCode's caption picks it up.
     */
    private static String getSvn() {
        if (SVN_STR == null) {
            return "";
        } else if (SVN_STR.contains("IMEI SV")) {
            ESimType.SVN_TYPE.setName("IMEI SV");
        }
        return removeCodePrefix(SVN_STR);
    }

    // strips the "label:" prefix, leaving only the value
    private static String removeCodePrefix(String str) {
        if (str == null || !str.contains(":")) {
            return str;
        }
        // split drops trailing empty strings. So "IMEI:123" becomes ["IMEI","123"] and yields
        // "123". "IMEI:" becomes a single element and is returned unchanged, and "a:b:c" has three
        // parts and is also returned unchanged.
        String[] arr = str.split(":");
        if (arr.length != 2) {
            return str;
        }

        // A value of "null" comes from concatenating a null identifier with its label, as in
        // "MEID:null", and is reported as empty.
        return (TextUtils.isEmpty(arr[1]) || "null".equals(arr[1])) ?
                "" : arr[1];
    }

    /**
     * Prefers the EID reported by EuiccManager and falls back to the vendor device EID only when
     * that is empty; the result is never null.
     */
    private static String getEid(Context context) {
        String eidFromESIMCard = getSimCardEid(context);
        if (!TextUtils.isEmpty(eidFromESIMCard)) {
            HwLog.i("ESimCodeUtils", "eidFromESIMCard");
            return eidFromESIMCard;
        } else {
            String eidStr = getDeviceEid();
            HwLog.i("ESimCodeUtils", "eidFromDevice");
            return eidStr == null ? "" : eidStr;
        }
    }

    /**
     * MEID_STR is written even when getMeid returns null, giving "label:null", which
     * removeCodePrefix later turns into "". A failure in getMeid or getPesn is logged and leaves
     * earlier values in the fields, but the customization calls after the try block still run.
     */
    private static void processMEIDPanel(Context context) {
        HwLog.i("ESimCodeUtils", false, "processMEIDPanel.");
        try {
            MEID_STR = context.getString(R.string.meid) + ":"
                    + HwTelephonyManagerF.getMeid();
            String pesn = HwTelephonyManagerF.getPesn();
            if (!TextUtils.isEmpty(pesn)) {
                PESN_STR = context.getString(R.string.pesn) + ":" + pesn;
            } else {
                HwLog.w("ESimCodeUtils", false, "showMEIDPanel, empty pesn.");
            }
            if (mCust != null) {
                mCust.customizedMeidDisplayForBarcode(context);
            }
        } catch (NoExtAPIException ex) {
            HwLog.e("ESimCodeUtils", "processMEIDPanel NoExtAPIException");
        } catch (Exception e) {
            HwLog.e("ESimCodeUtils", "processMEIDPanel Exception");
        }
        HwTelephonyManagerF.getMeid();
        if (mCust != null) {
            mCust.getCustomizedMEIDForBarcode(context);
        }
        // SVN_STR is replaced only when the customization returns a non-null value; otherwise an
        // earlier SVN survives.
        if (mCust != null) {
            String svn = mCust.getSvnStr(context);
            if (svn != null) {
                SVN_STR = svn;
            }
        }
    }

    /**
     * A non-empty satellite IMEI for index 1 routes the result into the IMEI1/IMEI2 pair;
     * otherwise a single IMEI_STR is written. A null primary IMEI still produces a field,
     * "label:null", which reads back as "".
     */
    private static void processImeiPanel(Context context) {
        HwLog.i("ESimCodeUtils", false, "processImeiPanel.");
        if (mCust == null && MagicFeatureManager.isProductCustFeatureEnable()) {
            mCust = (HwCustSpecialCharSequenceMgr) HwCustUtilsF.createObj(HwCustSpecialCharSequenceMgr.class);
        }
        TelephonyManager telephonyManager = CommonUtilMethods.getTelephonyManager(context);
        String imeiStr = telephonyManager.getImei();
        String imei2Str = SimFactoryManager.getSatelliteImei(1);
        boolean isImeiEmpty = TextUtils.isEmpty(imeiStr);
        if (isImeiEmpty) {
            HwLog.w("ESimCodeUtils", false, "showIMEIPanel, empty imei.");
        }
        if (mCust != null) {
            mCust.custImeiDisplayForBarcode(context, imeiStr);
        }
        // Any IMEI_STR already present at this point replaces the value just read from
        // TelephonyManager, so an earlier result wins over a fresh read.
        if (IMEI_STR != null) {
            imeiStr = IMEI_STR;
        }
        // The literal "IMEI:" marks a value that already carries its label. Such a value is stored
        // as is, while a bare number gets the localized label prepended.
        if (TextUtils.isEmpty(imeiStr) || !imeiStr.contains("IMEI:")) {
            if (!TextUtils.isEmpty(imei2Str)) {
                IMEI1_STR = context.getString(R.string.imei1) + ":"
                        + imeiStr;
                IMEI2_STR = context.getString(R.string.imei2) + ":"
                        + imei2Str;
            } else {
                IMEI_STR = context.getString(R.string.imei) + ":" + imeiStr;
            }
        } else {
            // the value already carries its label
            if (!TextUtils.isEmpty(imei2Str)) {
                IMEI1_STR = imeiStr;
                IMEI2_STR = context.getString(R.string.imei2) + ":"
                        + imei2Str;
            } else {
                IMEI_STR = imeiStr;
            }
        }
    }

    /**
     * twoImei is true when either IMEI is missing. If exactly one is present, it becomes IMEI_STR
     * whichever source it came from; if both are present, they fill the IMEI1/IMEI2 pair; if both
     * are missing, the method only logs. MEID and PESN are stored only when non-empty, so missing
     * ones keep their earlier values.
     */
    private static void processImeiMeid(Context context) {
        TelephonyManager telephonyManager = CommonUtilMethods.getTelephonyManager(context);
        String imeiStr = telephonyManager.getImei();
        String meidStr = HwTelephonyManagerF.getMeid();
        String pesnStr = HwTelephonyManagerF.getPesn();
        String imei2Str = SimFactoryManager.getSatelliteImei(1);
        boolean twoImei = TextUtils.isEmpty(imeiStr) || TextUtils.isEmpty(imei2Str);
        if (twoImei) {
            if (!TextUtils.isEmpty(imeiStr) && TextUtils.isEmpty(imei2Str)) {
                IMEI_STR = context.getString(R.string.imei) + ":" + imeiStr;
            } else if (TextUtils.isEmpty(imeiStr) && !TextUtils.isEmpty(imei2Str)) {
                IMEI_STR = context.getString(R.string.imei) + ":" + imei2Str;
            } else {
                HwLog.w("ESimCodeUtils", false, "processImeiMeid, null imei.");
            }
        } else {
            IMEI1_STR = context.getString(R.string.imei1) + ":" + imeiStr;
            IMEI2_STR = context.getString(R.string.imei2) + ":" + imei2Str;
        }
        if (!TextUtils.isEmpty(meidStr)) {
            MEID_STR = context.getString(R.string.meid) + ":" + meidStr;
        } else {
            HwLog.e("ESimCodeUtils", false, "processImeiMeid, meid is Empty.");
        }
        if (!TextUtils.isEmpty(pesnStr)) {
            PESN_STR = context.getString(R.string.pesn) + ":" + pesnStr;
        } else {
            HwLog.w("ESimCodeUtils", false, "processImeiMeid, pesn is Empty.");
        }
        if (mCust != null) {
            String svnStr = mCust.getSvnStr(context);
            if (svnStr != null) {
                SVN_STR = svnStr;
            }
        }
    }

    /**
     * Reads identifiers by SIM combination code. Code 1 stores nothing but SVN. Code 2 takes MEID
     * and PESN from the CDMA slot and IMEIs from the dual-IMEI list plus the satellite IMEI. Code
     * 3 takes slot 0's device id as IMEI and slot 1's as MEID. Code 4 uses the dual-IMEI list with
     * case-insensitive comparison. Any other code only logs, and SVN is refreshed after every
     * branch.
     */
    private static void processDualSim(Context context) {
        SimStateManager manager = SimStateManager.getInstance(context);
        int simCombination = manager.getSimCombination();
        final String labelMeid = context.getResources().getString(
                R.string.meid);
        final String labelPesn = context.getResources().getString(
                R.string.pesn);
        final String labelImei = context.getResources().getString(
                R.string.imei);
        final String labelImei1 = context.getResources().getString(
                R.string.imei1);
        final String labelImei2 = context.getResources().getString(
                R.string.imei2);
        final String labelImei3 = context.getResources().getString(
                R.string.imei3);

        String satelliteImei = SimFactoryManager.getSatelliteImei(1);

        if (simCombination == 1) {
            HwLog.i("ESimCodeUtils", false, "simCombination == CDMA_CDMA");

        } else if (simCombination == 2) {
            // activeSub starts as the user's default subscription. The block below moves it to the
            // other slot when only that slot reports a CDMA phone type, and leaves it unchanged
            // when neither does.
            int activeSub = SimFactoryManager.getUserDefaultSubscription();

            int phoneType = TelephonyManagerF.getCurrentPhoneType(context, activeSub);
            if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                // use the slot that holds the CDMA card
                if (activeSub == 0
                        && TelephonyManagerF.getCurrentPhoneType(context, 1)
                                == TelephonyManager.PHONE_TYPE_CDMA) {
                    activeSub = 1;
                } else if (activeSub == 1
                        && TelephonyManagerF.getCurrentPhoneType(context,
                            0) == TelephonyManager.PHONE_TYPE_CDMA) {
                    activeSub = 0;
                } else {
                    HwLog.d("ESimCodeUtils", false, "processDualSim CDMA_GSM: do nothing");
                }
            }

            String meid = manager.getMeid(activeSub);
            String pesn = manager.getPesn(activeSub);

            // When the chosen slot has no MEID, slot 0's device id stands in, and a missing PESN
            // falls back to slot 0's PESN. Both can still be null, and the isEmpty checks below
            // then skip them.
            if (meid == null) {
                meid = manager.getDeviceId(0);
            }

            if (pesn == null) {
                pesn = manager.getPesn(0);
            }

            // With cdma_quiet set, MEID and PESN are not written at all and keep whatever the
            // fields held before.
            boolean isCdmaQuiet = SystemPropertiesF.getBoolean("ro.config.cdma_quiet", false);
            if (!isCdmaQuiet) {
                if (!TextUtils.isEmpty(meid)) {
                    MEID_STR = labelMeid + ":" + meid;
                }
                if (!TextUtils.isEmpty(pesn)) {
                    PESN_STR = labelPesn + ":" + pesn;
                }
            }

            // The dual-IMEI array is assumed to have at least two entries. TextUtils.equals treats
            // two nulls as equal, so matching or partly empty IMEIs count as one real IMEI.
            String[] dualIMEIs = SimFactoryManager.getDualIMEIs(context);
            String imei1 = dualIMEIs[0];
            String imei2 = dualIMEIs[1];
            // With a satellite IMEI, two distinct non-empty IMEIs fill all three fields, with the
            // satellite IMEI third. Otherwise the one real IMEI (or slot 1's device id when both
            // are empty) becomes IMEI1 and the satellite IMEI becomes IMEI2. For example, imei1
            // "A", imei2 "A" and satellite "S" give IMEI1 "A" and IMEI2 "S".
            if (!TextUtils.isEmpty(satelliteImei)) {
                if (TextUtils.equals(imei1, imei2) || TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2)) {
                    if (TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2)) {
                        IMEI1_STR = labelImei1 + ":" + imei2;
                        IMEI2_STR = labelImei2 + ":" + satelliteImei;
                    } else if (TextUtils.isEmpty(imei2) && !TextUtils.isEmpty(imei1)) {
                        IMEI1_STR = labelImei1 + ":" + imei1;
                        IMEI2_STR = labelImei2 + ":" + satelliteImei;
                    } else {
                        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
                            IMEI1_STR = labelImei1 + ":" + manager
                                    .getDeviceId(1);
                            IMEI2_STR = labelImei2 + ":" + satelliteImei;
                        } else {
                            IMEI1_STR = labelImei1 + ":" + imei1;
                            IMEI2_STR = labelImei2 + ":" + satelliteImei;
                        }
                    }
                } else {
                    IMEI1_STR = labelImei1 + ":" + imei1;
                    IMEI2_STR = labelImei2 + ":" + imei2;
                    IMEI3_STR = labelImei3 + ":" + satelliteImei;
                }
            } else {
                // Without a satellite IMEI the same cases collapse to a single IMEI_STR, except
                // that two distinct non-empty IMEIs fill the IMEI1/IMEI2 pair.
                if (TextUtils.equals(imei1, imei2) || TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2)) {
                    if (TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2)) {
                        IMEI_STR = labelImei + ":" + imei2;
                    } else if (TextUtils.isEmpty(imei2) && !TextUtils.isEmpty(imei1)) {
                        IMEI_STR = labelImei + ":" + imei1;
                    } else {
                        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
                            IMEI_STR = labelImei + ":" + manager
                                    .getDeviceId(1);
                        } else {
                            IMEI_STR = labelImei + ":" + imei1;
                        }
                    }
                } else {
                    IMEI1_STR = labelImei1 + ":" + imei1;
                    IMEI2_STR = labelImei2 + ":" + imei2;
                }
            }
        } else if (simCombination == 3) {
            // Combination 3 writes all three fields unconditionally, so a null device id or PESN
            // ends up as "label:null" and reads back as "".
            IMEI_STR = labelImei + ":" + manager
                    .getDeviceId(0);
            MEID_STR = labelMeid + ":" + manager
                    .getDeviceId(1);
            PESN_STR = labelPesn + ":" + manager
                    .getPesn(1);
        } else if (simCombination == 4) {
            String[] dualIMEIs = SimFactoryManager.getDualIMEIs(context);
            String imei1 = dualIMEIs[0];
            String imei2 = dualIMEIs[1];
            if (!TextUtils.isEmpty(satelliteImei)) {
                // A null imei1 counts as distinct, and so does a null imei2 beside a non-null
                // imei1, because equalsIgnoreCase(null) is false; both cases store "label:null"
                // entries that read back as "". Only case-insensitively equal IMEIs are collapsed,
                // and the satellite IMEI then moves up to IMEI2.
                if (imei1 == null || !imei1.equalsIgnoreCase(imei2)) {
                    IMEI1_STR = labelImei1 + ":" + imei1;
                    IMEI2_STR = labelImei2 + ":" + imei2;
                    IMEI3_STR = labelImei3 + ":" + satelliteImei;
                } else {
                    IMEI1_STR = labelImei1 + ":" + imei1;
                    IMEI2_STR = labelImei2 + ":" + satelliteImei;
                }
            } else {
                if (imei1 == null || !imei1.equalsIgnoreCase(imei2)) {
                    IMEI1_STR = labelImei1 + ":" + imei1;
                    IMEI2_STR = labelImei2 + ":" + imei2;
                } else {
                    IMEI_STR = labelImei + ":" + imei1;
                }
            }
        } else {
            HwLog.d("ESimCodeUtils", false, "processDualSim: do nothing");
        }

        if (mCust != null) {
            String svn = mCust.getSvnStr(context);
            if (svn != null) {
                SVN_STR = svn;
            }
        }
    }

    /**
     * Returns "" instead of null. A null manager surfaces here as a NullPointerException, which is
     * caught and logged.
     */
    private static String getSimCardEid(Context context) {
        String simCardEid = "";
        try {
            EuiccManager euiccManager = context.getSystemService(EuiccManager.class);
            simCardEid = euiccManager.getEid();
            if (simCardEid == null) {
                simCardEid = "";
            }
        } catch (NullPointerException e) {
            HwLog.e("ESimCodeUtils", "error happen when getSimCardEid e1");
        } catch (Exception e) {
            HwLog.e("ESimCodeUtils", "error happen when getSimCardEid e");
        }

        return simCardEid;
    }

    /**
     * The vendor EID is queried only when MAGIC_SDK_INT exceeds 39. On older versions, or when the
     * query throws, "" is returned, and the version log line is also written after a failure. A
     * null from the query passes through, and getEid maps it to "".
     */
    private static String getDeviceEid() {
        if (com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT > 39) {
            try {
                return HwTelephonyManager.getDefault().getEid();
            } catch (RuntimeException ex) {
                HwLog.e("ESimCodeUtils", "error happen when getDeviceEid");
            } catch (Exception e) {
                HwLog.e("ESimCodeUtils", "error happen when getDeviceEid1");
            }
        }
        HwLog.i("ESimCodeUtils", "getDeviceEid versionLower39");
        return "";
    }
}
