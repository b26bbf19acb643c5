/*
 * Touch listener that classifies a drag as a horizontal or vertical swipe, using the distance
 * between the down point and the current point. It slides a stored view between x 0 and 100 dp to
 * the left. ACTION_DOWN records the start point and resets the action. Each MOVE and UP calls
 * detectSwipe, which animates the view, notifies the listener and consumes the event for
 * horizontal drags over 50 px. Vertical drags only record TB or BT and are not consumed. The
 * constructor can start the view already shifted left.
 */
package com.velrivia.frandroid;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeDetector implements View.OnTouchListener {

    public static enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private static final String logTag = "SwipeDetector";
    /**
     * Compared against raw event coordinates, so the threshold is in pixels, not dp.
     */
    private static final int MIN_DISTANCE = 50;
    private float downX, downY, upX, upY;
    private Action mSwipeDetected = Action.None;
    View _view;

    SwipeDetectListener mSwipeDetectListener;

    /**
     * When setSwiped is true, the view starts in the swiped-left position with action RL.
     */
    public SwipeDetector(View view, boolean setSwiped) {
        _view = view;
        if (setSwiped) {
            mSwipeDetected = Action.RL;
            setSwiped(setSwiped);
        }
    }

    public void setSwipeDetectListener(
            SwipeDetectListener swipeDetectListener) {
        this.mSwipeDetectListener = swipeDetectListener;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    /**
     * Animates the second child of v's parent back to x 0 over 100 ms, acting on that sibling
     * rather than on v. A missing parent or fewer than two children throws, and the exception is
     * caught and printed.
     */
    public static void resetAction(View v) {

        try {
            final ViewGroup parent = (ViewGroup) v.getParent();
            View parentView = parent.getChildAt(1);
            android.view.ViewPropertyAnimator animator = parentView.animate()
                    .setDuration(100).alpha(100).x(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the view at once, without animation, to x of minus 100 dp.
     */
    public void setSwiped(boolean setSwipe) {
        if (setSwipe) {
            mSwipeDetected = Action.RL;
            float x = Common.dpToPx(100) * -1;
            _view.setX(x);
        }
    }

    public interface SwipeDetectListener {
        public void swipeDetected(View v, Action action);
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Reset here so a tap without movement reports None.
                mSwipeDetected = Action.None;
                consume = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Checked on every move, so once the threshold is passed the slide and listener
                // call fire again on each further move in the same gesture.
                consume = detectSwipe(v, event);

                break;
            }
            case MotionEvent.ACTION_UP: {
                consume = detectSwipe(v, event);
                break;

            }
        }
        return consume;
    }

    public boolean detectSwipe(View v, MotionEvent event) {
        boolean consume = false;
        upX = event.getX();
        upY = event.getY();

        // Positive deltaX means the finger moved left: down at 200 and now at 120 gives 80 > 50,
        // so Right to Left. Horizontal is tested first, so a drag of 60 px sideways and 200 px
        // down counts as horizontal.
        float deltaX = downX - upX;
        float deltaY = downY - upY;

        // swipe horizontal?
        if (Math.abs(deltaX) > MIN_DISTANCE) {
            // left or right
            if (deltaX < 0) {
                Log.i(logTag, "Swipe Left to Right");
                animateToRight();
                // The listener receives the stored view, not v, together with the LR that
                // animateToRight just set.
                if (mSwipeDetectListener != null)
                    mSwipeDetectListener.swipeDetected(_view, mSwipeDetected);
                return true;
            }
            if (deltaX > 0) {
                Log.i(logTag, "Swipe Right to Left");
                animateToLeft();
                if (mSwipeDetectListener != null)
                    mSwipeDetectListener.swipeDetected(_view, mSwipeDetected);
                return true;
            }
            return false;
        }

        // swipe vertical?
        if (Math.abs(deltaY) > MIN_DISTANCE) {
            // top or down
            if (deltaY < 0) {
                // Vertical swipes only record the action and return false, so the event is not
                // consumed and can reach other handlers.
                Log.i(logTag, "Swipe Top to Bottom");
                mSwipeDetected = Action.TB;
                return false;
            }
            if (deltaY > 0) {
                Log.i(logTag, "Swipe Bottom to Top");
                mSwipeDetected = Action.BT;
                return false;
            }
        }

        return consume;
    }

    /**
     * Slides the view back to x 0 over 100 ms.
     */
    public void animateToRight() {
        mSwipeDetected = Action.LR;
        android.view.ViewPropertyAnimator animator = _view.animate()
                .setDuration(100).alpha(100).x(0);
    }

    public void animateToLeft() {
        mSwipeDetected = Action.RL;
        android.view.ViewPropertyAnimator animator = null;
        // Same 100 dp left offset as setSwiped, but animated.
        float x = Common.dpToPx(100) * -1;
        animator = _view.animate().setDuration(100).alpha(100).x(x);
    }

}
