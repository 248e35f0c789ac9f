/*
 * A LinearLayout that draws its children normally and then, when strokeEnabled is true, rebuilds a
 * rounded-rectangle Path inset by half the stroke width. All geometry comes from private fields
 * that start as zero or false, so nothing beyond the default drawing happens until strokeEnabled
 * becomes true.
 */
package com.hihonor.uikit.hntransmode.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 描边效果
 *
 */
class LightStrokeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var strokeEnabled: Boolean = false
    private var strokeWidth: Int = 0
    private var cornerRadiusX: Float = 0f
    private var cornerRadiusY: Float = 0f
    private val path by lazy {
        Path()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The default drawing has already happened, so returning here leaves the plain layout.
        if (!strokeEnabled){
            return
        }
        // A stroke is centred on its outline, so insetting by half its width keeps it inside the
        // view; strokeWidth 4 gives inset 2 and a rectangle from 2 to width-2.
        val inset = strokeWidth/2f
        // The single lazy Path is reused on every draw, so it is cleared first to avoid adding
        // another rectangle each frame.
        path.reset()
        val rectF = RectF(
            inset,
            inset,
            width.toFloat() - inset,
            height.toFloat() - inset
        )
        path.addRoundRect(rectF,cornerRadiusX,cornerRadiusY,Path.Direction.CW)
    }

}
