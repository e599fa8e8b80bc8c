/*
 * Gives a list adapter typed access to the child views of one dynamic-feed item layout. The
 * constructor keeps the inflated item view. Each getter looks up its child by resource id with
 * findViewById on first use and stores it in a field, so later calls skip the tree search. Fields
 * stay null until their getter is called. A child missing from the layout yields null and is
 * searched again on every call. All getters share the one stored item view and can be called in
 * any order.
 */
package com.dallano.findyou.bean;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.widget.AutoGridView;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.BaseViewHolder;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.ExpandTextView;
import com.dallano.findyou.widget.HomeAdView;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;

/**
 * Extends BaseViewHolder with lazily cached child views; the cache lives as long as the holder, so
 * repeated binds through the same holder return the same child objects.
 */
public class DynamicViewHolder extends BaseViewHolder {
    /**
     * Each private field below is a cache slot filled by its getter; read them only through the
     * getters, since they are null until first access.
     */
    private ImageView headIv;
    private TextView tvSex;
    private TextView tvMarry;
    private TextView tvManagerName;
    private ImageView ivComment;
    private ImageView ivIspraise;
    private TextView headTimeOne;
    private TextView headTimeTwo;
    private TextView headTimeThree;
    private ImageView ivTrash;
    private ImageView ivMore;
    private ExpandTextView tvContent;
    private NineGridTestLayout nineGridTestLayout;
    private TextView tvTime;
    private TextView tvJuBao;
    private TextView tvPraise;
    private LinearLayout llCommentBody;
    private CommentListView commentList;
    private AutoGridView gridViewZan;
    private LinearLayout lldetailTime;
    private View praiseCommentMiddleXian;
    /**
     * Public, so code can read it directly, but it stays null until getFailedlinearLayoutView()
     * has run once; the same holds for the two public fields below.
     */
    public LinearLayout failedlinearLayoutView;
    public TextView failedTextView;
    public ImageView failedImageView;
    /**
     * Package-private cache slots, reachable by same-package classes without their getters and
     * equally null before first access.
     */
    View lastXian;
    TextView tvAdv;
    TextView tvZhiding;
    TextView tvCommentNum;
    ImageView ivShiPin;
    TextView tv_adv_left;
    FrameLayout fr_video_image;
    ImageView video_image;
    TextView tv_recomment;
    LinearLayout ll_pinglun;
    LinearLayout ll_xiaobian;
    ImageView iv_reward;
    TextView tv_reward_num;
    LinearLayout ll_normal;
    LinearLayout llPraise;
    ImageView iv_share;
    /**
     * The holder's own reference to the root passed to the constructor; every getter searches from
     * this view, so it must be set before any getter runs.
     */
    View itemView;
    HomeAdView home_ad_view;
    public DynamicViewHolder(View itemView) {
        super(itemView);
        // Stored here because every lazy lookup below reads this field; findViewById also matches
        // the root itself if the root carries the requested id.
        this.itemView=itemView;
    }

    public ImageView getHeadIv() {
        // The null check drives the cache: the first call searches the item's view tree, and later
        // calls return the stored view. If R.id.headIv is absent from the layout, the search
        // returns null and repeats on each call.
        if (headIv == null) {
            headIv = itemView.findViewById(R.id.headIv);
        }
        return headIv;
    }

    public TextView getTvSex() {
        if (tvSex == null) {
            tvSex = itemView.findViewById(R.id.tv_sex);
        }
        return tvSex;
    }

    public TextView getTvMarry() {
        if (tvMarry == null) {
            tvMarry = itemView.findViewById(R.id.tv_marry);
        }
        return tvMarry;
    }

    public ImageView getIvComment() {
        if (ivComment == null) {
            ivComment=itemView.findViewById(R.id.iv_comment);
        }
        return ivComment;
    }

    public ImageView getIvIspraise() {
        if (ivIspraise == null) {
            ivIspraise = itemView.findViewById(R.id.iv_ispraise);
        }
        return ivIspraise;
    }

    public TextView getHeadTimeOne() {
        if (headTimeOne == null) {
            headTimeOne=itemView.findViewById(R.id.head_time_one);
        }
        return headTimeOne;
    }

    public TextView getHeadTimeTwo() {
        if (headTimeTwo == null) {
            headTimeTwo=itemView.findViewById(R.id.head_time_two);
        }
        return headTimeTwo;
    }

    public TextView getHeadTimeThree() {
        if (headTimeThree == null) {
            headTimeThree = itemView.findViewById(R.id.head_time_three);
        }
        return headTimeThree;
    }

    public ImageView getIvTrash() {
        if (ivTrash == null) {
            ivTrash = itemView.findViewById(R.id.iv_trash);
        }
        return ivTrash;
    }

    public ImageView getIvMore() {
        if (ivMore == null) {
            ivMore = itemView.findViewById(R.id.iv_more);
        }
        return ivMore;
    }

    public AutoGridView getGridViewZan() {
        if (gridViewZan == null) {
            // The generic findViewById call takes its type from this field, so if the layout puts
            // a different view class under this id, this assignment throws ClassCastException.
            gridViewZan = itemView.findViewById(R.id.grid_view_zan);
        }
        return gridViewZan;
    }

    /**
     * The getter's name differs from its field, but the lookup still uses R.id.iv_reward and
     * caches into iv_reward.
     */
    public ImageView getRewardView() {
        if (iv_reward == null) {
            iv_reward = itemView.findViewById(R.id.iv_reward);
        }
        return iv_reward;
    }

    public TextView getRewardNum() {
        if (tv_reward_num == null) {
            tv_reward_num = itemView.findViewById(R.id.tv_reward_num);
        }
        return tv_reward_num;
    }

    public ExpandTextView getTvContent() {
        if (tvContent == null) {
            tvContent = itemView.findViewById(R.id.tv_content);
        }
        return tvContent;
    }

    public NineGridTestLayout getNineGridTestLayout() {
        if (nineGridTestLayout == null) {
            nineGridTestLayout = itemView.findViewById(R.id.nine_grid_layout);
        }
        return nineGridTestLayout;
    }
    public TextView getTvTime() {
        if (tvTime == null) {
            tvTime = itemView.findViewById(R.id.tv_time);
        }
        return tvTime;
    }

    public TextView getTvJuBao() {
        if (tvJuBao == null) {
            tvJuBao = itemView.findViewById(R.id.tv_jubao);
        }
        return tvJuBao;
    }

    public TextView getTvPraise() {
        if (tvPraise == null) {
            tvPraise = itemView.findViewById(R.id.tv_praise);
        }
        return tvPraise;
    }

    /**
     * The row containers returned here and by getLlPinglun are cached separately from tvPraise and
     * ivComment, so fetching one does not fill the other.
     */
    public LinearLayout getLlPraise() {
        if (llPraise == null) {
            llPraise = itemView.findViewById(R.id.ll_praise);
        }
        return llPraise;
    }

    public LinearLayout getLlPinglun() {
        if (ll_pinglun == null) {
            ll_pinglun = itemView.findViewById(R.id.ll_pinglun);
        }
        return ll_pinglun;
    }

    public CommentListView getCommentList() {
        // Cached on first call like the others; callers may refill the list view on each bind, but
        // the holder never clears or resets it.
        if  (commentList == null ) {
            commentList = itemView.findViewById(R.id.commentList);
        }
        return commentList;
    }

    public LinearLayout getLlCommentBody() {
        if (llCommentBody == null) {
            llCommentBody = itemView.findViewById(R.id.ll_comment_body);
        }
        return llCommentBody;
    }

    public LinearLayout getLldetailTime() {
        if (lldetailTime == null) {
            lldetailTime=itemView.findViewById(R.id.ll_detail_time);
        }
        return lldetailTime;
    }

    public View getPraiseCommentMiddleXian() {
        if (praiseCommentMiddleXian == null) {
            praiseCommentMiddleXian=itemView.findViewById(R.id.praise_comment_middle_xian);
        }
        return praiseCommentMiddleXian;
    }

    /**
     * Declared to return View although the cached field is a LinearLayout, so callers must cast to
     * use LinearLayout methods; the call also fills the public field.
     */
    public View getFailedlinearLayoutView() {

        if (failedlinearLayoutView==null){
            failedlinearLayoutView=itemView.findViewById(R.id.mydynamic_faild_linear);
        }
        return failedlinearLayoutView;
    }

    public TextView getFailedTextView() {
        // Fills the public failedTextView field as a side effect, after which direct reads of the
        // field see the same view.
        if (failedTextView==null){
            failedTextView=itemView.findViewById(R.id.mydynamic_faild_textview);
        }
        return failedTextView;
    }

    public ImageView getFailedImageView() {
        if (failedImageView==null){
            failedImageView=itemView.findViewById(R.id.mydynamic_faild_imageview);
        }
        return failedImageView;
    }

    public TextView getTvManagerName() {
        if (tvManagerName==null){
            tvManagerName=itemView.findViewById(R.id.tv_manager_name);
        }
        return tvManagerName;
    }
    public View getLastXian() {
        if (lastXian==null){
            lastXian=itemView.findViewById(R.id.last_xian);
        }
        return lastXian;
    }
    public TextView getTvAdv() {
        if (tvAdv==null){
            tvAdv=itemView.findViewById(R.id.tv_adv);
        }
        return tvAdv;
    }
    public TextView getTvZhiding() {
        if (tvZhiding==null){
            tvZhiding=itemView.findViewById(R.id.tv_zhiding);
        }
        return tvZhiding;
    }

    public TextView getTvCommentNum() {
        if (tvCommentNum==null){
            tvCommentNum=itemView.findViewById(R.id.tv_comment_num);
        }
        return tvCommentNum;
    }

    public ImageView getIvShiPin() {
        if (ivShiPin==null){
            ivShiPin=itemView.findViewById(R.id.iv_shipin);
        }
        return ivShiPin;
    }
    public TextView getTvAdvLeft() {
        if (tv_adv_left==null){
            tv_adv_left=itemView.findViewById(R.id.tv_adv_left);
        }
        return tv_adv_left;
    }

    /**
     * The container fr_video_image and the inner video_image are separate lookups, each cached on
     * its own, so fetching one leaves the other null.
     */
    public FrameLayout getFrVideoImage() {
        if (fr_video_image==null){
            fr_video_image=itemView.findViewById(R.id.fr_video_image);
        }
        return fr_video_image;
    }

    public ImageView getVideoImage() {
        if (video_image==null){
            video_image=itemView.findViewById(R.id.video_image);
        }
        return video_image;
    }

    public TextView getTvRecomment() {
        if (tv_recomment==null){
            tv_recomment=itemView.findViewById(R.id.tv_recomment);
        }
        return tv_recomment;
    }

    public LinearLayout getllXiaobian() {
        if (ll_xiaobian==null){
            ll_xiaobian=itemView.findViewById(R.id.ll_xiaobian);
        }
        return ll_xiaobian;
    }

    public ImageView getIvshare() {
        if (iv_share==null){
            iv_share=itemView.findViewById(R.id.iv_share);
        }
        return iv_share;
    }

    public LinearLayout getllNormal() {
        if (ll_normal==null){
            ll_normal=itemView.findViewById(R.id.ll_normal);
        }
        return ll_normal;
    }

    public HomeAdView getHome_ad_view() {
        // Like every getter, this returns null when the bound layout lacks the id, so callers must
        // check the result if layouts vary.
        if (home_ad_view==null){
            home_ad_view=itemView.findViewById(R.id.home_ad_view);
        }
        return home_ad_view;
    }
}
