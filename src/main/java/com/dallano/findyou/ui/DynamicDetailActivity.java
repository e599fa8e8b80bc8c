/*
 * Shows a single post with its full text, images, likes and comments, and lets the user comment,
 * reply, like or reward it. A launch reads the post from the local database first and renders it
 * at once, then calls refresh() to ask the server for the detail. The server callbacks
 * (callBackSuccess, callBackFailed, callBackMiddle) merge the response into the shared dynamicBean
 * and write it back to the database. For the user's own posts, comments are paged: further pages
 * come from the local database until it runs dry, then from the server, with a stored end time as
 * the cursor. The doNetWork flag blocks overlapping loads, and updateIsNullView() clears it. A
 * bottom comment bar switches between the soft keyboard and an emoji panel, and keeps unsent
 * public comments as drafts.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.widget.EditTextPreIme;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.CommentAdapter;
import com.dallano.findyou.adapter.DynamicAdapter;
import com.dallano.findyou.adapter.PraiseAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.DynamicViewHolder;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicDetailTime;
import com.dallano.findyou.bean.greenDao.DynamicDraft;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicDraft;
import com.dallano.findyou.db.DBHelperDynamicZan;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.CommentDialogFragment;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.ListDynamicView;
import com.dallano.findyou.interfaces.OnChangeListener;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动态详情页面
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener, EditTextPreIme.BackCodeListener {

	public static final String PRAISEMAXSIZE = "pcnt";//记录发表动态的赞数
	/**
	 * Page size for reading stored comments, and the threshold at which refresh() asks the server
	 * for request type 2.
	 */
	public static final int PAGESIZE = 20;//评论分页的大小
	/**
	 * Defaults to true when the launching intent omits the extra; it picks nearly every branch
	 * below, including title, paging, header layout and how server data is merged.
	 */
	public boolean isSelf;//true就是自己 否则就是别人
	/**
	 * Post id and author uid from the intent; a zero in either makes onCreate finish at once.
	 */
	long id;
	long uid;
	/**
	 * Entry type from the intent, sent unchanged to the detail request; checkType() overwrites it
	 * with 3 when the post turns out to be deleted, which later branches test.
	 */
	int type;
	/**
	 * Order time of a comment to jump to; zero means no jump.
	 */
	long orderTime;
	String sex;
	DynamicViewHolder viewHolder;
	View headView;
	XListViewFooter footerView;
	PullToRefreshListView listview;
	public LinearLayout llPb;//加载动画
	CommentAdapter commentAdapter;
	RelativeLayout commentParent;
	RelativeLayout rlEmo;//表情ViewPager

	Button emoBtn;//表情按钮
	EditTextPreIme commentEdittext;
	Button submit;
	/**
	 * 初始化控制器
	 */
	DynamicControl dynamicControl;
	public DynamicBean dynamicBean;
	/**
	 * Set only when a detail response succeeds; it gates checkType(), updateOther() and the
	 * follow-up refresh in updateComment().
	 */
	public boolean isNetData = false;//如果本地获取数据之后，是否向服务器请求过。
	/**
	 * Per-post paging record for the user's own posts: its end time is the server cursor for the
	 * next request, and it also stores whether loading has finished.
	 */
	DynamicDetailTime dynamicDetailTime;
	private LinearLayout linearLayoutNull;
	ImageView nullImageview;
	TextView nullTextview;
	/**
	 * 数据库是否有动态bean
	 */
	boolean isLocalHaveBean = false;
	/**
	 * 是否正在加载数据
	 */
	boolean doNetWork;
	/**
	 * Set on ACTION_DOWN and cleared on the first ACTION_MOVE, so the short-list load check in the
	 * touch listener runs once per drag.
	 */
	boolean isTouch;

	int lastHeight;
	/**
	 * Once true, loadLocalData() stops reading the database and asks the server for newer
	 * comments.
	 */
	boolean isReadLocalFinish;
	/**
	 * Draft of the public comment for this post, keyed by the post id and uid written side by side
	 * as one number.
	 */
	DynamicDraft dynamicDraft;
	/**
	 * Set on send, so that hiddenCommentParent() does not save the sent text as a draft.
	 */
	boolean isSubmit = false;
	/**
	 * Makes hiddenCommentParent() run once per opening; showWindow() clears it again.
	 */
	boolean hidden;
	CommentConfig commentConfig;
	/**
	 * 1 means more comments may be loaded, 3 means loading is finished or the post was deleted;
	 * load-more runs only in state 1.
	 */
	int curLvDataState = 1;
	/**
	 * True when the page should scroll to the comment whose order time was passed in; cleared one
	 * second after the detail response.
	 */
	boolean dingWei = false;
	public DynamicControl getDynamicControl(){
		return dynamicControl;
	}

	/**
	 * 启动动态详情
	 *
	 * @param activity
	 * @param isSelf   true 就是自己  否则就是他人
	 * @param id       动态id
	 * @param uid      动态发布者的id
	 * @param type     入口类型
	 */
	public static void start(BaseActivity activity, boolean isSelf, long id, long uid, int type) {
		// A repeated tap caught by the double-click check returns without starting a second page.
		if (Utils.isFastDoubleClickTwo()) {
			return;
		}
		Intent intent = new Intent(activity, DynamicDetailActivity.class);
		intent.putExtra("isSelf", isSelf);
		intent.putExtra("id", id);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);

		activity.startActivity(intent);

	}

	/**
	 * Same as the overload above, but also passes the order time of a comment to jump to and the
	 * author's sex, which picks the page title.
	 */
	public static void start(BaseActivity activity, boolean isSelf, long id, long uid, int type, long ordertime, String sex) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(activity, DynamicDetailActivity.class);
		intent.putExtra("isSelf", isSelf);
		intent.putExtra("id", id);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		intent.putExtra("ordertime", ordertime);
		intent.putExtra("sex", sex);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to 0, null and true (for isSelf).
		orderTime = getIntent().getLongExtra("ordertime", 0);
		sex = getIntent().getStringExtra("sex");
		isSelf = getIntent().getBooleanExtra("isSelf", true);
		id = getIntent().getLongExtra("id", 0);
		uid = getIntent().getLongExtra("uid", 0);
		type = getIntent().getIntExtra("type", 0);
		MyLog.d("xiangxiang","DynamicDetailActivity onCreate id = "+id+" uid = "+uid+" type = "+type);
		// Without both ids there is no post to load, so the page closes before any layout is
		// inflated.
		if (id == 0 || uid == 0) {
			finish();
			return;
		}
		// For example, ordertime 5 with type 2 turns jumping on, while ordertime 5 with type 3 or
		// ordertime 0 leaves it off.
		if(orderTime!=0 &&(type==1||type==2||type==4||type==5)){
			dingWei = true;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dynamic_detail, null);
		addContentView(view);
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any dialog or popup the controller holds while the page is in the background.
		if (dynamicControl != null) {
			dynamicControl.dismiss();
		}
	}

	/**
	 * Order matters: the header is inflated before initListView() adds it, and initListView()
	 * creates dynamicControl, which initEmo() then uses.
	 */
	private void initView() {
		try {
			hideTabBar();
			setTopLeftViewListener();
			if (isSelf) {
				setTopMiddleTitle("我的像像动态");
			} else {

				// Other people's posts are titled by the sex passed in the intent; anything other
				// than "男", including null, gives the female title.
				if("男".equals(sex)){
					setTopMiddleTitle("他的像像动态");
				}else{
					setTopMiddleTitle("她的像像动态");
				}
			}

			// The post itself is shown as a list header, so comment rows start after it.
			headView = LayoutInflater.from(this).inflate(R.layout.dynamic_detail_head, null);
			viewHolder = new DynamicViewHolder(headView);

			linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
			llPb = (LinearLayout) findViewById(R.id.ll_pb);
			nullImageview = (ImageView) findViewById(R.id.null_imageview);
			nullTextview = (TextView) findViewById(R.id.null_textview);


			initListView();

			initEmo();

			// When the root layout changes size, the emoji panel is resized to the keyboard
			// height; when the listener reports state 0 and the emoji panel is hidden, the comment
			// bar is closed.
			addOnLayoutChangeListener(DynamicDetailActivity.this, findViewById(R.id.dynamic_detail_id),
					new OnChangeListener() {

						@Override
						public void onChange(int state, boolean isChange) {
							if (isChange) {
								changeEmoHeight();
							}
							if (state == 0
									&& rlEmo.getVisibility() == View.GONE) {
								hiddenCommentParent();
							}
						}
					});

			// Only the user's own posts keep a stored paging record; a new record has no end time
			// yet.
			if (isSelf) {
				dynamicDetailTime = DBHelperDynamicBean.loadDynamicDetailTime(id);
				if (dynamicDetailTime == null) {
					dynamicDetailTime = new DynamicDetailTime();
					dynamicDetailTime.setId(id);
				}
			}

			WriteLogToFile.getInstance().writeFile(" ---\n ","dingdian.txt");
			WriteLogToFile.getInstance().writeFile(" kaishi ","dingdian.txt");
		    // Reads the stored post; with a hit the page renders immediately and still refreshes
		    // from the server, and with no hit the end time is set to 0 so the server returns
		    // everything.
		    DBHelperDynamicBean.loadDynamicBean(id,uid,isSelf, new OnDataListener() {
				@Override
				public void onComplete(Object obj) {
					MyLog.e("xiangxiang"," 获取本地的动态对象 bean = "+obj);
				if(obj!=null) {
					DynamicBean bean = (DynamicBean) obj;
					isLocalHaveBean = true;
					dynamicBean = bean;

					llPb.setVisibility(View.GONE);
					setAdapter();
					updateView();

					if (isSelf) {
						WriteLogToFile.getInstance().writeFile("id= "+id+" dingWei "+dingWei,"dingdian.txt");

						MyLog.e("xiangxiang", " 获取本地的动态对象评论的数量 size = " + bean.getCommentBeans().size());
						isReadLocalFinish = true;
						// When opened from a comment, this looks up that comment in the stored
						// list; if found, the spinner is hidden and the list scrolls to it before
						// the network refresh.
						if (dingWei) {//如果是从评论点进来的
							checkHavenComment();
							if(position>-1){
								llPb.setVisibility(View.GONE);
							}
							setSelect();
						}
						refresh();
					}else{
						isReadLocalFinish = true;
						if (dingWei) {//如果是从评论点进来的
							checkHavenComment();
							if(position>-1){
								llPb.setVisibility(View.GONE);
							}
							setSelect();
						}
						refresh();
					}
				}else{
					// For other people's posts no record was made above, so one is created here to
					// carry the zero end time.
					if(dynamicDetailTime==null){
						dynamicDetailTime = new DynamicDetailTime();
						dynamicDetailTime.setId(id);
					}
					dynamicDetailTime.setEndtime(0);
					isLocalHaveBean = false;
				  refresh();
				}
				}
			});

		} catch (Exception e) {
			// Any failure while setting up falls back to the empty view and removes the spinner.
			updateIsNullView();
			llPb.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Index in the comment list of the comment to jump to, or -1 while it is not found.
	 */
	int position = -1;
	/**
	 * Scans every comment without stopping early, so when several share the order time the last
	 * one wins.
	 */
	public void checkHavenComment(){
		if(dynamicBean!=null&&dynamicBean.getCommentBeans()!=null){
			for(int i=0;i<dynamicBean.getCommentBeans().size();i++){
				CommentBean commentBean = dynamicBean.getCommentBeans().get(i);
				if(commentBean.getOrdertime()==orderTime){
					position = i;
				}
			}
		}
	}

	/**
	 * The adapter is created only once a post exists and is attached to the list a single time;
	 * later calls just redraw it.
	 */
	private void setAdapter() {
		if (dynamicBean != null) {
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(this);
				listview.setAdapter(commentAdapter);
			}
		}
		if (commentAdapter != null)
			commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Scrolls to the comment found by checkHavenComment(), one row further down to skip the
	 * header: position 3 in a list of 10 rows selects row 4. Nothing happens while position is -1.
	 */
	private void setSelect() {
		if (dynamicBean != null) {
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(this);
				listview.setAdapter(commentAdapter);
			}
		}
		if(position==-1){
			return;
		}
		int index = position;
		if(index+1<=listview.getCount()){
			index = index+1;
		}
		if(index>=0){
			listview.setSelection(index);
		}
	}

	/**
	 * The footer is added as a non-selectable row and shows the paging state.
	 */
	private void initListView() {
		footerView = new XListViewFooter(this);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		setAdapter();

		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.addFooterView(footerView, null, false);

		// Other people's posts start with footer state 0; own posts use the footer for paging.
		if (!isSelf)
			footerView.setState(0);

		listview.removeHeaderView();
		listview.addHeaderView(headView);

		int topHeight = getResources().getDimensionPixelSize(R.dimen.tab_top_height);
		// The controller gets the list and the top bar height and is shared by the header, the
		// emoji panel and the comment actions.
		dynamicControl = new DynamicControl(listview,topHeight);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Setting this listener takes over the list's scroll callbacks, so each event is
				// passed on to the list's own handlers first.
				DynamicDetailActivity.this.listview.onScrollStateChanged(arg0, arg1);
				boolean scrollEnd = false;
				try {
					// The end counts as reached when the last visible row is within ten rows of
					// the last: with 30 rows, last visible 21 gives 21 > 20, which counts.
					if (listview.getLastVisiblePosition() > (listview.getCount() - 10)) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				try {
					// Paging applies only to the user's own post and only when auto-login is on,
					// and never while a load runs or after loading has finished.
					if (isSelf && User.getInstance().getAutologin()) {
						if (scrollEnd && !doNetWork && curLvDataState == 1) {
							onloadMore();
						}
					}
					// Any scroll state change closes the comment bar and the copy popup.
					hiddenCommentParent();
					dynamicControl.dissmissCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				DynamicDetailActivity.this.listview.onScroll(arg0, arg1, arg2, arg3);
			}
		});

		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				try {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						isTouch = true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						if (isTouch) {
							isTouch = false;
							boolean scrollEnd = false;
							try {
								// With six or fewer comments the list may be too short for the
								// scroll check above, so the first drag that shows the last row
								// also triggers load-more.
								if (dynamicBean.getCommentBeans().size() <= 6) {
									if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
										scrollEnd = true;
									}
								}
							} catch (Exception e) {
							}
							System.out.println("--------onTouch scrollEnd = " + scrollEnd + "  doNetWork = " + doNetWork + " curLvDataState = " + curLvDataState);
							if (isSelf && User.getInstance().getAutologin()) {
								if (scrollEnd) {
									if (!doNetWork && curLvDataState == 1)

										onloadMore();
								}
							}

						}
					}
					hiddenCommentParent();
					dynamicControl.dissmissCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets the list go on handling the touch and scroll normally.
				return false;
			}
		});
	}


	/**
	 * Needs dynamicControl, so it must run after initListView().
	 */
	public void initEmo() {
		commentParent = (RelativeLayout) findViewById(R.id.comment_parent);
		// The comment bar starts hidden; showWindow() opens it.
		commentParent.setVisibility(View.GONE);
		rlEmo = (RelativeLayout) findViewById(R.id.rl_emo);
		emoBtn = (Button) findViewById(R.id.emo_btn);
		commentEdittext = (EditTextPreIme) findViewById(R.id.comment_edittext);
		// The field reports the back key while the keyboard is up, which ends in clickBackCode().
		commentEdittext.setBackCodeListener(this);

		submit = (Button) findViewById(R.id.comment_send);
		submit.setOnClickListener(this);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.indicator_view_id);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage_emo);
		// The emoji panel takes the stored keyboard height, so swapping keyboard and panel keeps
		// the bar in the same place.
		changeEmoHeight();
		dynamicControl.emoViewPager(this, pager, linearLayout, commentEdittext);
		commentEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button looks active once there is text, and the text turns red past 200
				// characters.
				if (s.length() > 0) {
					submit.setBackgroundResource(R.drawable.comment_submit_selecter);
				} else {
					submit.setBackgroundResource(R.drawable.sendnews_gray);
				}

				if (s.length() > 200) {
					commentEdittext.setTextColor(getResources().getColor(R.color.red));
				} else {
					commentEdittext.setTextColor(getResources().getColor(R.color.ziliao_color));
				}
			}
		});

		// Tapping the field marks keyboard mode (tag 1), shows the keyboard, and 50 ms later hides
		// the emoji panel through message 140. Pending 140 messages are removed first so only one
		// is queued. Returning false keeps the field's own touch handling.
		commentEdittext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					scollBottom(2);
					emoBtn.setTag(1);
					Utils.showSoftInputFromWindow(commentEdittext);
					handler.removeMessages(140);
					handler.sendEmptyMessageDelayed(140, 50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Tag 1 means the keyboard is the active input and tag 2 the emoji panel. With the panel
		// hidden, it opens the panel in pan mode and turns off swipe-back. With the panel shown in
		// keyboard mode, it hides the keyboard. In panel mode, it brings the keyboard back and
		// hides the panel 50 ms later.
		emoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scollBottom(1);
				if (rlEmo.getVisibility() == View.GONE) {
					emoBtn.setTag(2);
					ChatActivity.setKeyBoardModelPan(DynamicDetailActivity.this);
					Utils.immView(false, commentEdittext);
					setBackground(emoBtn, R.drawable.chatting_setkey_board_btn);
					rlEmo.setVisibility(View.VISIBLE);
					SwipeBackHelper.setConfigControl(DynamicDetailActivity.this, false);
				} else {
					if ((Integer) emoBtn.getTag() == 1) {//显示键盘  隐藏键盘
						emoBtn.setTag(2);
						ChatActivity.setKeyBoardModelPan(DynamicDetailActivity.this);
						setBackground(emoBtn, R.drawable.chatting_setkey_board_btn);
						Utils.immView(false, commentEdittext);
					} else {
						emoBtn.setTag(1);

						Utils.immView(true, commentEdittext);
						handler.removeMessages(140);
						handler.sendEmptyMessageDelayed(140, 50);
					}
				}
			}
		});
	}

	/**
	 * Works as a toggle: if the bar is already open it closes it; otherwise it stores the config,
	 * resets the send and hide flags, and opens the bar with the keyboard in resize mode.
	 */
	private void showWindow(CommentConfig config) {
		try {
			if (commentParent.getVisibility() == View.VISIBLE) {
				Utils.immView(false, commentEdittext);
				hiddenCommentParent();
				return;
			}

			isSubmit = false;
			hidden = false;
			commentConfig = config;
			commentParent.setVisibility(View.VISIBLE);
			rlEmo.setVisibility(View.GONE);
		 	commentEdittext.setFocusable(true);
			commentEdittext.setFocusableInTouchMode(true);
			commentEdittext.setCursorVisible(true);
			commentEdittext.requestFocus();
			ChatActivity.setKeyBoardModelResize(this);
			Utils.immView(true, commentEdittext);

			// Measures the post and the target comment so the controller can later scroll the
			// right row above the keyboard.
			dynamicControl.measureDynamicItemHighAndCommentItemOffset(DynamicDetailActivity.this,config);

			scollBottom(1);
			// A stored draft is loaded only for public comments and only into an empty field. The
			// draft key joins id and uid as text: id 12 and uid 345 give 12345.
			if (config.commentType == CommentConfig.Type.PUBLIC) {
				commentEdittext.setHint(getString(R.string.hint_comment_exittext));
				String content = commentEdittext.getText().toString();
				if (dynamicBean != null && TextUtils.isEmpty(content)) {
					DBHelperDynamicDraft.findDynamicDraft(Long.parseLong(dynamicBean.getId() + "" + dynamicBean.getUid()), new OnDataListener() {
						@Override
						public void onComplete(Object object) {
							if (object != null) {
								DynamicDraft dynamicDraft = (DynamicDraft) object;
								if (!TextUtils.isEmpty(dynamicDraft.getContent())) {
									DynamicDetailActivity.this.dynamicDraft = dynamicDraft;
									SpannableString spannableString = ChatSmileParse.insertFaceResume(DynamicDetailActivity.this,
											dynamicDraft.getContent(), ChatSmileParse.chatEmoImg,
											ChatSmileParse.chatEmoText);
									// Emoji codes in the draft are turned back into images, and
									// the cursor is put at the end.
									commentEdittext.getText().insert(0, spannableString);
									commentEdittext.setSelection(commentEdittext.length());
								}
							}
						}
					});
				}
			} else {
				commentEdittext.setHint(getString(R.string.hint_reply_exittext));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the bar once per opening. If the bar was visible, it hides keyboard and panel and
	 * restores swipe-back. For a public comment that was not sent, it saves the text as the draft,
	 * then empties the field.
	 */
	public void hiddenCommentParent() {
		try {
			if(hidden){
				return;
			}
			hidden = true;
			MyLog.d("xiangxiang", "hiddenCommentParent");
			if (commentParent.getVisibility() == View.VISIBLE) {
				Utils.hideSoftInputFromWindow(commentEdittext);
				SwipeBackHelper.setConfigControl(DynamicDetailActivity.this, true);
				setBackground(emoBtn, R.drawable.chatting_smile);
				commentParent.setVisibility(View.GONE);
				rlEmo.setVisibility(View.GONE);

				if (commentConfig != null && commentConfig.commentType == CommentConfig.Type.PUBLIC) {
					if (!isSubmit) {
						String sessionContent = commentEdittext.getText().toString();
						if (dynamicDraft == null) {
							dynamicDraft = new DynamicDraft();
							// Same key as in showWindow(): the post id digits followed by the uid
							// digits.
							String draftId = dynamicBean.getId() + "" + dynamicBean.getUid();
							dynamicDraft.setDraftid(Long.parseLong(draftId));
						}
						dynamicDraft.setContent(sessionContent);
						DBHelperDynamicDraft.insertOrReplace(dynamicDraft);
					}
				}
				// Emptying the field after saving lets the next opening start empty, so the draft
				// is loaded into it again.
				commentEdittext.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Run through message 140 after the keyboard comes back; returns the window to resize mode and
	 * turns swipe-back on again.
	 */
	private void hiddenEmo() {
		setBackground(emoBtn, R.drawable.chatting_smile);
		rlEmo.setVisibility(View.GONE);
		ChatActivity.setKeyBoardModelResize(this);
		SwipeBackHelper.setConfigControl(DynamicDetailActivity.this, true);
	}

	public void changeEmoHeight() {
		//改变表情底部高度
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlEmo
				.getLayoutParams();
		// Width fills the parent; height is the keyboard height stored by InstanceUtils.
		layoutParams.height = InstanceUtils.getInstanceUtils().getKeyboardHeight();
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rlEmo.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// checkContent decides whether the text may be sent for this config; a rejected text stays
		// in the field.
		if (v.getId() == R.id.comment_send) {
			String content = commentEdittext.getText().toString().trim();
			if (!CommentDialogFragment.checkContent(this, content, commentConfig)) {
				return;
			}
			// Set before hiddenCommentParent() so the sent text is not stored as a draft; a sent
			// public comment also deletes the stored draft.
			isSubmit = true;
			dynamicControl.submitComment(DynamicDetailActivity.this, DynamicDetailActivity.this, commentConfig, content, dynamicBean);
			commentEdittext.setText("");
			Utils.immView(false, commentEdittext);
			hiddenCommentParent();

			if(commentConfig.commentType == CommentConfig.Type.PUBLIC){
				DBHelperDynamicDraft.delete(Long.parseLong(dynamicBean.getId() + "" + dynamicBean.getUid()));
			}
		}
	}

	/**
	 * Needs a network even though the next page may come from the database, since a short local
	 * page leads straight to a server request.
	 */
	public void onloadMore() {
		if (!Utils.isNetworkAvailable(this)) {
			MyToast.makeText(this, R.string.netstate_notavaible).show();
			return;
		}
		if (dynamicBean != null) {
			if (doNetWork) {
				return;
			}
			footerView.setState(1);
			loadLocalData();
		}
	}

	/**
	 * Appends one database page. A full page of 20 means more may be stored. A shorter page, such
	 * as 7, means the database is exhausted, so the server is asked next. An empty page does the
	 * same at once. updateComment() runs updateIsNullView(), which clears doNetWork, so the server
	 * request is not blocked.
	 */
	private void loadLocalDataUpdate(List<CommentBean> list) {
		try {
			dynamicBean.getCommentBeans().addAll(list);
			int lessSize = list.size();
			MyLog.d("xiangxiang", "评论还未全部加载完成，本地还有数据，从本地获取数量 " + lessSize);
			MyLog.d("xiangxiang", " dynamicother isFinish = " + false);
			if (lessSize > 0) {
				curLvDataState = 1;
				updateComment();
				if (lessSize < PAGESIZE) {
					isReadLocalFinish = true;
					footerView.setState(1);
					refreshComments(true);
				} else {
					isReadLocalFinish = false;
				}
			} else {
				isReadLocalFinish = true;
				doNetWork = false;
				refreshComments(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the next stored page from the current comment count: 20 comments held gives offset 20
	 * and up to 20 more. Once stored data is used up, it goes to the server instead.
	 */
	private void loadLocalData() {
		try {
			MyLog.d("xiangxiang", "loadLocalData doNetWork= " + doNetWork);

			if (doNetWork) {
				return;
			}

			MyLog.d("xiangxiang", " dyanmicdetail isFinish = " + false);

			curLvDataState = 1;
			if (isReadLocalFinish) {
				refreshComments(true);
			} else {
				doNetWork = true;
				int offset = dynamicBean.getCommentBeans().size();
				DBHelperCommentBean.findCommentsLimit(dynamicBean.getId(), dynamicBean.getUid(), offset, PAGESIZE, onDataListener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result of the paged database read; a null result just redraws, which also clears the busy
	 * flag.
	 */
	OnDataListener onDataListener = new OnDataListener() {
		@Override
		public void onComplete(Object obj) {
			if (obj == null) {
				updateComment();
			} else {
				loadLocalDataUpdate((List<CommentBean>) obj);
			}
		}
	};


	/**
	 * 下拉刷新
	 */
	private void refresh() {
		WriteLogToFile.getInstance().writeFile(" refresh() ", "dingdian.txt");
		try {
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
				// Offline, the page shows whatever it has: the empty view with no post, otherwise
				// the stored post.
				if (dynamicBean == null)
					updateIsNullView();
				else
					updateView();
				llPb.setVisibility(View.GONE);
				WriteLogToFile.getInstance().writeFile(" 无网 ", "dingdian.txt");
				return;
			}

			// The spinner is shown only when there is no post yet to display.
			if(dynamicBean==null){

				WriteLogToFile.getInstance().writeFile(" dynamicBean == null ", "dingdian.txt");
				llPb.setVisibility(View.VISIBLE);
				linearLayoutNull.setVisibility(View.GONE);
			}

			long endTime = dynamicDetailTime == null ? 0l : dynamicDetailTime.getEndtime();

			int type = 1;
			if(dingWei&&position==-1){
				type = 0;
			}else{
				if((dynamicBean!=null&&dynamicBean.getCommentBeans()!=null)&&dynamicBean.getCommentBeans().size()>=PAGESIZE){
					type = 2;
				}
			}
			RequestMethod.getInstance().getDynamicDetail(this, isSelf, id, uid, this.type, endTime, 0,type);
		} catch (Exception e) {
			WriteLogToFile.getInstance().writeFile(" refresh() eee "+WriteLogToFile.getErrorInfo(e), "dingdian.txt");
			e.printStackTrace();
			updateIsNullView();
			linearLayoutNull.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches newer comments from the server for paging. The stored end time is used only when
	 * comments are already held, so with none it sends 0 and the server returns everything. The
	 * reply arrives in callBackSuccess under the comment-list tag.
	 */
	private void refreshComments(boolean isLoadMore) {
		try {
			if (!Utils.isNetworkAvailable(this)) {
				updateIsNullView();
				llPb.setVisibility(View.GONE);
				MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
				return;
			}
			// Blocks a second request while one is running; updateIsNullView() clears the flag
			// when the result arrives.
			if (doNetWork) {
				return;
			}
			doNetWork = true;
			long endTime = 0l;
			if (dynamicBean.getCommentBeans().size() > 0) {//数据库有评论
				if (dynamicDetailTime != null) {
					endTime = dynamicDetailTime.getEndtime();
				}
			}

			if (isLoadMore) {
				footerView.setState(1);
			}
			RequestMethod.getInstance().getComments(this, id, endTime, 0);

		} catch (Exception e) {
			e.printStackTrace();
			updateIsNullView();
			llPb.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查是否有资料更新
	 */
	public int checkIsModified(OnLineBean onLineBean) {
		int num = 0;
		try {
			if (onLineBean.getUid() == dynamicBean.getUid()) {
				num = StaticMethodUtils.checkZiLiaoUpdate(dynamicBean, onLineBean, true);
			}

			List<CommentBean> list = dynamicBean.getCommentBeans();
			if (isSelf) {
				for (CommentBean commentBean : list) {
					if (onLineBean.getUid() == commentBean.getSid() && (commentBean.getType() == 1 || commentBean.getType() == 4)) {
						int temp = StaticMethodUtils.checkZiLiaoUpdate(commentBean, onLineBean, true);
						if (num == 0) {
							num = temp;
						}
					}
				}
				for (DynamicZan dynamicZan : dynamicBean.getDynamicZans()) {
					if (onLineBean.getUid() == dynamicZan.getSid()) {//赞只有点赞自己这一种。
						int temp = StaticMethodUtils.checkZiLiaoUpdate(dynamicZan, onLineBean, true);
						if (num == 0) {
							num = temp;
						}
						if (num != 0) {
							DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
							if (dynamicFragment != null) {//只要切换到动态页面就有，但只有切换到非主页才显示
								if (dynamicFragment.isShow && dynamicFragment.views.size() > 0) {//只有切换到其他tab 视图才为空
									// Refreshes the second page of the post list in the main
									// screen when it is showing.
									ListDynamicView view = (ListDynamicView) dynamicFragment.views.get(1);
									if (view.isShow) {//切换到不是主页
										view.notifyDataSetChanged();
									}

								}
							}
						}
						// Stops at the first like from this user.
						break;
					}

				}

			} else {
				for (CommentBean commentBean : list) {
					if (onLineBean.getUid() == commentBean.getUid() && (commentBean.getType() == 2 || commentBean.getType() == 5)) {
						int temp = StaticMethodUtils.checkZiLiaoUpdate(commentBean, onLineBean, true);
						if (num == 0) {
							num = temp;
						}
					}

				}
			}

			if (num != 0) {
				updateView();
				llPb.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Clears the tags on the list and image grid to empty strings before redrawing the header.
	 */
	public void notifyDataSetChanged() {
		try {
			if (dynamicBean != null) {
				listview.setTag("");
				viewHolder.getNineGridTestLayout().setTag("");
				updateView();
				llPb.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only for the user's own post after server data: any comment of type 3 marks the post as
	 * deleted. Loading is then finished, the news page gets status 2, and the post is removed from
	 * the post list and the database. Setting the field to 3 also changes later branches in
	 * parseList() and callBackSuccess().
	 */
	private void checkType(List comments){
		if (isSelf && isNetData) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				CommentBean hbBean = (CommentBean) comments.get(i);
				if (hbBean.getType() == 3) {
					type = 3;
					break;
				}
			}
			if (type == 3) {//删除  删除所有动态的通知栏信息
				curLvDataState = 3;
				DynamicNewsActivity dynamicNewsActivity = (DynamicNewsActivity) StaticMethodUtils
						.getActivityFromStack(DynamicNewsActivity.class.getSimpleName());
				if (dynamicNewsActivity != null) {
					dynamicNewsActivity.updateStatus(dynamicBean.getId(), dynamicBean.getUid(), 2);
				}

				DynamicFragment.deleteDynamic(id,uid, true);
				DBHelperDynamicBean.deleteDynamic(id,uid, false);
			}
		}

	}

	/**
	 * After server data, passes the current like count (plus the like list for own posts) to the
	 * controller as a one-item list.
	 */
	public void updateOther() {
		if (isNetData) {
			List<PraiseNumBean> temp = new ArrayList<PraiseNumBean>();
			PraiseNumBean numBean = new PraiseNumBean();
			numBean.setDid(dynamicBean.getId());
			numBean.setUid(dynamicBean.getUid());
			numBean.setPraise(dynamicBean.getPraise());
			if(isSelf) {
				numBean.getDynamicZans().addAll(dynamicBean.getDynamicZans());
			}
			temp.add(numBean);
			DynamicControl.updatePraiseNum(this, temp, isSelf,true);
		}
	}

	public void notifyHongbao() {
		updateView();
	}

	/**
	 * Redraws the like grid when the updated user is among those who liked the user's own post.
	 */
	public void notifyPraise(OnLineBean onLineBean) {
		if (isSelf) {
			for (DynamicZan dynamicZan : dynamicBean.getDynamicZans()) {
				if (onLineBean.getUid() == dynamicZan.getSid()) {//赞只有点赞自己这一种。
					showPraise();
					break;
				}
			}
		}

	}
	/**
	 * Fills the post header. Own posts take the profile from saved preferences, hide the comment
	 * and reward buttons and enable delete. Other posts take author data from the post, set up
	 * comment, reward and like. Both then fill likes count, time, text, images and comments.
	 */
	public void updateView() {
		try {

			if (isSelf) {

				UserBean ub = (UserBean) PreferencesUtils.getSerializationObject(this, UserBean.class);
				if (ub != null) {

					// The real avatar is loaded only when the sincere flag is "1"; otherwise a
					// default image is used.
					if ("1".equals(User.getInstance().getIssincere())) {
						ImageTools.displayImage(this, ImageTools.getSizePath(User.getInstance().getFace()), viewHolder.getHeadIv(), 0);
					} else {
						viewHolder.getHeadIv().setBackgroundResource(R.drawable.default_other);
					}

					// The saved profile marks male as "1", while the post bean uses "男".
					if ("1".equals(ub.getSex())) {
						viewHolder.getTvSex().setBackgroundResource(R.drawable.man);
					} else {
						viewHolder.getTvSex().setBackgroundResource(R.drawable.woman);
					}

					viewHolder.getTvSex().setText(" " + ub.getAge() + " ");

					viewHolder.getTvMarry().setText(ub.getMarry());
				}

				viewHolder.getIvComment().setVisibility(View.GONE);
				viewHolder.getRewardView().setVisibility(View.GONE);

				viewHolder.getIvTrash().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dynamicBean == null)
							return;
						dynamicControl.deleteDynamicDialog(DynamicDetailActivity.this, dynamicBean);
					}
				});
				viewHolder.getIvIspraise().setImageResource(R.drawable.dy_14_03);
				viewHolder.getTvPraise().setTextColor(getResources().getColor(R.color.zan_select_num_color));
			} else {
				// A hidden author with no chat link gets a placeholder image by sex instead of the
				// real avatar.
				if(dynamicBean.getHidden()==1&&dynamicBean.getIschat()!=1){
					CommentListView.loadHiddenImage(dynamicBean.getSex(),viewHolder.getHeadIv(),0);
				}else {
					ImageTools.displayImage(this, ImageTools.getSizePath(dynamicBean.getFace()), viewHolder.getHeadIv(), 0);
				}

				if ("男".equals(dynamicBean.getSex())) {
					viewHolder.getTvSex().setBackgroundResource(R.drawable.man);
				} else {
					viewHolder.getTvSex().setBackgroundResource(R.drawable.woman);
				}

				viewHolder.getTvSex().setText(" " + dynamicBean.getAge() + " ");
				viewHolder.getTvMarry().setText(dynamicBean.getMarry());

				viewHolder.getIvComment().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A public comment targets the last comment row: 5 comments give index 4,
						// none give 0.
						CommentConfig commentConfig = new CommentConfig();
						int circlePosition = 0;
						if (dynamicBean != null && dynamicBean.getCommentBeans() != null &&
								dynamicBean.getCommentBeans().size() > 0) {
							circlePosition = dynamicBean.getCommentBeans().size() - 1;
						}
						commentConfig.circlePosition = circlePosition;
						commentConfig.commentPosition = circlePosition;
						commentConfig.commentType = CommentConfig.Type.PUBLIC;
						showCommentWindow(0, commentConfig);
					}
				});

				if (User.getInstance().getShowRewardFlag()) {

					viewHolder.getRewardView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							dynamicControl.showRewardDialog(dynamicBean, DynamicDetailActivity.this, null);
						}
					});
				} else {
					viewHolder.getRewardView().setVisibility(View.GONE);
				}

				int marginTime = (int) getResources().getDimension(R.dimen.dynamic_margintop);

				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.getLldetailTime().getLayoutParams();
				linearParams.setMargins(0, marginTime, 0, 0);
				viewHolder.getLldetailTime().setLayoutParams(linearParams);

				// Liked and not-liked states use different icons and count colors.
				if (dynamicBean.getIspraise() == 1) {
					viewHolder.getIvIspraise().setImageResource(R.drawable.dy_14_03);
					viewHolder.getTvPraise().setTextColor(getResources().getColor(R.color.zan_select_num_color));
				} else {
					viewHolder.getIvIspraise().setImageResource(R.drawable.dy_01_03);
					viewHolder.getTvPraise().setTextColor(getResources().getColor(R.color.zan_content_color));
				}
				viewHolder.getIvTrash().setVisibility(View.GONE);

			}

			viewHolder.getHeadIv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSelf) {

						goMyPhotoManagerOrAuthorActivity();
					} else {

						OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(dynamicBean.getUid());

						goOtherPersonPhoto(dynamicBean.getUid() + "", onLineBean, 5);
					}
				}
			});

			viewHolder.getLlPraise().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelf){
						MyToast.makeText(DynamicDetailActivity.this, getString(R.string.zan_self)).show();
					}else {
						dynamicControl.zanAnim(DynamicDetailActivity.this, DynamicDetailActivity.this, (LinearLayout) v, dynamicBean);
					}
				}
			});


			// The like count is not updated while the post state is 1.
			if (dynamicBean.getState() != 1) {
				viewHolder.getTvPraise().setText(OtherPersonPhoto.getNumContent(dynamicBean.getPraise()));
			}

			String time = CommentListView.geCommentTime(dynamicBean.getAtime());
			viewHolder.getTvTime().setText(time);

			if (TextUtils.isEmpty(dynamicBean.getContent())) {
				viewHolder.getTvContent().setVisibility(View.GONE);
			} else {
				viewHolder.getTvContent().setVisibility(View.VISIBLE);
				// Shows the whole text with no line limit.
				viewHolder.getTvContent().showLines = Integer.MAX_VALUE;
				viewHolder.getTvContent().setText(dynamicBean, 1, 0,dynamicControl);
			}


			String content = dynamicBean.getPics();
			// Loads the images or video preview in detail layout.
			viewHolder.getNineGridTestLayout().isDetail = true;
			DynamicAdapter.loadNineGrid(this, content,dynamicBean.getPsize(),"",dynamicBean.getUid(),dynamicBean.getId(),viewHolder.getNineGridTestLayout(), viewHolder.getFrVideoImage(), viewHolder.getVideoImage(), isSelf);

			showComment();
			if (isSelf)
				showPraise();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception above, so the spinner, empty view and busy flag are always
		// reset.
		updateIsNullView();
	}

	/**
	 * The comment body holds the like grid. Since likes are counted only for own posts, the body
	 * stays hidden on other posts; when shown, the divider appears only if there are also
	 * comments.
	 */
	private void showComment() {
		try {
			List<DynamicZan> dzanList = dynamicBean.getDynamicZans();
			List<CommentBean> commentBeanList = dynamicBean.getCommentBeans();

			int dzansNum = 0;
			int commentBeansNum = 0;
			if (isSelf && dzanList != null) {
				dzansNum = dzanList.size();
			}
			if (commentBeanList != null) {
				commentBeansNum = commentBeanList.size();
			}

			MyLog.d("xiangxiang", "DynamicDetailActivity commentBeansNum = " + commentBeansNum + " dzansNum = " + dzansNum);
			if (dzansNum == 0) {
				viewHolder.getLlCommentBody().setVisibility(View.GONE);
			} else {
				viewHolder.getLlCommentBody().setVisibility(View.VISIBLE);

				if (commentBeansNum == 0 || dzansNum == 0) {
					viewHolder.getPraiseCommentMiddleXian().setVisibility(View.GONE);
				} else {
					viewHolder.getPraiseCommentMiddleXian().setVisibility(View.VISIBLE);
				}
			}


			commentAdapter.notifyDataSetChanged();
			if (this.isSelf) {
				// Own posts reset the footer to state 0 after each redraw.
				footerView.setState(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws comments and clears the busy flag; until the server has answered once, it also
	 * starts a detail refresh.
	 */
	public void updateComment() {
		showComment();
		updateIsNullView();
		llPb.setVisibility(View.GONE);
		if (!isNetData)
			refresh();
	}

	/**
	 * Hides the like grid when empty; otherwise builds a new adapter from the current list each
	 * call.
	 */
	public void showPraise() {
		List<DynamicZan> list = dynamicBean.getDynamicZans();
		if (list.size() == 0) {
			viewHolder.getGridViewZan().setVisibility(View.GONE);
		} else {
			viewHolder.getGridViewZan().setVisibility(View.VISIBLE);
			viewHolder.getGridViewZan().setAuto(true);
			MyLog.d("xiangxiang", "显示赞 dzansNum = " + list.size());
			PraiseAdapter praiseAdapter = new PraiseAdapter(this, list, dynamicBean);
			viewHolder.getGridViewZan().setAdapter(praiseAdapter);

		}

	}

	/**
	 * Central place where doNetWork is cleared after every load. The spinner stays up while a jump
	 * target is still not found; otherwise it is hidden.
	 */
	public void updateIsNullView() {
		try {
			doNetWork = false;

			if(dingWei&&position==-1){
				WriteLogToFile.getInstance().writeFile(" updateIsNullView ", "dingdian.txt");
				llPb.setVisibility(View.VISIBLE);
			}else{
				llPb.setVisibility(View.GONE);
			}

			// With no post, a network message is shown, and tapping it calls refresh() again.
			if (dynamicBean == null) {
				linearLayoutNull.setVisibility(View.VISIBLE);
				nullImageview.setVisibility(View.GONE);
				nullTextview.setVisibility(View.VISIBLE);
				nullTextview.setText(getString(R.string.net_not));
				linearLayoutNull.setFocusable(true);
				linearLayoutNull.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						refresh();
					}
				});
			} else {
				linearLayoutNull.setVisibility(View.GONE);
				if (isSelf)//自己的页面。
					footerView.setState(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCommentWindow(final int positon, CommentConfig config) {
		try {
			if (dynamicBean == null) {
				return;
			}
			// Public comments need permission level 1 and replies level 2; a denial leaves the bar
			// closed.
			if (config.commentType == CommentConfig.Type.PUBLIC) {
				if (!DynamicControl.checkCommentPermission(this, 1))
					return;
			} else {
				if (!DynamicControl.checkCommentPermission(this, 2))
					return;
			}
			showWindow(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs 300 ms later. Own posts let the controller place the target row. Other posts put the
	 * last comment just above the input bar: screen 1920, keyboard 800, bar 150, 48dp at density 3
	 * = 144 and status bar 72 give a top offset of 754 px.
	 */
	private void scollBottom(final int showType) {
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isSelf) {
					dynamicControl.setViewTreeObserver(DynamicDetailActivity.this, commentConfig);
				} else {
					try {
						int paddingTop = DisplayUtil.getScreenMetrics(getApplicationContext()).y -
								InstanceUtils.getInstanceUtils().getKeyboardHeight() -
								getBaseContext().getResources().getDimensionPixelSize(R.dimen.comment_edit_layout) -
								DisplayUtil.dip2px(getApplicationContext(), 48)
								- Utils.getStatusBarHeight(getApplicationContext());
						// The header count is added to the last comment index because headers
						// share the list's row numbering.
						int selePosition = dynamicBean.getCommentBeans().size() - 1 + listview.getHeaderViewsCount();
						listview.setSelectionFromTop(selePosition, paddingTop);
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback that just selects the last comment index when measuring fails.
						listview.setSelection(dynamicBean.getCommentBeans().size() - 1);  //滑动到展开的留言View
					}
				}


			}
		}, 300);

	}



	/**
	 * Ignores comments meant for another post. Public comments go to the end; replies are added
	 * and then the list is sorted so they sit by the comment they answer.
	 */
	public void addCommentItem(CommentConfig config, DynamicBean bean, CommentBean entity) {
		try{
			if (bean.getId() != dynamicBean.getId()|| bean.getUid() != dynamicBean.getUid()) {
				return;
			}

			if (config.commentType == CommentConfig.Type.PUBLIC) {
				if (entity != null) {
					dynamicBean.getCommentBeans().add(entity);
					commentAdapter.notifyDataSetChanged();
				}
			} else {//回复评论
				if (entity != null) {
					dynamicBean.getCommentBeans().add(entity);
					DynamicControl.sortCommentList(dynamicBean.getCommentBeans());
					commentAdapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the liked state and the count held in this page's post when the given post is the same
	 * one.
	 */
	public void updateZan(DynamicBean bean) {
		try {
			if (dynamicBean.getId() == bean.getId() && dynamicBean.getUid() == bean.getUid()) {
				viewHolder.getTvPraise().setVisibility(View.VISIBLE);
				viewHolder.getIvIspraise().setImageResource(R.drawable.dy_14_03);
				viewHolder.getTvPraise().setText("" + dynamicBean.getPraise());
				viewHolder.getTvPraise().setTextColor(getResources().getColor(R.color.zan_select_num_color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateCommentItem(int positon, long did, long duid, CommentBean oldBean, CommentBean newBean) {
		// The controller replaces the old comment with the new one and reports a change; the list
		// is redrawn only then.
		if (dynamicControl.updateDynamicBean(positon, did, duid, dynamicBean.getId(), dynamicBean.getUid(), dynamicBean.getCommentBeans(), oldBean, newBean))
			commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除动态成功通知
	 */
	public void delete(long id, long duid) {
		try {
			RewardListActivity dynamicNewsActivity = (RewardListActivity) StaticMethodUtils
					.getActivityFromStack(RewardListActivity.class.getSimpleName());
			if (dynamicNewsActivity != null && dynamicBean != null && id == dynamicBean.getId() && duid == dynamicBean.getUid()) {
				dynamicNewsActivity.updateList(dynamicBean.getId(), 0);
			}

			if (dynamicBean != null) {
				if (id == dynamicBean.getId() && duid == dynamicBean.getUid()) {
					DynamicDetailActivity.this.finish();
				}
			} else {
				DynamicDetailActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除用户信息成功通知
	 */
	public void delete(long uid) {
		try {
			if (uid == dynamicBean.getUid()) {
				DynamicDetailActivity.this.finish();
			} else {
				Iterator<CommentBean> iterator = dynamicBean.getCommentBeans().iterator();
				boolean isModfy = false;
				while (iterator.hasNext()) {
					CommentBean commentBean = iterator.next();
					if (commentBean.getSid() == uid && commentBean.getType() != 4 && commentBean.getType() != 5) {
						iterator.remove();
						isModfy = true;
					}
				}
				if (isModfy) {
					commentAdapter.notifyDataSetChanged();
					showComment();
				}
				hiddenCommentParent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除评论成功通知
	 */
	public void deletePl(long id) {
		try {
			boolean isModfy = false;
			Iterator<CommentBean> iterator = dynamicBean.getCommentBeans().iterator();
			while (iterator.hasNext()) {
				CommentBean commentBean = iterator.next();
				if (commentBean.getCommentid() == id) {
					iterator.remove();
					isModfy = true;
				}
			}
			if (isModfy) {
				commentAdapter.notifyDataSetChanged();
				if (dynamicBean.getCmts() > 0) {
					dynamicBean.setCmts(dynamicBean.getCmts() - 1);
				}
				showComment();
				if (isLocalHaveBean) {
					DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
					if (dynamicFragment != null)
						dynamicFragment.updateCmts(this.id, dynamicBean.getCmts());
				}
			}
			hiddenCommentParent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Merges a detail response. It keeps the local comments and likes (own post) or chat flag
	 * (other post), replaces dynamicBean with the parsed post, and merges in the returned comments
	 * and likes. It then syncs counts, the post list and the database, and for own posts moves the
	 * end time forward.
	 */
	public void parseList(JSONObject jsonObject) {
		try {
			List<CommentBean> loclComList = null;
			int ischat = -1;
			if (isSelf) {//自己只需用到最新的评论 赞
				if (dynamicBean != null)
					loclComList = dynamicBean.getCommentBeans();
			} else {
				if (dynamicBean != null)
					ischat = dynamicBean.getIschat();
			}

			List<DynamicZan> loclZanList = null;
			if (isSelf) {//自己只需用到最新的评论
				if (dynamicBean != null)
					loclZanList = dynamicBean.getDynamicZans();
			}

			List<CommentBean> commentBeans = new ArrayList<CommentBean>();
			List<DynamicZan> dynamicZans = new ArrayList<DynamicZan>();

			String dynamicOther = jsonObject.getString("dynamicInfo");
			// On first load of an own post, the post is stored and counts as local from now on.
			if (dynamicBean == null) {
				dynamicBean = JSON.parseObject(dynamicOther, DynamicBean.class);
				if (isSelf) {
					DBHelperDynamicBean.insertData(dynamicBean);
					isLocalHaveBean = true;
				}
			} else {
				// The parsed post is a new object, so local lists are put back below and the saved
				// chat flag is kept.
				dynamicBean = JSON.parseObject(dynamicOther, DynamicBean.class);
				if (ischat != -1) {
					dynamicBean.setIschat(ischat);
				}
			}

			if (commentAdapter == null) {
				setAdapter();
			}

			String commentList = jsonObject.getString("commentlist");
			if (!TextUtils.isEmpty(commentList)) {
				List comments = JSON.parseArray(commentList, CommentBean.class);
				// A single comment with id 0, type 3 and a deletion notice text sets the reward
				// list entry for this post to status 2.
				if (comments != null && comments.size() == 1) {
					CommentBean commentBean = (CommentBean) comments.get(0);
					if (commentBean.getId() == 0 && commentBean.getType() == 3) {
						if (!TextUtils.isEmpty(commentBean.getContent())) {
							if (commentBean.getContent().contains("此条动态已被删除")) {
								RewardListActivity dynamicNewsActivity = (RewardListActivity) StaticMethodUtils
										.getActivityFromStack(RewardListActivity.class.getSimpleName());
								if (dynamicNewsActivity != null) {
									dynamicNewsActivity.updateList(dynamicBean.getId(), 2);
								}
							}
						}
					}
				}
				commentBeans.addAll(comments);
				checkType(comments);
			}

			if (isSelf) {
				if (type != 3) {
					if (loclComList != null && loclComList.size() > 0) {
						// Puts the locally held comments back into the new post, unless the post
						// was found deleted.
						dynamicBean.getCommentBeans().clear();
						dynamicBean.getCommentBeans().addAll(loclComList);
					}
				}


				if (commentBeans.size() > 0) {

					// Drops local comments that the server returned again, matched by id, so the
					// appended server copy replaces them.
					Iterator<CommentBean> iterator = dynamicBean.getCommentBeans().iterator();

					while (iterator.hasNext()) {
						CommentBean commentBean = iterator.next();
						for (CommentBean remoteBean : commentBeans) {
							if (commentBean.getId() == remoteBean.getId()) {
								iterator.remove();
								MyLog.e("xiangxiang", "动态详情服务器返回去重 id= " + commentBean.getId());
							}
						}
					}

					if (dynamicBean.getCommentBeans() != null) {
						dynamicBean.getCommentBeans().addAll(commentBeans);
						MyLog.d("xiangxiang", "新返回的评论加到最后size = " + commentBeans.size());
					}
				}
			} else {
				if (ischat != -1) {
					// Returned comments of types 2 and 5 take the chat flag saved from the earlier
					// post.
					for (CommentBean commentBean : commentBeans) {
						if (commentBean.getType() == 2 || commentBean.getType() == 5) {
							commentBean.setIschat(ischat);
						}
					}
				}
				dynamicBean.getCommentBeans().addAll(commentBeans);
			}

			String pl = jsonObject.getString("praiselist");
			if (!TextUtils.isEmpty(pl)) {
				List tList = JSON.parseArray(pl, DynamicZan.class);

				// Returned likes take hidden, chat and sex from the local like with the same
				// sender, since those fields are copied over here before merging.
				if (loclZanList != null && loclZanList.size() > 0) {
					for (DynamicZan dynamicZan : loclZanList) {
						for (DynamicZan remoteZan : (List<DynamicZan>) tList) {
							if (dynamicZan.getSid() == remoteZan.getSid()) {
								remoteZan.setHidden(dynamicZan.getHidden());
								remoteZan.setIschat(dynamicZan.getIschat());
								remoteZan.setSex(dynamicZan.getSex());
								break;
							}
						}
					}
				}
				dynamicBean.getDynamicZans().addAll(tList);
				dynamicZans.addAll(tList);
			}

			updateOther();

			//动态列表在此页面的状态只能是发表动态导致。更新数量，删除需要刷新数据库。
			if (type != 3 && isLocalHaveBean) {
				DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
				if (dynamicFragment != null) {

					dynamicFragment.updateCmts(id, dynamicBean.getCmts());
					dynamicFragment.updateReward(id, dynamicBean.getReward());
				}

				//自己的增量逻辑在下方写
				DBHelperDynamicBean.updateCmts(id, dynamicBean.getCmts());
				DBHelperDynamicBean.updateReward(id, dynamicBean.getReward());
				if (commentBeans.size() > 0) {
					if (dynamicFragment != null) {
						if (!isSelf) {
							//刷新当前，替换列表评论内容，特殊处理就是如果回复了仅查看你删除重新添加成功导致的列表评论不刷新问题。
							dynamicFragment.replaceComments(dynamicBean.getUid(), dynamicBean.getId(), commentBeans);
						}
					}
					DBHelperCommentBean.insertOrReplaceInTx(commentBeans);
				}
				if (dynamicZans.size() > 0) {
					DBHelperDynamicZan.insertOrReplaceInTx(dynamicZans, null);
				}
			}
			// Another user's post seen for the first time is stored with the current user as
			// owner, along with its comments and likes.
			if (!isLocalHaveBean && !isSelf && type != 3) {//如果本地没有
				dynamicBean.setSid(Long.parseLong(User.getInstance().getUid()));
				DBHelperDynamicBean.insertData(dynamicBean);


				if (commentBeans.size() > 0) {
					DBHelperCommentBean.insertOrReplaceInTx(commentBeans);
				}
				if (dynamicZans.size() > 0) {
					DBHelperDynamicZan.insertOrReplaceInTx(dynamicZans, null);
				}
			}

			// The end time moves to the order time of the last returned comment, so with a last
			// order time of 1700 the next request starts there; finished loading is also recorded.
			if (isSelf && (commentBeans.size() > 0 || curLvDataState == 3) && dynamicDetailTime != null) {
				if (commentBeans.size() > 0) {
					dynamicDetailTime.setEndtime(commentBeans.get(commentBeans.size() - 1).getOrdertime());
				}
				if (curLvDataState == 3) {
					dynamicDetailTime.setLoadfinish(true);
				}
				DBHelperDynamicBean.insertOrReplace(dynamicDetailTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges a comment-page response. An isfinish of 1 finishes loading, 0 allows more, and a
	 * missing key keeps the state. Returned comments replace same-id local ones, are sorted and
	 * stored, and the end time moves to the last one. The page redraws only when a comment list
	 * string came back.
	 */
	public void parseComments(JSONObject jsonObject) {
		try {
			WriteLogToFile.getInstance().writeFile(" parseComments start ", "dingdian.txt");
			int isFinish = -1;
			if (jsonObject.containsKey("isfinish")) {//0 1
				isFinish = jsonObject.getIntValue("isfinish");
			}
			MyLog.d("xiangxiang", "isfinish = " + isFinish);
			if (isFinish == 1) {
				curLvDataState = 3;
			} else if (isFinish != -1) {
				curLvDataState = 1;
			}

			DBHelperDynamicBean.insertOrReplace(dynamicDetailTime);

			boolean isModify = false;
			String commentList = jsonObject.getString("commentlist");
			if (!TextUtils.isEmpty(commentList)) {
				List<CommentBean> comments = JSON.parseArray(commentList, CommentBean.class);

				if (comments.size() > 0) {

					Iterator<CommentBean> iterator = dynamicBean.getCommentBeans().iterator();
					while (iterator.hasNext()) {
						CommentBean commentBean = iterator.next();
						for (CommentBean remoteBean : comments) {
							if (commentBean.getId() == remoteBean.getId()) {
								iterator.remove();
								MyLog.e("xiangxiang", "动态评论服务器返回去重 id= " + commentBean.getId());
							}
						}
					}

					dynamicBean.getCommentBeans().addAll(comments);
					DynamicControl.sortCommentList(dynamicBean.getCommentBeans());

					isModify = true;

					DBHelperCommentBean.insertOrReplaceInTx(comments);


					dynamicDetailTime.setEndtime(comments.get(comments.size() - 1).getOrdertime());
				}
				if (curLvDataState == 3) {
					dynamicDetailTime.setLoadfinish(true);
					isModify = true;
				}
				if (isModify) {
					DBHelperDynamicBean.insertOrReplace(dynamicDetailTime);
				}
				updateComment();
				llPb.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateIsNullView();
			llPb.setVisibility(View.GONE);
		}
	}

	@Override
	public void callBackSuccess(String serverTag, JSONObject jsonObject,
								Map<String, String> paramenters, boolean isHttpsRequest, BaseBean bbBean,
								Object... obj) {

		super.callBackSuccess(serverTag, jsonObject, paramenters, isHttpsRequest, bbBean, obj);
		// Responses are told apart by tag: the detail tag must match exactly, while the comment
		// tags are matched as substrings.
		if (serverTag.equals(Uris.DYNAMICINFO_ACTION)) {

			try {
				if (bbBean.getErrcode() == 0) {
					isReadLocalFinish = true;
					int isFinish = -1;
					if (jsonObject.containsKey("isfinish")) {//0 1
						isFinish = jsonObject.getIntValue("isfinish");
					}
					MyLog.d("xiangxiang", "isfinish = " + isFinish);
					if (isFinish == 1) {//加载完成
						curLvDataState = 3;
					} else {
						curLvDataState = 1;
					}

					// A deletion found earlier by checkType() keeps loading finished whatever
					// isfinish says.
					if (type == 3) {
						curLvDataState = 3;
					}
					isNetData = true;
					parseList(jsonObject);
					updateView();
					try {
						if (dynamicBean != null) {
							listview.setTag("");
							viewHolder.getNineGridTestLayout().setTag("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// After server data, the jump target is searched again in the merged list and
					// scrolled to.
					if(dingWei){
						checkHavenComment();
						setSelect();
					}

					llPb.setVisibility(View.GONE);
				} else if (bbBean.getErrcode() == 12) {//黑名单

					llPb.setVisibility(View.GONE);
					showIknowDialog(this, getString(R.string.mobile_pingbi), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!isSelf) {
								OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(uid);
								if (onLineBean != null) {
									FriendsControl.deleteFriendBean(onLineBean, true);
								} else {
									DynamicControl.deleteDynamic(uid, true);
								}
								DynamicDetailActivity.this.finish();
							}
						}
					});
				} else if (bbBean.getErrcode() == 10) {//动态已删除
					llPb.setVisibility(View.GONE);
					String msg = isSelf ? "你已删除此条动态" : getString(R.string.dynamic_have_delete);
					showIknowDialog(this, msg, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							RewardListActivity dynamicNewsActivity = (RewardListActivity) StaticMethodUtils
									.getActivityFromStack(RewardListActivity.class.getSimpleName());
							if (dynamicNewsActivity != null) {
								dynamicNewsActivity.updateList(id, 0);
							}

							DynamicControl.deleteDynamic(id, uid, isSelf, true);
							DynamicDetailActivity.this.finish();
						}
					});
				} else {
					updateIsNullView();
					llPb.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateIsNullView();
				llPb.setVisibility(View.GONE);
			}

			// Jumping stays on for one second after any detail response, then later refreshes no
			// longer change the scroll position.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dingWei = false;
				}
			},1000);

		} else if (serverTag.contains(Uris.COMMENTLIST_ACTION)) {
			// An end time of "0" asked for all comments, so there is nothing left to read from the
			// database.
			if ("0".equals(paramenters.get("endtime"))) {
				isReadLocalFinish = true;
			}
			parseComments(jsonObject);
		} else if (serverTag.contains(Uris.COMMENT_ACTION)) {
			DynamicControl.sendCommentSuccess(this, bbBean, jsonObject, paramenters, obj);
		} else if (serverTag.equals(Uris.REWARD_ACTION)) {//赞赏

			rewardResult(bbBean, paramenters, jsonObject);

		}
	}

	/**
	 * Handles a reward reply. Code 0 or 15 stores the returned reward comment with the current
	 * user as sender. Code 15 adds nothing if a comment with the same sender, receiver and post is
	 * already listed. Otherwise the comment is added and the list may scroll to the end.
	 */
	private void rewardResult(BaseBean bbBean, Map<String, String> paramenters, JSONObject jsonObject) {
		synchronized (DynamicDetailActivity.class) {
			try {
				dynamicControl.dismiss();
				long did = Long.parseLong(paramenters.get("did"));
				long tuid = Long.parseLong(paramenters.get("sid"));//打赏的人Id

				if (bbBean.getErrcode() == 0 || bbBean.getErrcode() == 15) {
					String s = jsonObject.getString("commentInfo");
					final CommentBean newBean = JSON.parseObject(s, CommentBean.class);
					newBean.setSid(Long.parseLong(User.getInstance().getUid()));
					newBean.setUid(tuid);
					DBHelperCommentBean.insertOrReplace(newBean);

					DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
					if (dynamicFragment != null) {
						if (dynamicFragment.isShow && dynamicFragment.views.size() > 0) {//只有切换到其他tab 视图才为空
							ListDynamicView view = (ListDynamicView) dynamicFragment.views.get(0);
							// The first page of the main post list gets the reward comment too
							// when it is showing.
							view.updateRewardItem(did, newBean);
						}
					}

					boolean isShow = true;
					if (bbBean.getErrcode() == 15) {//重复打赏
						List<CommentBean> list = dynamicBean.getCommentBeans();
						for (int i = 0; i < list.size(); i++) {
							CommentBean bean = list.get(i);
							if (bean.getUid() == newBean.getUid() && bean.getSid() == newBean.getSid()
									&& bean.getDid() == newBean.getDid()) {
								isShow = false;
								break;
							}
						}
					}

					if (isShow) {
						// Takes the list's bottom edge before adding the row, so it can be
						// compared after layout.
						final Rect rect = new Rect();
						listview.getGlobalVisibleRect(rect);
						final int bottom = rect.bottom;

						dynamicBean.getCommentBeans().add(newBean);
						commentAdapter.notifyDataSetChanged();

						listview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View v, int left, int top, int right,
													   int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

								v.removeOnLayoutChangeListener(this);

								Rect rect = new Rect();
								v.getGlobalVisibleRect(rect);
								final int gBottom = rect.bottom;

								// Scrolls to the end only if the bottom edge moved 30 px or less:
								// 1500 before and 1520 after gives 20, which scrolls. The listener
								// removes itself, so it runs once.
								if ((gBottom - bottom) <= 30) {
									listview.postDelayed(new Runnable() {
										@Override
										public void run() {
											listview.setSelection(10000);
										}
									}, 20);
								}

							}
						});
					}
				}
				// Called for every reward reply, whatever its code.
				DynamicControl.poseErr(DynamicDetailActivity.this, bbBean, tuid, did);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void callBackFailed(String serverTag, Exception exception, Map<String, String> paramenters, boolean isHttpsRequest, Object... obj) {
		super.callBackFailed(serverTag, exception, paramenters, isHttpsRequest, obj);
		// A failed detail or comment request ends loading and shows the empty view if there is no
		// post.
		if (serverTag.equals(Uris.DYNAMICINFO_ACTION) || serverTag.contains(Uris.COMMENTLIST_ACTION)) {
			updateIsNullView();
			llPb.setVisibility(View.GONE);
		} else if (serverTag.equals(Uris.REWARD_ACTION)) {//赞赏
			dynamicControl.dismiss();
		}
	}

	@Override
	public void callBackMiddle(String serverTag, JSONObject jsonObject, int httpResultCode, Map<String, String> paramenters, boolean isHttpsRequest, Object... obj) {
		super.callBackMiddle(serverTag, jsonObject, httpResultCode, paramenters, isHttpsRequest, obj);

		// A detail reply reaching this callback is handled like a failure.
		if (serverTag.equals(Uris.DYNAMICINFO_ACTION)) {
			updateIsNullView();
			llPb.setVisibility(View.GONE);
		} else if (serverTag.equals(Uris.REWARD_ACTION)) {//赞赏
			dynamicControl.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment bar, and only leaves the page when the bar is hidden.
		if (commentParent != null) {
			if (commentParent.getVisibility() == View.VISIBLE) {
				Utils.immView(false, commentEdittext);
				hiddenCommentParent();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void clickBackCode() {
		if (commentParent.getVisibility() == View.VISIBLE) {
			hiddenCommentParent();
		}
	}


	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard bound to the comment field as the page closes.
		Utils.hideSoftInputFromWindow(commentEdittext);
	}


	public final MyHandler handler = new MyHandler(this);

	/**
	 * Holds the page through a WeakReference, so queued messages do not keep a closed page in
	 * memory; message 140 hides the emoji panel.
	 */
	static class MyHandler extends Handler {
		WeakReference<DynamicDetailActivity> mActivity;

		MyHandler(DynamicDetailActivity activity) {
			mActivity = new WeakReference<DynamicDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DynamicDetailActivity theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
				case 140: {
					theActivity.hiddenEmo();
					break;
				}
				default: {
					break;
				}
			}
		}
	}
}
