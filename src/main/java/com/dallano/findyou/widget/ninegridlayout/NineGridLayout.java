/*
 * Lays out image cells for a list of URLs in a photo grid, showing up to six cells or every image
 * when show-all is set, and leaves loading and click handling to subclasses through displayImage
 * and onClickImage. setUrlList stores the URLs, the "w_h" size string and the '|'-separated
 * fallback paths, clears the old children and marks the grid for rebuilding. The next onLayout
 * then calls notifyDataSetChanged, which sizes this view, creates a RatioImageView per cell and
 * places each one directly with layout(). A single image is sized from its own dimensions by
 * getSinglePoint, while several images share the static cell width mSingleWidth. The hosting
 * context must be a BaseActivity.
 */
package com.dallano.findyou.widget.ninegridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.utils.CamParaUtil;
import com.dallano.findyou.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：类似QQ空间的照片布局，网络加载自己设置。
 */
public abstract class NineGridLayout extends ViewGroup {

	/**
	 * Cell width shared by every instance because it is static. In this class it is only assigned
	 * in onLayout, and only while it is not yet positive, so the first non-detail grid with two or
	 * more images fixes it for later grids.
	 */
	public static int mSingleWidth;
	protected  BaseActivity mContext;
    /** 照片之间的默认间距 */
    private static final float DEFUALT_SPACING = 4f;
     /** 最多显示6张照片 */
    private static final int MAX_COUNT = 6;
    /** 照片之间的间距 */
    private float mSpacing = DEFUALT_SPACING;
    /** 列数 */
    private int mColumns;
    /** 行数 */
    private int mRows;
    /** 是否显示全部 */
    private boolean mIsShowAll = false;
    /** 首次布局时刷新子控件 */
    private boolean mIsFirst = true;

    /**
     * Holds its own copy of the URLs; setUrlList clears and refills it rather than keeping the
     * caller's list.
     */
    private List<String> mUrlList = new ArrayList<String>();


    /**
     * Width from the last onLayout, used to derive the cell width when mSingleWidth is 0.
     */
    private int mTotalWidth;

    public List<String> getmUrlList() {
        return mUrlList;
    }

    public NineGridLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 of the NineGridLayout styleable gives the spacing in pixels; without
        // it the default of 4 is used as a raw pixel value.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        mSpacing = arr.getDimension(0, DEFUALT_SPACING);
        arr.recycle();
        init(context);
    }


    private boolean isAds;
    /**
     * When set, no cell gets a click listener, so onClickImage is never reached.
     */
    public void setAds(boolean b){
        isAds=b;
    }
    private void init(Context context) {
        // The cast throws ClassCastException unless the view is created with a BaseActivity
        // context.
        mContext = (BaseActivity) context;
        // The list is always empty at construction, so the view starts hidden until setUrlList
        // gives it images.
        if(getListSize(mUrlList)==0){
            setVisibility(GONE);
        }
    }

    private String psize;
    /**
     * When set, the multi-image height from onMeasure is reduced by 22dp.
     */
    public boolean isDetail=false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据图片个数确定行列数量
        int length = getListSize(mUrlList);
        // Children are not measured here; their bounds are set directly in notifyDataSetChanged. A
        // single image takes the size from getSinglePoint regardless of the parent's constraints.
        if(length>0){
            if(length == 1){
                Point point  = getSinglePoint(psize);
                setMeasuredDimension(point.x, point.y);
            }else {
                //如果没有大小,分成n*n格即可
                generateChildrenLayout(length);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int singleWidth = widthSize / 3;
                // Each cell is a third of the offered width and each row adds one spacing; for
                // example, 900px wide, 2 rows and spacing 4 give 300 * 2 + 4 * 2 = 608.
                int scrollHeight = (int) (singleWidth * mRows + mSpacing * mRows);
                setMeasuredDimension(widthSize, isDetail?scrollHeight-DisplayUtil.dip2px(getContext(),22):scrollHeight);
            }
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mTotalWidth = right - left;
        // Cell width for three columns with two gaps, for example (900 - 8) / 3 = 297.
        int total =(int) ((mTotalWidth-mSpacing*2)/3);
        if(!(mContext instanceof DynamicDetailActivity) && getListSize(mUrlList) > 1){  //非详情页，两张及以上时固定单格宽度
            if (mSingleWidth <=0){
                mSingleWidth = total;
            }
        }
        MyLog.d("xiangxiang", "onLayout mSingleWidth  " + mSingleWidth+" mIsFirst = "+mIsFirst);
        // Children are built only on the first layout after setUrlList. Clearing the flag
        // afterwards stops the layout pass requested by setLayoutParams inside
        // notifyDataSetChanged from adding the same children again.
        if(mIsFirst){
            notifyDataSetChanged();
            mIsFirst = false;
        }
    }

    /**
     * 设置间距
     */
    public void setSpacing(float spacing) {
        this.mSpacing = spacing;
    }

    /**
     * 是否显示全部图片
     */
    public void setIsShowAll(boolean isShowAll) {
        this.mIsShowAll = isShowAll;
    }

    private String netPath="";
    public void setUrlList(List<String> urlList,String psize,String netPath){
        // An empty or null list hides the view and returns at once, leaving the previous URLs and
        // children in place.
        if(getListSize(urlList)==0){
            setVisibility(GONE);
            return;
        }else {
            setVisibility(VISIBLE);
        }
        // psize is expected as "width_height" in pixels, and netPath holds '|'-separated per-image
        // paths in URL order.
        this.psize= psize;
        this.netPath = netPath;
        mUrlList.clear();
        mUrlList.addAll(urlList);
        try {
            // Old children are removed so that the rebuild starts from an empty group, because
            // notifyDataSetChanged only adds views.
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the flag makes the next onLayout call notifyDataSetChanged to build the new
        // cells.
        mIsFirst = true;
        if(!mIsFirst) {
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        // Any exception is printed and ends the rebuild, which can leave only some of the cells
        // added.
        try {
            MyLog.d("xiangxiang", "NineGridLayout notifyDataSetChanged");
            //根据图片个数确定行列数量
            int length = getListSize(mUrlList);
            if(length>0){
                setVisibility(VISIBLE);
            }else {
                setVisibility(GONE);
            }
            if(length == 1){
                String url = mUrlList.get(0);
                // A single image gets layout params from getSinglePoint, and this view is resized
                // to the same width and height so that it wraps the picture.
                final RatioImageView iv = createImageView(0, url,true);

                //单独处理
                final int width = iv.getLayoutParams().width;
                final int height = iv.getLayoutParams().height;
                iv.layout(0, 0,width, height);
                // A null value here makes the next line throw, and the catch below then ends the
                // rebuild.
                ViewGroup.LayoutParams parames = getLayoutParams();
                parames.height = height;
                parames.width = width;
                setLayoutParams(parames);
                addView(iv);
                displayImage(iv, url, width, height,netPath);
                if(!isAds)
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickImage(v, 0, mUrlList,width,height);
                    }
                });
            }else {
                //如果没有大小,分成n*n格即可
                generateChildrenLayout(length);
                //先调整高度
                layoutParams();
                for (int i = 0; i < length; i++) {
                    String[] arr = null;
                    // Without a '|' in netPath every cell gets an empty fallback path. With one,
                    // index i takes the i-th piece, and indexes past the end also get "".
                    if(!TextUtils.isEmpty(netPath)&&netPath.contains("|")){
                        arr= netPath.split("\\|");
                    }else {
                        arr = new String[]{"", "", "", "", "", ""};
                    }
                    String url = mUrlList.get(i);
                    String path = i < arr.length ? arr[i] : "";
                    // Without show-all, cells 0 to 4 are drawn normally, and cell 5 is drawn
                    // normally when there are exactly six images. When there are more, cell 5
                    // carries the "+n" overlay and the loop stops, so 9 images give cells 0 to 5
                    // with "+3" on cell 5.
                    if(!mIsShowAll){  //不全部显示
                        if(i<5){//前5个常规显示
                            RatioImageView iv = createImageView(i, url,false);
                            layoutImageView(iv, i, url,false,path);
							continue;
                        }else if (length>MAX_COUNT){ // 总数大于6个,最后一个显示为+n
							RatioImageView iv = createImageView(i, url,false);
							layoutImageView(iv, i, url,true,path);
                            break;
                        }else {//总数不超过6个，常规显示
                            RatioImageView iv = createImageView(i, url,false);
                            layoutImageView(iv, i, url,false,path);
                            continue;
                        }
                    }else {  //全部显示
                        RatioImageView iv = createImageView(i, url,false);
                        layoutImageView(iv, i, url,false,path);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void layoutParams() {
        int w = mSingleWidth; // 正常宽度
        float singleHeight = w;
        ViewGroup.LayoutParams parames = getLayoutParams();
        // Height is rows of square mSingleWidth cells plus the gaps between them; for example,
        // cell 300, 3 rows and spacing 4 give 900 + 8 = 908.
        parames.height =(int) (singleHeight * mRows + mSpacing * (mRows - 1));
        // A single image set the width to its own; several images fill the parent again.
        parames.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(parames);
    }

    public static Point getSinglePoint(String psize){
        Point point = new Point();
        try {
            // Empty psize or "_" gives a square with the dp_60 dimension on each side.
            if( TextUtils.isEmpty(psize) ||"_".equals(psize)){
                int size = (int) MyApplication.getApplication().getResources().getDimension(R.dimen.dp_60);
                point.set(size,size);
                return point;
            }
            String[] count = psize.split("_");
            int w = Integer.valueOf(count[0]);
            int h = Integer.valueOf(count[1]);
            float w_real= DisplayUtil.px2dip(MyApplication.getApplication(),w);
            float h_real= DisplayUtil.px2dip(MyApplication.getApplication(),h);
            float ratio;
            // The longer side is scaled to 0.88 of two thirds of the screen width, with the two
            // thirds computed in integer pixels first. Example: a 1080px screen gives 1080 / 3 * 2
            // = 720; with w_real 400 and h_real 200, ratio = 1.8, so the result is 633 by 316
            // after truncation.
            if(w>h){
                ratio = CamParaUtil.getInstance().getScreenWH(MyApplication.getApplication()).widthPixels / 3 * 2/w_real;
            }else {
                ratio = CamParaUtil.getInstance(). getScreenWH(MyApplication.getApplication()).widthPixels / 3 *2/h_real;
            }
            w_real = w_real*ratio*0.88f;
            h_real = h_real*ratio*0.88f;
            int size = (int) MyApplication.getApplication().getResources().getDimension(R.dimen.dp_60);
            // Each side is raised to at least dp_60, so a very narrow image can lose its aspect
            // ratio.
            if(w_real<size){
                w_real = size;
            }
            if (h_real<size){
                h_real = size;
            }
            point.set((int) w_real, (int) h_real);
        }catch (Exception e){
            e.printStackTrace();
        }

        return point;
    }
    //创建用来显示图片的ImageView
    private RatioImageView createImageView(final  int position, final String url,boolean isFrist) {
        RatioImageView iv = new RatioImageView(mContext);
        // Only the single image gets layout params; grid cells get none because layoutImageView
        // positions them with layout() directly.
        if(isFrist){
            if(!TextUtils.isEmpty(psize)){
                Point point = getSinglePoint(psize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.x,point.y);
                iv.setLayoutParams(layoutParams);
            }else {
                Point point = getSinglePoint(psize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.x,point.y);
                iv.setLayoutParams(layoutParams);
            }
        }
        // CENTER_CROP fills each cell and cuts off the overflow.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

	/**
	 * 摆放控件
	 */
	private void layoutImageView(RatioImageView iv, final int position,final String url,boolean isPlus,String netPath) {
		int w = mSingleWidth;
		int h = mSingleWidth;
		// Cells are square; while mSingleWidth is still 0, the width comes from the last onLayout
		// width split into three columns.
		if (w == 0) {
			 w = (int) ((mTotalWidth-mSpacing * 2) / 3);	// 随父容器宽度的正常一个的宽度
             h = w;
         }
		// Example: with cell 300 and spacing 4, position 4 in a three-column grid is row 1, column
		// 1, so the cell spans 304 to 604 on both axes.
		int[] pos = findPosition(position);
		int left = (int) ((w+mSpacing) * pos[1] );
		int top = (int) ((h+mSpacing) * pos[0] );

		int right = left + w;
		int bottom  = top + h;
		iv.layout(left, top, right, bottom);
		addView(iv);

		// The click handler receives the cell size captured here, together with the position and
		// the full URL list.
		final int finalW = w;
		final int finalH = h;
		if(!isAds)
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickImage(v, position, mUrlList,finalW,finalH);
			}
		});

		displayImage(iv, url, w, h,netPath);
		if(isPlus) {
            // Counts the images beyond the six shown. The overlay covers the last cell's bounds
            // with translucent black (alpha 120 of 255) and white 30sp text, pushed towards the
            // middle by a top padding of half the cell height minus one text line height.
            int size = getListSize(mUrlList) - MAX_COUNT; // 显示+n的数量
            if (size > 0) {
                // 超过6张时，最后一个显示+n
                TextView tv = new TextView(mContext);
                tv.setText("+" + String.valueOf(size));
                tv.setTextColor(Color.WHITE);
                tv.setPadding(0, (h / 2) - getFontHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, getResources().getDisplayMetrics())), 0, 0);
                tv.setTextSize(30f);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.BLACK);
                tv.getBackground().setAlpha(120);
                tv.layout(left, top, right, bottom);
                addView(tv);
            }
        }

	}

	/**
	 * 找出自己位置m行n列
	 */
	private int[] findPosition(int childNum) {
		// Searches row by row for the cell whose row-major index equals childNum; an index outside
		// rows * columns leaves the default {0, 0}.
		int[] position = new int[2];
		for (int i = 0; i < mRows; i++) {
			for (int j = 0; j < mColumns; j++) {
                if ((i * mColumns + j) == childNum) {
					position[0] = i;	//行
					position[1] = j;	//列
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 根据图片个数确定行列数
	 */
	private void generateChildrenLayout(int length) {
		// One to three images use a single row, four use a 2 x 2 grid, and five or six use 2 x 3.
		// More than six use three columns, with ceil(length / 3) rows when showing all (10 images
		// give 4 rows) and 3 rows otherwise.
		if (length <= 3) {
			mRows = 1;
			mColumns = length;
		} else if (length <= 6 ) {
			mRows = 2;
			mColumns = 3;
            if(length==4)
            {
                mRows =2;
                mColumns =2;
            }
		} else {
            mColumns = 3;
            if(mIsShowAll){
                mRows = length / 3;
                if (length % 3 > 0) {
                    mRows++;
                }
            }else {
                mRows = 3;
            }
		}
	}

	/**
	 * 获取图片List的长度，为null时返回0
	 *
	 * @param imageList
	 * @return
	 */
	private int getListSize(List<String> imageList) {
		if (imageList == null || imageList.size() == 0) {
			return 0;
		}
		return imageList.size();
	}



    /**
     * 用于展示图片
     */
    protected abstract void displayImage(RatioImageView imageView, String url, int width, int height, String netPath);

    /**
     * 描述：在需要对图片处理的时候使用（比如跳转到另一个activity查看图片）.
     */
    protected abstract void onClickImage(View view, int position, List<String> urlList,int w,int h);

    // ------------------------------------------工具类-------------------------------------------

    /**
     * 获取文字高度.
     *
     * @param fontSize 字体大小
     * @return 文字所占用的高度
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height of one line of text at the given pixel size: descent minus ascent, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

}
