/*
 * Feeds a ListView with rows built from a caller-supplied list of ZanBean records. Each row shows
 * marital status, sex and age, job and education, height and place, distance from the current
 * user, a time-group header, the time of day, a coloured description and a rounded face image.
 * getView fills a recycled UserViewHolder row, and getTimeDiff decides whether the row opens a new
 * time group by comparing its label with the row above. loadImage chooses between a hidden-user
 * placeholder and the real picture. Tapping the face or the row opens the person's photo page
 * through the activity.
 */
package com.dallano.findyou.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallano.common.MyLog;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserViewHolder;
import com.dallano.findyou.bean.greenDao.ZanBean;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class ZanMemberAdapter extends BaseAdapter {
	BaseActivity activity;
	/**
	 * Holds the caller's list by reference, because the constructor assigns it rather than copying
	 * it, so the caller's later changes show up here and also affect the bounds checks in the
	 * click listeners.
	 */
	private List<ZanBean> list = new ArrayList<ZanBean>();
	/**
	 * Screen width in pixels, read once. Rows use the large layout at 720 or more, so 1080 picks
	 * useritem_large and 480 picks useritem.
	 */
	int width;
	public ZanMemberAdapter(BaseActivity activity,List<ZanBean> list) {
		this.activity = activity;
		this.list = list;
		width=DisplayUtil.getScreenMetrics(activity).x;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			UserViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in, and the holder is stored
			// in the view's tag so that later calls skip the view lookups.
			if (convertView == null) {
				if(width>=720){
					convertView=LayoutInflater.from(activity).inflate(R.layout.useritem_large, null);
				}else{
					convertView=LayoutInflater.from(activity).inflate(R.layout.useritem, null);
				}
				holder=new UserViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(UserViewHolder) convertView.getTag();
			}
			if(list.size() == 0 || position >= list.size()){//针对经常出现数组越界
				return convertView;
			}
			final ZanBean bean = list.get(position);
			final String uid = bean.getUid()+"";
			// Any marry value other than exactly 单身, including null, shows 已婚; likewise any sex
			// other than 男 gets the woman icon.
			if("单身".equals(bean.getMarry())) {
				holder.getTvmarry().setText("单身");
			}else{
				holder.getTvmarry().setText("已婚");
			}
			if("男".equals(bean.getSex())) {
				holder.getSex().setBackgroundResource(R.drawable.man);
			}else {
				holder.getSex().setBackgroundResource(R.drawable.woman);
			}
			String str="职业:" + bean.getVocation();
			holder.getSex().setVisibility(View.VISIBLE);
			// The sex badge doubles as the age label, with one space padded on each side.
			holder.getSex().setText(" " + bean.getAge()+ " ");
			holder.getWork().setText(bean.getEducation()+" | "+str);
			holder.getEducation().setText(bean.getHeight()+" | "+bean.getPlace());
			// Distance from the signed-in user's stored position; an empty result shows 距离未知
			// instead.
			String len=DistanceUtils.getDistance(bean.getLat(),bean.getLng(), User.getInstance().getLat(), User.getInstance().getLng());
			if(TextUtils.isEmpty(len)){
				holder.getTvdistance().setVisibility(View.VISIBLE);
				holder.getTvdistance().setText("距离未知");
			}else{
				holder.getTvdistance().setVisibility(View.VISIBLE);
				holder.getTvdistance().setText(len);
			}

			// A row that starts a new time group shows the header and hides the divider v_line,
			// while a row in the same group hides the header and shows the divider.
			String timeDiff=getTimeDiff(position);
			MyLog.d("xiangxiang","timeDiff = "+timeDiff);
			if (TextUtils.isEmpty(timeDiff)){
				holder.getLlTimediff().setVisibility(View.GONE);
				convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			}
			else{
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
				holder.getLlTimediff().setVisibility(View.VISIBLE);
				holder.getTvTimediff().setText(timeDiff);
			}
			holder.getChatTimeVerity().setVisibility(View.GONE);
			holder.getAddFriend().setVisibility(View.GONE);
			//聊天列表左上角显示时分秒
			String dateline = Utils.getTimeByMillis(bean.getAtime(), 0);
			// Keeps the characters from index 10 onward, the time-of-day part the comment above
			// refers to. A shorter string throws, the outer catch handles it, and the rest of the
			// row stays unfilled.
			dateline = dateline.substring(10);
			holder.getChatTime().setText(dateline);
			holder.getChatTime().setVisibility(View.VISIBLE);
			//聊天列表描述
			if(!TextUtils.isEmpty(bean.getDescrip())){
				if(bean.getIssincere()==1 && bean.getIsvisible()!=2) {
					if (bean.getIsnormal() == 1) {
						if (bean.getFstyle() == 1){
							holder.getLiebiao_des().setTextColor(activity.getResources().getColor(R.color.descrip_isnormal_color));
						}
						else if(bean.getFstyle() == 2){
							holder.getLiebiao_des().setTextColor(activity.getResources().getColor(R.color.descrip_pingbi_color));
						}else {
							holder.getLiebiao_des().setTextColor(activity.getResources().getColor(R.color.glay));
						}
					} else {
						holder.getLiebiao_des().setTextColor(activity.getResources().getColor(R.color.glay));
					}
				} else {
					holder.getLiebiao_des().setTextColor(activity.getResources().getColor(R.color.descrip_pingbi_color));
				}
				holder.getLiebiao_des().setText(bean.getDescrip());
			}else {
				// Cleared explicitly so that a recycled row does not keep the previous person's
				// description.
				holder.getLiebiao_des().setText("");
			}

			String face = bean.getFace();
			ImageView viewFace = holder.getFace();
			loadImage(ImageTools.getSizePath(face), viewFace, bean);
			// xbImg is shown only when kind is 1.
			if(bean.getKind()==1){
				holder.getXbImg().setVisibility(View.VISIBLE);
			}else {
				holder.getXbImg().setVisibility(View.GONE);
			}
			holder.getSendMessage().setVisibility(View.INVISIBLE);
			// The listeners capture position, uid and bean at bind time. They re-check the size of
			// the shared list at click time because the list may have shrunk since the row was
			// bound.
			holder.getFace().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(list.size() == 0 || position >= list.size()){//针对经常出现数组越界
						return;
					}
					activity.goOtherPersonPhoto(uid,bean,5);
				}
			});
			holder.getParent().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if(list != null && position >= list.size()){//针对经常出现数组越界
							return;
						}
						activity.goOtherPersonPhoto(uid,bean,5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			holder.getParent().setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 圆角加载图片
	 * @param url
	 * @param imageView
	 * @param item
	 */
	private void loadImage(String url, ImageView imageView,ZanBean item){
		try {
			// The placeholder is used only when hidden is 1, ischat is not 1 and issincere is 1;
			// every other combination loads the real face from url.
			if(item.getHidden() == 1 && item.getIschat() != 1 && item.getIssincere()==1){//对方隐身而且对方未和我沟通过，加载默认图片
				CommentListView.loadHiddenImageRounded(item.getSex(),imageView,0);
			}else {
				ImageTools.displayImageRounded(activity, url, imageView, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the group label for a row, or an empty string when the label matches the row above.
	 * Labels come from OnlineMemberVerityAdapter.getMyTime applied to atime, so rows labelled A,
	 * A, B return A, empty, B. Row 0 always gets its label, and any exception, such as an index
	 * outside the list, yields an empty string.
	 */
	public String getTimeDiff(int position) {
		String timeDiff="";
		try {
			if (position==0){
				ZanBean firstBean = list.get(0);
				timeDiff=OnlineMemberVerityAdapter.getMyTime(firstBean.getAtime());
				return timeDiff;
			}
			ZanBean mBean = list.get(position);
			ZanBean mBeanPre = list.get(position - 1);
			String currentTime=OnlineMemberVerityAdapter.getMyTime(mBean.getAtime());
			String previousTime=OnlineMemberVerityAdapter.getMyTime(mBeanPre.getAtime());
			if (!currentTime.equals(previousTime)){
				timeDiff=currentTime;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeDiff;
	}
}
