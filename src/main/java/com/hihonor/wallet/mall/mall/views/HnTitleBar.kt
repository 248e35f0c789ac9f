/*
 * Defines a custom title bar that inflates a fixed layout and holds references to its title text,
 * its left (back) icon and its click area, and a right icon area. Each view is looked up once in
 * initView, and the public setters then write straight to those cached references. A setter does
 * nothing when its view ID is missing from the inflated layout, because every reference is
 * nullable.
 */
package com.hihonor.wallet.mall.mall.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.hihonor.cloud.common.utils.getString
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnFrameLayout
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout
import com.hihonor.uikit.hwimageview.widget.HwImageView
import com.hihonor.uikit.hwresources.R as UikitR
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.view.UiKitCompat

class HnTitleBar : ConstraintLayout {
    private var contentLayout: ConstraintLayout? = null
    private var mTitle: HwTextView? = null
    private var mLeftLayout: HwColumnFrameLayout? = null
    private var mLeftIcon: HwImageView? = null
    private var mRightLayout: HwColumnRelativeLayout? = null
    private var mRightIcon: HwImageView? = null

    private var navigationIcon: Int = R.drawable.honor_wallet_hwappbarpattern_back_nine
    /**
     * Property initializers run before the secondary constructor body, so initView already sees
     * this font family and the default navigation icon.
     */
    private var titleFontFamily: String = getString(UikitR.string.magic_text_font_family_demibold)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children directly under this view,
        // so the findViewById calls below search that inflated tree.
        inflate(context, R.layout.honor_loan_layout_titlebar, this)
        contentLayout = findViewById(R.id.content_layout)
        // When isDrawableInThemes(resources) is false, the content area's background is cleared to
        // transparent. A later setContentBackgroundColor call overrides this.
        if (!isDrawableInThemes(resources)) {
            contentLayout?.setBackgroundColor(Color.TRANSPARENT)
        }
        mTitle = findViewById(R.id.tv_title)
        mLeftLayout = findViewById(R.id.iv_back_layout)
        mLeftIcon = findViewById(R.id.iv_back)
        mRightLayout = findViewById(R.id.iv_right_layout)
        mRightIcon = findViewById(R.id.iv_right)
        mTitle?.setTypeface(Typeface.create(UiKitCompat.getTitleFontFamily(titleFontFamily), Typeface.NORMAL))
        mLeftIcon?.setImageDrawable(ContextCompat.getDrawable(context, UiKitCompat.getTitleBarIcon(navigationIcon)))
    }

    fun setTitle(title: String) {
        mTitle?.text = title
    }

    fun setTitleColor(color: Int) {
        mTitle?.setTextColor(color)
    }

    fun setLeftIcon(icon:Int){
        // Custom icons go through the same UiKitCompat.getTitleBarIcon mapping as the default back
        // icon.
        mLeftIcon?.setImageDrawable(ContextCompat.getDrawable(context, UiKitCompat.getTitleBarIcon(icon)))
    }

    fun onLeftIconClick(action: () -> Unit) {
        // The listener goes on the column layout that wraps the icon, not on the icon, so the
        // whole area is clickable. Calling this again replaces the earlier action.
        mLeftLayout?.setOnClickListener {
            action.invoke()
        }
    }

    fun setContentBackgroundColor(color: Int) {
        contentLayout?.setBackgroundColor(color)
    }
}
