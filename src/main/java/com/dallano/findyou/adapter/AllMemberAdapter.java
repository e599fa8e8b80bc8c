/*
 * Binds a list of XXDao members into a two-column grid for IndexFragment, with two square photo
 * cells per row, an optional rotating banner above the first row, and a feed advertisement below
 * every zoneline-th row. getCount turns the member count into a row count, and getView maps row
 * position p to items p*NUM and p*NUM+1. For each cell it fills the distance text, the play-button
 * visibility and the avatar, and routes clicks through the fragment's main activity. Ads come from
 * indexFragment.baiduMobAdsControl: TTFeedAd ads are laid out by image mode and registered through
 * bindTTView, while self-served AdSelfBean ads go into a HomeAdView carousel. Each inflated ad
 * layout is tagged with its kind, so a recycled row can reuse it instead of inflating it again.
 */
package com.dallano.findyou.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dallano.common.MyLog;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.HomeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表适配器
 */
public class AllMemberAdapter extends BaseAdapter {
    /**
     * Number of member cells per row. getCount, getView and getAdListPos all turn row index p into
     * item indices p*NUM and p*NUM+1, and imageWidth is the screen's shorter side divided by this
     * value.
     */
    public final static int NUM = 2;
   /**
    * Shared scale factor for the small-picture ad, used both in the computed image width and in
    * the image height imageWidth * adsHeigth. Because it is public static, a change affects every
    * adapter instance at once.
    */
   public   static double adsHeigth = 1f;
    /**
     * Reported by getViewTypeCount and always equal to NUM.
     */
    final int TYPECOUNT = NUM;
    private LayoutInflater inflater;
    private IndexFragment indexFragment;
    private List<XXDao> list;
    final MyApplication application;
    /**
     * Width of one column in pixels, e.g. a 1080 px shorter side / 2 = 540. Photo cells are this
     * minus index_line, and all ad heights are derived from it.
     */
    int imageWidth;
    //间隔几下出现广告
    int zoneline = BaiduMobAdsControl.getZoneline();

    /**
     * Keeps the caller's list by reference, so later edits to that list are what getView reads.
     * The column width is computed once here from the screen's shorter side.
     */
    public AllMemberAdapter(IndexFragment indexFragment, List<XXDao> list) {
        this.indexFragment = indexFragment;
        this.list = list;
        application = MyApplication.getMyApplication();
        inflater = LayoutInflater.from(application.getApplicationContext());
        imageWidth = DisplayUtil.getScreenMinWidth(application.getApplicationContext()) / NUM;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last member still gets a row: 5 members give 5 % 2 = 1, so 5 / 2 + 1
        // = 3 rows.
        return list.size() % NUM == 0 ? list.size() / NUM : (list.size() / NUM + 1);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the member list with position exactly as given, whereas getView treats position
        // as a row and reads items position * NUM and position * NUM + 1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no members, no row is built and null is returned.
        if (list == null || list.size() == 0)
            return null;
        // Gap subtracted from each cell's side so that two cells plus their spacing fit the
        // screen, e.g. 540 minus index_line per cell.
        final int indexLine = (int) application.getApplicationContext().getResources()
                .getDimension(R.dimen.index_line);
        ViewHolder viewHolder;
        // Lookups and cell sizing happen only when a fresh row is inflated. Recycled rows carry
        // their ViewHolder in the tag and keep the square sizes set here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(indexFragment.getMainActivity()).inflate(
                    R.layout.all_member_adapter, null);
            viewHolder.top_image_one = (FrameLayout) convertView.findViewById(R.id.top_image_one);
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewHolder.top_image_one
                    .getLayoutParams();
            // Width and height are both set from the same value, making the left cell square.
            lp.width = imageWidth - indexLine;
            lp.height = imageWidth - indexLine;

            viewHolder.top_image_one.setLayoutParams(lp);
            viewHolder.relativebutton_one = (RelativeLayout) convertView
                    .findViewById(R.id.button_view_one);
            viewHolder.face_one = (ImageView) convertView.findViewById(R.id.face_one);
            viewHolder.textView_one = (TextView) convertView.findViewById(R.id.content_id_one);
            viewHolder.rightView_one = (ImageView) convertView.findViewById(R.id.right_view_one);
            viewHolder.new_cert_img = (ImageView) convertView.findViewById(R.id.is_new_one);
            viewHolder.top_image_two = (FrameLayout) convertView.findViewById(R.id.top_image_two);
            LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) viewHolder.top_image_two
                    .getLayoutParams();
            // Same square sizing for the right cell.
            lp2.width = imageWidth - indexLine;
            lp2.height = imageWidth - indexLine;
            viewHolder.top_image_two.setLayoutParams(lp2);
            viewHolder.relativebutton_two = (RelativeLayout) convertView
                    .findViewById(R.id.button_view_two);
            viewHolder.face_two = (ImageView) convertView.findViewById(R.id.face_two);
            viewHolder.textView_two = (TextView) convertView.findViewById(R.id.content_id_two);
            viewHolder.rightView_two = (ImageView) convertView.findViewById(R.id.right_view_two);
            viewHolder.new_cert_img_two = (ImageView) convertView.findViewById(R.id.is_new_two);
            //广告的处理
            viewHolder.ads_layout = (FrameLayout) convertView.findViewById(R.id.ads_layout);
            viewHolder.ads_btn_close=convertView.findViewById(R.id.btn_close);
            viewHolder.homeAdViewTop = (HomeAdView) convertView.findViewById(R.id.home_ad_view_top);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // Rows at or past the member count return unbound. The check compares the row index
            // with the item count, so with 5 members row 2 still passes because 2 < 5.
            if (indexFragment.getIndexBean() == null || list.size() == 0
                    || position >= list.size())
                return convertView;
            LinearLayout owner = (LinearLayout) convertView.findViewById(R.id.ll_c);
            // Only the first row gets a 2 dp top padding. The reset to zero is needed because a
            // recycled view may come from row 0.
            if (position == 0) {
                owner.setPadding(0, DisplayUtil.dip2px(owner.getContext(), 2), 0, 0);
            } else {
                owner.setPadding(0, 0, 0, 0);
            }
            // Left cell item index, e.g. row 3 shows items 6 and 7.
            int one_view = position * NUM;
            if (one_view < list.size()) {
                viewHolder.top_image_one.setVisibility(View.VISIBLE);
                final XXDao one = list.get(one_view);
                final long uid = one.getUid();
                String distance;
                // An auto-logged-in user's own entry shows standedDistance(0) instead of a
                // distance computed from the two coordinate pairs.
                if (User.getInstance().getAutologin() && (User.getInstance().getUid())
                        .equals(uid + ""))
                    distance = DistanceUtils.standedDistance(0f);
                else
                    distance = DistanceUtils.getDistance(one.getLat(), one.getLng(),
                            User.getInstance().getLat(), User.getInstance().getLng());

                if (TextUtils.isEmpty(distance)) {
                    viewHolder.textView_one.setVisibility(View.GONE);
                } else {
                    viewHolder.textView_one.setVisibility(View.VISIBLE);
                    viewHolder.textView_one.setText(distance);
                }
                // The button area is shown whenever distance text exists. When the distance is
                // empty, it shows only if getVideo() returns 0.
                boolean isShowPlayButton = true;
                if (TextUtils.isEmpty(distance)) {
                    isShowPlayButton = one.getVideo() == 0;
                }
                if (isShowPlayButton) {
                    viewHolder.relativebutton_one.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.relativebutton_one.setVisibility(View.GONE);
                }
                // Requests the face image at the fragment's getImgw() size in both directions,
                // then hands it to loadImage together with the badge view.
                loadImage(ImageTools.getSizePath(one.getFace(), indexFragment.getImgw(),
                        indexFragment.getImgw()), viewHolder.face_one, viewHolder.new_cert_img,
                        one);
                viewHolder.top_image_one.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // This guard runs at click time because the list may have changed
                            // since binding. The uid and item passed on are the ones captured when
                            // the row was bound.
                            if (list.size() == 0 || position >= list.size())
                                return;
                            if (("" + uid).equals(User.getInstance().getUid())
                                    && User.getInstance().getAutologin())
                                indexFragment.getMainActivity().goMyPhotoManagerOrAuthorActivity();
                            else
                                indexFragment.getMainActivity().goOtherPersonPhoto("" + uid, one, 4);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The banner above the grid appears only on row 0, and only when the control holds
                // xxDaoIndexHead. Its height comes from getTopSelfAdsHeight and it spans the full
                // width.
                if (position == 0
                        && indexFragment.baiduMobAdsControl.xxDaoIndexHead != null) {
                    final AdSelfBean adSelfBean = indexFragment.baiduMobAdsControl.xxDaoIndexHead.getAdsBean().getAdSelfBean();
                    viewHolder.homeAdViewTop.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp0 = (android.widget.LinearLayout.LayoutParams) viewHolder.homeAdViewTop.getLayoutParams();
                    lp0.height = getTopSelfAdsHeight();
                    lp0.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.homeAdViewTop.setLayoutParams(lp0);
                    // The tag holds the imgs string bound last time. When it matches, the carousel
                    // only resumes, instead of reloading pictures and rewiring the click listener.
                    String tag = (String) viewHolder.homeAdViewTop.getTag();
                    // advTongJi runs on every bind of row 0, including rebinds from scrolling back
                    // to the top.
                    BaiduMobAdsControl.advTongJi(adSelfBean.getId(), 0, 1);
                    if (!TextUtils.isEmpty(adSelfBean.getImgs()) && adSelfBean.getImgs().equals(tag)) {
                        viewHolder.homeAdViewTop.startADRotate(); //继续轮播图
                    } else {
                        viewHolder.homeAdViewTop.setTag(adSelfBean.getImgs());
                        viewHolder.homeAdViewTop.setPics(adSelfBean);
                        viewHolder.homeAdViewTop.setTag(adSelfBean.getImgs());
                        viewHolder.homeAdViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BaiduMobAdsControl.clickAds(indexFragment.getMainActivity(), adSelfBean, position, 1);
                            }
                        });
                    }

                } else {
                    // A hidden banner is also stopped, so a recycled row that once held it does
                    // not keep rotating off screen.
                    viewHolder.homeAdViewTop.setVisibility(View.GONE);
                    viewHolder.homeAdViewTop.stopADRotate();
                }
            } else {
                // INVISIBLE rather than GONE keeps the cell's space in the row layout.
                viewHolder.top_image_one.setVisibility(View.INVISIBLE);
                viewHolder.homeAdViewTop.setVisibility(View.GONE);
                viewHolder.homeAdViewTop.stopADRotate();
            }
            int two_view = one_view + 1;
            if (two_view < list.size()) {
                // Right cell: the same distance, play-button, image and click steps as the left
                // cell, applied to item one_view + 1.
                viewHolder.top_image_two.setVisibility(View.VISIBLE);
                final XXDao two = list.get(two_view);
                final long uid2 = two.getUid();
                String distance;
                if (User.getInstance().getAutologin() && (User.getInstance().getUid())
                        .equals(two.getUid() + ""))
                    distance = DistanceUtils.standedDistance(0f);
                else
                    distance = DistanceUtils.getDistance(two.getLat(), two.getLng(),
                            User.getInstance().getLat(), User.getInstance().getLng());
                if (TextUtils.isEmpty(distance)) {
                    viewHolder.textView_two.setVisibility(View.GONE);
                } else {
                    viewHolder.textView_two.setVisibility(View.VISIBLE);
                    viewHolder.textView_two.setText(distance);
                }
                boolean isShowPlayButton = true;
                if (TextUtils.isEmpty(distance)) {
                    isShowPlayButton = two.getVideo() == 0;
                }
                if (isShowPlayButton) {
                    viewHolder.relativebutton_two.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.relativebutton_two.setVisibility(View.GONE);
                }
                loadImage(ImageTools.getSizePath(two.getFace(), indexFragment.getImgw(),
                        indexFragment.getImgw()), viewHolder.face_two,
                        viewHolder.new_cert_img_two, two);
                viewHolder.top_image_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same click-time guard as the left cell, using the uid2 and item
                            // captured at bind time.
                            if (list.size() == 0 || position >= list.size())
                                return;
                            if (("" + uid2).equals(User.getInstance().getUid())
                                    && User.getInstance().getAutologin())
                                indexFragment.getMainActivity().goMyPhotoManagerOrAuthorActivity();
                            else
                                indexFragment.getMainActivity().goOtherPersonPhoto("" + uid2, two, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With an odd member count, the last row leaves the right cell INVISIBLE, so its
                // space is kept and the left cell keeps its width.
                viewHolder.top_image_two.setVisibility(View.INVISIBLE);
            }
            // An ad slot follows every zoneline-th row, counting rows from 1. With zoneline 5, row
            // 4 gives setCount 5 and asks for ad number 1, and row 9 asks for ad number 2.
            int setCount = position + 1;
            if ((setCount) % zoneline == 0) {
                int adPos = (setCount) / zoneline;
                final XXDao xxDao = indexFragment.baiduMobAdsControl.getAdsXXDao(adPos);
                // When no ad exists for the slot, the else branch hides the container and close
                // button, because the row may be recycled from one that showed an ad.
                if (xxDao != null) {
                    viewHolder.ads_layout.setVisibility(View.VISIBLE);
                    viewHolder.ads_btn_close.setVisibility(View.VISIBLE);
                    AdsBean adsBean = xxDao.getAdsBean();
                    if (!adsBean.isMyAds()) {
                        final TTFeedAd ttFeedAd = xxDao.getAdsBean().getTtFeedAd();
                        int adType; // 5.大图视频 4.大图，3.小图，2,组图
                        // Maps the SDK image mode onto the adType labels used by the switch: mode
                        // 2 becomes 3, mode 3 becomes 4, mode 4 becomes 2, mode 5 becomes 5, and
                        // any other mode falls back to 4.
                        int imagemode= ttFeedAd.getImageMode();
                        if (imagemode== 2) {
                            adType = 3;//小图
                        } else if (ttFeedAd.getImageMode() == 3) {
                            adType = 4;//大图
                        } else if (ttFeedAd.getImageMode() == 4) {
                            adType=2;
                        } else if (ttFeedAd.getImageMode() == 5) {
                            adType = 5;
                        }else {
                            adType = 4;
                        }
                        String content = ttFeedAd.getDescription();
                        String adImgUrl ="";
                        int imgWidth = 0;
                        int imgHeight = 0;
                        // Inside this block, list is the ad's image list and shadows the member
                        // list field. The first image supplies the size and URL; with no images,
                        // the icon URL is used and both sizes stay 0.
                        List<TTImage> list=ttFeedAd.getImageList();
                        if (list.size()>0){
                            imgWidth = list.get(0).getWidth();
                            imgHeight = list.get(0).getHeight();
                            adImgUrl=list.get(0).getImageUrl();
                        }else {
                            adImgUrl=ttFeedAd.getIcon().getImageUrl();
                        }

                        switch (adType) {
                            case 2://组图广告
                                // Reuse check: the previous child is kept only when its Integer
                                // tag equals this type. Otherwise the container is cleared and the
                                // matching layout is inflated and tagged.
                                View largePicView = viewHolder.ads_layout.getChildAt(0);
                                Object objPic = largePicView == null ? null : largePicView.getTag();
                                if (largePicView == null || (objPic == null || !(objPic instanceof Integer) || 2 != (Integer) objPic)) {
                                    largePicView = inflater.inflate(R.layout.ad_layout_group_pic, null);
                                    //Tag是为了标记广告类型，以便于进来后更快的替换数据
                                    largePicView.setTag(2);
                                    viewHolder.ads_layout.removeAllViews();
                                    viewHolder.ads_layout.addView(largePicView);
                                }
                                LinearLayout group = (LinearLayout) largePicView.findViewById(R.id.image_group);
                                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) group.getLayoutParams();
                                // The group image strip is one column tall.
                                lp2.height = imageWidth;
                                group.setLayoutParams(lp2);
                                TextView youhui_ads_group = (TextView) largePicView.findViewById(R.id.iv_ads_group);
                                Drawable background = youhui_ads_group.getBackground();
                                // Dims the label's background drawable to alpha 100 out of 255.
                                background.setAlpha(100);
                                TextView ad_content = (TextView) largePicView.findViewById(R.id.ad_content);
                                ImageView ad_img_one = (ImageView) largePicView.findViewById(R.id.ad_img_one);
                                ImageView ad_img_two = (ImageView) largePicView.findViewById(R.id.ad_img_two);
                                ImageView ad_img_three = (ImageView) largePicView.findViewById(R.id.ad_img_three);
                                ad_content.setText(content);
                                // The three thumbnails are set only when at least three images
                                // exist; with fewer, the three ImageViews are left untouched.
                                if (null != list && list.size()>=3) {
                                    ImageTools.displayImage(null, list.get(0).getImageUrl(), ad_img_one,0);
                                    ImageTools.displayImage(null, list.get(1).getImageUrl(), ad_img_two,0);
                                    ImageTools.displayImage(null, list.get(2).getImageUrl(), ad_img_three,0);
                                }
                                break;
                            case 3://小图+文字广告
                                View smallPicView = viewHolder.ads_layout.getChildAt(0);
                                Object obj = smallPicView == null ? null : smallPicView.getTag();
                                if (smallPicView == null || (obj == null || !(obj instanceof Integer) || 3 != (Integer) obj)) {
                                    smallPicView = inflater.inflate(R.layout.ad_layout_small_pic, null);
                                    //Tag是为了标记广告类型，以便于进来后更快的替换数据
                                    smallPicView.setTag(3);

                                    viewHolder.ads_layout.removeAllViews();
                                    viewHolder.ads_layout.addView(smallPicView);
                                }
                                ImageView ad_img2 = (ImageView) smallPicView.findViewById(R.id.ad_img);
                                ad_content = (TextView) smallPicView.findViewById(R.id.ad_content);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad_img2.getLayoutParams();
                                if (imgWidth != 0 && imgHeight != 0) {
                                    // Width comes from imageWidth * adsHeigth / imgHeight *
                                    // imgWidth, e.g. 228 x 150 with a 540 column and adsHeigth 1
                                    // gives 820. It is
                                    // capped at 1.25 columns (540 + 135 = 675), and the height is
                                    // one column times adsHeigth.
                                    int newWidth = (int) (imageWidth * adsHeigth / (double) imgHeight * imgWidth);
                                    lp.width = (newWidth > imageWidth + imageWidth / 4 ? (imageWidth + imageWidth / 4) : newWidth);
                                    lp.height = (int) (imageWidth * adsHeigth);
                                    ad_img2.setMinimumWidth(imageWidth);

                                } else {
                                    // Without a known image size, the width wraps content, bounded
                                    // between one and 1.25 columns.
                                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                    ad_img2.setMinimumWidth(imageWidth);
                                    ad_img2.setMaxWidth(imageWidth + imageWidth / 4);
                                }
                                ad_content.setText(content);
                                ImageTools.displayImage(null, adImgUrl, ad_img2, 0);
                                TextView youhui_ads_small = (TextView) smallPicView.findViewById(R.id.iv_ads_small);
                                background = youhui_ads_small.getBackground();
                                background.setAlpha(100);
                                break;
                            case 4://大图+文字广告
                                View largeView = viewHolder.ads_layout.getChildAt(0);
                                Object objLarge = largeView == null ? null : largeView.getTag();
                                if (largeView == null || (objLarge == null || !(objLarge instanceof Integer) || 4 != (Integer) objLarge)) {
                                    largeView = inflater.inflate(R.layout.ad_layout_large_pic, null);
                                    largeView.setTag(4);
                                    viewHolder.ads_layout.removeAllViews();
                                    viewHolder.ads_layout.addView(largeView);
                                }
                                ImageView adimg3 = (ImageView) largeView.findViewById(R.id.ad_img);
                                ad_content = (TextView) largeView.findViewById(R.id.ad_content);
                                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) adimg3
                                        .getLayoutParams();
                                // The large image spans both columns: the height scales the image
                                // to imageWidth * NUM wide, e.g. 1080 / 690 * 388 = 607. It is
                                // capped at 1080 so the image is never taller than wide; an
                                // unknown size keeps one column as the height.
                                int height = imageWidth;
                                if (imgWidth != 0 && imgHeight != 0) {
                                    height = (int) (((float) (imageWidth * NUM)) / imgWidth
                                            * imgHeight);
                                    if (height > imageWidth * NUM)
                                        height = imageWidth * NUM;
                                }
                                lp3.height = height;
                                adimg3.setLayoutParams(lp3);
                                ImageTools.displayImage(null, adImgUrl, adimg3,0);
                                ad_content.setText(content);
                                TextView youhui_ads_large = (TextView) largeView.findViewById(R.id.iv_ads_large);
                                background = youhui_ads_large.getBackground();
                                background.setAlpha(100);
                                break;
                            case 5://视频广告
                                View largeVideoView = viewHolder.ads_layout.getChildAt(0);
                                TTFeedAd cacheTTFeef = xxDao.getAdsBean().getTtFeedAd();
                                // Video layouts are matched by the TTFeedAd instance held in the
                                // tag rather than by a type number. The same ad therefore keeps
                                // its existing view, while a different ad replaces the layout,
                                // sets the title and attaches its getAdView().
                                if (largeVideoView == null || (largeVideoView.getTag() == null || (!(largeVideoView.getTag() instanceof TTFeedAd) || cacheTTFeef != (TTFeedAd) largeVideoView.getTag()))) {
                                    largeVideoView = inflater.inflate(R.layout.ad_layout_large_video, null);
                                    largeVideoView.setTag(cacheTTFeef);
                                    viewHolder.ads_layout.removeAllViews();
                                    viewHolder.ads_layout.addView(largeVideoView);
                                    TextView tv_vd_title = (TextView) largeVideoView.findViewById(R.id.ad_content);
                                    FrameLayout fl_video = (FrameLayout) largeVideoView.findViewById(R.id.ad_video);
                                    TextView iv_ads_video = (TextView) largeVideoView.findViewById(R.id.iv_ads_video);
                                    Drawable background3 = iv_ads_video.getBackground();
                                    background3.setAlpha(100);
                                    tv_vd_title.setText(content);
                                    View view = cacheTTFeef.getAdView();
                                    if (view != null) {
                                        fl_video.removeAllViews();
                                        fl_video.addView(view);
                                    }
                                }
                                break;
                        }
                        // Registers the whole ad container with the SDK on every bind, for all
                        // four SDK layouts, so its clicks and shows reach the logging callbacks.
                        if (xxDao.getAdsBean().getTtFeedAd() != null) {
                            bindTTView(viewHolder.ads_layout, xxDao.getAdsBean().getTtFeedAd());
                        }
                    } else if (adsBean.isMyAds()) {
                        // Self-served ads use the layout tagged 1, which holds a HomeAdView
                        // carousel, with the same reuse check as the SDK layouts.
                        View layout = viewHolder.ads_layout.getChildAt(0);
                        Object obj = layout == null ? null : layout.getTag();
                        if (layout == null || (obj == null || !(obj instanceof Integer) || 1 != (Integer) obj)) {
                            layout = inflater.inflate(R.layout.ad_layout_self, null);
                            //Tag是为了标记广告类型，以便于进来后更快的替换数据
                            layout.setTag(1);
                            viewHolder.ads_layout.removeAllViews();
                            viewHolder.ads_layout.addView(layout);
                        }
                        final HomeAdView homeAdView = (HomeAdView) layout.findViewById(R.id.home_ad_view);
                        int height = imageWidth;
                        final AdSelfBean adSelfBean = adsBean.getAdSelfBean();

                        // isize must read width_height, e.g. 690_388. A missing part or
                        // non-numeric text throws, and the outer catch then leaves the row partly
                        // bound.
                        String[] isizes = adSelfBean.getIsize().split("_");
                        int w = Integer.parseInt(isizes[0]);
                        int h = Integer.parseInt(isizes[1]);
                        // Same scaling as the large SDK picture: 1080 / 690 * 388 = 607, capped at
                        // two columns. A zero in either part keeps one column as the height.
                        if (w != 0 && h != 0) {
                            height = (int) (((float) (imageWidth * NUM)) / w
                                    * h);
                            if (height > imageWidth * NUM)
                                height = imageWidth * NUM;
                        }

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homeAdView.getLayoutParams();
                        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lp.height = height;

                        // Same imgs-string tag check as the top banner: unchanged pictures only
                        // resume rotation, with a log entry.
                        String tag = (String) homeAdView.getTag();
                        BaiduMobAdsControl.advTongJi(adSelfBean.getId(), 0, 1);
                        if (!TextUtils.isEmpty(adSelfBean.getImgs()) && adSelfBean.getImgs().equals(tag)) {
                            homeAdView.startADRotate(); //继续轮播图
                            MyLog.d("xiangxiang", "不重新加载广告轮播图");
                        } else {
                            homeAdView.setPics(adSelfBean);
                            homeAdView.setTag(adSelfBean.getImgs());
                            homeAdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    BaiduMobAdsControl.clickAds(indexFragment.getMainActivity(), adSelfBean, position, 1);
                                }
                            });
                        }
                        // The empty listener makes the row view clickable, so taps on the row
                        // outside child views are consumed. The listener stays on the view after
                        // it is recycled.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    // The close listener is rebound on each bind so it targets this row's own
                    // container.
                    if (viewHolder.ads_btn_close != null) {
                        closeAds(viewHolder.ads_btn_close, viewHolder.ads_layout);
                    }
                } else {
                    viewHolder.ads_layout.setVisibility(View.GONE);
                    viewHolder.ads_btn_close.setVisibility(View.GONE);
                }
            } else {
                // Rows off the ad interval hide any ad left over from a recycled row.
                viewHolder.ads_layout.setVisibility(View.GONE);
                viewHolder.ads_btn_close.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Banner height is 22% of the screen's shorter side, e.g. 1080 * 0.22 = 237.6, truncated to
     * 237 px.
     */
    public  static int getTopSelfAdsHeight(){
      return (int) (DisplayUtil.getScreenMinWidth(MyApplication.getApplication())*0.22);
    }
   /**
    * Registers adsLayout, which is cast to ViewGroup, plus each non-null extra argument cast to
    * View, as the ad's interactive views. The callbacks only log the ad title on click, on
    * creative click and on show.
    */
   public static void bindTTView(View adsLayout, TTFeedAd ttFeedAd,Object... args){
        List<View> views=new ArrayList<>();
        views.add(adsLayout);
        if (args!=null){
            for (int i=0;i<args.length;i++){
                View view= (View) args[i];
                if (view!=null)
                    views.add(view);
            }
        }
        ttFeedAd.registerViewForInteraction((ViewGroup) adsLayout, views, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    MyLog.d("广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    MyLog.d("广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    MyLog.d("广告" + ad.getTitle() + "展示");
                }
            }
        });
    }


    /**
     * Close empties the container and hides only the button; the container itself stays visible.
     * On the next bind of that row, getChildAt(0) is null, so the ad layout is inflated again.
     */
    private void closeAds(View btnClose, final FrameLayout ads_layout) {
         btnClose.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 ads_layout.removeAllViews();
                 btnClose.setVisibility(View.GONE);
             }
         });
    }


    private void loadImage(String url, ImageView imageView, final ImageView new_cert_img,
                           final XXDao item) {
        // Entries with hidden == 1, issincere == 1 and ischat != 1 get a placeholder chosen by
        // sex, and the new-cert badge is set at once. Otherwise the badge is hidden while the
        // image loads and shown only after the bitmap arrives with getNewcert() equal to 1. A
        // failed load leaves the badge hidden. OutOfMemoryError needs its own catch because it is
        // not an Exception.
        try {
            if (item.getHidden() == 1 && item.getIssincere() == 1 && item.getIschat() != 1)
            {
                CommentListView.loadHiddenImageRounded(item.getSex(), imageView, 0);
                if (item.getNewcert() == 1)// 新人气
                    new_cert_img.setVisibility(View.VISIBLE);
                else
                    new_cert_img.setVisibility(View.GONE);
            } else {
                ImageTools.displayImageRounded(application.getApplicationContext(), url, imageView,
                        0, new ImageTools.ImageLoaderListener() {
                            @Override
                            public void onLoadStart(String imageUri, View view) {
                                new_cert_img.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (item.getNewcert() == 1)// 新人气
                                    new_cert_img.setVisibility(View.VISIBLE);
                                else
                                    new_cert_img.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of whichever of a row's two items has a uid whose text starts with -1,
     * e.g. uid -15 at index 7 in row 3 gives 7. Slots past the list count as uid 1, the right item
     * wins when both match, and 0 is returned when neither does, which is the same value as item
     * 0.
     */
    public int getAdListPos(int positon) {
        int one_view = positon * NUM;
        long uid = 1, uid2 = 1;
        if (one_view < list.size())
            uid = list.get(one_view).getUid();

        if (one_view + 1 < list.size())
            uid2 = list.get(one_view + 1).getUid();
        int pos=0;
        if (("" + uid).startsWith("-1")) {
            pos=one_view;
        }
        if (("" + uid2).startsWith("-1")) {
            pos=one_view + 1;
        }
        return  pos;
    }

    /**
     * Holds one row's views so that recycled rows skip findViewById. The one and two fields belong
     * to the left and right cells.
     */
    public static class ViewHolder {
        /**
         * Typed as plain View because only its visibility and click listener are used.
         */
        View ads_btn_close;
        public HomeAdView homeAdViewTop;
        FrameLayout top_image_one, top_image_two;
        RelativeLayout relativebutton_one, relativebutton_two;
        ImageView face_one, face_two, rightView_one, rightView_two, new_cert_img,
                new_cert_img_two;
        TextView textView_one, textView_two;
        FrameLayout ads_layout;
    }
}
