/*
 * Lists ApplyBean entries in apply_mai_item rows that show the entry's uid. The agree button of
 * each row reports the clicked view and that uid to a listener set through setOnItemClickListener.
 * Rows bound before a listener is set simply ignore clicks.
 */
package com.dallano.findyou.agora.mode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.R;
import com.dallano.findyou.adapter.BaseRecyclerViewHolder;
import com.dallano.findyou.agora.bean.ApplyBean;

import java.util.List;

public class ApplyMaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  protected final LayoutInflater mInflater;
  OnItemClickListener onItemClickListener;


  private List<ApplyBean> mMsglist;


  public ApplyMaiAdapter(Activity context, List<ApplyBean> mMsglist) {
    mInflater = context.getLayoutInflater();
    this.mMsglist = mMsglist;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = mInflater.inflate(R.layout.apply_mai_item, parent, false);
    return new BaseRecyclerViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Declared final so the click callback captures the bean of this row rather than whatever
    // position the holder is rebound to.
    final ApplyBean msg = mMsglist.get(position);
    BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
    viewHolder.setText(R.id.msg_content,msg.getUid()+"");
    viewHolder.getView(R.id.btn_agree_apply).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // A listener is optional, so a click with none set does nothing instead of throwing.
          if(onItemClickListener!=null){
          onItemClickListener.onItenClick(v,msg.getUid());
          }

      }
    });
  }


  @Override
  public int getItemCount() {
    return mMsglist.size();
  }

  @Override
  public long getItemId(int position) {
    // The item id is the ApplyBean's hashCode.
    return mMsglist.get(position).hashCode();
  }

  public interface OnItemClickListener {
    void onItenClick(View view, String uid);
  }


  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

}
