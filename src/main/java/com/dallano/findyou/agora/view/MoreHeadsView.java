/*
 * Shows the avatars of a list of users in three image slots, with a count label beside them.
 * setHeads picks which slots are visible from the list size and fills each slot with either the
 * real face or a sex-based placeholder, depending on isBroadcaster and the entry's hidden flag.
 * Each filled slot gets a click handler that reports that entry's uid to the listener registered
 * through setOnItemClickListenter. Set isBroadcaster before calling setHeads, because it is only
 * read while the images are loaded.
 */
package com.dallano.findyou.agora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallano.findyou.R;
import com.dallano.findyou.agora.bean.HeadBean;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;

import java.util.List;

public class MoreHeadsView extends LinearLayout {

    ImageView img_one;
    ImageView img_two;
    ImageView img_three;
    TextView tv_num;
    OnItemClickListenter onItemClickListenter;
    /**
     * When true, real faces are loaded even for entries whose hidden value is 1; when false, those
     * entries get the placeholder.
     */
    boolean isBroadcaster;

    /**
     * The listener is looked up when a slot is clicked, not when setHeads runs, so it can be
     * registered before or after the heads are set.
     */
    public void setOnItemClickListenter(OnItemClickListenter onItemClickListenter) {
        this.onItemClickListenter = onItemClickListenter;
    }

    public void setBroadcaster(boolean broadcaster) {
        isBroadcaster = broadcaster;
    }

    public interface OnItemClickListenter {
        void onClick(String uid);
    }

    public MoreHeadsView(Context context) {
        super(context);
        initView(context);
    }

    public MoreHeadsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates with this view as the parent, so the children are attached directly to this
     * LinearLayout; both constructors call it, so the four view fields are set before any other
     * method runs.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_heads_view, this);
        img_one = view.findViewById(R.id.img_one);
        img_two = view.findViewById(R.id.img_two);
        img_three = view.findViewById(R.id.img_three);
        tv_num = view.findViewById(R.id.tv_num);
    }

    public void setHeads(List<HeadBean> list) {
        // A null list returns early and leaves the previous images, visibility and click handlers
        // as they were.
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            img_one.setVisibility(GONE);
            img_two.setVisibility(GONE);
            img_three.setVisibility(GONE);
        } else if (list.size() == 1) {
            img_one.setVisibility(GONE);
            img_two.setVisibility(GONE);
            img_three.setVisibility(VISIBLE);
            // The real face is shown if the viewer is the broadcaster or the entry is not hidden;
            // for example, a non-broadcaster seeing an entry with hidden 1 gets the placeholder
            // chosen by its sex.
            if (isBroadcaster || list.get(0).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(0).getFace(), img_three);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(0).getSex(), img_three);
            }
            // The man background is used when sex is "男" or "1"; any other value, including null,
            // gets the woman background.
            if ("男".equals(list.get(0).getSex()) || "1".equals(list.get(0).getSex())) {
                img_three.setBackgroundResource(R.drawable.agora_shape_circle_head_man_bg);
            } else {
                img_three.setBackgroundResource(R.drawable.agora_shape_circle_head_woman_bg);
            }
            setClick(img_three, list.get(0).getUid());
        } else if (list.size() >= 2) {
            img_one.setVisibility(GONE);
            img_two.setVisibility(VISIBLE);
            img_three.setVisibility(VISIBLE);
            if (isBroadcaster || list.get(0).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(0).getFace(), img_two);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(0).getSex(), img_two);
            }
            if ("男".equals(list.get(0).getSex()) || "1".equals(list.get(0).getSex())) {
                img_two.setBackgroundResource(R.drawable.agora_shape_circle_head_man_bg);
            } else {
                img_two.setBackgroundResource(R.drawable.agora_shape_circle_head_woman_bg);
            }
            if (isBroadcaster || list.get(1).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(1).getFace(), img_three);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(1).getSex(), img_three);
            }
            if ("男".equals(list.get(1).getSex()) || "1".equals(list.get(1).getSex())) {
                img_three.setBackgroundResource(R.drawable.agora_shape_circle_head_man_bg);
            } else {
                img_three.setBackgroundResource(R.drawable.agora_shape_circle_head_woman_bg);
            }
            setClick(img_two, list.get(0).getUid());
            setClick(img_three, list.get(1).getUid());
        } else {
            img_one.setVisibility(VISIBLE);
            img_two.setVisibility(VISIBLE);
            img_three.setVisibility(VISIBLE);
            if (isBroadcaster || list.get(0).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(0).getFace(), img_one);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(0).getSex(), img_one);
            }
            if (isBroadcaster || list.get(1).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(1).getFace(), img_two);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(1).getSex(), img_two);
            }
            if (isBroadcaster || list.get(2).getHidden() != 1) {
                ImageTools.displayImageCricle(getContext(), list.get(2).getFace(), img_three);
            } else {
                CommentListView.loadHiddenImageCicle(list.get(2).getSex(), img_three);
            }
            setClick(img_one, list.get(0).getUid());
            setClick(img_two, list.get(1).getUid());
            setClick(img_three, list.get(2).getUid());
        }
    }

    /**
     * The count text is passed in separately and is not taken from the list size; String.valueOf
     * turns a null num into the text "null", whereas setNum passes it through unchanged.
     */
    public void setHeadsNum(List<HeadBean> list, String num) {
        setHeads(list);
        tv_num.setText(String.valueOf(num));
    }

    /**
     * Each call replaces the slot's previous listener, and the uid is captured at that moment, so
     * a slot always reports the entry from the latest setHeads.
     */
    private void setClick(View view, String uid) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenter != null) {
                    onItemClickListenter.onClick(uid);
                }
            }
        });
    }
    public void setNum(String num){
        tv_num.setText(num);
    }

    public void setNumClick(OnClickListener listener) {
        tv_num.setOnClickListener(listener);
    }
}
