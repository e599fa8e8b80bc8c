/*
 * Binds a list of ActiveBean users into agora_apply_item rows showing an avatar, a sex and age
 * badge, the place and, in one mode, a count. Clicking the avatar opens that user's profile
 * through the hosting activity, which must be a BaseActivity because the context is cast to it.
 * The constructor fixes the mode and broadcaster flag for the adapter's lifetime, so every row is
 * bound under the same rules.
 */
package com.dallano.findyou.agora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.R;
import com.dallano.findyou.agora.bean.ActiveBean;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.BaseViewHolder;
import com.dallano.findyou.widget.CommentListView;

import java.util.List;

public class OnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    protected final LayoutInflater mInflater;


    private List<ActiveBean> mMsglist;


    OnItemClickListener onItemClickListener;
    /**
     * When 0, each row shows the tv_num field with the bean's num followed by "颗".
     */
    int which;
    /**
     * When true, every real face is shown; otherwise users with hidden equal to 1 get a
     * placeholder avatar chosen by sex.
     */
    boolean isBroadcaster;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnlineAdapter(Context context, List<ActiveBean> mMsglist, int which,boolean isBroadcaster) {
        this.context = context;
        this.which = which;
        mInflater = LayoutInflater.from(context);
        this.mMsglist = mMsglist;
        this.isBroadcaster = isBroadcaster;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.agora_apply_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        ActiveBean activeBean = mMsglist.get(position);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_head);

        if(isBroadcaster){
            ImageTools.displayImageCricle(context, ImageTools.getSizePath(activeBean.getFace()), imageView);
        }else {

            if( activeBean.getHidden()==1){
                CommentListView.loadHiddenImageCicle(activeBean.getSex(),imageView);
            }else {
                ImageTools.displayImageCricle(context, ImageTools.getSizePath(activeBean.getFace()), imageView);
            }

        }

        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_sex);
        String sex = activeBean.getSex();
        // Only the exact value "男" gets the male drawables. Any other value, including the empty
        // string ActiveBean returns for null, falls to the female ones.
        if ("男".equals(sex)) {
            textView.setBackgroundResource(R.drawable.man);
            imageView.setBackgroundResource(R.drawable.agora_shape_circle_head_man_bg);
        } else {
            textView.setBackgroundResource(R.drawable.woman);
            imageView.setBackgroundResource(R.drawable.agora_shape_circle_head_woman_bg);
        }


        String age = activeBean.getAge();
        if (!TextUtils.isEmpty(age)) {
            // Strips the "岁" suffix so the badge shows just the number. For example, sex "男" and
            // age "25岁" give the text "男 25", and an empty age gives "男 ".
            age = age.replace("岁", "");
        } else {
            age = "";
        }

        textView.setText((activeBean.getSex() + " " + age));
        baseViewHolder.setText(R.id.tv_place, activeBean.getPlace());
        baseViewHolder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // When hosted by MainActivity, the dating fragment's isStopVideo flag is cleared
                // before the profile opens.
                if(context instanceof MainActivity){
                    DatingFragment datingFragment= MainActivity.getDatingFragment();
                    if(datingFragment!=null){
                        datingFragment.isStopVideo=false;
                    }

                }

                BaseActivity activity = (BaseActivity) context;
                activity.goOtherPersonPhoto(activeBean.getUid() ,5);
            }
        });

        // The agree button from the shared layout is always hidden in this list.
        baseViewHolder.getView(R.id.btn_apply_agree).setVisibility(View.GONE);
        if(which==0){
            TextView textView1 = (TextView) baseViewHolder.getView(R.id.tv_num);
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(activeBean.getNum()+"颗");
        }

    }


    @Override
    public int getItemCount() {
        return mMsglist.size();
    }

    @Override
    public long getItemId(int position) {
        // ActiveBean does not override hashCode, so the id comes from the object's identity hash
        // widened to long.
        return mMsglist.get(position).hashCode();
    }

    public interface OnItemClickListener {
        void onClick(String uid);

    }


}
