/*
 * Animates a float toward a target and forwards only increasing values, clamped to toEnd, to a
 * single update listener, plus an end listener. The work is done by a platform ValueAnimator whose
 * updates go through upDate(), which keeps the largest value seen in last; greate15 selects a
 * choreographer-driven path instead. Both constructors also write mDuration reflectively after
 * setDuration.
 */
package com.dallano.findyou.picfinal.valueanimator;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import java.lang.reflect.Field;

public class MyValueAnimator {
    /**
     * Largest value forwarded so far. It starts at 0 and is never reset, so a restarted animator
     * stays silent until it passes its previous peak.
     */
    float last;
    ValueAnimator valueAnimator;
    ChoreographerValueAnimator cValueAnimator;
    /**
     * Upper clamp for upDate() and the exact value that triggers the end listener.
     */
    float toEnd=1;
    AnimatorUpdateListener animatorUpdateListener;
    AnimatorEndListener animatorEndListener;
    boolean runing;
    long dur;
    boolean greate15;
    public MyValueAnimator(final long dur ) {
        this.dur=dur;
        greate15 = false;
        if(android.os.Build.VERSION.SDK_INT >=16){
            greate15 = false;
        }
        if(greate15){
            mStopTimeInFuture = SystemClock.elapsedRealtime()+dur;
            cValueAnimator=new ChoreographerValueAnimator();
            cValueAnimator.setDoFrameLister(new ChoreographerValueAnimator.DoFrameLister() {
                @Override
                public int doframe(long nanos) {

                    long time = (mStopTimeInFuture - SystemClock.elapsedRealtime());
                    if (time <= 0) {
                        upDate(toEnd-(time / (float) dur) * toEnd);
                        if (animatorEndListener != null) {
                            animatorEndListener.onAnimationEnd();
                        }
                        runing=false;
                        return -1;
                    } else {
                        upDate(toEnd-(time / (float) dur) * toEnd);
                        return 1;
                    }
                }
            });
            cValueAnimator.setStopTime(mStopTimeInFuture);
        }else {
            valueAnimator = new ValueAnimator();
            // Range 0 to 1, so the end listener fires when the animated value reaches toEnd, which
            // defaults to 1.
            valueAnimator.setFloatValues(0f, 1f);
            valueAnimator.setDuration(dur);
            try {
                Field duration2 = valueAnimator.getClass().getDeclaredField("mDuration");
                duration2.setAccessible(true);
                duration2.set(valueAnimator,dur);
            } catch (Exception e) {
                e.printStackTrace();
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    upDate(currentValue);
                    // Fires even when upDate() dropped the value, because the check runs on the
                    // raw animated value.
                    if (currentValue == toEnd && animatorEndListener != null) {
                        animatorEndListener.onAnimationEnd();
                    }
                }
            });
        }
    }
    public MyValueAnimator(long dur, float start, final float to ) {
        this.dur=dur;
        valueAnimator =ValueAnimator.ofFloat(start, to);
        valueAnimator.setDuration(dur);
        // If setToEnd() later changes this, the exact-equality end check no longer matches the
        // final value to.
        toEnd=to;
        try {
            Field duration2 = valueAnimator.getClass().getDeclaredField("mDuration");
            duration2.setAccessible(true);
            duration2.set(valueAnimator,dur);
        } catch (Exception e) {
            e.printStackTrace();
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 1 the target is used directly, so the final update equals toEnd
                // exactly and the end listener fires.
                float currentValue = animation.getAnimatedFraction() == 1f ? to : (float) animation.getAnimatedValue();
                upDate(currentValue);
                if (currentValue == toEnd&&animatorEndListener!=null) {
                    animatorEndListener.onAnimationEnd();
                }
            }
        });
    }
    public float getToEnd() {
        return toEnd;
    }

    public void setToEnd(float toEnd) {
        this.toEnd = toEnd;
    }
    public void setInterpolator(){
        if(valueAnimator!=null) {
            // Replaces ValueAnimator's default accelerate-decelerate timing with constant speed.
            valueAnimator.setInterpolator(new LinearInterpolator());
        }
    }
    public long getCurrentPlayTime(){
        if(valueAnimator!=null) {
            return valueAnimator.getCurrentPlayTime();
        }
        // The choreographer path creates no platform animator, so it reports 0.
        return 0;
    }

    public  void start() {
        if(greate15){
            runing=true;
            cValueAnimator.start();
        }else {
            valueAnimator.start();
        }
    }
    public void cancel() {
        if(greate15){
            cValueAnimator.cancel();
        }else {
            valueAnimator.cancel();
        }
    }
    public boolean isRunning(){
        if(greate15){
            return runing;
        }else {
            return valueAnimator.isRunning();
        }
    }

    long mStopTimeInFuture;

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public  void  addUpdateListener(AnimatorUpdateListener animatorUpdateListener){
        this.animatorUpdateListener=animatorUpdateListener;
    }

    public  void  addEndListener(AnimatorEndListener endListener){
        this.animatorEndListener=endListener;
    }

    /**
     * Synchronized so concurrent callers see a consistent last. Example: with last 0 and toEnd 1,
     * inputs 0.2, 0.1 and 1.3 forward 0.2, then nothing, then 1.0 after clamping. A first value of
     * 0 is not forwarded because it is not greater than last.
     */
    public  synchronized void  upDate(float val){
        if(val>last) {
            if(val>toEnd){
                val=toEnd;
            }
            last = val;
            if (animatorUpdateListener != null) {
                animatorUpdateListener.onAnimationUpdate(val);
            }
        }
    }
    public interface  AnimatorUpdateListener {
        public void onAnimationUpdate(float value);
    }
    public interface  AnimatorEndListener {
        public void onAnimationEnd();
    }
}
