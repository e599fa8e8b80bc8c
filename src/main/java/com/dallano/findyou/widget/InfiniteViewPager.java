/*
 * A CustomViewPage whose user swiping can be switched off with setScrollble. While it is false,
 * the touch and intercept handlers return false, so drags never move pages, though setCurrentItem
 * still does. It also reads a boolean from the InfiniteViewPager styleable and prints and swallows
 * exceptions thrown during interception and measuring.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

import com.dallano.findyou.R;

public class InfiniteViewPager extends CustomViewPage {
	 
	private boolean scrollble = true;
	private boolean width;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
		// Index 0 is the styleable's first attribute, and the value defaults to true when it is
		// absent. recycle returns the array to the shared pool and must come after the read.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InfiniteViewPager);
		width=mTypedArray.getBoolean(0, true);
		mTypedArray.recycle();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		if (scrollble) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}
	//禁止viewpager得滑动时间分发
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		try {
			if (scrollble) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
		public void setScrollble(boolean scrollble) {
			this.scrollble = scrollble;
		}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	
}
