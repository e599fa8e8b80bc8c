package com.dallano.findyou.agora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dallano.findyou.agora.mode.DefaultTransformer;

public class MyViewPager extends ViewPager {
    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor installs DefaultTransformer, so an instance created in code with a
     * Context alone pages without it.
     */
    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new DefaultTransformer());
    }

    // Exchanges the x and y axes (scaled to the view size) so vertical swipes page the ViewPager.
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // The position is scaled between axes. For example, with width 1080, height 1920 and a
        // touch at y = 960, swappedX = 960 / 1920 × 1080 = 540.
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);
        return event;
    }

    /**
     * Swaps the coordinates back after the check so children receive the original event.
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The swap is its own inverse, so the second call restores the original coordinates for
        // the child views.
        boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
        swapTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapTouchEvent(ev));
    }
}
