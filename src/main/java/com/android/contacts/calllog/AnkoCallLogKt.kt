/*
 * Builds the call log views in code with Anko helpers: a swipeable list row, the filter tab
 * container, the voicemail playback panel, the empty and guide states, and the voicemail status
 * bar. It also has small inflate and ViewStub helpers. Most builders create a parent, give each
 * child its parent's context, add the child, and only then assign layout params of the parent's
 * own LayoutParams type. Parts kept in XML are inflated against their future parent with
 * attachToRoot false and then added explicitly, so their XML layout_ attributes still apply.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TableRow
import android.widget.TextView

import com.android.contacts.hap.calllog.PrimaryActionView
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.ThemeUtils
import com.hihonor.uikit.phone.hnswipelayout.widget.HnSwipeLayout
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView

import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko._TableRow
import org.jetbrains.anko.internals.AnkoInternals

// Call log views built in code; the plain numeric ids passed to ThemeUtils are system framework theme attributes.

fun callLogListItemTimeAxis(context: Context): View {
    // The row root comes from XML and is inflated with a null parent, so any layout_ attributes on
    // that XML root are ignored. The cast throws ClassCastException if the root element is not the
    // swipe layout type. A theme of 0 makes Anko's wrapContextIfNeeded return the context without
    // wrapping it.
    val view_ = AnkoInternals.wrapContextIfNeeded(context, 0).
        getSystemService(Context.LAYOUT_INFLATER_SERVICE).
        let { it as LayoutInflater }.inflate(R.layout.swipelayout_listview_item_wl, null) as
        HnSwipeLayout
    // apply returns view_ itself, so the caller receives the inflated swipe layout. Its children
    // are the delete wrapper first and the primary action content second, in that order.
    return view_.apply {

        // verticalLayout and swipeLayoutWrapper are the same object, because apply returns its
        // receiver; the two names are used interchangeably below.
        val verticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view_), 0))
        val swipeLayoutWrapper = verticalLayout.apply {
            orientation = LinearLayout.VERTICAL
            id = R.id.swipelayout_wrapper

            gravity = Gravity.CENTER_VERTICAL
            // Here context is the function parameter, not the swipe layout's own context, because
            // a parameter takes precedence over members of the apply receiver.
            setBackgroundColor(context.getColor(R.color.swipe_layout_background_alpha))
            // The params are set before the wrapper has a parent. ViewGroup.addView reuses params
            // a child already carries, so these are what the wrapper has when it is added further
            // down. wrapContent and WRAP_CONTENT are the same constant.
            layoutParams = LinearLayout.LayoutParams(wrapContent, WRAP_CONTENT)
        }

        // The delete icon takes its context from the wrapper, which holds the same context as
        // view_.
        val deleteImageView = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayoutWrapper), 0))
        deleteImageView.apply {
            id = R.id.iv_swipelayout_delete
            setImageResource(R.drawable.ic_contact_calllog_delete_drawable)

            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The image has no text, so this content description is what accessibility services
            // announce for the delete icon.
            contentDescription = resources.getString(R.string.description_minus_button)
        }
        swipeLayoutWrapper.addView(deleteImageView)
        // The params are assigned after addView, so the two WRAP_CONTENT arguments are only
        // placeholders. Width and height are both overwritten with
        // contact_default_list_avatar_size, which makes the delete icon a square the size of a
        // list avatar.
        deleteImageView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            height = swipeLayoutWrapper.resources.
                getDimensionPixelSize(R.dimen.contact_default_list_avatar_size)
            width = swipeLayoutWrapper.resources.
                getDimensionPixelSize(R.dimen.contact_default_list_avatar_size)
            marginStart = swipeLayoutWrapper.resources.
                getDimensionPixelSize(R.dimen.swipe_layout_icon_margin_start)
            // The end margin is a pixel size that ThemeUtils resolves from a framework theme
            // attribute, using the parameter context's resources and theme rather than an app
            // dimen.
            marginEnd = ThemeUtils.getDimensionPixelSize(context.resources, context.theme,
                33620170)
        }

        // The delete wrapper must be added before callLogListItemChildContent runs, because that
        // call appends the primary action view after it. Swapping these two lines reverses the
        // order of the swipe layout's children.
        view_.addView(verticalLayout)
        callLogListItemChildContent(view_)

        // Hands the finished row to the Context form of Anko's addView. The function still returns
        // view_ through apply.
        AnkoInternals.addView(context, view_)
    }
}

/**
 * Builds a row's primary content and attaches it to manager. A vertical PrimaryActionView holds a
 * horizontal row of three inflated XML parts above a ViewStub for the entry actions, and that stub
 * stays empty until it is inflated. Both callers pass a ViewGroup as manager.
 */
private fun callLogListItemChildContent(manager: ViewManager) {
    // The context is taken from manager through AnkoInternals.getContext, so the primary content
    // shares its parent's context.
    val view_ = PrimaryActionView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)).apply {
        id = R.id.primary_action_view

        orientation = LinearLayout.VERTICAL
        // With LAYOUT_DIRECTION_LOCALE, start and end follow the user's locale, so right-to-left
        // locales mirror this content.
        layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        // Being focusable and long-clickable lets the whole primary area take keyboard focus and
        // long presses. The background comes from the attr_click_effect color resource.
        isFocusable = true
        isLongClickable = true
        setBackgroundResource(R.color.attr_click_effect)
    }
    // This _LinearLayout keeps LinearLayout's default horizontal orientation, so the three parts
    // inflated below sit side by side in the order they are added.
    val verticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view_), 0))
    val innerVerticalLayout = verticalLayout.apply {

        // When keyboard or D-pad focus moves right out of this row, the view with id
        // secondary_action_icon is the requested next target.
        nextFocusRightId = R.id.secondary_action_icon
    }

    // Each part is inflated with innerVerticalLayout as parent and attachToRoot false. The parent
    // supplies LinearLayout params so the XML layout_ attributes take effect, and attaching is
    // left to the explicit addView on the next line.
    val callLogListItemTimeAxisView = innerVerticalLayout.context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE).
        let { it as LayoutInflater }.inflate(R.layout.
        call_log_list_item_time_axis_child_content_layout, innerVerticalLayout, false)
    innerVerticalLayout.addView(callLogListItemTimeAxisView)

    // The secondary layout is added second, between the time axis content and the multi-select
    // checkbox.
    val callLogListItemSecondaryView = innerVerticalLayout.context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE).
        let { it as LayoutInflater }.inflate(R.layout.call_log_list_item_secondary_layout,
        innerVerticalLayout, false)
    innerVerticalLayout.addView(callLogListItemSecondaryView)

    // The multi-select checkbox is added last, so it is the end-most part of the row.
    val multiSelectCheckBox = innerVerticalLayout.context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE).
        let { it as LayoutInflater }.inflate(R.layout.calllog_multi_select_checkbox,
        innerVerticalLayout, false)
    innerVerticalLayout.addView(multiSelectCheckBox)

    view_.addView(verticalLayout)
    // The row is added with default params and then given the parent's full width; its height
    // follows its tallest part.
    verticalLayout.layoutParams = LinearLayout.LayoutParams(matchParent, WRAP_CONTENT)

    // The ViewStub is a zero-size placeholder. When inflate() is called it replaces itself with
    // call_log_list_item_actions, gives that view the id call_log_entry_actions, and passes on the
    // layout params set below. replaceViewSubWithView can put an already built view in the same
    // place instead.
    val callLogEntryActionsViewStub = ViewStub(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view_), 0))
    callLogEntryActionsViewStub.apply {
        id = R.id.call_log_entry_actions_stub
        inflatedId = R.id.call_log_entry_actions
        layoutResource = R.layout.call_log_list_item_actions
    }
    view_.addView(callLogEntryActionsViewStub)
    // These params belong to the stub and are handed on to whatever replaces it. The margins and
    // bottom gravity therefore apply to the actions view, not to the empty stub.
    callLogEntryActionsViewStub.layoutParams = LinearLayout.LayoutParams(matchParent, WRAP_CONTENT).apply {
        // For the end margin, the value ThemeUtils.getAttribute returns for a framework theme
        // attribute is used as a dimension resource id, and Anko's dimen turns it into pixels. The
        // start margin reuses voicemail_playback_margin_start.
        marginEnd = view_.dimen(ThemeUtils.getAttribute(view_.context.theme,
            33620169))
        marginStart = view_.dimen(R.dimen.voicemail_playback_margin_start)
        gravity = Gravity.BOTTOM
    }

    // Attaches the primary action view to manager only after all its children and the stub are in
    // place.
    AnkoInternals.addView(manager, view_)
}

/**
 * Returns a RelativeLayout holding a single container, call_log_filter_container, which centres
 * the inflated sub tab layout horizontally across the full width.
 */
fun createCallLogTabContainer(context: Context): View {
    val relativeLayout = _RelativeLayout(AnkoInternals.
        wrapContextIfNeeded(context, 0))
    val container = relativeLayout.apply {

        val verticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
            AnkoInternals.getContext(relativeLayout), 0))
        // The orientation is horizontal despite the variable name; the inflated sub tab is this
        // container's only child.
        val filterContainer = verticalLayout.apply {
            id = R.id.call_log_filter_container

            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Inflated against the container so its XML layout_ attributes become LinearLayout
            // params, then added explicitly.
            val subTab = verticalLayout.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE).
                let { it as LayoutInflater }.inflate(R.layout.contacts_calllog_subtab,
                verticalLayout, false)
            verticalLayout.addView(subTab)
        }
        relativeLayout.addView(filterContainer)
        // Assigned after addView so the params are RelativeLayout params. The full width gives the
        // horizontal gravity room to centre the sub tab.
        filterContainer.layoutParams = RelativeLayout.LayoutParams(matchParent, WRAP_CONTENT)
    }

    // Passes the container to the Context form of Anko's addView before returning it.
    AnkoInternals.addView(context, container)
    return container
}

/**
 * Builds the voicemail playback panel as a vertical column with four parts: the playback state
 * text, the XML media section, a translated text hidden with GONE, and a row of control buttons.
 * Weighted Spaces spread the buttons along the row. A final recursive pass then gives every button
 * one size and padding, which only works once every button has been added.
 */
fun inflateVoicemailPlaybackLayout(context: Context): View {
    val verticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
    val playbackLayout = verticalLayout.apply {
        orientation = LinearLayout.VERTICAL
        // The params are set on the column before it has a parent. ViewGroup.addView reuses a
        // child's existing params, so the column fills its parent's width once it is attached.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        val voicemailPlaybackStateView = TextView(AnkoInternals.
            wrapContextIfNeeded(AnkoInternals.getContext(verticalLayout), 0))
        voicemailPlaybackStateView.apply {
            id = R.id.playback_state_text

            gravity = Gravity.CENTER
            // The text size is a pixel offset that ThemeUtils resolves from a framework theme
            // attribute. It is passed as COMPLEX_UNIT_PX so TextView applies no further scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimensionPixelOffset(context.resources,
                context.theme, 33620203).toFloat())
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            textColor = context.getColor(R.color.attr_text_color_secondary)
            // minHeight keeps the state line at least this tall even while its text is empty.
            minHeight = dimen(R.dimen.voicemail_playback_state_content_min_height)
        }
        verticalLayout.addView(voicemailPlaybackStateView)
        voicemailPlaybackStateView.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        verticalLayout.apply{
            // The media section comes from voicemail_playback_media. It is inflated against the
            // column so its layout_ attributes apply, and added second, between the state text and
            // the translate text.
            val voicemailRemoteContactAsrLayout = verticalLayout.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE).
                let { it as LayoutInflater }.inflate(R.layout.voicemail_playback_media,
                verticalLayout, false)
            verticalLayout.addView(voicemailRemoteContactAsrLayout)
        }

        val voicemailTranslateTextView = TextView(AnkoInternals.
            wrapContextIfNeeded(AnkoInternals.getContext(verticalLayout), 0))
        voicemailTranslateTextView.apply {
            id = R.id.playback_translate_text

            // The text size is read directly from resources with a numeric dimension id, without
            // going through a theme. maxLines caps the text at two lines, and GONE keeps it out of
            // the layout until it is shown.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                getDimension(34472236))
            maxLines = 2
            visibility = View.GONE
        }
        verticalLayout.addView(voicemailTranslateTextView)
        voicemailTranslateTextView.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        val voicemailPlaybackControlGroup = _LinearLayout(AnkoInternals.
            wrapContextIfNeeded(AnkoInternals.getContext(verticalLayout), 0))
        // The control row keeps the default horizontal orientation. Its gravity centres the
        // buttons, and its top and bottom paddings set the row's vertical spacing.
        val playbackControlGroup = voicemailPlaybackControlGroup.apply {

            gravity = Gravity.CENTER

            topPadding = dimen(R.dimen.voicemail_playback_button_layout_paddingTop)
            bottomPadding = dimen(R.dimen.voicemail_playback_button_layout_paddingBottom)

            // Buttons get only the default params that LinearLayout.addView generates here; their
            // final size comes from the recursive pass after the row is complete.
            val voicemailPlayerButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlayerButton.apply {
                id = R.id.playback_start_stop
                setImageResource(R.drawable.ic_contacts_play_voicemail)

                contentDescription = resources.
                    getString(R.string.notification_action_voicemail_play)
            }
            voicemailPlaybackControlGroup.addView(voicemailPlayerButton)

            // Each Space is 0 by 0 with weight 1, so the visible Spaces split the row's leftover
            // width equally and add no height. With four visible Spaces and 400 px left over, each
            // gets 100 px, which spaces the five visible buttons evenly.
            val voicemailEarpieceControlSpace = Space(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailEarpieceControlSpace.apply {
                id = R.id.playback_speakerphone_space
            }
            voicemailPlaybackControlGroup.addView(voicemailEarpieceControlSpace)
            voicemailEarpieceControlSpace.layoutParams = LinearLayout.LayoutParams(0, 0).
                apply { weight = 1f }

            val voicemailEarpieceButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            // The button is added straight from its apply block, which returns the button itself.
            voicemailPlaybackControlGroup.addView(voicemailEarpieceButton.apply {
                id = R.id.playback_speakerphone
                setImageResource(R.drawable.ic_contacts_earpiece)

                contentDescription =
                    resources.getString(R.string.content_description_earpiece)
            })

            val voicemailMsgControlSpace = Space(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(voicemailMsgControlSpace.apply {
                id = R.id.msg_space
            })
            voicemailMsgControlSpace.layoutParams = LinearLayout.LayoutParams(0, 0).
                apply { weight = 1f }

            val voicemailMsgButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(voicemailMsgButton.apply {
                id = R.id.msg
                setImageResource(R.drawable.voicemail_send_message)
                contentDescription =
                    resources.getString(R.string.notification_missedCall_message)
            })

            val callControlSpace = Space(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(callControlSpace)
            callControlSpace.layoutParams = LinearLayout.LayoutParams(0, 0).
                apply { weight = 1f }

            val callButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(callButton.apply {
                id = R.id.call
                setImageResource(R.drawable.voicemail_ic_phone)
                contentDescription = resources.getString(R.string.call_other)
            })

            val deleteControlSpace = Space(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(deleteControlSpace)
            deleteControlSpace.layoutParams = LinearLayout.LayoutParams(0, 0).
                apply { weight = 1f }

            val deleteButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(deleteButton.apply {
                id = R.id.delete_voicemail
                setImageResource(R.drawable.ic_trash_normal)
                contentDescription = resources.getString(R.string.menu_deleteContact)
            })

            val translateControlSpace = Space(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            // translate_space and the translate button both start GONE. LinearLayout skips GONE
            // children when sharing weight, so revealing both makes five Spaces split what is left
            // instead of four.
            voicemailPlaybackControlGroup.addView(translateControlSpace.apply {
                id = R.id.translate_space
                visibility = View.GONE
            })
            translateControlSpace.layoutParams = LinearLayout.LayoutParams(0, 0).
                apply { weight = 1f }

            val translateButton = ImageView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailPlaybackControlGroup), 0))
            voicemailPlaybackControlGroup.addView(translateButton.apply {
                id = R.id.translate
                setImageResource(R.drawable.ic_contacts_switch_voicemail)
                contentDescription =
                    resources.getString(R.string.content_description_translate)
                visibility = View.GONE
            })
        }
        verticalLayout.addView(voicemailPlaybackControlGroup)
        // The row is added with default params and then given the column's full width, so the
        // weighted Spaces have width to share.
        playbackControlGroup.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // all buttons of the control row share the same size and padding
        playbackControlGroup.applyRecursively {
            // applyRecursively visits the row itself and every descendant, and only the six
            // ImageViews pass this check, so the Spaces and the row are left alone. It runs after
            // all the addView calls because a button has no layoutParams until it has been added.
            if (it is ImageView) {
                it.layoutParams.width = dimen(R.dimen.custom_voicemail_playback_button_width)
                it.layoutParams.height = dimen(R.dimen.custom_voicemail_playback_button_height)
                val padding = dimen(R.dimen.custom_voicemail_playback_button_padding)
                it.setPadding(padding, padding, padding, padding)
                // Width and height are changed on the existing params object rather than through
                // setLayoutParams, so requestLayout is needed for the new size to be measured.
                it.requestLayout()
            }
        }
    }

    // Passes the panel to the Context form of Anko's addView before returning it.
    AnkoInternals.addView(context, playbackLayout)
    return playbackLayout
}

/**
 * Builds a full-size RelativeLayout holding four alternative states: the empty call log text, the
 * voicemail activation description, the activation button and the dial pad search guide. Each of
 * the four starts GONE, so nothing shows until a child's visibility is changed.
 */
fun inflateCallLogEmptyViewStub(context: Context): View {
    val containerRelativeLayout = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
    val container = containerRelativeLayout.apply {
        // The container gets RelativeLayout params before it has a parent; ViewGroup.addView
        // reuses params a child already carries.
        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

        val emptyTextVerticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
            AnkoInternals.getContext(containerRelativeLayout), 0))
        emptyTextVerticalLayout.apply {
            orientation = LinearLayout.VERTICAL
            id = R.id.ll_empty_text_parent_view

            gravity = Gravity.CENTER
            // The whole empty text block starts hidden. The scroll view inside lets the text
            // scroll when it is taller than the space it has.
            visibility = View.GONE

            val emptyTextScrollView = _ScrollView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(emptyTextVerticalLayout), 0))
            val emptyTextContainerScrollView = emptyTextScrollView.apply {

                // Only the scroll bar is hidden; the content still scrolls when it is taller than
                // the view.
                isVerticalScrollBarEnabled = false

                val emptyTextScrollViewVerticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
                    AnkoInternals.getContext(emptyTextScrollView), 0))
                val scrollViewVerticalLayout = emptyTextScrollViewVerticalLayout.apply {
                    orientation = LinearLayout.VERTICAL
                    val emptyTextView = TextView(AnkoInternals.wrapContextIfNeeded(
                        AnkoInternals.getContext(emptyTextScrollViewVerticalLayout), 0))
                    emptyTextView.apply {
                        id = R.id.empty_text

                        // The size is a pixel size that ThemeUtils resolves from a framework theme
                        // attribute. The colour is resolved from the theme's textColorSecondary.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimensionPixelSize(this.resources,
                            context.theme, 33620201).toFloat())
                        compoundDrawablePadding = dimen(R.dimen.magic_dimens_element_vertical_middle)
                        textColor = ThemeUtils.getColor(resources, context.theme,
                            android.R.attr.textColorSecondary)
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                        contentDescription = resources.getString(R.string.contact_calllog_empty_string_alltab)
                        // The nocalls drawable sits above the text at its intrinsic size,
                        // separated from it by compoundDrawablePadding. The content description
                        // and the text use the same string resource.
                        setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            context.getDrawable(R.drawable.nocalls), null, null)
                        setText(R.string.contact_calllog_empty_string_alltab)
                    }
                    emptyTextScrollViewVerticalLayout.addView(emptyTextView)
                    emptyTextView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).
                        apply { gravity = Gravity.CENTER }

                }
                emptyTextScrollView.addView(scrollViewVerticalLayout)
                // ScrollView is a FrameLayout, so its child takes FrameLayout params. A
                // WRAP_CONTENT height lets the content grow past the viewport and scroll.
                scrollViewVerticalLayout.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            }
            emptyTextVerticalLayout.addView(emptyTextContainerScrollView)
            emptyTextContainerScrollView.layoutParams =
                LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        }
        containerRelativeLayout.addView(emptyTextVerticalLayout)
        // Full size, aligned to the parent's top and start. The above_fab_marginbottom bottom
        // margin shrinks the area in which the column's gravity centres the text.
        emptyTextVerticalLayout.layoutParams = RelativeLayout.LayoutParams(
            matchParent, matchParent).
            apply { addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    bottomMargin = dimen(R.dimen.above_fab_marginbottom) }

        val notifyVerticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
            AnkoInternals.getContext(containerRelativeLayout), 0))
        val notifyLayout = notifyVerticalLayout.apply {
            // vm_active_description starts GONE, and so does its inner scroll view vm_description,
            // so showing this state takes both visibility changes.
            id = R.id.vm_active_description

            gravity = Gravity.CENTER_VERTICAL
            visibility = View.GONE

            val notifyScrollView = _ScrollView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(notifyVerticalLayout), 0))
            val notifyContainerScrollView = notifyScrollView.apply {
                id = R.id.vm_description

                visibility = View.GONE

                val notifyContainerScrollViewLayout = _LinearLayout(AnkoInternals.
                    wrapContextIfNeeded(AnkoInternals.getContext(notifyScrollView), 0))
                    val scrollViewLayout = notifyContainerScrollViewLayout.apply {
                        orientation = LinearLayout.VERTICAL
                        val notifyIcon = ImageView(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(notifyContainerScrollViewLayout), 0))
                        val iconView = notifyIcon.apply {
                            setImageResource(R.drawable.ic_contacts_no_voicemail)
                        }
                        notifyContainerScrollViewLayout.addView(iconView)
                        // The icon is centred horizontally above the text, and its bottom margin
                        // is the gap between them.
                        iconView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT,
                            WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                            bottomMargin = dimen(R.dimen.magic_dimens_element_vertical_middle)
                        }

                        val notifyTextView = TextView(AnkoInternals.wrapContextIfNeeded(
                            AnkoInternals.getContext(notifyContainerScrollViewLayout), 0))
                        val notify = notifyTextView.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.contact_label_empty_text_size))
                            textColor = context.getColor(R.color.attr_text_color_secondary)
                            setText(R.string.voicemail_activation_description)
                        }
                        notifyContainerScrollViewLayout.addView(notify)
                        notify.layoutParams = LinearLayout.LayoutParams(matchParent, WRAP_CONTENT)

                    }
                    notifyScrollView.addView(scrollViewLayout)
                    // The start and end margins of the scroll content are framework theme
                    // attributes resolved by ThemeUtils.getAttribute and converted to pixels by
                    // dimen.
                    scrollViewLayout.layoutParams = FrameLayout.LayoutParams(
                        matchParent, WRAP_CONTENT).apply {
                        marginStart = dimen(ThemeUtils.getAttribute(context.theme,
                            33620168))
                            marginEnd = dimen(ThemeUtils.getAttribute(context.theme,
                                33620170))
                    }

            }
            notifyVerticalLayout.addView(notifyContainerScrollView)
            notifyContainerScrollView.layoutParams =
                LinearLayout.LayoutParams(matchParent, WRAP_CONTENT)
        }
        containerRelativeLayout.addView(notifyLayout)
        // Full size, but the ABOVE rule ends this view at the top of vm_free_activation.
        // RelativeLayout resolves that id when it lays out its children, so the button can be
        // added after this view.
        notifyLayout.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).
            apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ABOVE, R.id.vm_free_activation)
            }

        val activationButton = Button(AnkoInternals.wrapContextIfNeeded(
            AnkoInternals.getContext(containerRelativeLayout), 0))
        activationButton.apply {
            id = R.id.vm_free_activation

            gravity = Gravity.CENTER
            visibility = View.GONE
            textColor = context.getColor(R.color.magic_color_4_600)
            setText(R.string.button_voicemail_enable)
        }
        containerRelativeLayout.addView(activationButton)
        // The button has a fixed width and height from dimens and sits at the bottom centre. Its
        // top margin also sets the gap to the description, which is anchored above the button.
        activationButton.layoutParams = RelativeLayout.LayoutParams(dimen(
            R.dimen.no_contacts_empty_portrait_button_width),
            dimen(R.dimen.no_contacts_empty_portrait_button_height)).
            apply {
                topMargin = dimen(R.dimen.active_button_margin_top)
                bottomMargin = dimen(R.dimen.active_button_margin_bottom)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)

            }

        val searchGuideVerticalLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
            AnkoInternals.getContext(containerRelativeLayout), 0))
        // The search guide is a vertical column holding a scroll view. The scroll view shows a
        // title, the guideContent text (whose text is not set here) and a table row of four
        // columns, each an upper text over a lower text, with three plus texts between the
        // columns.
        val searchGuideLayout = searchGuideVerticalLayout.apply {
            orientation = LinearLayout.VERTICAL
            id = R.id.search_guide
            visibility = View.GONE

            gravity = Gravity.CENTER_VERTICAL

            val searchGuideScrollView = _ScrollView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.
                getContext(searchGuideVerticalLayout), 0))
            val searchGuideContainerScrollView = searchGuideScrollView.apply {

                isVerticalScrollBarEnabled = false

                val dialpadGuideVerticalLayout = _LinearLayout(AnkoInternals.
                    wrapContextIfNeeded(AnkoInternals.getContext(searchGuideScrollView), 0))
                val dialpadGuideContainerLayout = dialpadGuideVerticalLayout.apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL

                    val contentTitleTextView = TextView(AnkoInternals.wrapContextIfNeeded(
                        AnkoInternals.getContext(dialpadGuideVerticalLayout), 0))
                    val contentTitleView = contentTitleTextView.apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.calllog_emptyview_guideContentTitle))
                        textColor = context.getColor(R.color.attr_text_color_secondary)
                        setText(R.string.dialpad_guide_title)
                    }
                    dialpadGuideVerticalLayout.addView(contentTitleView)
                    contentTitleView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

                    val guideContentTextView = TextView(AnkoInternals.wrapContextIfNeeded(
                        AnkoInternals.getContext(dialpadGuideVerticalLayout), 0))
                    val guideContentView = guideContentTextView.apply {
                        id = R.id.guideContent
                        gravity = Gravity.CENTER_HORIZONTAL
                        textColor = context.getColor(R.color.attr_text_color_secondary)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.calllog_emptyview_guideContent))
                    }
                    dialpadGuideVerticalLayout.addView(guideContentView)
                    // guideContent and the table row take their top margin from the same framework
                    // theme attribute.
                    guideContentView.layoutParams =
                        LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).
                            apply { topMargin = dimen(
                                ThemeUtils.getAttribute(context.theme,
                                33620184)) }

                    // The TableRow lays its children out horizontally. Every item after the first
                    // column gets the guide_digit_horizontal start margin, so seven items give six
                    // equal gaps.
                    val guideVerticalTableRow = _TableRow(AnkoInternals.wrapContextIfNeeded(
                        AnkoInternals.getContext(dialpadGuideVerticalLayout), 0))
                    guideVerticalTableRow.apply {
                        gravity = Gravity.CENTER_HORIZONTAL

                        val guideVerticalLinearLayout1 = _LinearLayout(AnkoInternals.wrapContextIfNeeded(
                            AnkoInternals.getContext(guideVerticalTableRow), 0))
                        // In column one, an upper text sized by guideContent1 is centred over a
                        // lower text sized by guideContent. The other three columns repeat this
                        // pattern.
                        val linearLayout1 = guideVerticalLinearLayout1.apply {
                            orientation = LinearLayout.VERTICAL

                            val guideContentTextView1 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout1), 0))
                            val guideContentView1 = guideContentTextView1.apply {
                                id = R.id.dialpad_guide_content1
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent1))
                                setText(R.string.dialpad_guide_string_7)
                            }
                            guideVerticalLinearLayout1.
                                addView(guideContentView1)
                            // Only the upper text is centred; the lower one keeps start alignment,
                            // and the column's width follows the wider of the two.
                            guideContentView1.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                    apply { gravity = Gravity.CENTER_HORIZONTAL }

                            val guideContentTextView8 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout1), 0))
                            val guideContentView8 = guideContentTextView8.apply {
                                id = R.id.dialpad_guide_content8
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent))
                                setText(R.string.dialpad_guide_string_R)
                            }
                            guideVerticalLinearLayout1.
                                addView(guideContentView8)
                            guideContentView8.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                        }
                        guideVerticalTableRow.
                            addView(linearLayout1)
                        linearLayout1.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)

                        val guideContentTextView2 =
                            TextView(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(
                                guideVerticalTableRow), 0))
                        // Ids 2, 4 and 6 are the plus texts, 1, 3, 5 and 7 the upper texts, and 8
                        // to 11 the lower texts. The plus texts use the guideContent2 size and a
                        // dialpad_guide_string_plus_margin_top top margin.
                        val guideContentView2 = guideContentTextView2.apply {
                            id = R.id.dialpad_guide_content2
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                getDimension(R.dimen.calllog_emptyview_guideContent2))
                            setText(R.string.dialpad_guide_string_plus)
                        }
                        guideVerticalTableRow.addView(
                            guideContentView2)
                        guideContentView2.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply { marginStart = dimen(
                                    R.dimen.call_log_empty_view_guide_digit_horizontal)
                                    topMargin = dimen(
                                        R.dimen.dialpad_guide_string_plus_margin_top)}

                        val guideVerticalLinearLayout2 =
                            _LinearLayout(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(
                                guideVerticalTableRow), 0))
                        val linearLayout2 = guideVerticalLinearLayout2.apply {
                            orientation = LinearLayout.VERTICAL

                            val guideContentTextView3 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout2), 0))
                            val guideContentView3 = guideContentTextView3.apply {
                                id = R.id.dialpad_guide_content3
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent1))
                                setText(R.string.dialpad_guide_string_9)
                            }
                            guideVerticalLinearLayout2.
                                addView(guideContentView3)
                            guideContentView3.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                    apply { gravity = Gravity.CENTER_HORIZONTAL}

                            val guideContentTextView9 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout2), 0))
                            val guideContentView9 = guideContentTextView9.apply {
                                id = R.id.dialpad_guide_content9
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent))
                                setText(R.string.dialpad_guide_string_Y)
                            }
                            guideVerticalLinearLayout2.
                                addView(guideContentView9)
                            guideContentView9.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
                        }
                        guideVerticalTableRow.
                            addView(linearLayout2)
                        linearLayout2.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply { marginStart = dimen(
                                    R.dimen.call_log_empty_view_guide_digit_horizontal)}

                        val guideContentTextView4 =
                            TextView(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(
                                guideVerticalTableRow), 0))
                        val guideContentView4 = guideContentTextView4.apply {
                            id = R.id.dialpad_guide_content4
                            // This plus text sets its own colour; the recursive pass after the row
                            // then sets the same colour on it again.
                            textColor = context.getColor(R.color.attr_text_color_secondary)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                getDimension(R.dimen.calllog_emptyview_guideContent2))
                            setText(R.string.dialpad_guide_string_plus)
                        }
                        guideVerticalTableRow.
                            addView(guideContentView4)
                        guideContentView4.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply {marginStart = dimen(
                                    R.dimen.call_log_empty_view_guide_digit_horizontal)
                                    topMargin = dimen(
                                        R.dimen.dialpad_guide_string_plus_margin_top)}

                        val guideVerticalLinearLayout3 =
                            _LinearLayout(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(
                                guideVerticalTableRow), 0))
                        val linearLayout3 = guideVerticalLinearLayout3.apply {
                            orientation = LinearLayout.VERTICAL

                            val guideContentTextView5 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout3), 0))
                            val guideContentView5 = guideContentTextView5.apply {
                                id = R.id.dialpad_guide_content5
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent1))
                                setText(R.string.dialpad_guide_string_3)
                            }
                            guideVerticalLinearLayout3.
                                addView(guideContentView5)
                            guideContentView5.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                    apply { gravity = Gravity.CENTER_HORIZONTAL}

                            val guideContentTextView10 =
                                TextView(
                                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout3), 0))
                            val guideContentView10 = guideContentTextView10.apply {
                                id = R.id.dialpad_guide_content10
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent))
                                setText(R.string.dialpad_guide_string_F)
                            }
                            guideVerticalLinearLayout3.
                                addView(guideContentView10)
                            guideContentView10.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
                        }

                        guideVerticalTableRow.
                            addView(linearLayout3)
                        linearLayout3.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply { marginStart = dimen(
                                    R.dimen.call_log_empty_view_guide_digit_horizontal)}

                        val guideContentTextView6 =
                            TextView(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(
                                guideVerticalTableRow), 0))
                        val guideContentView6 = guideContentTextView6.apply {
                            id = R.id.dialpad_guide_content6
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                getDimension(R.dimen.calllog_emptyview_guideContent2))
                            setText(R.string.dialpad_guide_string_plus)
                        }
                        guideVerticalTableRow.
                            addView(guideContentView6)
                        guideContentView6.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply{marginStart =
                                    dimen(
                                        R.dimen.call_log_empty_view_guide_digit_horizontal)
                                    topMargin = dimen(
                                        R.dimen.dialpad_guide_string_plus_margin_top)}

                        val guideVerticalLinearLayout4 =
                            _LinearLayout(AnkoInternals.
                            wrapContextIfNeeded(AnkoInternals.getContext(guideVerticalTableRow), 0))
                        val linearLayout4 = guideVerticalLinearLayout4.apply {
                            orientation = LinearLayout.VERTICAL

                            val guideContentTextView7 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout4), 0))
                            val guideContentView7 = guideContentTextView7.apply {
                                id = R.id.dialpad_guide_content7
                                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.calllog_emptyview_guideContent1))
                                setText(R.string.dialpad_guide_string_9)
                            }
                            guideVerticalLinearLayout4.
                                addView(guideContentView7)
                            guideContentView7.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                    apply { gravity = Gravity.CENTER_HORIZONTAL}

                            val guideContentTextView11 =
                                TextView(AnkoInternals.
                                wrapContextIfNeeded(AnkoInternals.getContext(
                                    guideVerticalLinearLayout4), 0))
                            val guideContentView11 = guideContentTextView11.apply {
                                id = R.id.dialpad_guide_content11
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.
                                    getDimension(R.dimen.calllog_emptyview_guideContent))
                                setText(R.string.dialpad_guide_string_W)
                            }
                            guideVerticalLinearLayout4.
                                addView(guideContentView11)
                            guideContentView11.layoutParams =
                                LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
                        }

                        guideVerticalTableRow.
                            addView(linearLayout4)
                        linearLayout4.layoutParams =
                            TableRow.LayoutParams(WRAP_CONTENT,WRAP_CONTENT).
                                apply { marginStart =
                                    dimen(R.dimen.call_log_empty_view_guide_digit_horizontal)}
                    }
                    dialpadGuideVerticalLayout.addView(guideVerticalTableRow)
                    guideVerticalTableRow.layoutParams =
                        LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).
                            apply {
                                topMargin = dimen(
                                    ThemeUtils.getAttribute(context.theme,
                                    33620184))
                            }
                    // Runs after every text has been added, because applyRecursively only reaches
                    // views already in the row. It gives all eleven TextViews in the row the
                    // secondary text colour.
                    guideVerticalTableRow.applyRecursively {
                        if (it is TextView) {
                            it.textColor = context.getColor(R.color.attr_text_color_secondary)
                        }
                    }
                }
                searchGuideScrollView.addView(dialpadGuideContainerLayout)
                // WRAP_CONTENT in both directions keeps the guide as narrow as its widest line
                // inside the scroll view.
                dialpadGuideContainerLayout.layoutParams =
                    FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

            }
            searchGuideVerticalLayout.addView(searchGuideContainerScrollView)
            // The scroll view is centred vertically in the search guide column. The column's left
            // and right paddings both use call_log_empty_view_guide_padding.
            searchGuideContainerScrollView.layoutParams =
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).
                    apply { gravity = Gravity.CENTER_VERTICAL }

            searchGuideVerticalLayout.leftPadding = dimen(
                        R.dimen.call_log_empty_view_guide_padding)
            searchGuideVerticalLayout.rightPadding = dimen(
                        R.dimen.call_log_empty_view_guide_padding)

        }
        containerRelativeLayout.addView(searchGuideLayout)
        // The search guide's params give it WRAP_CONTENT width and no horizontal rule, so any
        // horizontal centring it gets comes from this container gravity.
        containerRelativeLayout.gravity = Gravity.CENTER_HORIZONTAL
        searchGuideLayout.layoutParams = RelativeLayout.LayoutParams(
            WRAP_CONTENT, matchParent)

    }
    AnkoInternals.addView(context, container)
    return container
}

/**
 * Styles only text views whose id is date_right or espace_call. Each gets the secondary text
 * colour resolved against theme, a pixel size that ThemeUtils resolves from a framework theme
 * attribute, and the plain sans-serif face. The else branch leaves every other TextView untouched,
 * so the two time axis stylers can pass every TextView they visit.
 */
internal fun setTextViewFontStyle(textView: TextView, resource:
Resources, theme: Resources.Theme) {
    when (textView.id) {
        R.id.date_right, R.id.espace_call -> {
            textView.setTextColor(resource.getColor(R.color.attr_text_color_secondary, theme))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeUtils.getDimensionPixelSize(resource, theme, 33620201).toFloat())
            textView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
        else -> {}
    }
}

/**
 * Does by hand what ViewStub.inflate does, but with an already built view: the view takes the
 * stub's index in the parent and inherits its layout params. A stub with no parent, for example
 * one that was already replaced, makes this throw IllegalStateException.
 */
fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    val viewStubParent = viewStub.parent
    if (viewStubParent !is ViewGroup) {
        throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    } else {
        // The stub's inflatedId overrides any id the view already has; with NO_ID the view keeps
        // its own id.
        if (viewStub.inflatedId != View.NO_ID) {
            view.id = viewStub.inflatedId
        }

        replaceWithView(viewStub, view, viewStubParent)
    }
}

/**
 * For example, a stub at index 2 among four children is removed and the view is inserted at index
 * 2, so the siblings keep their order.
 */
private fun replaceWithView(stub: ViewStub, view: View, parent: ViewGroup) {
    // The index must be read before removeView, because after removal indexOfChild returns -1.
    val index = parent.indexOfChild(stub)
    parent.removeView(stub)
    // Reusing the stub's params carries its size, margins and gravity over to the view. When the
    // stub has none, the parent generates default params.
    if (stub.layoutParams != null) {
        parent.addView(view, index, stub.layoutParams)
    } else {
        parent.addView(view, index)
    }

}

fun inflateNotifyDialer(context: Context, recyclerView: HwRecyclerView): View {
    // The recycler view is passed only so the XML layout_ attributes become its params.
    // attachToRoot false leaves attaching to whoever receives the returned view.
    val inflate = LayoutInflater.from(context).inflate(R.layout.notify_dialer, recyclerView, false)
    return inflate
}

fun inflateSTNotifyDialer(context: Context, recyclerView: HwRecyclerView): View {
    // Same pattern as inflateNotifyDialer: params come from the recycler view, and the view is
    // returned unattached.
    val inflate = LayoutInflater.from(context).inflate(R.layout.contact_list_st_user_guide_item,
        recyclerView, false)
    return inflate
}

fun inflatesSatelliteNotify(context: Context, recyclerView: HwRecyclerView): View {
    // Same pattern again for the satellite_communication_notify layout; the view is returned
    // unattached.
    val inflate = LayoutInflater.from(context).inflate(R.layout.
        satellite_communication_notify, recyclerView, false)
    return inflate
}

/**
 * Builds a status bar: a RelativeLayout with the notify background and a minimum height of one
 * single-line list item. It holds a horizontal row with the status message at the start and a
 * clickable action text at the end.
 */
fun inflateCallLogVoicemailStatus(context: Context): View {
    val voicemailStatusRelativeLayout =
        _RelativeLayout(AnkoInternals.
        wrapContextIfNeeded(context, 0))
    val voicemailStatusLayout = voicemailStatusRelativeLayout.apply {

        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dimen(R.dimen.list_item_single_line_height)
        backgroundColor = context.getColor(R.color.contact_default_dialer_notify_bg)

        val voicemailStatusVerticalLayout =
            _LinearLayout(AnkoInternals.
            wrapContextIfNeeded(AnkoInternals.getContext(
                voicemailStatusRelativeLayout), 0))
        voicemailStatusVerticalLayout.apply {
            id = R.id.voicemail_status_message_layout

            gravity = Gravity.CENTER_VERTICAL

            val textViewVoicemailStatus = TextView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailStatusVerticalLayout), 0))
            textViewVoicemailStatus.apply {
                id = R.id.voicemail_status_message

                gravity = Gravity.CENTER_VERTICAL
                // The message shows the ic_public_fail icon at its start, uses the error text
                // colour and is cut with an ellipsis after three lines.
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimensionPixelSize(resources,
                    context.theme, 33620200).toFloat())
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                textColor = context.getColor(R.color.attr_text_color_error)
                compoundDrawablePadding = dimen(R.dimen.notify_bar_set_margin_start)
                setCompoundDrawablesRelativeWithIntrinsicBounds(context.
                    getDrawable(R.drawable.ic_public_fail), null, null, null)
            }
            voicemailStatusVerticalLayout.addView(textViewVoicemailStatus)
            // Width 0 with weight 1 gives the message all the width the action text leaves. For
            // example, on a 1000 px row with a 200 px action and a 40 px start margin, the message
            // gets 760 px.
            textViewVoicemailStatus.layoutParams =
                LinearLayout.LayoutParams(0, WRAP_CONTENT).apply { weight = 1f }

            val textViewVoicemailStatusAction = TextView(AnkoInternals.wrapContextIfNeeded(
                AnkoInternals.getContext(voicemailStatusVerticalLayout), 0))
            textViewVoicemailStatusAction.apply {
                id = R.id.voicemail_status_action
                // The action text is made clickable but gets no listener here. It shows
                // btn_detail_normal at its end, aligns its text to the end and also stops at three
                // lines.
                isClickable = true
                maxLines = 3
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimensionPixelSize(resources,
                    context.theme, 33620201).toFloat())
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                textColor = context.getColor(R.color.attr_text_color_secondary)
                ellipsize = TextUtils.TruncateAt.END
                compoundDrawablePadding = dimen(R.dimen.notify_bar_arrow_margin_start)
                setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null, context.getDrawable(R.drawable.btn_detail_normal), null)
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            voicemailStatusVerticalLayout.addView(textViewVoicemailStatusAction)
            textViewVoicemailStatusAction.layoutParams =
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).
                    apply { marginStart = dimen(R.dimen.notify_bar_set_margin_start) }

        }
        voicemailStatusRelativeLayout.addView(voicemailStatusVerticalLayout)
        voicemailStatusVerticalLayout.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT,
            WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_VERTICAL)
            // paddings belong to the enclosing status layout
            topPadding = dimen(R.dimen.notify_bar_padding_top)
            // Top and bottom padding both use notify_bar_padding_top, so the spacing above and
            // below the row is equal.
            bottomPadding = dimen(R.dimen.notify_bar_padding_top)
            // The row is centred vertically, and its side margins are framework theme attributes
            // converted to pixels with dimen.
            marginStart = dimen(ThemeUtils.getAttribute(context.theme,
                33620168))
                marginEnd = dimen(ThemeUtils.getAttribute(
                    context.theme, 33620170))
        }
    }

    AnkoInternals.addView(context, voicemailStatusLayout)
    return voicemailStatusLayout
}

/**
 * Wraps the primary action content in a new horizontal _LinearLayout and returns that wrapper, not
 * the PrimaryActionView inside it.
 */
fun getCallLogListItemChildContent(context: Context): View {
    val childContent = _LinearLayout(AnkoInternals.wrapContextIfNeeded(context, 0))

    callLogListItemChildContent(childContent)

    // The wrapper goes to the Context form of Anko's addView and is then returned.
    AnkoInternals.addView(context, childContent)
    return childContent
}
