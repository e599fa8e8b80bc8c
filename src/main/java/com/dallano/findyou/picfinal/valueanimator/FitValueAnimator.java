/*
 * Subclass of ValueAnimator whose setDuration writes the private mDuration field directly through
 * reflection, and calls the normal setter only when a nonzero duration still reads back as 0 from
 * getDuration().
 */
package com.dallano.findyou.picfinal.valueanimator;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;

public class FitValueAnimator extends ValueAnimator {


    @Override
    public ValueAnimator setDuration(long duration) {
        try {
            Field duration2 = ValueAnimator.class.getDeclaredField("mDuration");
            duration2.setAccessible(true);
            duration2.set(this,duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(duration!=0&&getDuration()==0){
            super.setDuration(duration);
        }

        return this;
    }
}
