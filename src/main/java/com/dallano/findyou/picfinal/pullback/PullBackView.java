/*
 * Shows an image or video child full screen on a black backdrop, animates it in from a source
 * rectangle, lets the user drag it down to shrink it and fade the backdrop, and animates it back
 * out to that rectangle. Every touch is intercepted here: a downward drag from the top of the
 * image moves the content through a Scroller and scales the child, and releasing the finger either
 * springs it back or calls finish. loadAni must run first, once a caller has set canstar, because
 * it looks up the child with id piv that the drag and exit code rely on. finish then shrinks the
 * child toward rect and reports progress through FinishListener, while scale, loading, isRuning
 * and rect are shared between these paths.
 */
package com.dallano.findyou.picfinal.pullback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.picfinal.valueanimator.MyValueAnimator;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;

public class PullBackView extends FrameLayout {
	float lastx, lasty;
	Scroller mScroller;
	int slop;
	public PullBackView(Context context) {
		this(context, null);
	}
	public PullBackView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PullBackView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		// No layout has happened yet in the constructor, so getWidth() is 0 here and moveX starts
		// at 0.
		moveX = getWidth() / 2;
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		DisplayMetrics dm= getResources().getDisplayMetrics();
		// screenW and screenH are static, so each new instance overwrites the values seen by all
		// instances.
		screenH=dm.heightPixels;
		screenW=dm.widthPixels;
		setBackgroundColor(0xff000000);

		// While the enter animation is running (loading), clicks are ignored; otherwise a
		// registered click listener wins over the default exit animation.
		setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!loading) {
							if(mOnClickListener!=null){
								mOnClickListener.onClick(PullBackView.this);
							}else{
								finish();
							}
						}
					}
				});
	}
	Rect rect;
	public Rect getRect() {
		return rect;
	}
	public void setRect(Rect r){
		rect=r;
	}
	/**
	 * 内部视频
	 */
	View videoview;
	public void setVideoview(View v){
		videoview=v;
	}
	float scale = 1;
	int moveX;
	/**手指触摸中*/
	boolean touching = false;
	/**动画运行中*/
	boolean isRuning = false;
	ScaleImageView mi = null;
	@Override
	public void computeScroll() {
		// On each frame while the scroller runs, the current offset is applied, another redraw is
		// posted, and the time is stored in lastExecu.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			lastExecu = System.currentTimeMillis();
		}
		super.computeScroll();
	}
	
	/**
	 * The distance is measured from the scroller's final position rather than the current scroll,
	 * so back-to-back calls with time 0 chain correctly; for example, a final Y of -100 and a
	 * destination of 0 start a scroll of +100.
	 */
	public void smoothScrollTo(int destX, int destY,int time) {
		smoothScrollBy(destX - mScroller.getFinalX(), destY - mScroller.getFinalY(),time);
	}
	public void smoothScrollBy(int dx, int dy,int time) {
		// With time 0, as used for drags and animation frames, the jump completes on the next
		// computeScroll.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy,time);
		invalidate();
	}
	View child;
	boolean isloadedShipin;

    public void shipin(boolean y){
        isloadedShipin=y;
    }
	boolean twomode;
	boolean canlong;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children never receive events directly; onTouchEvent decides which events to forward to
		// child.
		return true;
	}
	public boolean canstar;
    boolean childRunning;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// setClickFinish(false) stops feeding the detector, which disables tap, double tap and
		// long press handling.
		if(clickfinish)
		mGestureDetector.onTouchEvent(event);
		boolean finish = false;
		// Until loadAni has found the child, every event is consumed and ignored.
		if (child == null) {
			return true;
		}
		float y = event.getY();
		float x = event.getX();
		int action = event.getActionMasked();
		boolean rest = false;
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 回弹
			if (isRuning) {
				isRuning = false;
				// If the finger ends more than ten touch slops below the down point, the view
				// exits; for example, with a slop of 8 px that is 80 px. Shorter drags spring
				// back.
				if (y - moveFinish > slop*10 ) {
					finish = true;
					finish();
				}
				else {
					backPosition();
					twomode = false;
				}
			} else {
				twomode = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lasty = y;
			lastx = x;
			moveFinish = y;
			downx=x;
			canlong=true;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger blocks drag moves until the gesture ends.
			twomode = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging stays off until shipin(true) is called, or until loadAni finds no
			// videoview.
			if(twomode||!isloadedShipin)
			{
				break;
			}
			// The deltas are negated because scrolling by minus the finger movement makes the
			// content follow the finger.
			float mx = -(x - lastx);
			float my = -(y - lasty);

			// A jump of more than ten slops in a single move is not applied; only the last
			// position is resynced.
			if(Math.abs(mx)>slop*10||Math.abs(my)>slop*10)
			{
				lasty = y;
				lastx = x;
				break;
			}
			// Moving down gives a negative s, which shrinks scale; for example, 50 px on a 2000 px
			// screen gives s = -0.025.
			float s = my / screenH;
			// 图片未在顶部或未向下拖动时交给子view处理
			if (mi!=null&&!(Math.abs(mi.myY-mi.stantY)<2&&y - lasty > slop)&&!isRuning)
				break;
			isRuning = true;
				canlong = false;
				scale = scale + s;
				// Scale is capped at 1 and has no lower bound here.
				if (scale > 1) {
					scale = 1;
				}
				touching = true;
				backtranste(scale);
				getBackground().setAlpha((int) (255 * scale));
				child.setScaleX(scale);
				child.setScaleY(scale);
			smoothScrollBy((int) mx, (int) my, 0);
			lasty = y;
			lastx = x;
			rest = true;
			break;
		}
		// Moves used for dragging are kept from the child; other events are forwarded unless
		// finish was triggered.
		if(!finish){
            if(rest){
				return true;
			}
			childRunning = child.onTouchEvent(event);
		}
		return true;
	}
	

	long lastExecu;

	long ANIM_TIME = 300;

	boolean isFishing;

	public void backPosition() {
		touching = false;
		// If the view is already at full scale with no scroll offset, there is nothing to restore.
		if (scale == 1 && mScroller.getFinalY()== 0&&mScroller.getFinalX()==0)
			return;
		scale = 1;
		getBackground().setAlpha((int) (255 * scale));
		child.setScaleX(scale);
		child.setScaleY(scale);
		smoothScrollTo(0, 0, 200);
	}

	public void backtranste(float s) {
		if (finishListener != null)
			finishListener.backTranste(s);
	}

	public void finish() {
		if (isFishing) {
			return;
		}
		if (loading)
			return;
        // When the hosting activity has isNew set, the flag is cleared and rect is dropped, so the
        // exit shrinks to the screen centre instead of the stored rectangle.
        if(getContext() instanceof BrowseActivity2){
            if(((BrowseActivity2)getContext()).isNew) {
                ((BrowseActivity2)getContext()).isNew = false;
                rect = null;
            }
        }else if(getContext() instanceof PlayVideoActivity){
            if(((PlayVideoActivity)getContext()).isNew) {
                ((PlayVideoActivity)getContext()).isNew = false;
                rect = null;
            }
        }
		try {

		// Without a finishListener, finish does nothing further; isFishing makes any later call
		// return at once.
		if (finishListener != null) {
			isFishing = true;
			if (finishListener != null)
				finishListener.finishStart();
			if (child == null) {
				if (finishListener != null)
					finishListener.finish();
				return;
			}

			if (rect == null) {
				rect = new Rect((int) (screenW / 2), (int) screenH / 2,
						(int) screenW / 2, (int) screenH / 2);
			}else{
				Rect temp=new Rect();
			    getGlobalVisibleRect(temp);
				rect.top=rect.top-temp.top;
				rect.bottom=rect.bottom-temp.top;
			}
			// These are the margins from each screen edge to the target; for example, with screenW
			// 1080, left 100 and width 300, right is 680.
			final int left=rect.left;
			final int right=(int)screenW-rect.left-rect.width();
			final int bottom=(int)screenH-rect.top-rect.height();
			final int top=rect.top;
			final float finalScaleX=rect.width()/(float)child.getWidth();
			final float finalScaleY=rect.height()/(float)child.getHeight();
			
			MyValueAnimator anim = new MyValueAnimator(ANIM_TIME);
			anim.addEndListener(new MyValueAnimator.AnimatorEndListener() {

				@Override
				public void onAnimationEnd() {
					// The finish callback is delayed 25 ms after the animation ends.
					child.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (finishListener != null)
								finishListener.finish();			
						}
					},25);
					
				}
			});
			anim.addUpdateListener(new MyValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(float v) {
					// remaining runs from 1 to 0; scale grows from the drag value back to 1 (0.8
					// becomes 0.9 at v 0.5), while the layout bounds shrink to rect, so the
					// shrinking comes from layout, not scaling.
					float remaining=1-v;
					if (mi!=null&&mi.getDrawable() != null) {
						child.setScaleX(scale+(1-remaining)*(1-scale));
						child.setScaleY(scale+(1-remaining)*(1-scale));
						// Any scroll offset left from the drag decays to zero alongside.
						smoothScrollTo((int) (mScroller.getFinalX() * (remaining)),
								(int) (mScroller.getFinalY() * (remaining)), 0);
						final int curLeft=(int) (left*(1-remaining));
						final int curRight=(int) (right*(1-remaining));
						final int curBottom=(int) (bottom*(1-remaining));
						final int curTop=(int) (top*(1-remaining));
						child.layout(curLeft, curTop, (int)(screenW-curRight), (int)(screenH-curBottom));
						MyLog.d("child width = "+child.getWidth()+" child height = "+child.getHeight());
						// When the video is showing and the image is GONE, the videoview bounds
						// follow the child only on the axes where the child is smaller than the
						// video.
						if(videoview!=null&&mi.getVisibility()==View.GONE){
							if(child.getWidth()<videoview.getWidth()&&child.getHeight()<videoview.getHeight()){//正常出现遮罩
								videoview.layout(curLeft,curTop,(int)(screenW-curRight),(int)(screenH-curBottom));
							}else if(child.getWidth()<videoview.getWidth()){//横向出现遮罩  左右有空隙
								videoview.layout(curLeft, videoview.getTop(), (int)(screenW-curRight), videoview.getBottom());
							}else if(child.getHeight()<videoview.getHeight()){//纵向出现遮罩  上下有空隙
								videoview.layout(videoview.getLeft(), curTop, videoview.getRight(), (int)(screenH-curBottom));
							}
						}else{//未出现遮罩时
							if(videoview!=null)
								videoview.setVisibility(View.GONE);
							// Otherwise the video is hidden and the image is re-cropped each frame
							// into the shrinking box, with progress 1-remaining.
							mi.setCenterCrop(mi.getDrawable()
													.getIntrinsicWidth(), mi.getDrawable()
													.getIntrinsicHeight(), (int) (screenW-curLeft-curRight),
													(int) (screenH-curTop-curBottom), 1-remaining);
							mi.centerCrop = true;
						}
						mi.postInvalidate();
					} else {
						// Without a drawable, the geometry is the same, but the videoview is
						// resized whenever it exists.
						child.setScaleX(scale+(1-remaining)*(1-scale));
						child.setScaleY(scale+(1-remaining)*(1-scale));
						smoothScrollTo((int) (mScroller.getFinalX() * (remaining)),
								(int) (mScroller.getFinalY() * (remaining)), 0);
						final int curLeft=(int) (left*(1-remaining));
						final int curRight=(int) (right*(1-remaining));
						final int curBottom=(int) (bottom*(1-remaining));
						final int curTop=(int) (top*(1-remaining));
						child.layout(curLeft, curTop, (int)(screenW-curRight), (int)(screenH-curBottom));
						if(videoview!=null){
							if(child.getWidth()<videoview.getWidth()&&child.getHeight()<videoview.getHeight()){//正常出现遮罩
								videoview.layout(curLeft,curTop,(int)(screenW-curRight),(int)(screenH-curBottom));
							}else if(child.getWidth()<videoview.getWidth()){//横向出现遮罩  左右有空隙
								videoview.layout(curLeft, videoview.getTop(), (int)(screenW-curRight), videoview.getBottom());
							}else if(child.getHeight()<videoview.getHeight()){//纵向出现遮罩  上下有空隙
								videoview.layout(videoview.getLeft(), curTop, videoview.getRight(), (int)(screenH-curBottom));
							}
						}
									}
					// Background alpha falls from 255 times the drag scale to 0.
					getBackground().setAlpha((int) (255 * scale*remaining));
				}
			});
			anim.start();
		}
		}catch (Exception e) {
			e.printStackTrace();
			// Even on failure, the listener is told to finish so the host is not left waiting.
			if(finishListener!=null)
				finishListener.finish();			
		}
	}

	public static interface FinishListener {
		/**
		 * 动画过程设置背景等属性 v(0-1)
		 */
		void backTranste(float v);
		/**
		 * 回滚动画 动画结束
		 */
		void finish();
		/**
		 * 退出到指定位置,动画开始
		 */
		void finishStart();
	}

	FinishListener finishListener;

	/**
	 * Built in a field initializer, which runs after the super constructor, so getContext() is
	 * already available.
	 */
	GestureDetector mGestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
                    if(child!=null) {
                        // The image's long click runs only if no drag has begun since the finger
                        // went down; otherwise the registered long-click listener, if any,
                        // receives it.
                        if(mi!=null&&canlong) {
                            MyLog.d("onLongPress canlong  "+canlong+"  slop "+slop);
                            mi. longclick();
                        }
                        else if(mOnLongClickListener!=null)
                            mOnLongClickListener.onLongClick(PullBackView.this);

                    }
				}
				@Override
				public boolean onDoubleTap(MotionEvent ev) {
                    // Double-tap zoom is disabled inside PlayVideoActivity.
                    if(getContext() instanceof PlayVideoActivity){
                        return true;
                    }
                    if(mi!=null&&child!=null) {
                        mi. scaleDou(ev.getX(), ev.getY());
                    }
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if (loading) {
						return true;
					}
						if(mOnClickListener!=null){
							mOnClickListener.onClick(PullBackView.this);
						}else{
							finish();
						}
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
				// Flings are consumed without any action.
				return true;
				}
			});
	public static long ANI_TIME = 200;

	public boolean loading = false;

	boolean first = true;

	float moveFinish;
	/**
	 * Static across instances: once loadAni clears it, later loadAni calls in any instance return
	 * early until it is set true again.
	 */
	public static boolean isf=true;
	float downx;
	private OnLongClickListener mOnLongClickListener;
	public void addOnLongClickListener(OnLongClickListener l){
		mOnLongClickListener=l;
	}
	OnClickListener mOnClickListener;
	public void addOnClickListener(OnClickListener l){
		mOnClickListener=l;
	}
	public static float screenW,screenH;
	public void setClickFinish(boolean c){
		clickfinish=c;
		// Clickability is toggled together with gesture feeding, so the view's own click listener
		// also stops firing.
		setClickable(c);
	}
	boolean clickfinish=true;
	public void setFinishListener(FinishListener finishAni) {
		finishListener = finishAni;
	}

	/**
	 * 扩散 还原动画
	 * 
	 * @param listener
	 */
	public synchronized void loadAni(final MyValueAnimator.AnimatorEndListener listener) {
		try {
		// The child is looked up lazily; if no videoview is set by then, dragging is enabled
		// immediately.
		if (child == null) {
			child = findViewById(R.id.piv);
			if(child instanceof  ScaleImageView)
			    mi=(ScaleImageView)child;
			if(videoview==null)
				isloadedShipin=true;
		}
		// The enter animation needs canstar from the caller, a set isf, and no animation already
		// running; canstar and isf are cleared, so it runs once.
		if (!canstar) {
			return;
		}
			if (!isf)
				return;
		if (loading)
			return;
		isf = false;
			if (rect == null) {
				rect = new Rect((int) (screenW / 2), (int) screenH / 2,
						(int) screenW / 2, (int) screenH / 2);
			}
			// These are the starting scales; the default rect has zero size at the screen centre,
			// so the child then grows from nothing.
			final float px = rect.width() / (float) (child.getWidth());
			final float py = rect.height() / (float) (child.getHeight());
			loading = true;
			canstar = false;
			child.setScaleX(px);
			child.setScaleY(py);
			// The child's centre is placed on the rect's centre; for example, with screenW 1080
			// and rect 100..400, scrollX = -400 + 540 + 150 = 290, which moves the centre from 540
			// to 250.
			smoothScrollTo((int) (-rect.right+screenW / 2+rect.width()/2),
					(int) (-rect.bottom+screenH / 2+rect.height()/2),0);

			MyValueAnimator anim = new MyValueAnimator(ANI_TIME);
			anim.addEndListener(new MyValueAnimator.AnimatorEndListener() {
				@Override
				public void onAnimationEnd() {
					loading = false;
					if(mi!=null)
						mi.isStartLoad=false;
					if (listener != null)
						listener.onAnimationEnd();
				}
			});
			anim.addUpdateListener(new MyValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(float v) {
					// loading is reasserted each frame so that clicks and finish stay blocked
					// until the end listener clears it.
					loading = true;
					if (rect != null) {
						child.setScaleX(px + (1 - px) * v);
						child.setScaleY(py + (1 - py) * v);
						float v1 = -rect.right + screenW / 2
								+ rect.width() / 2;
						// The offset decays linearly to 0 as the scale reaches 1 at v = 1.
						smoothScrollTo((int) (v1 * (1 - v)), (int) ((-rect.bottom
								+ screenH / 2 + rect.height() / 2)*(1-v)),0);
					}
					getBackground().setAlpha((int) (255 * v));
				}
			});
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null)
				listener.onAnimationEnd();
			// On failure, the listener is still notified and the backdrop is made fully opaque.
			getBackground().setAlpha(255);			
		}
	}

}
