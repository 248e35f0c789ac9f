/*
 * Opens, on tap, the activity whose class name sits at this span's index in the list, within the
 * com.hihonor.aipluginengine package; the link text is drawn in the accent color.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.getColor
import com.hihonor.uikit.hwresources.R

class JumpPageClickableSpan(
    private val index: Int,
    private val jumpPageNames: ArrayList<String>
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A negative index, an empty list or an index past the end only logs an error and starts
        // nothing.
        if (index in 0 until jumpPageNames.size) {
            val intent = Intent().apply {
                setClassName(
                    "com.hihonor.aipluginengine",
                    jumpPageNames[index]
                )
            }

            widget.context.startActivity(intent)
        } else {
            LogX.e("MallWebFragment", "invalid jump link index:$index jumpPageName:$jumpPageNames")
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = getColor(R.color.magic_accent)
        ds.isUnderlineText = false
    }
}
