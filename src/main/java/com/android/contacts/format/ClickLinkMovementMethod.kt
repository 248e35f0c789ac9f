/*
 * Handles touches on clickable spans in a TextView. A down or up over a link paints a
 * BackgroundColorSpan across that link's whole range, and an up also fires the link's onClick.
 * Only one highlight span is tracked at a time, along with the buffer it was set on, so the next
 * down, up or cancel removes it first. Call updateUpDownColor with a context before touches
 * arrive; until then both colors are 0. The companion object holds a shared, lazily created
 * instance.
 */
package com.android.contacts.format

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.widget.TextView
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.ThemeUtils
import kotlin.LazyThreadSafetyMode

class ClickLinkMovementMethod : LinkMovementMethod() {
    private var mClickDownColor: Int = 0
    private var mClickUpColor: Int = 0
    /**
     * The highlight span currently set and the buffer holding it; both are null when no link is
     * highlighted.
     */
    private var mPressedSpan: BackgroundColorSpan? = null
    private var mPressedBuffer: Spannable? = null

    private fun clearPressedSpan() {
        mPressedSpan?.let { mPressedBuffer?.removeSpan(it) }
        mPressedSpan = null
        mPressedBuffer = null
    }

    companion object {
        /**
         * Created on first access under a lock, so all callers share one set of colors: whatever
         * the last updateUpDownColor call stored.
         */
        val INSTANCE: ClickLinkMovementMethod by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ClickLinkMovementMethod()
        }
    }

    fun updateUpDownColor(context: Context) {
        // Theme attribute resolved for the pressed-link background color
        val clickDownColorAttr: Int = 33620084
        mClickDownColor = ThemeUtils.getColor(context.resources, context.theme, clickDownColorAttr)
        val transparentColor = R.color.magic_transparent
        mClickUpColor = context.getColor(transparentColor)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        // Clearing first means a cancel leaves no highlight, and an up replaces the pressed-color
        // span with the up-color span instead of stacking a second one.
        if (action == ACTION_DOWN || action == ACTION_UP || action == ACTION_CANCEL) {
            clearPressedSpan()
        }

        if (action == ACTION_DOWN || action == ACTION_UP) {
            val x: Int = event.x.toInt()
            val y: Int = event.y.toInt()

            var xInView = x
            var yInView = y
            // Turn the touch point into layout coordinates by removing padding and adding scroll;
            // for example x 50 with left padding 10 and scrollX 5 gives 45.
            xInView -= widget.totalPaddingLeft
            yInView -= widget.totalPaddingTop

            xInView += widget.scrollX
            yInView += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(yInView)
            val off = layout.getOffsetForHorizontal(line, xInView.toFloat())


            // These are the spans covering that character offset; when several overlap, only the
            // first one returned is used.
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                if (action == ACTION_UP) {
                    links[0].onClick(widget)
                    buffer.setSpan(
                        BackgroundColorSpan(mClickUpColor).also { mPressedSpan = it; mPressedBuffer = buffer },
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    buffer.setSpan(
                        BackgroundColorSpan(mClickDownColor).also { mPressedSpan = it; mPressedBuffer = buffer },
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Returning here skips the base class handling for touches on a link.
                return true
            } else {
                // A touch away from any link clears the selection before the base class handles
                // the event.
                Selection.removeSelection(buffer)
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }
}
