/*
 * Adapts the comment list of the detail activity's dynamicBean into ListView rows. Count and data
 * are read from the activity on every call, so the list always reflects the bean currently held
 * there. Binding picks a hidden or normal avatar, connector lines and text styling by comment type
 * and the activity's isSelf flag. It then attaches click, long-click and avatar handlers that call
 * back into the activity to open the comment window, copy popups or profile pages. Types 1 and 4
 * are handled as one group and 2 and 5 as another, with 3 handled separately.
 */
package com.dallano.findyou.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.widget.CommentListView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    DynamicDetailActivity context;
    List<CommentBean> list;

    public CommentAdapter(DynamicDetailActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // No bean yet means no rows, so the list can be attached before the detail has loaded.
        if(context.dynamicBean ==null){
            return 0;
        }
        return context.dynamicBean.getCommentBeans().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the comment bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_detail, null);
                holder = new ViewHolder();
                holder.commentItemId = convertView.findViewById(R.id.comment_item_id);
                holder.commentHead = convertView.findViewById(R.id.comment_head);
                holder.commentContent = convertView.findViewById(R.id.comment_content);
                holder.commentAtime = convertView.findViewById(R.id.comment_atime);
                holder.commentHuiFu = convertView.findViewById(R.id.comment_huifu);
                holder.commentLineLong = convertView.findViewById(R.id.comment_line_long);
                holder.commentLineShort = convertView.findViewById(R.id.comment_line_short);
                holder.llCommentContent = convertView.findViewById(R.id.ll_comment_content);
                // The selector background is set once when the row is inflated; recycled rows keep
                // it.
                holder.llCommentContent.setBackgroundResource(R.drawable.comment_item_selecter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(context.dynamicBean ==null){
                return convertView;
            }
            // The list is re-read from the bean on each bind; this local is the one captured by
            // the click handler below.
            final List<CommentBean> list = context.dynamicBean.getCommentBeans();
            MyLog.d("xiangxiang"," list size = " + list.size());
            if (list == null || list.size() == 0 || position >= list.size())
                return convertView;
            // With no likes, the first comment row gets the comment_bg drawable and the others a
            // flat color. Setting a background in every branch stops a recycled row from keeping a
            // drawable from an earlier position.
            if(context.dynamicBean.getDynamicZans().size()==0){
               if(position == 0){
                   holder.commentItemId.setBackgroundResource(R.drawable.comment_bg);
               }else{
                   holder.commentItemId.setBackgroundColor(context.getResources().getColor(R.color.my_fragment_color));
               }
            }else{
                holder.commentItemId.setBackgroundColor(context.getResources().getColor(R.color.my_fragment_color));
            }

            final CommentBean bean = list.get(position);
            // Hidden applies when the comment is marked hidden and is not a chat, and it is not
            // from the viewer's own side. Example: isSelf, hidden 1, ischat 0, type 1 gives true,
            // so a sex-based placeholder is shown; the same comment with type 2 gives false.
            boolean hasHidden = (bean.getHidden()==1 && bean.getIschat() !=1) && (context.isSelf? (bean.getType() != 5 && bean.getType() !=2): (bean.getType() != 1 && bean.getType()!=4));
            if (hasHidden) {
                CommentListView.loadHiddenImage(bean.getSex(),holder.commentHead,0);
            } else {
               CommentListView.loadImage(context.isSelf,bean,holder.commentHead);
            }
            // The first row has no connector line. Later rows show the long line for type 1 and
            // the short line for every other type.
            if(position == 0){
                holder.commentLineLong.setVisibility(View.GONE);
                holder.commentLineShort.setVisibility(View.GONE);
            }else{
                if(bean.getType()==1 ){
                    holder.commentLineLong.setVisibility(View.VISIBLE);
                    holder.commentLineShort.setVisibility(View.GONE);
                }else{
                    holder.commentLineLong.setVisibility(View.GONE);
                    holder.commentLineShort.setVisibility(View.VISIBLE);
                }
            }

            // The color is reset on each bind because type 4 turns it orange below; without the
            // reset a recycled row would keep that color.
            holder.commentContent.setTextColor(context.getResources().getColor(R.color.comment_content_color));
            if (bean.getType() == 1 || bean.getType()==4) {
                if(bean.getType()==4){
                    holder.commentContent.setTextColor(Color.parseColor("#d56427"));
                }
                SpannableString spannableString = ChatSmileParse.textToFaceThree(context, bean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
                holder.commentContent.setText(spannableString);
                // Only the owner sees the reply marker on incoming comments.
                if (context.isSelf) {
                    holder.commentHuiFu.setVisibility(View.VISIBLE);
                }else {
                    holder.commentHuiFu.setVisibility(View.GONE);
                }
            } else if(bean.getType() == 2 || bean.getType()==5) {
                holder.commentHuiFu.setVisibility(View.GONE);
                String content = "回复：" + bean.getContent();
                SpannableString spannableString = ChatSmileParse.textToFaceThree(context, content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
                // The color span covers only the prefix, from 0 to its length of three characters,
                // so the rest of the text keeps its normal color.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_color)), 0, "回复：".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.commentContent.setText(spannableString);
            }else if(bean.getType()==3){
                holder.commentHuiFu.setVisibility(View.GONE);
                // Type 3 content is rendered by DynamicNewsAdapter.showBackgroundDelete instead of
                // the emoji text path.
                DynamicNewsAdapter.showBackgroundDelete(context,bean.getContent(), holder.commentContent);
            }

            // Example: a row with atime shows whatever text geCommentTime formats from it.
            String time = CommentListView.geCommentTime(bean.getAtime());
            holder.commentAtime.setText(time);
            holder.llCommentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is the same object read at bind time, so if entries are removed
                    // before the tap this check keeps get from going out of range.
                    if (list != null && position >= list.size()) {
                        return;
                    }
                    MyLog.d("xiangxiang", "showCommentWindow 4 ");
                    CommentBean c = list.get(position);
                    // The owner can reply only to types 1 and 4, and the reply targets this row
                    // through both circlePosition and commentPosition. A visitor tapping types 2
                    // or 5 opens a public comment on circle 0, while type 4 opens the wallet
                    // detail screen with 1.
                    if (context.isSelf) {
                        if (c.getType() == 1 || c.getType() == 4) {
                            CommentConfig config = new CommentConfig();
                            config.circlePosition = config.commentPosition = position;
                            config.commentType = CommentConfig.Type.REPLY;
                            context.showCommentWindow(0, config);
                        }

                    }else {
                        if(c.getType()==2 || c.getType()==5){
                            CommentConfig config = new CommentConfig();
                            config.circlePosition = 0;
                            config.commentType = CommentConfig.Type.PUBLIC;
                            context.showCommentWindow(0, config);
                        }else if(c.getType()==4){
                            DynamicDetailActivity.goWalletDetailActivity(context,1);

                        }
                    }
                }
            });

            holder.llCommentContent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click fires after it. The
                    // owner gets the two-option copy popup for type 1 and the plain one for type
                    // 4.
                    if (context.isSelf && (bean.getType() == 1 || bean.getType()==4)) {
                        if(bean.getType() == 1 ) {
                            context.getDynamicControl().showPopupCopy2(context, context, bean, v, true, true);
                        }else {
                            context.getDynamicControl().showPopupCopy(context, context, bean, v, true);
                        }

                    }else if(!context.isSelf && (bean.getType()==2 || bean.getType()==5)){
                        // A visitor long-pressing a reply gets a copy bean whose sid is the
                        // original's uid, so the popup treats that user as the sender.
                        CommentBean newbean = new CommentBean();
                        newbean.setContent(bean.getContent());
                        newbean.setSid(bean.getUid());
                        context.getDynamicControl().showPopupCopy(context, context, newbean, v, true);
                    }else {
                        // Any other combination gets a copy popup with a null second argument and
                        // false.
                        context.getDynamicControl().showPopupCopy(context, null, bean, v, false);
                    }
                    return true;
                }
            });

            holder.commentHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only types 1, 2, 4 and 5 carry a user to open, so other types ignore avatar
                    // taps.
                    if (bean.getType() != 1 && bean.getType()!=2 && bean.getType()!=5 && bean.getType()!=4) return;
                    long targetUid;
                    // Types 1 and 4 identify the person by sid, and replies by uid.
                    if (bean.getType() == 1 || bean.getType()==4) {
                        targetUid = bean.getSid();
                    } else {
                        targetUid = bean.getUid();
                    }
                    // The uid is compared as decimal text, for example 1024 becomes "1024". A
                    // match opens the viewer's own page; otherwise the friend record is loaded
                    // from the local database and passed with code 5.
                    if (User.getInstance().getUid().equals("" + targetUid)) {
                        context.goMyPhotoManagerOrAuthorActivity();
                    } else {
                        OnLineBean friend = DBHelperOnlineBean.loadFriend(targetUid);
                        context.goOtherPersonPhoto("" + targetUid, friend, 5);
                    }

                }
            });

        }catch (Exception e){
            // Binding errors are only logged, so a row can be returned partly filled instead of
            // crashing the list.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Cached row views, stored in the convert view's tag at inflation.
     */
    static class ViewHolder {
        LinearLayout commentItemId,llCommentContent;
        View commentLineLong,commentLineShort;
        ImageView commentHead;
        TextView commentContent;
        TextView commentAtime;
        TextView commentHuiFu;


    }

}
