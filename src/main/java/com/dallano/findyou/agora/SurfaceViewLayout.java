/*
 * Hosts video SurfaceViews in one full-size frame and two small overlay frames, and gives each
 * small frame a bottom bar with an avatar and cid text. addViewMax and addViewSmall both first
 * detach the view from whatever frame holds it through removeSurfaceView. That call also clears
 * the bar of the small frame being left, which it finds by the tags 1 and 2 set in initView.
 * addViewSmall fills frame_small_two before frame_small. switchView swaps the views in frame_small
 * and frame_max and flips change, and smallPreviewTouchListener drags the view it is set on and
 * calls switchView on a tap.
 */
package com.dallano.findyou.agora;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallano.findyou.R;
import com.dallano.findyou.agora.bean.ApplyBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;

public class SurfaceViewLayout extends LinearLayout {

    private ImageView ivCid;
    private TextView tvCid;

    private ImageView ivCidTwo;
    private TextView tvCidTwo;
    private View llBottom, llBottomTwo;
    private FrameLayout frame_max;

    private FrameLayout frame_small;

    private FrameLayout frame_small_two;
    private View frame_view;
    private View frame_view_two;
    /**
     * Raw screen coordinates recorded at ACTION_DOWN; moves are not written back here, so slop and
     * tap distances are always measured from the press point.
     */
    private int lastX;
    private int lastY;
    /**
     * Offset of the finger inside frame_small at press time, subtracted on move so the view keeps
     * the point where it was grabbed.
     */
    private int inX;
    private int inY;
    /**
     * Screen size from DisplayUtil.getScreenMetrics, used only as the drag bounds.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Built lazily on the first drag move, with dp margins of 10 left and right, 20 top and 70
     * bottom.
     */
    private Rect paddingRect;
    /**
     * Set only when a bean with a non-empty cid goes into frame_small; removals do not clear it.
     */
    ApplyBean bean;
    private static final int TOUCH_SLOP = 10;
    /**
     * Flipped by each swap that happens in switchView and reset to false only by removeAll.
     */
    private boolean change;
    OnItemClickListenter onClickListener;

    public void setOnItemClickListener(OnItemClickListenter onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SurfaceViewLayout(Context context) {
        super(context);
        initView();
    }

    public SurfaceViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SurfaceViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Inflating with this as root attaches the layout's children directly, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.three_surface_layout, this);
        frame_max = findViewById(R.id.frame_max);
        frame_view = findViewById(R.id.frame_view);
        frame_small = findViewById(R.id.frame_small);
        frame_view_two = findViewById(R.id.frame_view_two);
        frame_small_two = findViewById(R.id.frame_small_two);
        // These tags let removeSurfaceView tell which bar to reset; frame_max has no tag, so
        // leaving it resets nothing.
        frame_small.setTag(1);
        frame_small_two.setTag(2);
        llBottom = findViewById(R.id.ll_bottom);
        tvCid = findViewById(R.id.tv_cid);
        ivCid = findViewById(R.id.iv_cid);

        llBottomTwo = findViewById(R.id.ll_bottom_two);
        tvCidTwo = findViewById(R.id.tv_cid_two);
        ivCidTwo = findViewById(R.id.iv_cid_two);

        Point point = DisplayUtil.getScreenMetrics(getContext());
        screenWidth = point.x;
        screenHeight = point.y;

        llBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the frame holds exactly one child, and casts that child to
                // SurfaceView.
                if (frame_small.getChildCount() == 1) {
                    SurfaceView surfaceView = (SurfaceView) frame_small.getChildAt(0);
                    if (onClickListener != null)
                        onClickListener.onItemClick(surfaceView);

                }
            }
        });
        llBottomTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frame_small_two.getChildCount() == 1) {
                    SurfaceView surfaceView = (SurfaceView) frame_small_two.getChildAt(0);
                    if (onClickListener != null)
                        onClickListener.onItemClick(surfaceView);
                }

            }
        });
    }

    public void addViewMax(SurfaceView surfaceView) {
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        removeSurfaceView(surfaceView);
        // The big surface stays below the small ones, which are put on top with the media overlay
        // flag.
        surfaceView.setZOrderOnTop(false);
        // -1 is MATCH_PARENT, so the surface fills frame_max in both dimensions.
        frame_max.addView(surfaceView, new ViewGroup.LayoutParams(-1, -1));

    }

    public void addViewSmall(SurfaceView surfaceView) {
        // With a null bean the view is placed but no bar is shown.
        addViewSmall(null, surfaceView);
    }

    public void addViewSmall(ApplyBean applyBean, SurfaceView surfaceView) {
        // If both small frames are occupied, neither branch runs, and the view stays where it
        // already was.
        if (frame_small_two.getChildCount() == 0) {
            removeSurfaceView(surfaceView);
            frame_view_two.setVisibility(VISIBLE);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            frame_small_two.addView(surfaceView);
            if (applyBean != null) {
                // The second bar is shown for any non-null bean, even one with an empty cid; the
                // first bar below needs a non-empty cid and also stores the bean.
                setTextTitle(tvCidTwo, ivCidTwo, applyBean.getFace(), applyBean.getCid());
                llBottomTwo.setVisibility(VISIBLE);
            }

        } else if (frame_small.getChildCount() == 0) {
            removeSurfaceView(surfaceView);
            frame_view.setVisibility(VISIBLE);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            frame_small.addView(surfaceView);
            if (applyBean != null && !TextUtils.isEmpty(applyBean.getCid())) {
                bean = applyBean;
                setTextTitle(tvCid, ivCid, applyBean.getFace(), applyBean.getCid());
                llBottom.setVisibility(VISIBLE);
            }
        }
    }

    private void setTextTitle(TextView textView, ImageView imageView, String face, String cid) {
        textView.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
        // The avatar is loaded as a circle from the size path that ImageTools derives from face.
        ImageTools.displayImageCricle(getContext(), ImageTools.getSizePath(face), imageView);
        textView.setText(cid);
    }

    public void removeSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        ViewParent viewParent = surfaceView.getParent();
        if (viewParent != null) {
            // The cast assumes the parent is a FrameLayout, which holds for the three frames in
            // this layout.
            FrameLayout frameLayout = (FrameLayout) viewParent;
            frameLayout.removeView(surfaceView);
            // The tag is checked for null before the cast to int, so an untagged frame such as
            // frame_max skips both branches.
            if (frameLayout.getTag() != null && (int) frameLayout.getTag() == 1) {
                tvCid.setText("");
                llBottom.setVisibility(GONE);
                frame_view.setVisibility(GONE);
            } else if (frameLayout.getTag() != null && (int) frameLayout.getTag() == 2) {
                tvCidTwo.setText("");
                llBottomTwo.setVisibility(GONE);
                frame_view_two.setVisibility(GONE);
            }
        }
    }

    public void updateCid(SurfaceView surfaceView, OnLineBean onLineBean) {
        // Each small frame is checked on its own, and its bar is refreshed only if that frame
        // holds this exact SurfaceView instance.
        if (frame_small.getChildCount() == 1 && (SurfaceView) frame_small.getChildAt(0) == surfaceView) {
            setTextTitle(tvCid, ivCid, onLineBean.getFace(), String.valueOf(onLineBean.getCid()));
            llBottom.setVisibility(VISIBLE);
        }
        if (frame_small_two.getChildCount() == 1 && (SurfaceView) frame_small_two.getChildAt(0) == surfaceView) {
            setTextTitle(tvCidTwo, ivCidTwo, onLineBean.getFace(), String.valueOf(onLineBean.getCid()));
            llBottomTwo.setVisibility(VISIBLE);
        }
    }

    public void setTvCidTwo(OnLineBean onLineBean) {
        // Writes the cid and avatar into the first bar and shows it, without looking at what
        // either small frame holds.
        llBottom.setVisibility(VISIBLE);
        tvCid.setText(String.valueOf(onLineBean.getCid()));
        ImageTools.displayImageCricle(getContext(), ImageTools.getSizePath(onLineBean.getFace()), ivCid);
    }

    /**
     * Clears both small frames and their bars; frame_max and change keep their state.
     */
    public void removeSmallAll() {
        frame_small.removeAllViews();
        frame_view.setVisibility(GONE);
        llBottom.setVisibility(GONE);
        tvCid.setText("");

        frame_small_two.removeAllViews();
        frame_view_two.setVisibility(GONE);
        llBottomTwo.setVisibility(GONE);
        tvCidTwo.setText("");
    }

    public void removeAll() {
        frame_small.removeAllViews();
        frame_view.setVisibility(GONE);

        frame_small_two.removeAllViews();
        frame_view_two.setVisibility(GONE);

        frame_max.removeAllViews();

        tvCid.setText("");
        llBottom.setVisibility(GONE);

        tvCidTwo.setText("");
        llBottomTwo.setVisibility(GONE);

        // Reset here so the next switchView call starts from the unswapped state.
        change = false;
    }

    public boolean isChange() {
        return change;
    }

    //切换大小窗口
    public void switchView() {
        // A swap needs a view in both frame_small and frame_max; frame_small_two never takes part.
        if (frame_small.getChildCount() != 0 && frame_max.getChildCount() != 0) {
            SurfaceView small_sv = (SurfaceView) frame_small.getChildAt(0);
            SurfaceView max_sv = (SurfaceView) frame_max.getChildAt(0);
            // Both frames are emptied with removeAllViews, so the later removeSurfaceView calls
            // find no parent and reset no bar. addViewSmall then places max_sv in frame_small_two
            // if that frame is empty, and in frame_small otherwise.
            frame_small.removeAllViews();
            frame_max.removeAllViews();
            if (change) {
                addViewMax(small_sv);
                addViewSmall(max_sv);
            } else {
                addViewMax(small_sv);
                addViewSmall(max_sv);
            }
            change = !change;

        }
    }

    private View.OnTouchListener smallPreviewTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are relative to the screen, so moving the view does not shift the
            // reference point.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    int[] location = new int[2];
                    frame_small.getLocationOnScreen(location);
                    inX = x - location[0];
                    inY = y - location[1];
                    break;
                case MotionEvent.ACTION_MOVE:

                    int oldLastX = lastX;
                    int oldLastY = lastY;
                    // Moves closer than TOUCH_SLOP to the press point are ignored. For example, a
                    // press at (100,200) and a move to (105,208) give max(5,8)=8, which is under
                    // 10, so the view stays put.
                    if (Math.max(Math.abs(lastX - x), Math.abs(lastY - y)) < TOUCH_SLOP) {
                        return true;
                    }


                    int newX = x - inX;
                    int newY = y - inY;
                    if (paddingRect == null)
                        paddingRect = new Rect(DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 20),
                                DisplayUtil.dip2px(getContext(), 10), DisplayUtil.dip2px(getContext(), 70));
                    // Clamps the left edge to the padding. With screenWidth 1080, a view width of
                    // 300 and a right padding of 30 px, the largest left position is
                    // 1080-300-30=750.
                    if (newX <= paddingRect.left) {
                        newX = paddingRect.left;
                    } else if (newX + v.getWidth() >= screenWidth - paddingRect.right) {
                        newX = (screenWidth - v.getWidth()) - paddingRect.right;
                    }
                    if (newY <= paddingRect.top) {
                        newY = paddingRect.top;
                    } else if (newY + v.getHeight() >= screenHeight - paddingRect.bottom) {
                        newY = (screenHeight - v.getHeight()) - paddingRect.bottom;
                    }
                    int l = newX;
                    int t = newY;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // Gravity 0 makes the margins position the view from the top-left corner.
                    layoutParams.gravity = 0;
                    layoutParams.leftMargin = l;
                    layoutParams.topMargin = t;
                    v.setLayoutParams(layoutParams);
                    break;

                case MotionEvent.ACTION_UP:

                    int dxUp = Math.abs(lastX - x);
                    int dyUp = Math.abs(lastY - y);
                    // An up event within 5 px of the press point counts as a tap and swaps the
                    // windows; anything farther counts as the end of a drag.
                    int distance = Math.max(dxUp, dyUp);
                    if (distance > 5) {
                        break;
                    }
                    switchView();
                    break;
            }


            // Every event is consumed, so the touched view never sees its own click handling.
            return true;
        }
    };

    public interface OnItemClickListenter {

        void onItemClick(SurfaceView surfaceView);

    }
}
