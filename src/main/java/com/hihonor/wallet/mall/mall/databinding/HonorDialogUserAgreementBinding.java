/*
 * Binds a user-agreement dialog's views to typed fields. bind looks up six required children under
 * a root view by resource ID and builds the binding only when all six are found. The lookups run
 * in a fixed order, and the id variable tracks the current lookup, so the first absent view is the
 * one named in the thrown NullPointerException. The root itself is cast to HwColumnLinearLayout,
 * so a root of any other type throws ClassCastException.
 */
package com.hihonor.wallet.mall.mall.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.wallet.mall.mall.R;

public final class HonorDialogUserAgreementBinding {
    /**
     * The root view is kept privately, while each child view is a public final field.
     */
    private final HwColumnLinearLayout rootView;
    public final HwCheckBox mallAgreeCheckbox;

    public final HwTextView tvAgreementDes1;

    public final HwTextView tvAgreementDes2;
    public final HwTextView tvAgreementDes3;
    public final HwTextView tvTopTitle;
    public final HwTextView tvUnionPayAgreement;

    private HonorDialogUserAgreementBinding(HwColumnLinearLayout rootView, HwCheckBox mallAgreeCheckbox, HwTextView tvAgreementDes1, HwTextView tvAgreementDes2, HwTextView tvAgreementDes3, HwTextView tvTopTitle, HwTextView tvUnionPayAgreement) {
        this.rootView = rootView;
        this.mallAgreeCheckbox = mallAgreeCheckbox;
        this.tvAgreementDes1 = tvAgreementDes1;
        this.tvAgreementDes2 = tvAgreementDes2;
        this.tvAgreementDes3 = tvAgreementDes3;
        this.tvTopTitle = tvTopTitle;
        this.tvUnionPayAgreement = tvUnionPayAgreement;
    }

    public static HonorDialogUserAgreementBinding bind(View rootView) {
        // id is set before each lookup so that the exception message names the view that failed.
        int id = R.id.mall_agree_checkbox;
        HwCheckBox mallAgreeCheckbox = ViewBindings.findChildViewById(rootView, R.id.mall_agree_checkbox);
        if (mallAgreeCheckbox != null) {
            id = R.id.tv_agreement_des1;
            HwTextView tvAgreementDes1 = ViewBindings.findChildViewById(rootView, R.id.tv_agreement_des1);
            if (tvAgreementDes1 != null) {
                id = R.id.tv_agreement_des2;
                HwTextView tvAgreementDes2 = ViewBindings.findChildViewById(rootView, R.id.tv_agreement_des2);
                if (tvAgreementDes2 != null) {
                    id = R.id.tv_agreement_des3;
                    HwTextView tvAgreementDes3 = ViewBindings.findChildViewById(rootView, R.id.tv_agreement_des3);
                    if (tvAgreementDes3 != null) {
                        id = R.id.tv_top_title;
                        HwTextView tvTopTitle = ViewBindings.findChildViewById(rootView, R.id.tv_top_title);
                        if (tvTopTitle != null) {
                            id = R.id.tv_union_pay_agreement;
                            HwTextView tvUnionPayAgreement = ViewBindings.findChildViewById(rootView, R.id.tv_union_pay_agreement);
                            if (tvUnionPayAgreement != null) {
                                // Reached only after all six lookups return non-null views.
                                return new HonorDialogUserAgreementBinding((HwColumnLinearLayout) rootView, mallAgreeCheckbox, tvAgreementDes1, tvAgreementDes2, tvAgreementDes3, tvTopTitle, tvUnionPayAgreement);
                            }
                        }
                    }
                }
            }
        }
        // Runs only when a lookup returned null. For example, if tv_agreement_des2 is absent, id
        // still holds its ID, and the message carries its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
