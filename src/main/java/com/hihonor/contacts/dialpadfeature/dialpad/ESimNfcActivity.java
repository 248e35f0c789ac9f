/*
 * Shows a bottom sheet with the device's identity codes for eSIM setup, one text and image pair
 * per ESimType constant, and an optional NFC button. The sheet opens expanded, and moving it to
 * collapsed or hidden finishes the activity. The NFC button appears only when the eUICC feature,
 * NFC support and the region check all pass. Tapping it opens a non-cancelable notice dialog whose
 * positive button starts a card manager activity in another package. Wallet-popup suppression is
 * switched on while that dialog shows in the foreground; pausing the activity or pressing either
 * button switches it off, and resuming with the dialog still open switches it back on.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ESimCodeUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ESimType;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;

public class ESimNfcActivity extends FragmentActivity {
    private static final String TAG = "ESimNfcActivity";
    /**
     * Static, so the NFC node path is read from the system property at most once per process and
     * is shared by all instances.
     */
    private static String sNfcDevicePath;
    /**
     * Holds at most one notice dialog; showNfcDialog replaces it and releaseNfcDialog clears it.
     */
    private AlertDialog nfcDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_content_view);
        // Zero enter and exit animations, so only the sheet itself appears to move; the same call
        // follows finish() in the slide listener.
        overridePendingTransition(0, 0);
        HwBottomSheet bottomSheetView = findViewById(R.id.bottom_sheet_container_view);
        // Without the container, none of the listeners or contents below are set up.
        if (bottomSheetView == null) {
            HwLog.e(TAG, "bottomSheetNull");
            return;
        }
        this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // Pads the decor view by the bottom system inset so the sheet's lower edge sits
                // above the navigation area.
                view.setPadding(0, 0, 0, windowInsets.getSystemWindowInsets().bottom);
                return windowInsets;
            }
        });
        bottomSheetView.setVisibility(View.VISIBLE);
        bottomSheetView.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        View dragView = bottomSheetView.findViewById(R.id.sheet_indicate);
        if (dragView != null) {
            // Hiding the sheet from the drag indicator ends the activity through the slide
            // listener's HIDDEN branch.
            dragView.setOnClickListener(view -> bottomSheetView.setSheetState(HwBottomSheet.SheetState.HIDDEN));
        }
        bottomSheetView.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                HwLog.i(TAG, "onSheetStateChanged:" + oldState.getStateValue());
                // Any move to COLLAPSED or HIDDEN closes the screen, so the sheet never stays
                // partly open.
                if (newState == HwBottomSheet.SheetState.COLLAPSED ||
                        newState == HwBottomSheet.SheetState.HIDDEN) {
                    HwLog.i(TAG, "onSheetStateChanged:finish");
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onSheetSlide(View sheet, float slideOffset) {

            }
        });
        processKitSettings(bottomSheetView, this);
        // A themed drawable gives the sheet a theme background and color; otherwise the drag view
        // is blurred using the window attributes.
        if (CommonUtil.isDrawableInThemes(getResources())) {
            HwLog.i(TAG, "isDrawableInThemesIn");
            bottomSheetView.setBackgroundResource(33751083);
            bottomSheetView.setDragViewBackgroundColor(getColor(R.color.esim_theme_bg));
        } else {
            bottomSheetView.setDragViewBlurFlags(this, this.getWindow().getAttributes());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HwLog.d(TAG, "onResume");
        // onPause always clears suppression, so it is restored here only if the dialog survived
        // the pause.
        if (this.nfcDialog != null && this.nfcDialog.isShowing()) {
            ESimCodeUtils.eSimForbidWalletPopup(this, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HwLog.d(TAG, "onPause");
        // Cleared on every pause so suppression never stays on while the activity is in the
        // background.
        ESimCodeUtils.eSimForbidWalletPopup(this, false);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        releaseNfcDialog();
        super.onDestroy();
    }

    private void releaseNfcDialog() {
        if (this.nfcDialog != null && this.nfcDialog.isShowing()) {
            this.nfcDialog.dismiss();
        }
        this.nfcDialog = null;
    }

    private void processKitSettings(HwBottomSheet bottomSheet, Context context) {
        HwToolbar headerToolbar = bottomSheet.findViewById(R.id.hwtoolbar);
        if (headerToolbar != null) {
            headerToolbar.setTitle(R.string.esim_device_identify_title);
            // The subtitle follows the button's visibility: the barcode-only summary is used when
            // the NFC button is hidden.
            headerToolbar.setSubtitle(isHideNfcButton(context)
                    ? R.string.esim_device_identify_barcode_summary
                    : R.string.esim_device_identify_summary);
        }
        // Called once before the loop fills each code view.
        ESimCodeUtils.getImeiInfo(context);
        // Each constant supplies its own text and image view ids; a view missing from the layout
        // reaches setOneCode as null.
        for (ESimType eSimType : ESimType.values()) {
            HwTextView textView = bottomSheet.findViewById(eSimType.getTextRes());
            HwImageView imageView = bottomSheet.findViewById(eSimType.getImgRes());
            ESimCodeUtils.setOneCode(imageView, textView, context, eSimType);
        }
        HwButton nfcBtn = bottomSheet.findViewById(R.id.nfc_btn);
        if (nfcBtn != null) {
            if (isHideNfcButton(context)) {
                nfcBtn.setVisibility(View.GONE);
            } else {
                nfcBtn.setVisibility(View.VISIBLE);
                nfcBtn.setOnClickListener(v -> {
                    this.showNfcDialog(context);
                });
            }
        }
    }

    /**
     * Checks run in order and the first failure returns true, so a device without the eUICC
     * feature is hidden without NFC being examined; false only when all three pass.
     */
    private boolean isHideNfcButton(Context context) {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.telephony.euicc")) {
            HwLog.i(TAG, "not Support eSIM Feature");
            return true;
        }
        if (!isSupportNfc(context)) {
            HwLog.i(TAG, "not Support NFC");
            return true;
        }
        if (!MagicFeatureManager.isChinaArea()) {
            HwLog.i(TAG, "is not China Area");
            return true;
        }
        return false;
    }

    private boolean isSupportNfc(Context context) {
        try {
            // Cached after the first read, so later changes to the property are not seen by this
            // process.
            if (sNfcDevicePath == null) {
                sNfcDevicePath = SystemPropertiesF.get("nfc.node", "/dev/pn544");
            }
            boolean isSupportNfc = context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_NFC);
            // Both the platform NFC feature and an existing device node are required; a feature
            // flag alone returns false.
            boolean isSupportDevicePath = new File(sNfcDevicePath).exists();
            return (isSupportNfc && isSupportDevicePath);
        } catch (Exception e) {
            HwLog.e(TAG, "error happpen when supportNfcCheck");
            return false;
        }
    }

    private void showNfcDialog(Context ctx) {
        int style;
        // An open dialog is dismissed before the field is overwritten, so at most one notice is
        // ever showing.
        if (this.nfcDialog != null && this.nfcDialog.isShowing()) {
            HwLog.i(TAG, "showNfcDialogExist");
            this.nfcDialog.dismiss();
        }
        // The dialog style is resolved by name at runtime; if it is absent, getIdentifier yields 0
        // and the builder falls back to the default alert theme.
        style = ctx.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        AlertDialog.Builder nfcDialogBuilder = new AlertDialog.Builder(ctx, style);
        View noticeDialogView = LayoutInflater.from(ctx).inflate(R.layout.esim_notice_dialog, null);
        if (noticeDialogView == null) {
            HwLog.i(TAG, "showNfcDialogNull");
            return;
        }
        // Both buttons clear suppression before dismissing, and setCancelable(false) blocks back
        // or outside taps, so the dialog closes only through a path that clears the flag.
        nfcDialogBuilder.setView(noticeDialogView)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    ESimCodeUtils.eSimForbidWalletPopup(ctx, false);
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.go_ahead_settings, (dialog, which) -> {
                    ESimCodeUtils.eSimForbidWalletPopup(ctx, false);
                    this.jump2Settings(ctx);
                    dialog.dismiss();
                })
                .setCancelable(false);
        this.nfcDialog = nfcDialogBuilder.create();
        if (this.nfcDialog == null) {
            HwLog.e(TAG, "nfcDialogNull");
            return;
        }
        if (this.nfcDialog.getWindow() != null) {
            // hardware accelerated window
            this.nfcDialog.getWindow().setFlags(16777216, 16777216);
        }
        this.nfcDialog.show();
        // Enabled after show() so the onResume isShowing check matches the suppression state.
        ESimCodeUtils.eSimForbidWalletPopup(ctx, true);
    }

    private void jump2Settings(Context ctx) {
        HwLog.i(TAG, "jump2Settings");
        // The context passed in is the activity itself, but the check guards the cast below.
        if (!(ctx instanceof FragmentActivity)) {
            HwLog.i(TAG, "jump2SettingsCtxNotInstanceFragmentActivity");
            return;
        }
        FragmentActivity activity = (FragmentActivity) ctx;
        Intent dsdsCardManagerIntent = new Intent();
        final ComponentName cn = new ComponentName("com.hihonor.dsdscardmanager",
                "com.hihonor.dsdscardmanager.CardManagerActivity");
        dsdsCardManagerIntent.setComponent(cn);
        // Starts the card manager with request code 1.
        ActivityStartHelper.startActivityForResult(activity, dsdsCardManagerIntent, 1);
    }
}
