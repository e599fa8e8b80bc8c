/*
 * Runs a 60-second verification-code countdown with RxJava, updating an optional view and an
 * optional TimeChangeListener once a second on the main thread. start cancels any earlier
 * countdown before subscribing, and stop disposes the stored subscription. When the count reaches
 * zero, the view becomes clickable again and shows its request text.
 */
package com.dallano.findyou.control;

import android.view.View;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimerCode {
    /**
     * Public and mutable; start reads it for the number of ticks, and every tick compares against
     * it.
     */
    public static int TIMEOUT= 60;
    Disposable mDisposable;
    TextView tvCode,tvTime;
    View view;
    /**
     * The view must contain tv_code and tv_time children; without setView only the listener is
     * updated.
     */
    public void setView(View v){
        this.view = v;
        tvCode = (TextView) v.findViewById(R.id.tv_code);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
    }
    TimeChangeListener timeChangeListener;
    public void setTimeChangeListener(TimeChangeListener listener){
        this.timeChangeListener = listener;
    }

    public  void start(){
        // Stops two countdowns from updating the same view at once.
        stop();
        // interval together with take(TIMEOUT) emits ticks 0 to 59, one second apart, delivered on
        // the main thread.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(TIMEOUT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Ticks start at 0, so the first one arrives after one second as count 1
                        // and, with TIMEOUT at 60, shows "(59)"; the 60th tick reports 0 to the
                        // listener and resets the view.
                        long curCount = tick + 1L;
                        if(curCount==TIMEOUT){
                            if(timeChangeListener!=null){
                                timeChangeListener.timeChange(0l);
                            }
                            // Disposing here ends the subscription; the view is still reset
                            // afterwards in this same call.
                            stop();
                            if(view == null){
                                return;
                            }else{
                                view.setClickable(true);
                                tvCode.setText(MyApplication.getApplication().getString(R.string.get_yanzhengma_count));
                                tvCode.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.orange));
                                tvTime.setText("");
                                tvTime.setVisibility(View.GONE);
                            }
                        }else{
                            long count = TIMEOUT-curCount;
                            if(timeChangeListener!=null){
                                timeChangeListener.timeChange(count);
                            }
                            if(view == null){
                                return;
                            }else{
                                // The view stays unclickable while the countdown runs, until the
                                // final tick sets it back.
                                view.setClickable(false);
                                tvCode.setText(MyApplication.getApplication().getString(R.string.get_yanzhengma));
                                tvCode.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.lan_xin));
                                tvTime.setText("("+(count)+")");
                                tvTime.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Does nothing when no countdown was started or it has already been disposed.
     */
    public  void stop(){
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface TimeChangeListener{
        void timeChange(long time);
    }
}
