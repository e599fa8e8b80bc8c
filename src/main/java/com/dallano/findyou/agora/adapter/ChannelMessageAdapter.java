/*
 * Renders channel messages as RecyclerView rows with a cid, content and avatar. The message type
 * chooses emoticon parsing, the row background and the animated live icon. The sender's sex
 * chooses the avatar ring and the cid color. A hidden flag swaps the avatar for a placeholder
 * unless the viewer is the broadcaster. Each row slides in the first time a position beyond any
 * earlier one is bound.
 */
package com.dallano.findyou.agora.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.R;
import com.dallano.findyou.agora.bean.ChannelMessage;
import com.dallano.findyou.agora.mode.MsgType;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.BaseViewHolder;
import com.dallano.findyou.widget.CommentListView;

import java.util.List;

public class ChannelMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mInflater;
    private List<ChannelMessage> mMsglist;
    Context context;
    /**
     * When true, real avatars are shown even for hidden senders.
     */
    boolean isBroadcaster = false;

    public ChannelMessageAdapter(Context context, boolean isBroadcaster, List<ChannelMessage> msglist) {
        mInflater = LayoutInflater.from(context);
        mMsglist = msglist;
        this.context = context;
        this.isBroadcaster = isBroadcaster;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View itemView = mInflater.inflate(R.layout.agora_channel_msg_item, parent, false);

        RecyclerView.ViewHolder viewHolder = new BaseViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChannelMessage bean = mMsglist.get(position);
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.setText(R.id.msg_cid, bean.getCid());
        TextView tvContent = (TextView) baseViewHolder.getView(R.id.msg_content);
        // Only SAY messages go through ChatSmileParse to turn emoticon text into images; other
        // types are shown as plain text.
        if (bean.getMsgType() == MsgType.SAY) {
            tvContent.setText(ChatSmileParse.textToFaceSecond(context, bean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
        } else {
            tvContent.setText(bean.getContent());
        }
        ImageView ivHead = (ImageView) baseViewHolder.getView(R.id.msg_head);
        // The real avatar is shown to the broadcaster or when hidden is anything but 1; otherwise
        // CommentListView supplies a placeholder based on sex.
        if (isBroadcaster || bean.getHidden() != 1) {
            ImageTools.displayImageCricle(context, ImageTools.getSizePath(bean.getFace()), ivHead);
        } else {
            CommentListView.loadHiddenImageCicle(bean.getSex(), ivHead);
        }
        // The same rule as for the avatar: "男" or "1" counts as male, and anything else, including
        // null, gets the woman styling.
        if ("男".equals(bean.getSex()) || "1".equals(bean.getSex())) {
            ivHead.setBackgroundResource(R.drawable.agora_shape_circle_head_man_bg);
            baseViewHolder.setTextColor(R.id.msg_cid, context.getResources().getColor(R.color.color_58d7e6));
        } else {
            baseViewHolder.setTextColor(R.id.msg_cid, context.getResources().getColor(R.color.color_fd4747));
            ivHead.setBackgroundResource(R.drawable.agora_shape_circle_head_woman_bg);
        }
        View item = baseViewHolder.getView(R.id.msg_item);
        ImageView imgLive = (ImageView) baseViewHolder.getView(R.id.iv_live);
        if (bean.getMsgType() == MsgType.JOIN) {
            item.setBackgroundResource(R.drawable.agora_shape_blue_full);

            imgLive.setVisibility(View.GONE);
            // A recycled holder may still carry the running animation from an earlier LIVE row, so
            // that animation is stopped before the icon is hidden.
            Drawable drawable = imgLive.getBackground();
            if (drawable != null && (drawable instanceof AnimationDrawable)) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
            }
        } else if (bean.getMsgType() == MsgType.LIVE) {
            item.setBackgroundResource(R.drawable.shape_gray_full);
            imgLive.setVisibility(View.VISIBLE);
            // The cast on the next line holds only because agora_live_anim produces an
            // AnimationDrawable; the animation restarts on each bind.
            imgLive.setBackgroundResource(R.drawable.agora_live_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) imgLive.getBackground();
            animationDrawable.start();

        } else if (bean.getMsgType() == MsgType.SHARE) {
            item.setBackgroundResource(R.drawable.agora_shape_purple_full);

            imgLive.setVisibility(View.GONE);
            // Same stop step as for JOIN, so no hidden icon keeps animating.
            Drawable drawable = imgLive.getBackground();
            if (drawable != null && (drawable instanceof AnimationDrawable)) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
            }
        } else if (bean.getMsgType() == MsgType.SAY) {
            item.setBackgroundResource(R.drawable.shape_gray_full);

            imgLive.setVisibility(View.GONE);

            // Lets long chat text scroll inside its TextView.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        baseViewHolder.getView(R.id.msg_head).setOnClickListener(new View.OnClickListener ()
        {

            @Override
            public void onClick(View v)
            {
                // Only when hosted in MainActivity and the dating fragment exists is its
                // isStopVideo flag cleared before the profile opens.
                if(context instanceof MainActivity){
                    DatingFragment datingFragment = MainActivity.getDatingFragment();
                    if(datingFragment!=null)
                        datingFragment.isStopVideo = false;
                }
                ((BaseActivity)context).goOtherPersonPhoto(bean.getUid(), 5);
            }
        });
        // Runs on every bind; setAnimation decides whether anything actually plays.
        setAnimation(baseViewHolder.convertView, position);
    }


    @Override
    public int getItemCount() {
        return mMsglist.size();
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the bean's hashCode and matters only if stable ids are turned on.
        return mMsglist.get(i).hashCode();
    }

    /**
     * Highest position animated so far; it starts at -1 so position 0 animates.
     */
    int lastPosition = -1;

    //和以前的位置比较一下，如果是变大的就是，添加新的动画
    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest one seen slide in. For example, binding 0, 1 and 2
        // animates each row, but scrolling back to 1 does not. The value is never reset, so rows
        // later bound at lower positions do not animate again.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
