/*
 * Binds a list of online-member beans to list rows, one of three layouts per row. A regular member
 * is type 0, a row whose uid is -1 is type 1, and a row whose ugroup is 1 is type 2. getView picks
 * the type, inflates or reuses the row through a UserViewHolder tag, fills it, and attaches click
 * handlers. Those handlers open the profile, the chat, the blacklist page or the photo manager.
 * checkIsShare uses stored preferences, counted in hours, to decide whether to show a share dialog
 * and stop a chat from opening. getSendTime and getTimeDiff turn timestamps into row labels.
 */
package com.dallano.findyou.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ShareBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserViewHolder;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.fragment.SharePage;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.FriendsBlackActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.MoneyPublicDialog;

import java.util.ArrayList;
import java.util.List;

public class OnlineMemberAdapter extends BaseAdapter{
	/**
	 * The constructor assigns the caller's list reference here and every method reads it directly,
	 * so changes to that list show only after the adapter is told the data changed.
	 */
	private List<OnLineBean> list = new ArrayList<OnLineBean>();
	/**
	 * Read only in getView, where it must be 0 for the kind-1 badge to appear.
	 */
	int whichView = 0;
	BaseActivity baseActivity;
	/**
	 * The screen-metrics x value; 720 is the threshold for the large member layout and for the
	 * admin name width.
	 */
	int width;



	public OnlineMemberAdapter(BaseActivity baseActivity,
			List<OnLineBean> list, int whichView) {
		super();
		this.baseActivity = baseActivity;
		this.list = list;
		width = DisplayUtil.getScreenMetrics(baseActivity).x;

		this.whichView = whichView;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public int getViewTypeCount() {

		// Matches the 0, 1 and 2 returned by getItemViewType, so ListView only hands back a
		// recycled view built for the same layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// uid -1 is tested before ugroup, so a row with both gets type 1. Any exception, such as a
		// bad position, falls through to type 0.
		try
		{
			if(list.size() > 0 && list.get(position).getUid() == -1){
				return 1;
			}else if (list.size() > 0 && list.get(position).getUgroup() ==1){
				return 2;
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View view = convertView;
		UserViewHolder holder;
		try
		{
			int type = getItemViewType(position);
			// A recycled view already carries the holder set on it when it was inflated, and its
			// layout matches this type.
			if (view != null) {
				holder = (UserViewHolder) view.getTag();
			} else {

				if(type ==0){
					// For example, a width of 1080 inflates useritem_large and a width of 480
					// inflates useritem.
					if(width >=720){
						view = LayoutInflater.from(baseActivity).inflate(R.layout.useritem_large, null);
					}else {
						view = LayoutInflater.from(baseActivity).inflate(R.layout.useritem, null);
					}
				}else if (type==1){
					view = LayoutInflater.from(baseActivity).inflate(R.layout.useritem_black, null);
				}else if (type==2){
					view = LayoutInflater.from(baseActivity).inflate(R.layout.useritem_manager, null);
				}

				holder = new UserViewHolder(view);
				view.setTag(holder);
			}
			// Checked after inflating, so an empty or shrunken list still gets a view back instead
			// of failing in list.get.
			if(list.size() == 0 || position >= list.size())
			{
				return view;
			}
			final OnLineBean item = list.get(position);

			// Kept as a string for the face click handler and the debug log.
			final String uid = item.getUid()+"";




			if(type == 0){ //正常成员
				holder.getTvmarry().setText(item.getMarry());
				if("男".equals(item.getSex())){
					holder.getSex().setBackgroundResource(R.drawable.man);
				}else{
					holder.getSex().setBackgroundResource(R.drawable.woman);
				}

				String work = "职业:"+item.getVocation();
				String location = item.getPlace();
				// An empty or null place falls back to the location_noknow string.
				if(TextUtils.isEmpty(location)){
					location = baseActivity.getString(R.string.location_noknow);
				}

				holder.getSex().setVisibility(View.VISIBLE);
				holder.getSex().setText(" " + item.getAge()+" ");

				holder.getWork().setText(item.getEducation() + " | " + work);
				holder.getEducation().setText(item.getHeight()+" | " + location);
				// Distance from this member's coordinates to the current user's; an empty result
				// shows the fixed unknown-distance text instead.
				String distance = DistanceUtils.getDistance(item.getLat(),
						item.getLng(), User.getInstance().getLat(), User
								.getInstance().getLng());
				if(TextUtils.isEmpty(distance)){
					holder.getTvdistance().setVisibility(View.VISIBLE);
					holder.getTvdistance().setText("距离未知");
				}else{
					holder.getTvdistance().setVisibility(View.VISIBLE);
					holder.getTvdistance().setText(distance);
				}




					// These shared holder widgets are hidden in member rows and only the send time
					// stays visible.
					holder.getLlTimediff().setVisibility(View.GONE);
					holder.getChatTimeVerity().setVisibility(View.GONE);
					holder.getAddFriend().setVisibility(View.GONE);
					String time = getSendTime(item.getAtime());
					holder.getChatTime().setText(time);
					holder.getChatTime().setVisibility(View.VISIBLE);


					// Colour rules: issincere 1, isvisible not 2 and isnormal 1 picks by fstyle (1
					// normal, 2 pingbi, other glay). isnormal not 1 gives glay. Otherwise the
					// colour is pingbi. For example, issincere 1, isvisible 0, isnormal 1 and
					// fstyle 2 give descrip_pingbi_color.
					if (!TextUtils.isEmpty(item.getDescrip())) {
						if (1 == item.getIssincere() && item.getIsvisible() != 2) {
							if (1 == item.getIsnormal()) {
								if (1 == item.getFstyle()) {
									holder.getLiebiao_des().setTextColor(
											baseActivity.getResources()
													.getColor(
															R.color.descrip_isnormal_color));
								} else if (2 == item.getFstyle()) {
									holder.getLiebiao_des().setTextColor(
											baseActivity.getResources()
													.getColor(
															R.color.descrip_pingbi_color));

								} else {
									holder.getLiebiao_des().setTextColor(
											baseActivity.getResources()
													.getColor(
															R.color.glay));
								}
							} else {
								holder.getLiebiao_des().setTextColor(
										baseActivity.getResources().getColor(
												R.color.glay));
							}
						} else {
							holder.getLiebiao_des().setTextColor(
									baseActivity.getResources().getColor(
											R.color.descrip_pingbi_color));
						}
						holder.getLiebiao_des().setText(item.getDescrip());
					} else {
						// Clears the text so a recycled row does not keep the previous member's
						// description.
						holder.getLiebiao_des().setText("");
					}

				}else if (type ==1)
				{

					String time = getSendTime(item.getAtime());
					holder.getChatTime().setText(time);
					// The label comes from the friendblackname preference, with a fixed default
					// when it is unset.
					String friend_black_name = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
							"friendblackname", "小黑屋");
					holder.getTv_black_name().setText(friend_black_name);
					ImageTools.displayImageRounded(baseActivity, R.drawable.heiwu, holder.getFace(), 0);




					//好友的黑名单
					holder.getParent().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendsBlackActivity.start(baseActivity);
						}
					});



				}else if (type ==2){
					//管理员
					if(width <720){
						// On screens narrower than 720 the name gets a fixed width from a dimen
						// resource and wraps in height; wider screens keep the layout's size.
						RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.getTv_black_name().getLayoutParams();
						layoutParams1.width = (int) baseActivity.getResources().getDimension(R.dimen.tv_black_name_width);
						layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						holder.getTv_black_name().setLayoutParams(layoutParams1);
					}

					String time = getSendTime(item.getAtime());
					holder.getChatTime().setText(time);
					holder.getTv_black_name().setText(item.getDescrip());


				}

			// Type 1 already set a drawable face above, so only members and admins load a remote
			// face image.
			if(type ==0 || type ==2) {  //加载 正常成员 或者 是 管理员的 头像
				final String img_url = item.getFace();
				ImageView face = holder.getFace();

				ImageTools.displayImageRounded(baseActivity,
						ImageTools.getSizePath(img_url), face, 0);

				// Set in both branches so a recycled row does not keep a stale badge.
				if(whichView == 0 && item.getKind() ==1){
					holder.getXbImg().setVisibility(View.VISIBLE);

				}else					{
					holder.getXbImg().setVisibility(View.GONE);
				}
				int num = item.getIsnew();
				MyLog.d("xiangxiang","positon = "+position +" uid = "+uid +"  chatnum = "+num+ " Kind = "+item.getKind()+" atime = "+item.getAtime());
				// INVISIBLE rather than GONE, so the row keeps its space when isnew is 0.
				if(num == 0){
					holder.getSendMessage().setVisibility(View.INVISIBLE);
				}else{
					holder.getSendMessage().setVisibility(View.VISIBLE);
				}
			}

			if(type ==0 || type ==2) {  //进入 私聊 界面
				holder.getFace().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// position was captured when the row was bound, so it is checked again in
						// case the list shrank before the click.
						if (list.size() != 0 && position < list.size()) {
							baseActivity.goOtherPersonPhoto(uid, item, 1);
						}
					}
				});

				holder.getParent().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// Stops if the list has shrunk past this position; rows whose uid is 0
							// are ignored next.
							if (list != null && position >= list.size()) {
								return;
							}
							MyLog.d("xiangxiang", "position = " + position + "  click uid = " + list.get(position).getUid() + "  isnew = " + list.get(position).getIsnew());
							if(0 == list.get(position).getUid()){
								return;
							}
							// Only users with issincere "1" may chat; others are sent to the photo
							// manager or author page. Type 0 rows with a non-zero isnew first pass
							// through checkIsShare, and a true result stops the chat from opening.
							String issincere = User.getInstance().getIssincere();
							if("1".equals(issincere)){

								if (type ==0 && item.getIsnew() !=0){

									if (checkIsShare(baseActivity)){
										return;
									}
								}
								baseActivity.goChatActivity(list.get(position));
							}else {
								baseActivity.goMyPhotoManagerOrAuthorActivity();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
			// Returning false leaves the long-press event unconsumed.
			holder.getParent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Returns true only when it shows the dialog. That needs isoptenfriendshare set to 1, elapsed
	 * hours at or above validity, and non-empty share content. For example, with sharetime 1000
	 * and validity 24, hour 1030 gives 30 and shows the dialog, while hour 1010 returns false.
	 */
	public static boolean checkIsShare(final BaseActivity baseActivity){
		int isshare = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "isoptenfriendshare", 0);
		if (isshare ==1){
			int validity = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "isoptenfriendsharevalidity", 0);
			int sharetime = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "isoptenfriendsharetime", 0);
			// Whole hours since the epoch, the same unit stored as an int in the share-time
			// preference.
			long timeNow= System.currentTimeMillis()/1000/60/60;

			if (Math.abs(timeNow - sharetime) >=validity){

				String isoptenfriendsharecontent = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "optenfriendsharecontent", "");
				if (!TextUtils.isEmpty(isoptenfriendsharecontent)){
					// The stored JSON text gives the dialog's message; when button 1 is picked,
					// the same text is parsed again as a ShareBean.
					JSONObject jsonObject = JSON.parseObject(isoptenfriendsharecontent);
					String sharecontent = jsonObject.getString("sharecontent");
					StringBuffer buttonList = new StringBuffer();
					buttonList.append(baseActivity.getString(R.string.next_button));
					buttonList.append("|");
					buttonList.append(baseActivity.getString(R.string.go_share));
					MoneyPublicDialog moneyPublicDialog = new MoneyPublicDialog(baseActivity, R.style.Normal_Dialog,
							buttonList.toString(), sharecontent.toString(), new MoneyPublicDialog.OnDialogSelectButtonListener() {
						@Override
						public boolean onSelectDialog(int whichButton) {
							// Button 1 calls SharePage.shaerWxFriend with the parsed bean.
							if(1 == whichButton){
								ShareBean shareBean = JSON.parseObject(isoptenfriendsharecontent, ShareBean.class);
								SharePage.shaerWxFriend(shareBean,baseActivity,true,1);
							}

							// Every button resets the share time to the current hour, so the
							// prompt stays away for validity more hours. Inside ChatActivity the
							// activity is then finished.
							PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
									"isoptenfriendsharetime",(int)(System.currentTimeMillis()/1000/60/60));


							if (baseActivity instanceof ChatActivity){
								baseActivity.finish();
							}
							return false;
						}
					});
					moneyPublicDialog.show();
					moneyPublicDialog.setCanceledOnTouchOutside(false);
					moneyPublicDialog.setTvContentThreeSize();
					moneyPublicDialog.getIvTitle().setImageResource(R.drawable.tishi_icon_four);

					return true;

				}

			}



		}
		return false;
	}


	/**
	 * A timediff of 0 gives "", and so does any exception. Otherwise the pattern-4 text is looked
	 * for inside the current time's pattern-0 text. On a match the result is the pattern-0 text
	 * from index 10 onward, otherwise the pattern-1 text.
	 */
	public static String getSendTime(long timediff){
		String time = "";
		try{
			if(timediff !=0){
				String sbuff = Utils.getTimeByMillis(timediff,4);

				String currentTime = Utils.getTimeByMillis(Utils.getCurrentDatemills(), 0);

				boolean isSameDay = false;
				isSameDay = currentTime.contains(sbuff);

				if(isSameDay ){
					sbuff = Utils.getTimeByMillis(timediff,0);
					time = sbuff.substring(10);
				}else{
					sbuff = Utils.getTimeByMillis(timediff,1);
					time = sbuff;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		return time;
	}

	/**
	 * Position 0 always gets its label. Later rows get a label only when it differs from the
	 * previous row's label, so each group shows one header. An exception returns "".
	 */
	public String getTimeDiff(int position){
		String timepre="";
		try
		{
			if(position == 0)
			{
				return OnlineMemberVerityAdapter.getMyTime(list.get(0).getAtime());
			}


			OnLineBean item = list.get(position);
			OnLineBean item_pre = list.get(position - 1);

			String sbuff = OnlineMemberVerityAdapter.getMyTime(item.getAtime());

			String timepre1 = OnlineMemberVerityAdapter.getMyTime(item_pre.getAtime());
			if(!sbuff.equals(timepre1))
			{
				return sbuff;
			}else
			{
				return "";
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return  timepre;

	}
}
