/*
 * Touch listener that passes every touch event on a view to a GestureDetector and forwards
 * detected double taps and single tap-ups to two methods that subclasses override. The base
 * versions of onDoubleTap and onSingleTapUp do nothing.
 */
package com.dallano.findyou.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDoubleTapListener implements View.OnTouchListener {
    private View mView;

    private GestureDetector mGestureDetector;

    public OnDoubleTapListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void onDoubleTap(View view, MotionEvent e) {

    }

    public void onSingleTapUp() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Kept because the gesture callbacks only get a MotionEvent, and onDoubleTap still needs
        // the touched view.
        mView = view;
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch claim the down event, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnDoubleTapListener.this.onDoubleTap(mView, e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            OnDoubleTapListener.this.onSingleTapUp();
            return super.onSingleTapUp(e);
        }
    }
}
