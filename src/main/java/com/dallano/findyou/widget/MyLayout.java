/*
 * Detects on-screen keyboard changes by comparing the height from the previous measure pass with
 * the height offered in the new spec, then calls the listener's onShown or onHidden.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据测量高度的变化判断软键盘的显示与隐藏，并通知监听者。
 */
public class MyLayout extends RelativeLayout
{
    public MyLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public MyLayout(Context context)
    {
        super(context);
    }
    private OnSoftKeyboardListener onSoftKeyboardListener;
    public interface OnSoftKeyboardListener
    {
        void onShown();
        void onHidden();
    }
 
    /** 这里虽然没有用过【 int widthMeasureSpec】，实际上这个东西也应该给super提供*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (onSoftKeyboardListener != null)
        {
            // This runs before super.onMeasure, so getMeasuredHeight still holds the last pass.
            // For example, 1800 measured and then 1000 offered calls onShown, while equal heights
            // call onHidden. It fires on every pass, so listeners can get repeated calls.
            int curMode = MeasureSpec.getSize(heightMeasureSpec);
            if (getMeasuredHeight() > curMode)
            {
                onSoftKeyboardListener.onShown();
            } else
            {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
 
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener)
    {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }
}
