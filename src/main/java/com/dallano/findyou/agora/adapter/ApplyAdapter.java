/*
 * Binds a list of ApplyBean rows into RecyclerView items that show an avatar, a sex and age badge,
 * a place and action buttons. The row status picks the buttons. APPLYING shows an agree button
 * that hands the bean to the agree listener. CALLING shows a non-clickable label and an out button
 * that hands the bean to the refuse listener. The list is held by reference, so the caller changes
 * it and notifies the adapter.
 */
package com.dallano.findyou.agora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.R;
import com.dallano.findyou.agora.bean.ApplyBean;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.widget.BaseViewHolder;

import java.util.List;

public class ApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater mInflater;
    /**
     * Kept as the list passed to the constructor; getItemCount and binding read it directly.
     */
    private List<ApplyBean> mMsglist;
    Context context;
    OnItemClickListener onAgreeClickListener;
    OnItemClickListener onRefuseClickListener;

    public void setAgreeClickListener(OnItemClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public void setOnRefuseClickListener(OnItemClickListener onRefuseClickListener) {
        this.onRefuseClickListener = onRefuseClickListener;
    }

    public interface OnItemClickListener {
        void onClick(ApplyBean applyBean);
    }

    public ApplyAdapter(Context context, List<ApplyBean> msglist) {
        mInflater = LayoutInflater.from(context);
        mMsglist = msglist;
        this.context = context;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View itemView = mInflater.inflate(R.layout.agora_apply_item, parent, false);

        RecyclerView.ViewHolder viewHolder = new BaseViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final ApplyBean bean = mMsglist.get(position);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_head);
        ImageTools.displayImageCricle(context, ImageTools.getSizePath(bean.getFace()), imageView);
        TextView tvSex = (TextView) baseViewHolder.getView(R.id.tv_sex);
        // The sex value "1" or the literal "男" selects the man badge; any other value, including
        // null, selects the woman badge.
        if ("1".equals(bean.getSex()) || "男".equals(bean.getSex())) {
            tvSex.setBackgroundResource(R.drawable.man);
        } else {
            tvSex.setBackgroundResource(R.drawable.woman);
        }
        // Strips the "岁" suffix so the badge shows the age text alone; getAge must not return null
        // here.
        tvSex.setText(bean.getAge().replace("岁", ""));
        // The bean's place text is preferred; when it is empty, the city name is looked up from
        // citycode.
        if (!TextUtils.isEmpty(bean.getPlace())) {
            baseViewHolder.setText(R.id.tv_place, bean.getPlace());
        } else {
            baseViewHolder.setText(R.id.tv_place, RegisterUtils.getCityName(context, bean.getCitycode()));
        }
        baseViewHolder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener ()
        {

            @Override
            public void onClick(View v)
            {
                ((BaseActivity)context).goOtherPersonPhoto(bean.getUid(), 4);
            }
        });
        Button btnAgree = (Button) baseViewHolder.getView(R.id.btn_apply_agree);
        Button btnOut = (Button) baseViewHolder.getView(R.id.btn_apply_out);
        // A status other than APPLYING or CALLING changes neither button, so the row keeps
        // whatever a recycled holder last set.
        if (bean.getStatus() == ApplyBean.STATUS.APPLYING) {
            btnAgree.setBackgroundResource(R.drawable.agora_shape_apply_agree_btn);
            btnAgree.setText("同意");
            btnOut.setVisibility(View.GONE);
            btnOut.setClickable(false);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAgreeClickListener != null) {
                        onAgreeClickListener.onClick(bean);
                    }
                }
            });
        }else if (bean.getStatus() == ApplyBean.STATUS.CALLING) {
            btnAgree.setBackgroundResource(R.drawable.agora_shape_apply_saying_btn);
            btnAgree.setText("连麦中");
            btnAgree.setClickable(false);
            btnOut.setVisibility(View.VISIBLE);
            // Each bind sets a fresh listener that captures this row's bean, so a recycled button
            // reports the current item.
            btnOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRefuseClickListener != null) {
                        onRefuseClickListener.onClick(bean);
                    }
                }
            });
        }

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


}
