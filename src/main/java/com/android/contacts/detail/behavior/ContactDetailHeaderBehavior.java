/*
 * Collapses and restores a contact detail header by moving its host view up and down as the user
 * drags, either directly on the header or through nested scrolling from the detail list. Touch and
 * nested-scroll callbacks turn finger movement into offsets through handleScrollUp and
 * handleScrollDown, which shift the host and add to mConsumedOffsetAmount, the total it has moved
 * up. updateHeaderView then derives photo scale, translation and alpha and the top-bar button
 * states from that total. On release, onTouchFinished chooses by velocity and distance between
 * animating to the collapsed position and springing back to the origin. Nested pre-scrolls are
 * handled only between onTouchStart and onTouchFinished, since mIsTouchStart gates them.
 */
package com.android.contacts.detail.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.detail.ContactDetailAnimationHelper;
import com.android.contacts.detail.ContactDetailDisplayUtils;
import com.android.contacts.detail.ContactDetailRecyclerView;
import com.android.contacts.detail.ContactInfoAdapter;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.dynamicanimation.util.DynamicCurveRate;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public class ContactDetailHeaderBehavior extends CoordinatorLayout.Behavior<View> implements
        ContactDetailRecyclerView.OnNestScrollTouchCallback {
    /**
     * Release speed threshold in pixels per second, because velocities are computed with a 1000 ms
     * unit.
     */
    private static final Long SLIDING_SPEED = 1500L;
    private static final String TAG = "ContactDetailHeaderBehavior";
    /**
     * Total pixels the host has been moved up from its laid-out origin; it is reapplied in
     * onLayoutChild and drives every header effect.
     */
    protected int mConsumedOffsetAmount;
    /**
     * Offset applied by the most recent scroll or animation step; onNestedPreScroll reports it as
     * the consumed y distance.
     */
    protected int mOffset;
    protected CoordinatorLayout mParent;
    private View mBigForegroundPhoto;
    protected View mBehaviorHost;
    private Context mContext;
    private HwButton mEditView;
    private View mDetailHeaderImageView;
    private View mDetailInfoContainer;
    private View mDetailNameContainer;
    private View mDetailNameView;
    private HwButton mQrCodeView;
    private ContactDetailRecyclerView mRecyclerView;
    private HwButton mStarredView;
    private HwButton mMoreView;
    private boolean mIsAnimatorDurationScaleClosed;
    private int mTouchSlopForPenclie;
    private boolean mIsInAnimation;
    private boolean mIsTouchStart;
    /**
     * Side-margin dimension that scales how far the photo and name drift in updateHeaderView.
     */
    private int mPivotY;
    private HwButton mbackView;
    private Boolean mIsPen;

    private int mLastEventY;
    /**
     * Pointer id that started the gesture, or -1 when no gesture is being tracked.
     */
    private int mActivePointerId = -1;
    private float mVelocity;

    private int mViewHeight = 0;
    private boolean mIsBeingDragged;
    private int mTouchSlop;

    private ValueAnimator mToOriginalPositionAnimator;

    public ContactDetailHeaderBehavior() {
    }

    /**
     * Only this constructor sets mContext and mPivotY, so isAnimatorDurationScaleClosed returns
     * false when the no-argument constructor is used.
     */
    public ContactDetailHeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mPivotY = context.getResources().getDimensionPixelOffset(R.dimen.parent_layout_side_margin);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        RecyclerView recyclerView = mRecyclerView;
        // Once the header has moved at least twice the decoration limit and the list can still
        // scroll toward its top, the event is left to the list so that it scrolls instead of the
        // header.
        if (recyclerView != null && mConsumedOffsetAmount >= (ContactDetailAnimationHelper.getDecorationScrollUpLimit(mDetailInfoContainer) << 1)
                && recyclerView.canScrollVertically(-1)) {
            return false;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        VelocityTracker obtain = VelocityTracker.obtain();
        obtain.addMovement(motionEvent);
        int action = motionEvent.getAction();
        // Action codes follow MotionEvent: 0 is down, 1 is up, 2 is move and 3 is cancel; other
        // actions are reported as handled without any change.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Velocity in pixels per second is stored in the shared helper so that
                    // onTouchFinished and animateToTop can read it after the gesture.
                    obtain.computeCurrentVelocity(1000);
                    float yVelocity = obtain.getYVelocity();
                    if (yVelocity != 0.0f) {
                        ContactDetailAnimationHelper.setVelocity(yVelocity);
                    }
                    if (!handleTouchMove(motionEvent, child)) {
                        return false;
                    }
                    return true;
                } else if (action != 3) {
                    return true;
                }
            }
            // Up and cancel settle the header only when a drag had started, then clear the drag
            // and pointer state for the next gesture.
            if (mIsBeingDragged) {
                onTouchFinished(motionEvent);
            }
            mIsBeingDragged = false;
            mActivePointerId = -1;
            obtain.recycle();
        } else if (coordinatorLayout.isPointInChildBounds(child, x, y)) {
            mActivePointerId = motionEvent.getPointerId(0);
            mLastEventY = y;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent event) {
        // The touch slop is read lazily on the first intercept, since no context is needed to
        // construct the behavior.
        if (mTouchSlop <= 0) {
            mTouchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A zero major tool size marks the touch as pen input, which uses a larger slop in
        // onInterceptActionMove.
        mIsPen = event.getToolMajor() == 0.0f;
        VelocityTracker obtain = VelocityTracker.obtain();
        obtain.addMovement(event);
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    obtain.computeCurrentVelocity(1000);
                    float yVelocity = obtain.getYVelocity();
                    if (yVelocity != 0.0f) {
                        ContactDetailAnimationHelper.setVelocity(yVelocity);
                    }
                    onInterceptActionMove(event);
                    // Interception begins as soon as a move turns mIsBeingDragged on, so the
                    // remaining events of the gesture go to onTouchEvent.
                    return mIsBeingDragged;
                } else if (action != 3) {
                    return mIsBeingDragged;
                }
            }
            if (mIsBeingDragged) {
                onTouchFinished(event);
            }
            mIsBeingDragged = false;
            mActivePointerId = -1;
            obtain.recycle();
        } else if (coordinatorLayout.isPointInChildBounds(view, x, y)) {
            mActivePointerId = event.getPointerId(0);
            mLastEventY = y;
        }
        return mIsBeingDragged;
    }

    /**
     * Decides whether a move is a drag without moving the header. Pen moves shorter than the pen
     * slop, the normal slop plus a quarter of the feedback view height, are ignored but rebase
     * mLastEventY. Example: slop 8 and height 80 give 28, so a 20 px pen move is ignored, while a
     * 20 px finger move starts a drag.
     */
    private void onInterceptActionMove(MotionEvent event) {
        if (mActivePointerId != -1) {
            int activePointerIndex = event.findPointerIndex(mActivePointerId);
            if (activePointerIndex != -1) {
                int y = (int) event.getY(activePointerIndex);
                int offset = Math.abs(y - mLastEventY);
                mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.contact_imageview_feedback);
                mTouchSlopForPenclie = mTouchSlop + (mViewHeight / 4);
                if (mIsPen && offset < mTouchSlopForPenclie) {
                    mIsBeingDragged = false;
                    mLastEventY = y;
                } else if (mTouchSlop < offset) {
                    mIsBeingDragged = true;
                    mLastEventY = y;
                } else {
                    HwLog.w("ContactDetailHeaderBehavior", "onInterceptActionMove Nothing to do");
                }
            }
        }
    }

    /**
     * Positive offset means the finger moved up since the last event, which collapses the header;
     * negative pulls it down.
     */
    private boolean handleTouchMove(MotionEvent event, View child) {
        int activePointerIndex = event.findPointerIndex(mActivePointerId);
        if (activePointerIndex == -1) {
            return false;
        }
        int y = (int) event.getY(activePointerIndex);
        int offset = mLastEventY - y;
        if (!mIsBeingDragged) {
            int absOffset = Math.abs(offset);
            int touchSlop = mTouchSlop;
            // The slop is taken off the first drag step so the header does not jump. Example: slop
            // 8 and a 20 px upward move give an offset of 12.
            if (absOffset > touchSlop) {
                mIsBeingDragged = true;
                if (offset > 0) {
                    offset -= touchSlop;
                } else {
                    offset += touchSlop;
                }
            }
        }
        if (mIsBeingDragged) {
            // mLastEventY is updated only while dragging, so before the slop is crossed the offset
            // keeps growing from the down position.
            mLastEventY = y;
            if (offset > 0) {
                handleScrollUp(child, offset);
            } else {
                handleScrollDown(child, offset);
            }
            updateHeaderView();
        }
        return true;
    }

    /**
     * dyUnconsumed is negative here, so mOffset is negative, mConsumedOffsetAmount shrinks and the
     * host moves down.
     */
    private void handleScrollDown(View child, int dyUnconsumed) {
        int maxScrollDistance;
        if (mRecyclerView == null) {
            maxScrollDistance = 1000;
        } else {
            // The damping range is half the list height, or 1000 px when no list has been found
            // yet.
            maxScrollDistance = mRecyclerView.getHeight() >> 1;
        }
        // The step is damped according to how far the header already is from its origin, so each
        // further pull moves it less.
        int dy = (int) getElasticInterpolation(dyUnconsumed, Math.abs(mConsumedOffsetAmount), maxScrollDistance);
        mOffset = dy;
        mConsumedOffsetAmount += mOffset;
        child.offsetTopAndBottom(-dy);
    }

    // Damps the scroll distance the further the header has already been pulled.
    private float getElasticInterpolation(int coefficient, float input, int duration) {
        return ((float) coefficient) * new DynamicCurveRate((float) duration).getRate(input);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        mParent = parent;
        mBehaviorHost = child;
        Rect rect = new Rect();
        rect.set(0, -mConsumedOffsetAmount, child.getMeasuredWidth(), child.getMeasuredHeight() - mConsumedOffsetAmount);
        child.layout(rect.left, rect.top, rect.right, rect.bottom);
        if (mBehaviorHost != null) {
            mDetailInfoContainer = mBehaviorHost.findViewById(R.id.detail_header_container);
            mDetailNameContainer = mBehaviorHost.findViewById(R.id.name_container);
            mDetailHeaderImageView = mBehaviorHost.findViewById(R.id.photo_container);
            mDetailNameView = mBehaviorHost.findViewById(R.id.name);
        }
        // These views are searched in the whole parent rather than in the host, because the photo,
        // list and top-bar buttons sit outside the header view.
        mBigForegroundPhoto = parent.findViewById(R.id.big_foreground_photo_container);
        mRecyclerView = (ContactDetailRecyclerView) parent.findViewById(R.id.recycler_view_contact_detail);
        mStarredView = (HwButton) parent.findViewById(R.id.btnStarred);
        mEditView = (HwButton) parent.findViewById(R.id.btnEdit);
        mMoreView = (HwButton) parent.findViewById(R.id.btnMore);
        mbackView = (HwButton) parent.findViewById(R.id.backImg);
        mQrCodeView = (HwButton) parent.findViewById(R.id.btnQRcode);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes, int type) {
        // Accepts only nested scrolls whose axes include the vertical flag, 2.
        return (axes & 2) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (!mIsTouchStart) {
            return;
        }
        // A new drag stops a return-to-origin spring already running, so the two do not move the
        // host at the same time.
        if (mIsInAnimation && mToOriginalPositionAnimator != null) {
            mToOriginalPositionAnimator.cancel();
        }
        if (dy > 0) {
            handleScrollUp(child, dy);
            updateHeaderView();
        }
        // Pulling down moves the header only when the list is already at its top, so the list
        // scrolls back first and the header follows.
        if (target instanceof ContactDetailRecyclerView) {
            mRecyclerView = (ContactDetailRecyclerView) target;
            if (dy < 0 && !mRecyclerView.canScrollVertically(-1)) {
                handleScrollDown(child, dy);
                updateHeaderView();
            }
        }
        // mOffset is reported as consumed, so the list scrolls only by what the header did not
        // take.
        consumed[1] = mOffset;
    }

    /**
     * Moves the host up by at most the room left above the minimum bottom. Example: bottom 500,
     * minimum 200 and dy 100 move it 100 px; dy 350 is clamped to 300 px. At or above the minimum
     * nothing moves and mOffset is 0.
     */
    private void handleScrollUp(View child, int dyConsumed) {
        int bottom = child.getBottom();
        mOffset = 0;
        int headerMinBottomY = ContactDetailAnimationHelper.getHeaderMinBottomY();
        if (bottom <= headerMinBottomY) {
            mOffset = 0;
            return;
        }
        if (bottom - dyConsumed >= headerMinBottomY) {
            mOffset = dyConsumed;
            mConsumedOffsetAmount += mOffset;
        } else {
            mOffset = bottom - headerMinBottomY;
            mConsumedOffsetAmount += mOffset;
        }
        child.offsetTopAndBottom(-mOffset);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return mConsumedOffsetAmount < (ContactDetailAnimationHelper.getDecorationScrollUpLimit(mDetailInfoContainer) << 1);
    }

    /**
     * Maps the scrolled amount, the info container's upward translation plus
     * mConsumedOffsetAmount, onto the header effects. Nothing runs unless the photo, info
     * container and big photo views were all found.
     */
    private void updateHeaderView() {
        if (!(mDetailHeaderImageView == null || mDetailInfoContainer == null || mBigForegroundPhoto == null)) {
            int upOffsetY = (int) mDetailInfoContainer.getTranslationY();
            if (upOffsetY > 0) {
                upOffsetY = 0;
            }
            int scrolledAmount = Math.abs(upOffsetY) + mConsumedOffsetAmount;
            int decorationScrollUpLimit = ContactDetailAnimationHelper.getDecorationScrollUpLimit(mDetailInfoContainer);
            // Past the limit, the photo stays at half scale and its translation keeps the form
            // limit minus the pivot share. Example: limit 200, mPivotY 24 and scrolled 300 give
            // 200 - 36 = 164.
            if (scrolledAmount > decorationScrollUpLimit || decorationScrollUpLimit == 0) {
                if (decorationScrollUpLimit != 0) {
                    int translationY = decorationScrollUpLimit - ((mPivotY * scrolledAmount) / decorationScrollUpLimit);
                    mDetailHeaderImageView.setTranslationY(translationY);
                    mDetailNameContainer.setTranslationY(translationY);
                    mBigForegroundPhoto.setTranslationY(-translationY);
                    mDetailHeaderImageView.setScaleX(0.5f);
                    mDetailHeaderImageView.setScaleY(0.5f);
                }
            } else if (scrolledAmount > 0) {
                // Within the limit, the photo scale falls linearly from 1 to a floor of 0.5.
                // Example: limit 200 and scrolled 100 give 0.75, and the translation is 100 - 24 *
                // 100 / 200 = 88 with mPivotY 24.
                float scale = 1.0f - ((0.5f / decorationScrollUpLimit) * scrolledAmount);
                float maxScale = 0.5f;
                if (scale >= 0.5f) {
                    maxScale = scale;
                }
                mDetailHeaderImageView.setScaleX(maxScale);
                mDetailHeaderImageView.setScaleY(maxScale);
                // The pivot lies half a big-photo size above the photo container's bottom, so the
                // photo shrinks toward that point.
                float maxPivotY = mDetailHeaderImageView.getHeight() - (mContext.getResources().getDimensionPixelOffset(R.dimen.custom_contact_big_photo_size) >> 1);
                int translationY = scrolledAmount - ((mPivotY * scrolledAmount) / decorationScrollUpLimit);
                mDetailHeaderImageView.setPivotY(maxPivotY);
                mDetailHeaderImageView.setPivotX(mDetailHeaderImageView.getWidth() >> 1);
                mDetailHeaderImageView.setTranslationY(translationY);
                mDetailNameContainer.setTranslationY(translationY);
                mBigForegroundPhoto.setTranslationY(-translationY);
            }
            if (scrolledAmount > decorationScrollUpLimit) {
                mDetailHeaderImageView.setAlpha(0.0f);
                mDetailNameContainer.setAlpha(0.0f);
                mBigForegroundPhoto.setAlpha(0.0f);
                updatePhoneCallViewStatus(false);
                updateTopBarViewStatus(false);
                mDetailHeaderImageView.setScaleX(0.5f);
                mDetailHeaderImageView.setScaleY(0.5f);
            }
            // Alpha falls linearly to zero at the limit, 0.5 at half of it, and the call and
            // top-bar controls are switched back on only while the scrolled amount stays below the
            // limit.
            if (decorationScrollUpLimit != 0) {
                float positionAlpha = 1.0f - (((float) scrolledAmount) / ((float) decorationScrollUpLimit));
                mDetailHeaderImageView.setAlpha(positionAlpha);
                mDetailInfoContainer.setAlpha(positionAlpha);
                mBigForegroundPhoto.setAlpha(positionAlpha);
                mDetailNameContainer.setAlpha(positionAlpha);
                if (decorationScrollUpLimit > scrolledAmount) {
                    updatePhoneCallViewStatus(true);
                    updateTopBarViewStatus(true);
                }
            }
        }
    }

    /**
     * Switches the top-bar button drawables between their two states; the star button also needs
     * the adapter's starred flag, so it changes only when the list uses a ContactInfoAdapter.
     */
    private void updateTopBarViewStatus(boolean isEnable) {
        ContactDetailDisplayUtils.setEditMenuItemDrawable(mEditView, isEnable);
        ContactDetailDisplayUtils.setMoreMenuItemDrawable(mMoreView, isEnable);
        ContactDetailDisplayUtils.setBackItemDrawable(mbackView, isEnable);
        ContactDetailDisplayUtils.setQrMenuItemDrawable(mQrCodeView, isEnable);
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter visibleAdapter = recyclerView.getAdapter();
            if (visibleAdapter instanceof ContactInfoAdapter) {
                ContactDetailDisplayUtils.setStarredMenuItemDrawableStateForSplit(mStarredView, ((ContactInfoAdapter) visibleAdapter).isContactStarred(), isEnable);
            }
        }
    }

    /**
     * Passes the enabled state and whether the big background photo is loaded to the list adapter,
     * which updates its call view.
     */
    private void updatePhoneCallViewStatus(boolean isEnable) {
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ContactInfoAdapter) {
                ((ContactInfoAdapter) adapter).updatePhoneCallView(ContactDetailDisplayUtils.isLoadBigGroundPhoto(), isEnable);
            }
        }
    }

    @Override
    public void onTouchFinished(MotionEvent e) {
        mVelocity = ContactDetailAnimationHelper.getVelocity();
        float absVelocity = Math.abs(mVelocity);
        int decorationScrollUpLimit = ContactDetailAnimationHelper.getDecorationScrollUpLimit(mDetailInfoContainer);
        if (absVelocity >= SLIDING_SPEED.longValue()) {
            if (mVelocity < 0.0f) {
                animateToTop();
            } else if (mConsumedOffsetAmount >= (decorationScrollUpLimit << 1)) {
                animateToTop();
            } else {
                animateToOriginalPosition();
            }
        } else if (mConsumedOffsetAmount > (decorationScrollUpLimit * 1.35d)) {
            animateToTop();
        } else {
            animateToOriginalPosition();
        }
        // The shared velocity and the touch flag are cleared so the next gesture starts fresh and
        // nested pre-scrolls stop until onTouchStart runs again.
        ContactDetailAnimationHelper.setVelocity(0.0f);
        mIsTouchStart = false;
    }

    private boolean isAnimatorDurationScaleClosed() {
        if (mContext == null) {
            HwLog.w(TAG, false, "isAnimatorDurationScaleClosed, mContext is null.");
            return false;
        }
        // A global animator duration scale of 0, with 1 as the default when unset, means system
        // animations are turned off.
        float fDuration = Settings.Global.getFloat(mContext.getContentResolver(), "animator_duration_scale", 1.0f);
        if (fDuration == 0.0f) {
            return true;
        }
        return false;
    }

    private void dispatchDependentViewsChanged() {
        CoordinatorLayout coordinatorLayout;
        View view;
        // Dependent views are told of the move only when animations are off and the parent and
        // host are known.
        if (mIsAnimatorDurationScaleClosed && (coordinatorLayout = mParent) != null && (view = mBehaviorHost) != null) {
            coordinatorLayout.dispatchDependentViewsChanged(view);
        } else {
            HwLog.w(TAG, false, "dispatchDependentViewsChanged, mParent or mBehaviorHost is null, or animator duration scale is not close.");
        }
    }

    private void animateToOriginalPosition() {
        // mIsInAnimation stops a second animation from starting while one runs; the duration-scale
        // setting is sampled once per animation.
        if (!mIsInAnimation && mBehaviorHost != null) {
            mIsAnimatorDurationScaleClosed = isAnimatorDurationScaleClosed();
            mIsInAnimation = true;
            mToOriginalPositionAnimator = ValueAnimator.ofInt(mConsumedOffsetAmount, 0);
            mToOriginalPositionAnimator.setFloatValues(0.0f);
            // The spring's duration, set from its own computation on the next line, starts from
            // the distance still to travel.
            SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 228.0f, 30.0f, (float) Math.abs(mConsumedOffsetAmount), 0.0f);
            mToOriginalPositionAnimator.setInterpolator(springInterpolator);
            mToOriginalPositionAnimator.setDuration((long) springInterpolator.getDuration());
            // For each Integer animated value, the host moves by the change from the current
            // total, the total becomes that value, and the header effects are recomputed.
            mToOriginalPositionAnimator.addUpdateListener(valueAnimator -> {
                int offsetY;
                Object animatedValue = valueAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    int value = (Integer) animatedValue;
                    offsetY = value - mConsumedOffsetAmount;
                    mConsumedOffsetAmount = value;
                    mOffset = offsetY;
                    mBehaviorHost.offsetTopAndBottom(-offsetY);
                    updateHeaderView();
                    dispatchDependentViewsChanged();
                }
            });
            mToOriginalPositionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsInAnimation = false;
                    mBehaviorHost.offsetTopAndBottom(mConsumedOffsetAmount);
                    mOffset = 0;
                    mConsumedOffsetAmount = 0;
                    mDetailNameView.setAlpha(1.0f);
                    mDetailHeaderImageView.setAlpha(1.0f);
                    mDetailHeaderImageView.setScaleY(1.0f);
                    mDetailHeaderImageView.setScaleX(1.0f);
                    mDetailHeaderImageView.setPivotX(1.0f);
                    if (mBigForegroundPhoto != null) {
                        mBigForegroundPhoto.setAlpha(1.0f);
                    }
                    updatePhoneCallViewStatus(true);
                    updateTopBarViewStatus(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsInAnimation = false;
                }
            });
            mToOriginalPositionAnimator.start();
        }
    }

    private void animateToTop() {
        // Animates the host's bottom from its current value to the minimum bottom, in 100 ms after
        // a fast release or 300 ms otherwise.
        if (!mIsInAnimation && mBehaviorHost != null) {
            mIsAnimatorDurationScaleClosed = isAnimatorDurationScaleClosed();
            mIsInAnimation = true;
            ValueAnimator toTopAnimator = ValueAnimator.ofInt(mBehaviorHost.getBottom(), ContactDetailAnimationHelper.getHeaderMinBottomY());
            if (Math.abs(ContactDetailAnimationHelper.getVelocity()) >= SLIDING_SPEED.longValue()) {
                toTopAnimator.setDuration(100);
            } else {
                toTopAnimator.setDuration(300);
            }
            toTopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsInAnimation = false;
                    int offsetY = mBehaviorHost.getBottom() - ContactDetailAnimationHelper.getHeaderMinBottomY();
                    mBehaviorHost.offsetTopAndBottom(-offsetY);
                    mConsumedOffsetAmount += mOffset;
                    mOffset = offsetY;
                    mDetailHeaderImageView.setAlpha(0.0f);
                    mDetailHeaderImageView.setScaleY(0.5f);
                    mDetailHeaderImageView.setScaleX(0.5f);
                    mDetailNameView.setAlpha(0.0f);
                    if (mBigForegroundPhoto != null) {
                        mBigForegroundPhoto.setAlpha(0.0f);
                    }
                    updatePhoneCallViewStatus(false);
                    updateTopBarViewStatus(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsInAnimation = false;
                }
            });
            toTopAnimator.addUpdateListener(valueAnimator -> {
                Object animatedValue = valueAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    int value = (Integer) animatedValue;
                    // Each frame moves the host by the gap between its current bottom and the
                    // animated value and adds that gap to the total, so the total follows the
                    // host's real position.
                    int offsetY = mBehaviorHost.getBottom() - value;
                    mBehaviorHost.offsetTopAndBottom(-offsetY);
                    mConsumedOffsetAmount += offsetY;
                    mOffset = offsetY;
                    mIsInAnimation = true;
                    updateHeaderView();
                    dispatchDependentViewsChanged();
                }
            });
            toTopAnimator.start();
        }
    }

    @Override
    public void onTouchStart(MotionEvent event) {
        mIsTouchStart = true;
    }
}
