/*
 * Shows the user's own videos in a staggered grid and marks each with its review or upload status.
 * Each item gets a tall (LL) or short (SS) cell, chosen from its psize, and the cell is sized from
 * the screen width. The thumbnail comes from a local path or from a sized remote picture. Taps on
 * a failed item go to the RetrySendListenser that the host sets through setRetrySendListenser. The
 * constructor casts the context to BaseActivity, so the adapter must be built with one.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.MyMarryVideo;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.List;

public class MyVideoAdapter extends EasyRVAdapter<MyMarryVideo.MyVideo> {
    /**
     * Holds the same list reference that is handed to the superclass; getLayoutIndex checks it for
     * null or empty before reading items.
     */
    private List<MyMarryVideo.MyVideo> list = new ArrayList<>();
    BaseActivity baseActivity;
    Point point;
    RetrySendListenser retrySendListenser;

    public MyVideoAdapter(Context context, List<MyMarryVideo.MyVideo> list, int... layoutId) {
        super(context, list, layoutId);
        this.list = list;
        baseActivity = (BaseActivity) context;
        point = DisplayUtil.getScreenMetrics(baseActivity);
        // Takes 4dp off the usable width. For example, if the screen is 1080px wide and 4dp
        // converts to 12px, point.x becomes 1068, so every cell is 534px wide, tall cells are
        // 712px high and short cells are 356px high.
        point.x = point.x - DisplayUtil.dip2px(context, 4);
    }

    @Override
    public void onViewAttachedToWindow(EasyRVHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (null != layoutParams && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // Only the holder at position 0 is explicitly set to not span the full row, so the
            // first video stays in a single column like the rest.
            if (holder.getLayoutPosition() == 0) {
                staggeredGridLayoutParams.setFullSpan(false);//第一个的时候设置为false
            }
        }
    }


    @Override
    public int getLayoutIndex(int position, MyMarryVideo.MyVideo item) {
        try {
            if (list == null || list.size() == 0) {
                return VideoAdapter.SS;
            } else {
                PointF screen = VideoAdapter.getPoint(item.getPsize());
                if (screen.y > screen.x) {
                    return VideoAdapter.LL;
                } else {
                    return VideoAdapter.SS;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return VideoAdapter.LL;
        }
    }


    @Override
    protected void onBindData(EasyRVHolder holder, int position, MyMarryVideo.MyVideo item) {
        try {
            // Binding happens only for the two known view types; a holder of any other type is
            // left untouched.
            if (holder.getItemViewType() == VideoAdapter.LL || holder.getItemViewType() == VideoAdapter.SS) {
                int spa = DisplayUtil.dip2px(baseActivity, 6);
                int padding = DisplayUtil.dip2px(baseActivity, 4);

                RelativeLayout content = (RelativeLayout) holder.getView(R.id.content);
                int width = (point.x / 2);
                // Defaults to the tall ratio, a width of 3:4. For example, 534 / 0.75 gives 712.
                int height = (int) ((point.x / 2) / 0.75);
                if (holder.getItemViewType() == VideoAdapter.LL) {
                    height = (int) ((point.x / 2) / 0.75);
                } else if (holder.getItemViewType() == VideoAdapter.SS) {
                    // Short cells are a third of the adjusted width, which is two thirds of the
                    // cell width.
                    height = point.x / 3;
                }
                if (content != null) {
                    if (content.getLayoutParams() != null) {
                        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        content.setLayoutParams(layoutParams);
                    } else {
                        content.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                    }
                }
                // Each side gets half of the 4dp padding.
                content.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);

                final ImageView iv = (ImageView) holder.getView(R.id.img);
                // A vpath starting with "/" is shown as a local file; otherwise the remote vpic is
                // loaded through getSizePath with -2, -2.
                if (item.getVpath() != null && item.getVpath().startsWith("/")) {//本地路径
                    ImageTools.displayImageRounded(baseActivity, item.getVpath(), iv, 0);
                } else {
                    ImageTools.displayImageRounded(baseActivity, ImageTools.getSizePath(item.getVpic(), -2, -2), iv, 0);
                }

                if (item.getStatus() == MyMarryVideo.PASS) {
                    // A vote count that is empty or exactly "0" shows the approved label instead
                    // of a popularity number.
                    if (!TextUtils.isEmpty(item.getVotenum()) && !"0".equals(item.getVotenum())) {
                        holder.setText(R.id.tv_renqi, "人气 " + item.getVotenum());
                    } else {
                        holder.setText(R.id.tv_renqi, "已通过审核");
                    }
                    holder.getView(R.id.tv_renqi).setVisibility(View.VISIBLE);
                    // An approved item shows the popularity text and hides the status overlay;
                    // every other status does the reverse.
                    holder.getView(R.id.ll_no).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_no).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_renqi).setVisibility(View.GONE);

                    if (item.getStatus() == MyMarryVideo.CHECKFAIL) {
                        holder.setTextColor(R.id.tv_txt, Color.parseColor("#ff6f5c"));
                        holder.getView(R.id.iv_wen).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_txt, "审核未通过");
                        // On a tap, this reads the stored rejection reason from preferences and
                        // passes it to showiknow, but only when a listener has been set.
                        holder.setOnClickListener(R.id.ll_no, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (retrySendListenser != null) {
                                    String reason = PreferencesUtils.getValueByKey(baseActivity, "marry_err_reason", "");
                                    String refusehint = PreferencesUtils.getValueByKey(baseActivity, "marry_err_refusehint", "");
                                    retrySendListenser.showiknow(reason);
                                }
                            }
                        });
                    } else {
                        holder.getView(R.id.iv_wen).setVisibility(View.GONE);
                        // Clears any earlier click listener, because recycled holders would
                        // otherwise keep a rejected or failed item's tap action.
                        holder.getView(R.id.ll_no).setOnClickListener(null);
                        if (item.getStatus() == MyMarryVideo.COMMITING) {
                            holder.setTextColor(R.id.tv_txt, Color.parseColor("#91f78b"));
                            holder.setText(R.id.tv_txt, "提交中");
                        } else if (item.getStatus() == MyMarryVideo.COMMITFAIL) {
                            holder.setTextColor(R.id.tv_txt, Color.parseColor("#ff6f5c"));
                            holder.setText(R.id.tv_txt, "提交失败,点击重试");
                            holder.getView(R.id.ll_no).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Drops rapid repeated taps so that one failed upload does not
                                    // trigger several retries.
                                    if (Utils.isFastDoubleClickTwo()) {
                                        return;
                                    }
                                    if (retrySendListenser != null) {
                                        retrySendListenser.retry();
                                    }
                                }
                            });
                        } else if (item.getStatus() == MyMarryVideo.CHECKING) {
                            holder.setTextColor(R.id.tv_txt, Color.parseColor("#f09d38"));
                            holder.setText(R.id.tv_txt, "审核中");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, which can leave the holder
            // only partly updated.
            e.printStackTrace();
        }
    }

    public void setRetrySendListenser(RetrySendListenser retrySendListenser) {
        this.retrySendListenser = retrySendListenser;
    }


    /**
     * Callbacks for status taps: retry for items whose upload failed, and showiknow with the
     * stored reason for items that were rejected.
     */
    public interface RetrySendListenser {
        void retry();

        void showiknow(String reason);
    }

    /**
     * Overridden with an empty body, so calling clear on this adapter leaves its items in place.
     */
    @Override
    public void clear() {

    }
}
