/*
 * Shows a list of image paths or URLs in a swipeable pinch-zoom pager, in one of three modes set
 * by the "ctype" extra that the static start methods write: 1 picks images and returns the
 * selection, 2 removes images and returns what is left, and 3 opens full-screen from a tapped
 * thumbnail with guide dots and a shrink-back exit. onCreate must run readIntent before
 * super.onCreate, because the mode chooses the theme and window flags. The adapter, page listener
 * and click listeners are separate helper classes that get this activity and work on its shared
 * fields, mainly currentIndex, imageUrls and selectedPaths.
 */
package com.dallano.findyou.ui.multimageselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dallano.common.widget.PinchImageView;
import com.dallano.common.widget.PinchImageViewPager;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.util.ConnectivityUtil;
import com.dallano.findyou.util.ImageUtil;
import com.dallano.findyou.util.ScreenUtil;
import com.dallano.findyou.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

	/**
	 * One entry per page, from the "imgurls" extra; pager positions, currentIndex and guide dot
	 * indices all index into it.
	 */
	ArrayList imageUrls;
	/**
	 * Filled only in mode 1, from the "selected" extra; submitSelection returns it as the result.
	 */
	ArrayList selectedPaths;
	PinchImageViewPager pager;
	TextView titleText;
	TextView countText;
	ImageView topRightButton;
	List<View> guideViews;
	/**控制标题栏是否隐藏*/
	private RelativeLayout topLayout;
	private RelativeLayout overLayout;
	private TextView rightText;
	private android.widget.Button leftButton;
	/**
	 * Page opened first; finishWithAnimation plays the exit animation only while currentIndex
	 * still equals it.
	 */
	private int startPosition;
	/**当前的模式*/
	public int mode = 0;
	PagerAdapter adapter;
	View background;
	PinchImageView photoView;
	/**
	 * Targets that finishWithAnimation animates photoView to when leaving mode 3.
	 */
	RectF displayRect;
	public int currentIndex;
	/**
	 * Selection cap from the "max_size" extra, 6 when absent.
	 */
	int maxSize;
	/**
	 * Network URLs joined by '|' in the same order as imageUrls; getNetPath splits it on every
	 * call.
	 */
	private String netPaths ;
	private LinearLayout guideGroup;
	public ImageSize imageSize ;
	private PagerHelper helper = new PagerHelper(this);
	final LinkedList pendingItems = new LinkedList();
	/**
	 * Set only in mode 3: the size of the tapped thumbnail view, with thumbRect holding its
	 * on-screen rectangle.
	 */
	int requestWidth;
	int requestHeight;
	com.nineoldandroids.a.q animator;
	LoadingDialog loadingDialog = null;
	Rect thumbRect;
	Matrix matrix;

	@Override
	public void finish() {
		// finishWithAnimation ends the activity through super.finish, so it does not come back
		// into this method.
		if(mode == 3){
			finishWithAnimation();
		}else{
			super.finish();
		}
	}
	
	/**finish的动画*/
	private void finishWithAnimation() {
		try{
			int position = currentIndex;

			// The shrink-back only lines up with the thumbnail that was tapped, so after a swipe
			// to another page the screen closes at once.
			if( startPosition !=  position ){
				super.finish();
				return;
			}

			if( null != animator && animator.c() ) return;

			// Dots are hidden first so they do not sit over the fading background.
			guideGroup.setVisibility(View.GONE);
			animator = com.nineoldandroids.a.q.a(background, "alpha", background.getAlpha(), 0 );
			animator.b(150);
			animator.a( new FadeOutListener(this));
			animator.a();
			photoView.animateToRect(displayRect, 200);
			photoView.animateToMatrix(matrix, 200);
		}catch(Exception e ){
			e.printStackTrace();
			super.finish();
		}
	}

	/**
	 * Split takes a regex, hence the escaped pipe; for example "a|b" gives "b" for position 1 and
	 * "" for position 2, and an empty netPaths also gives "".
	 */
	private String getNetPath(int position) {
		String netpath = "";
		try {
			if(!TextUtils.isEmpty(netPaths)){
				String[] netpaths = netPaths.split("\\|");	
				if(position<netpaths.length){
					netpath = netpaths[position];	
				}
			}
			AppLog.info("image_pager", "position = "+position+" netPath = "+netpath);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return netpath;
	}

	/**
	 * Opens mode 3 without asking for a result and passes the tapped view's global visible rect
	 * and size. urls is cast, not copied, so it has to be an ArrayList or the cast throws.
	 */
	public static void startFromThumbnail( Context context, View view, List urls, String netUrls,  int position, ImageSize imageSize ){

		if(ConnectivityUtil.isFastDoubleClick()) return ;

		Intent intent	=	new Intent(context, ImagePagerActivity.class)
				.putStringArrayListExtra("imgurls", (ArrayList<String>) urls)
				.putExtra("netpaths", netUrls)
				.putExtra("imagesize", imageSize)
				.putExtra("ctype", 3)
				.putExtra("position", position);
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		intent.putExtra("requestWidth", view.getWidth());
		intent.putExtra("requestHeight", view.getHeight());
		intent.putExtra("rect", rect);
		context.startActivity( intent );
	}

	/**
	 * Mode 2 with request code 102; context is cast to Activity, so it has to be one to receive
	 * the result.
	 */
	public static void startForDelete( Context context, List urls, int position ){

		if(ConnectivityUtil.isFastClick()) return ;

		Intent intent = new Intent(context, ImagePagerActivity.class)
				.putStringArrayListExtra("imgurls", new ArrayList<String>(urls) )
				.putExtra("ctype", 2)
				.putExtra("position", position);
		((Activity)context).startActivityForResult(intent, 102);
	}

	/**
	 * Mode 1 with request code 101, which MultiImageSelectorActivity.onActivityResult forwards to
	 * its own caller.
	 */
	public static void startForSelect( Context context, List urls, int position, List selected, int maxSize ){

		if(ConnectivityUtil.isFastClick()) return ;

		Intent intent	=	new Intent(context, ImagePagerActivity.class)
				.putStringArrayListExtra("imgurls", new ArrayList<String>(urls) )
				.putExtra("position", position)
				.putExtra("ctype", 1)
				.putExtra("max_size", maxSize)
				.putExtra("selected", new ArrayList<String>(selected) );
		( (Activity) context ).startActivityForResult( intent, 101);
	}

	/**创建引导点*/
	private void createGuideDots(LinearLayout moreImgGroup2, int position,ArrayList imgUrls) {
		// Adds one dot per URL. The dot at position is fully opaque and selected, and the others
		// are drawn at alpha 120 of 255. guideViews has to exist already; onCreate creates it just
		// before the call.
		if(imgUrls!=null&&imgUrls.size()>0){
			guideViews.clear();
			for(int i=0;i<imgUrls.size();i++){
				View iv = new View(this);
				iv.setBackgroundResource(R.drawable.selector_guide_bg);
				if(i==position){
					iv.getBackground().setAlpha(255);
					iv.setSelected(true);
				}else{
					iv.getBackground().setAlpha(120);
					iv.setSelected(false);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.gudieview_width),getResources().getDimensionPixelSize(R.dimen.gudieview_width));
				// A 20 px left margin on every dot, the first one included.
				params.setMargins(20, 0, 0, 0);
				moreImgGroup2.addView(iv,params);
				guideViews.add(iv);
			}
		}
	}

	/**
	 * Chooses the source by mode and decodes at screen size. Exceptions and OutOfMemoryError are
	 * caught here, so a failed image leaves only its page empty.
	 */
	private void loadImage(final PinchImageView view, final String imgurl, final String netImgUrl, final ProgressBar sbar,final LinearLayout moreImgGroup) {
		try{
			AppLog.debug("image_pager", "-- "+imgurl);
			Point point = ScreenUtil.getScreenSize(this);
			if(mode==2){
				ImageLoader.getInstance().displayImage(ImageUtil.toImageUri(imgurl), new ImageViewAware(view),ImageUtil.getDisplayOptions(21),
						new com.nostra13.universalimageloader.core.assist.ImageSize(point.x,point.y),new ProgressImageLoadListener(this,sbar,moreImgGroup,imgurl),null);
			}else if(mode==3){//用于查看大图和缩略图
				
				//先显示缩略图
				//再下载加载原图缩略图
				//在加载原图
				String bigImgurl = ImageUtil.toImageUri(imgurl);
				AppLog.debug("image_pager"," == click imagepage imgurl = "+bigImgurl);
				// A local file that no longer exists falls back to the matching network URL.
				if(bigImgurl.contains("file://")){//当前点的是本地图片
					File file = new File(imgurl);
					if(!file.exists()){//本地图片不存在，加载网络图片
						bigImgurl = netImgUrl;
					}
				}
				// If the big image is already cached it is shown directly; otherwise a thumbnail
				// is shown first and the full image then loads over it.
				if(ImageUtil.getCachedBitmap(bigImgurl)!=null){//本地存在次大图
					AppLog.debug("image_pager","load big  ");
					ImageLoader.getInstance().displayImage(ImageUtil.toImageUri(bigImgurl),new ImageViewAware(view),ImageUtil.getDisplayOptions(22),
							new com.nostra13.universalimageloader.core.assist.ImageSize(point.x,point.y),new ProgressImageLoadListener(this,sbar,moreImgGroup,bigImgurl),null);
				}else{//本地不存在大图
					if(sbar!=null){
						sbar.setVisibility(View.VISIBLE);
					}
					//先加载缩略图
					if(imageSize!=null){
						int width = imageSize.getWidth();
						int height = imageSize.getHeight();
						String sUrl = ImageUtil.getThumbnailUrl(imgurl,width,height);//取出缩略图的URL。
						String url = ImageUtil.toImageUri(imgurl);
						if(!TextUtils.isEmpty(url)&&url.contains("file://")){//如果是本地图片
							File thumb = new File(imgurl);
							if(thumb.exists()){//本地缩略图存在
								displayImageFile(sUrl, width, height, view);
							}else{//不存在
								String netthum = ImageUtil.getThumbnailUrl(netImgUrl,width,height);
								displayImageFile(netthum, width, height, view);
							}
						}else{//网络图片			
							// A network thumbnail is shown only if it is already cached, so
							// nothing extra is downloaded before the full image.
							if(sUrl.startsWith("http:")){
								Bitmap bitmap = ImageUtil.getCachedBitmap(sUrl);
								if(bitmap!=null){
									view.setImageBitmap(bitmap);
								}
							}
						}		
					}
					//加载原图
					ImageLoader.getInstance().displayImage(ImageUtil.toImageUri(bigImgurl),new ImageViewAware(view),ImageUtil.getDisplayOptions(22),
							new com.nostra13.universalimageloader.core.assist.ImageSize(point.x,point.y),	new ProgressImageLoadListener(this,sbar,moreImgGroup,bigImgurl),	null);
				}
			}else{
				ImageLoader.getInstance().displayImage(ImageUtil.toImageUri(imgurl),new ImageViewAware(view),ImageUtil.getDisplayOptions(22),
						new com.nostra13.universalimageloader.core.assist.ImageSize(point.x,point.y),new ProgressImageLoadListener(this,sbar,moreImgGroup,imgurl),null);
			}

			// Long-press gets both the local path and the network URL, and only in thumbnail mode.
			if(mode==3){
				view.setOnLongClickListener(new ImageLongClickListener(this,imgurl, netImgUrl));
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}

	/**
	 * Parse errors are printed and leave the field defaults. startPosition is read again after the
	 * branches for every mode, so the branch reads do not change its value.
	 */
	private void readIntent() {
		try {
			mode = getIntent().getIntExtra("ctype", 0);
		
			if(mode==1){
				selectedPaths = getIntent().getStringArrayListExtra("selected");
				startPosition = getIntent().getIntExtra("position", 0);					
			}else if(mode==2){
				startPosition = getIntent().getIntExtra("position", 0);	
			}else if(mode==3){
				requestWidth = getIntent().getIntExtra("requestWidth", 0);
				requestHeight = getIntent().getIntExtra("requestHeight", 0);
				thumbRect =getIntent().getParcelableExtra("rect");
			}
			startPosition		= 	getIntent().getIntExtra("position", 0);
			maxSize				= 	getIntent().getIntExtra("max_size", 6);
			imageUrls = getIntent().getStringArrayListExtra("imgurls");
			imageSize	= (ImageSize) getIntent().getSerializableExtra("imagesize");
			netPaths = getIntent().getStringExtra("netpaths");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posting runs InitPagerRunnable later on the UI thread, after onCreate has returned and the
	 * pager is in the view hierarchy; only mode 3 calls this.
	 */
	private void scheduleSetup() {
		pager.post(
				new InitPagerRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the animator and dismisses the dialog so neither outlives the destroyed window.
		if(animator!=null){
			animator.b();
			animator	=	null;
		}

		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The mode must be known before super.onCreate, because the theme and requestWindowFeature
		// have to be set before any content is added.
		readIntent();
		if(mode==3){
			this.setTheme(R.style.pic_view);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			this.setTheme(R.style.ActivityTheme);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mis_activity_imagepager);
		background = findViewById(R.id.background);
		pager = (PinchImageViewPager) findViewById(R.id.pager);
		topRightButton = (ImageView) findViewById(R.id.page_tab_top_right_button);
		titleText = (TextView) findViewById(R.id.page_tab_title);
		topLayout =(RelativeLayout) findViewById(R.id.mis_tab_top_relative);
		RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
		// Pushes the title bar down by the status bar height.
		fp.setMargins(0, ConnectivityUtil.getStatusBarHeight(this), 0, 0);
		topLayout.getBackground().setAlpha(200);
		overLayout =(RelativeLayout) findViewById(R.id.over_relative);
		guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
		countText = (TextView) findViewById(R.id.page_button_right_bg_number);
		countText.setOnClickListener(new CountClickListener(this));
		leftButton = (android.widget.Button) findViewById(R.id.page_tab_top_left_button);
		rightText = (TextView) findViewById(R.id.page_button_right_text);
		adapter = new ImagePagerAdapter(this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		switch (mode) {
		case 1:
			updateSelectedIcon(startPosition);
			// The count badge appears only when something was already selected.
			if(selectedPaths.size()>0){
				countText.setVisibility(View.VISIBLE);
				countText.setText(selectedPaths.size()+"");
			}
			break;
		case 2:
			topRightButton.setImageResource(R.drawable.mis_btn_del_selector);
			topRightButton.setVisibility(View.VISIBLE);
			overLayout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			// Title shows a 1-based page over the total, for example "3/5" for currentIndex 2.
			titleText.setText((currentIndex+1)+"/"+imageUrls.size());
			break;
		case 3:
			// A single image gets no guide dots.
			if(imageUrls.size()==1){
				guideGroup.setVisibility(View.GONE);
			}else{
				guideGroup.setVisibility(View.VISIBLE);
			}

			topLayout.setVisibility(View.GONE);
			overLayout.setVisibility(View.GONE);
			guideViews = new ArrayList<View>();
			createGuideDots(guideGroup, startPosition, imageUrls);
			break;
		default:
			break;
		}
		topRightButton.setOnClickListener(new DeleteClickListener(this));
		leftButton.setOnClickListener(new BackClickListener(this));
		rightText.setOnClickListener(new ConfirmClickListener(this));
		pager.setCurrentItem(startPosition);
		// In mode 3 the pager and background alpha are left to the posted setup; other modes show
		// fully opaque on black at once.
		if(mode==3){//缩略图模式
			scheduleSetup();	
		}else{//删除或发送模式
			pager.setAlpha( 1f );
			background.setAlpha( 1f );
			background.setBackgroundColor(0xff000000);
		}
	}

	@Override
	public void onBackPressed() {	
		// In mode 2 the remaining list goes back with result -1 (RESULT_OK) so the caller sees the
		// deletions; both paths then reach finish.
		if(mode==2){
			Intent data = new Intent();
			data.putStringArrayListExtra("select_result", imageUrls);
			setResult(-1,data);
		}else{
			super.onBackPressed();
		}
		finish();
	}

	/**
	 * Tags the button 1 when the image at the index is already selected and 0 otherwise.
	 * selectedPaths must be non-null, which only mode 1 sets up.
	 */
	private void updateSelectedIcon(int currentIndex2) {		
		if(topRightButton!=null){
			if(selectedPaths.size()>0&&selectedPaths.contains(imageUrls.get(currentIndex2))){
				topRightButton.setImageResource(R.drawable.mis_btn_selected);
				topRightButton.setTag(1);
			}else{
				topRightButton.setTag(0);
				topRightButton.setImageResource(R.drawable.mis_btn_unselected);
			}
			topRightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With an empty selection, confirming returns just the page on screen, as a one-item list.
	 */
	public void submitSelection() {
		if(ConnectivityUtil.isFastClick()) return ;
		if(selectedPaths!=null&&selectedPaths.size()>0){
			Intent data = new Intent();
			data.putStringArrayListExtra("select_result", selectedPaths);
			setResult(RESULT_OK, data);
		}else{
			//说明是只选择一张
			Intent data = new Intent();
			ArrayList selectPaths = new ArrayList();
			selectPaths.add(imageUrls.get(currentIndex));
			data.putStringArrayListExtra("select_result", selectPaths);
			setResult(RESULT_OK, data);
		}

		finish();
	}
	/**
	 * Loads at the given thumbnail size with display options 21 and an ImageLoadListener;
	 * loadImage uses it for the mode 3 preview.
	 */
	public void displayImageFile(String sUrl, int width, int height,ImageView view) {
		ImageLoader.getInstance().displayImage(sUrl,new ImageViewAware(view),
				ImageUtil.getDisplayOptions(21), new com.nostra13.universalimageloader.core.assist.ImageSize(width,height),	new ImageLoadListener(this),null);
	}

	/**
	 * Serializable so it can travel as the "imagesize" extra; its width and height size the
	 * thumbnail URL in loadImage.
	 */
	public static class ImageSize implements Serializable{

		public ImageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}
		
		public int getHeight() {
			return height;
		}
		public int getWidth() {
			return width;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		private int width;
		private int height;
	}

}
