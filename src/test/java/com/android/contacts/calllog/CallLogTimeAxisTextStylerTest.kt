/*
 * Checks the two time axis stylers, each called as a function on a view after verticalLayout is
 * set: they give the time text ids the secondary text colour and leave other views alone.
 */
package com.android.contacts.calllog

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.hihonor.contacts.R
import org.jetbrains.anko._LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallLogTimeAxisTextStylerTest {
    private val context: android.content.Context = RuntimeEnvironment.getApplication()
    /**
     * Read from the same colour resource the stylers apply, so the comparison is between resolved
     * colour ints.
     */
    private val secondary = context.getColor(R.color.attr_text_color_secondary)

    /** The time texts of a row (date_right, espace_call) take the secondary colour, others stay. */
    @Test
    fun stylesOnlyTheTimeTextsBelowTheLayout() {
        val layout = _LinearLayout(context)
        val date = TextView(context).apply { id = R.id.date_right }
        val other = TextView(context).apply { id = R.id.call_number_text }
        layout.addView(date)
        layout.addView(other)
        // A plain View child is passed to the styler too, so it must accept views that are not
        // TextView without throwing.
        layout.addView(View(context))
        val styler = CallLogTimeAxisTextStyler().apply { verticalLayout = layout }

        for (i in 0 until layout.childCount) {
            styler(layout.getChildAt(i))
        }

        assertEquals(secondary, date.currentTextColor)
        // Relies on a new TextView's default colour differing from the secondary colour.
        assertNotEquals(secondary, other.currentTextColor)
    }

    @Test
    fun inwardStylerStylesTheEspaceCallText() {
        val layout = _LinearLayout(context)
        val espace = TextView(context).apply { id = R.id.espace_call }
        layout.addView(espace)

        CallLogTimeAxisInwardTextStyler().apply { verticalLayout = layout }(espace)

        assertEquals(secondary, espace.currentTextColor)
    }
}
