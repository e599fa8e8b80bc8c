/*
 * Supplies the list rows for a feed of one user's posts mixed with native feed ads, picking an ad
 * layout or a post layout for each row by whether the item's uid is negative. getView inflates a
 * layout once per recycled view and caches a DynamicViewHolder in its tag. For an ad it copies the
 * ad's title, description, icon, image list and size into the DynamicOtherBean before drawing it;
 * for a post it binds the time header, praise state, expandable text, image grid and comment list.
 * Clicks go back to the owning DynamicOtherActivity and its controls, and the field sb keeps each
 * post's expanded state across row recycling.
 */
package com.dallano.findyou.adapter;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.DynamicViewHolder;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.DynamicOtherActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.ExpandTextView;
import com.dallano.findyou.widget.ninegridlayout.NineGridLayout;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so changes the activity makes to it show up on the next
 * redraw without being passed in again.
 */
public class DynamicOtherAdapter extends BaseAdapter {
    /**
     * Owning activity, used for inflation and resources and as the target of every click callback
     * in the rows.
     */
    DynamicOtherActivity baseActivity;
    private List<DynamicOtherBean> list = new ArrayList<>();
    int width;

    public DynamicOtherAdapter(DynamicOtherActivity baseActivity, List<DynamicOtherBean> list) {
        this.baseActivity = baseActivity;
        this.list = list;
        // Screen metrics are read once at construction, and only the horizontal size is kept in
        // width.
        Point point = DisplayUtil.getScreenMetrics(baseActivity);
        width = point.x;
    }

    @Override
    public int getCount() {
        // Ads and posts share one list, so the row count includes both kinds.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycling within a kind: an ad row is only reused for an ad and a
        // post row only for a post, which the holder lookups below depend on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative uid marks an ad entry: uid -1 gives type 1 and uid 0 or more gives type 0.
        if (list.get(position).getUid() < 0) {
            return 1;//广告
        } else {
            return 0;//动态
        }
    }

    /**
     * Shared by every post row: holds the keys of posts whose text is expanded, where a key is the
     * id followed by the uid as decimal text, e.g. id 12 and uid 345 give "12345".
     */
    StringBuffer sb = new StringBuffer();

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        final DynamicViewHolder holder;
        // All binding sits in one try block, so any exception is printed and whatever view exists
        // at that point is still returned to the list.
        try {
            // A new view gets the layout for its row type and a fresh holder stored as its tag; a
            // recycled view reuses the holder already in its tag.
            if (view == null) {
                int type = getItemViewType(position);
                if (type == 0) {
                    view = LayoutInflater.from(baseActivity).inflate(R.layout.dynamic_other_item_two, null);
                } else {
                    view = LayoutInflater.from(baseActivity).inflate(R.layout.dynamic_manager_item, null);
                }
                convertView = view;
                holder = new DynamicViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (DynamicViewHolder) view.getTag();
            }
            convertView = view;
            // A position at or past the end of the list returns the view unbound instead of
            // reading a missing item.
            if (list.size() == 0 || position >= list.size()) {
                return convertView;
            }
            final DynamicOtherBean item = list.get(position);
            int type = getItemViewType(position);

            if (type == 1) {//是广告
                if (holder.getView(R.id.iv_reward) != null) {
                    holder.getView(R.id.iv_reward).setVisibility(View.INVISIBLE);
                }
                if (holder.getView(R.id.tv_adv_left) != null) {
                    holder.getView(R.id.tv_adv_left).setVisibility(View.VISIBLE);
                }
                // Ad rows hide the poster actions, the top marker and the time, and show the
                // content area instead.
                holder.getView(R.id.iv_more).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_adv).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_adv).setVisibility(View.GONE);
                holder.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                holder.getView(R.id.tv_time).setVisibility(View.GONE);
                holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);

                // These start empty, so an item without an ad object shows an empty title, hidden
                // content and no images.
                String title = "";
                String desc = "";
                String image = "";
                String psize = "";
                if (item.getAdsBean().getTtFeedAd() != null) {
                    TTFeedAd ad = item.getAdsBean().getTtFeedAd();
                    title = ad.getTitle();
                    desc = ad.getDescription();
                    image = ad.getIcon().getImageUrl();
                    // For a video ad, psize joins the cover width with the maximum ad height in
                    // pixels, e.g. width 720 and a dimension of 400 give "720_400", and pics
                    // becomes "5" so the video branch below is taken.
                    if (ad.getImageMode() == 5) {//如果是视频广告
                        psize = ad.getVideoCoverImage().getWidth() + "_" + baseActivity.getResources().getDimensionPixelSize(R.dimen.dynamic_ads_max_height);
                        item.setPics(String.valueOf(5));
                    } else if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                        List<TTImage> list = ad.getImageList();
                        TTImage firstImage = list.get(0);
                        psize = firstImage.getWidth() + "_" + firstImage.getHeight();
                        StringBuffer sb = new StringBuffer();
                        for (TTImage img : list) {
                            sb.append(img.getImageUrl() + "|");
                        }
                        item.setPics(sb.toString().substring(0, sb.length() - 1));
                    }
                    // The ad SDK is handed the whole row view through AllMemberAdapter.bindTTView,
                    // so any view of this row can take part in the ad's interaction.
                    AllMemberAdapter.bindTTView(view, item.getAdsBean().getTtFeedAd());
                }

                holder.setText(R.id.tv_manager_name, title);
                holder.setTextColor(R.id.tv_manager_name, baseActivity.getResources().getColor(R.color.comment_content_color));
                // Writing the ad text, icon and size back into the item makes the later getPics
                // and getPsize reads below use the ad data.
                item.setContent(desc);
                item.setFace(image);
                item.setPsize(psize);
                holder.getView(R.id.ll_pinglun).setVisibility(View.GONE);
                if (holder.getView(R.id.btn_close_manager) != null) {
                    holder.getView(R.id.btn_close_manager).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btn_close_manager).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                // Ad media is not clickable, and both the image grid and the content text are put
                // in their ad mode before loading.
                holder.getView(R.id.fr_video_image).setClickable(false);
                ((NineGridTestLayout) holder.getView(R.id.nine_grid_layout)).setAds(true);
                if (holder.getView(R.id.tv_content) != null) {
                    ((ExpandTextView) holder.getView(R.id.tv_content)).setAdv(true);
                }

                holder.getView(R.id.play).setVisibility(View.GONE);
                DynamicAdapter.loadNineGrid(baseActivity, item.getPics(), item.getPsize(), "", item.getUid(), item.getId(), holder.getNineGridTestLayout(), holder.getFrVideoImage(), holder.getVideoImage(), false);
                // The "5" written for video ads selects this branch, which hosts the ad's own view
                // in place of the image grid.
                if (String.valueOf(5).equals(item.getPics())) {//是视频广告
                    holder.getView(R.id.fr_video_image).setVisibility(View.VISIBLE);

                    FrameLayout fr = (FrameLayout) holder.getView(R.id.fr_tt_adv_video);
                    fr.setVisibility(View.VISIBLE);
                    holder.getView(R.id.nine_grid_layout).setVisibility(View.GONE);
                    holder.getView(R.id.video_image).setVisibility(View.GONE);
                    holder.getView(R.id.play).setVisibility(View.GONE);

                    // The container size comes from psize through NineGridLayout.getSinglePoint
                    // and is set on its layout params before the ad view is added.
                    Point point = NineGridLayout.getSinglePoint(item.getPsize());
                    ViewGroup.LayoutParams layoutParams = fr.getLayoutParams();
                    layoutParams.width = point.x;
                    layoutParams.height = point.y;
                    fr.setLayoutParams(layoutParams);

                    // The container's old children are removed first, so a recycled row shows only
                    // this ad's view.
                    View videoView = item.getAdsBean().getTtFeedAd().getAdView();
                    if (videoView != null) {
                        fr.removeAllViews();
                        fr.addView(videoView);
                    }
                } else {
                    holder.getView(R.id.fr_tt_adv_video).setVisibility(View.GONE);
                    // An image ad hides the video container and fills the nine-grid from the
                    // joined URLs in pics.
                    DynamicAdapter.loadNineGrid(baseActivity, item.getPics(), item.getPsize(), "", item.getUid(), item.getId(), (NineGridTestLayout) holder.getView(R.id.nine_grid_layout), (FrameLayout) holder.getView(R.id.fr_video_image), (ImageView) holder.getView(R.id.video_image), false);
                }

                // An empty description hides the content view; otherwise the text goes straight
                // into the inner content text view, skipping the expand logic used for posts.
                if (TextUtils.isEmpty(desc)) {
                    ((ExpandTextView) holder.getView(R.id.tv_content)).setVisibility(View.GONE);
                } else {
                    ((ExpandTextView) holder.getView(R.id.tv_content)).setVisibility(View.VISIBLE);
                    ((ExpandTextView) holder.getView(R.id.tv_content)).getContentText().setText(desc);
                }

                // The close button removes the entry at this row's position through the activity.
                if (holder.getView(R.id.btn_close_manager) != null) {
                    holder.getView(R.id.btn_close_manager).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btn_close_manager).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.deleteBean(position);
                        }
                    });
                }
                // Returning here keeps any of the post binding below from running on an ad row.
                return convertView;
            } else {//是动态 0
                // Post rows start with the reward view shown; the user's reward flag below can
                // hide it again.
                holder.getRewardView().setVisibility(View.VISIBLE);

                holder.getTvJuBao().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report action needs only the post's id and uid, so a bare
                        // DynamicBean carries just those two values.
                        DynamicBean bean = new DynamicBean();
                        bean.setId(item.getId());
                        bean.setUid(item.getUid());
                        baseActivity.getOpenVideoControl().requestJuBaoMethod(baseActivity, bean);
                    }
                });

                if (holder.getRewardView() != null) {
                    // The reward button shows and opens the reward dialog for this post only when
                    // the current user's reward flag is set; otherwise it is hidden but keeps its
                    // space.
                    if (User.getInstance().getShowRewardFlag()) {
                        holder.getRewardView().setVisibility(View.VISIBLE);
                        holder.getRewardView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.getDynamicControl().showRewardDialog(item, baseActivity, null);
                            }
                        });
                    } else {
                        holder.getRewardView().setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.getTvPraise() != null) {
                    holder.getTvPraise().setVisibility(View.VISIBLE);
                }
                // The praise count view is tagged with the post's atime.
                holder.getTvPraise().setTag(item.getAtime());
                // The praise icon, colour and formatted count are drawn only when getAnim() is 0;
                // any other value hides the count.
                if (item.getAnim() == 0) {
                    if (item.getIspraise() == 1) {//已经赞过了
                        holder.getIvIspraise().setImageResource(R.drawable.dy_14_03);
                        holder.getTvPraise().setTextColor(baseActivity.getResources().getColor(R.color.zan_select_num_color));
                    } else {
                        holder.getIvIspraise().setImageResource(R.drawable.dy_01_03);
                        holder.getTvPraise().setTextColor(baseActivity.getResources().getColor(R.color.zan_content_color));
                    }
                    int praise = item.getPraise();
                    holder.getTvPraise().setText(OtherPersonPhoto.getNumContent(praise));
                } else {
                    holder.getTvPraise().setVisibility(View.INVISIBLE);
                }

                // The comment icon opens a public comment window for this row's position.
                holder.getIvComment().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLog.d("xiangxiang", "showCommentWindow 2 ");
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = position;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        baseActivity.showCommentWindow(0, config);
                    }
                });

                MyLog.d("xiangxiang", " pos = " + position + " time = " + item.getAtime());
                // A left-time string with "-" is split and shown in reverse across the three head
                // views: "a-b" puts b in the first view, a in the second and blanks the third;
                // "a-b-c" gives c, b, a. A string without "-" fills the first view alone.
                String leftTime = DynamicAdapter.getMyDynamicLeftTime(item.getAtime());
                if (leftTime.contains("-")) {
                    holder.getHeadTimeOne().getPaint();
                    String left[] = leftTime.split("-");
                    if (left.length == 2) {
                        holder.getHeadTimeOne().setText(left[1]);
                        holder.getHeadTimeTwo().setText(left[0]);
                        holder.getHeadTimeThree().setText("");
                    } else if (left.length == 3) {
                        holder.getHeadTimeOne().setText(left[2]);
                        holder.getHeadTimeTwo().setText(left[1]);
                        holder.getHeadTimeThree().setText(left[0]);
                    }

                } else {
                    holder.getHeadTimeOne().getPaint();
                    holder.getHeadTimeOne().setText(leftTime);
                    holder.getHeadTimeTwo().setText("");
                    holder.getHeadTimeThree().setText("");
                }

                // The full post time is shown separately from the split header above.
                String time = DynamicAdapter.getMyDynamicTime(item.getAtime());
                holder.getTvTime().setText(time);


                // The praise layout's tag is reset to empty on each bind, and a tap starts the
                // praise animation on the tapped layout for this item.
                holder.getLlPraise().setTag("");
                holder.getLlPraise().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.getDynamicControl().zanAnim(baseActivity, baseActivity, (LinearLayout) view, item);
                    }
                });

                // Post images and any video thumbnail load into the grid and the video frame from
                // pics and psize.
                DynamicAdapter.loadNineGrid(baseActivity, item.getPics(), item.getPsize(), "", item.getUid(), item.getId(), holder.getNineGridTestLayout(), holder.getFrVideoImage(), holder.getVideoImage(), false);
                String content = item.getContent();
                // Expanding (i == 1) adds this post's key to sb and any other value removes every
                // copy of it. On collapse (i == 0), if this row is the first visible one, the list
                // is reselected at it so its top stays in view after the text shrinks.
                holder.getTvContent().setOnExpandClickListener(new ExpandTextView.OnExpandClickListener() {
                    @Override
                    public void onExpandClick(int i) {
                        try {
                            String key = "" + item.getId() + item.getUid();
                            if (i == 1) {
                                sb.append(key);
                            } else {
                                sb = new StringBuffer(sb.toString().replace(key, ""));
                            }
                            if (i == 0) {
                                int selectPos = baseActivity.friendListview.getFirstVisiblePosition();
                                if (selectPos < 0) {
                                    selectPos = 0;
                                }
                                MyLog.d("xiangxiang", "selectPos = " + selectPos + " position = " + position);
                                if (selectPos == position) {
                                    baseActivity.friendListview.setSelection(position);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                String key = "" + item.getId() + item.getUid();
                // The stored state comes back as 1 when the key is in sb and 0 otherwise, so a
                // recycled row redraws the text as the user left it.
                int isExpand = sb.toString().contains(key) ? 1 : 0;

                if (TextUtils.isEmpty(content)) {
                    holder.getTvContent().setVisibility(View.GONE);
                } else {
                    holder.getTvContent().setVisibility(View.VISIBLE);
                    // Content over 500 characters is passed mode 2 in place of the stored expand
                    // state.
                    if (content.length() > 500) {
                        holder.getTvContent().setText(item, 2, 0, baseActivity.getDynamicControl());
                    } else {
                        holder.getTvContent().setText(item, isExpand, 0, baseActivity.getDynamicControl());
                    }
                }

                holder.getIvShiPin().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The video button sends users whose issincere value is not "1" to the
                        // activity's photo-manager or author screen; others start a video call
                        // with the activity's onLineBean.
                        if (!"1".equals(User.getInstance().getIssincere())) {
                            baseActivity.goMyPhotoManagerOrAuthorActivity();
                        } else {
                            baseActivity.getOpenVideoControl().clickVideoBtn(baseActivity.onLineBean);
                        }
                    }
                });

                // A null comment list counts as zero comments.
                final List<CommentBean> commentBeans = item.getCommentBeans();
                int commentBeansNum = commentBeans != null ? commentBeans.size() : 0;
                MyLog.d("xiangxiang", " position = " + position + " commentBeansNum = " + commentBeansNum + " anim = " + item.getAnim());
                // With no comments the comment body is hidden and the list tag is reset to empty,
                // so the next row bound into this view always reloads its comments.
                if (commentBeansNum == 0) {//无评论
                    holder.getLlCommentBody().setVisibility(View.GONE);
                    holder.getCommentList().setTag("");
                } else {//有评论
                    holder.getLlCommentBody().setVisibility(View.VISIBLE);

                    if (commentBeansNum == 0) {//没有评论
                        holder.getCommentList().setVisibility(View.GONE);
                        holder.getCommentList().setTag("");
                    } else {//有评论
                        holder.getCommentList().setVisibility(View.VISIBLE);

                        // The signature joins each comment's id, uid, face, hidden and ischat
                        // values. A change in any of them rebuilds the comment views, and an
                        // unchanged signature only refreshes their state.
                        StringBuffer sb = new StringBuffer();
                        for (CommentBean bean : commentBeans) {
                            sb.append("" + bean.getId());
                            sb.append("" + bean.getUid());
                            sb.append(bean.getFace());
                            sb.append("" + bean.getHidden());
                            sb.append("" + bean.getIschat());
                        }
                        String currentTag = (String) holder.getCommentList().getTag();
                        if (!sb.toString().equals(currentTag)) {//与上次存储的标签值对比 不相等则重新设置评论
                            holder.getCommentList().setTag(sb.toString());
                            holder.getCommentList().setMyDynamic(false);
                            holder.getCommentList().setDatas(commentBeans);
                        } else {
                            holder.getCommentList().updateStatus();//否则只刷新状态
                            MyLog.d("xiangxiang", "不重新加载评论和回复布局");
                        }
                        // A head tap opens a profile: comment types 1 and 4 use the sid and other
                        // types use the uid. The current user's own id leads to their own screen;
                        // any other id is looked up in the local friend store and opened with
                        // source 5.
                        holder.getCommentList().setOnItemHeadClickListener(new CommentListView.OnItemHeadClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                try {
                                    CommentBean bean = commentBeans.get(position);
                                    long uid;
                                    if (bean.getType() == 1 || bean.getType() == 4) {
                                        uid = bean.getSid();
                                    } else {
                                        uid = bean.getUid();
                                    }
                                    if (User.getInstance().getUid().equals("" + uid)) {
                                        baseActivity.goMyPhotoManagerOrAuthorActivity();
                                    } else {
                                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(uid);
                                        baseActivity.goOtherPersonPhoto("" + uid, onLineBean, 5);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // A comment tap of type 2 or 5 opens the public comment window for this
                        // post, and type 4 opens the wallet detail screen; other types do nothing.
                        holder.getCommentList().setOnItemClickListener(new CommentListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                MyLog.d("xiangxiang", "showCommentWindow 5 ");
                                CommentBean bean = commentBeans.get(i);
                                if (bean.getType() == 2 || bean.getType() == 5) {
                                    CommentConfig config = new CommentConfig();
                                    config.circlePosition = position;
                                    config.commentType = CommentConfig.Type.PUBLIC;
                                    baseActivity.showCommentWindow(0, config);
                                } else if (bean.getType() == 4) {//前往钱包页面

                                    DynamicOtherActivity.goWalletDetailActivity(baseActivity, 1);
                                }
                            }
                        });

                        // A long press shows the copy popup for the pressed comment, anchored on
                        // the pressed view.
                        holder.getCommentList().setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(View view, int position) {
                                try {
                                    CommentBean bean = commentBeans.get(position);
                                    baseActivity.getDynamicControl().showPopupCopy(baseActivity, null, bean, view, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a finished post bind or after a caught exception, and returns the same
        // view the list passed in or the one inflated above.
        return convertView;
    }
}
