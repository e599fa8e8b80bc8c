package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.interfaces.OnDoubleListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

/**
 * Bottom tab bar. Tab indices are 0 dating-match (xiang), 1 messages, 2 dynamic, 3 dating, 4 mine,
 * the same numbers passed to onSelect and returned by getCurrentTab.
 */
public class CustomBottomLayout extends LinearLayout implements View.OnClickListener, OnDoubleListener {

	public TextView[] textViews = new TextView[3];
	BaseActivity ba;
	/**
	 * Static, so every instance shares one array. It is filled only when the host is MainActivity,
	 * and clear() drops it for all instances.
	 */
	public static RelativeLayout[] mButtons;
	ImageView        tabDatingIcon;
	TextView tabDatingText;

	public CustomBottomLayout(Context context) {
		super(context);

	}


	public CustomBottomLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// The host must be a BaseActivity. Otherwise the cast throws, the catch swallows it,
			// and the layout is left without tabs or listeners.
			ba = (BaseActivity) context;
			View view = LayoutInflater.from(context).inflate(R.layout.tab_bottom, this);
			RelativeLayout tab0 = (RelativeLayout) view.findViewById(R.id.rl_friend_tab);//消息
			RelativeLayout tab1 = (RelativeLayout) view.findViewById(R.id.rl_xiang_tab);//相亲
			RelativeLayout tab2 = (RelativeLayout) view.findViewById(R.id.rl_my_tab);//我的
			RelativeLayout tab3 = (RelativeLayout) view.findViewById(R.id.rl_dynamic_tab);//动态
			RelativeLayout tab4 = (RelativeLayout) view.findViewById(R.id.rl_dating_tab);//约会
			// Only created when missing, so a second bar reuses the slots of the first one.
			if (mButtons == null) {
				mButtons = new RelativeLayout[5];
			}

			// Slot order follows the tab indices, not the view order, so mButtons[i] is the view
			// for tab i.
			if (context instanceof MainActivity) {
				mButtons[0] = tab1;
				mButtons[1] = tab0;
				mButtons[2] = tab3;
				mButtons[4] = tab2;
				mButtons[3] = tab4;
				// Runs before textViews is filled. It only touches mButtons and the dating icon
				// fields.
				selectedIndex(MyApplication.getMyApplication().getCurrentTab());
			}

			tab0.setOnClickListener(this);
			tab1.setOnClickListener(this);
			tab2.setOnClickListener(this);
			tab3.setOnClickListener(this);
			tab4.setOnClickListener(this);

			if (textViews == null) {
				textViews = new TextView[3];
			}

			textViews[0] = (TextView) view.findViewById(R.id.friend_tab_pao);//消息
			textViews[1] = (TextView) view.findViewById(R.id.my_tab_pao); //我的
			textViews[2] = (TextView) view.findViewById(R.id.dynamic_tab_pao); //动态
			tabDatingIcon = (ImageView) view.findViewById(R.id.dating_tab_icon);//发现
			tabDatingText = (TextView) view.findViewById(R.id.dating_tab_text);//发现
			if (context instanceof MainActivity) {
				updateTab();
			}

			// When this is not the showing tab, returning false leaves the tap to onClick. On the
			// showing tab of MainActivity, the touch goes to the double-click detector. The "mine"
			// tab has no touch listener, so it always goes through onClick.
			tab0.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				boolean type = checkIsOnClick(1);
				if (type) {
					return false;
				}

				return InstanceUtils.getInstanceUtils().onDoubleClick(paramView,
						paramMotionEvent, CustomBottomLayout.this);

				}
			});

			tab1.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
					boolean type = checkIsOnClick(0);
					if (type) {
						return false;
					}
					return InstanceUtils.getInstanceUtils().onDoubleClick(paramView,
							paramMotionEvent, CustomBottomLayout.this);
				}
			});

			tab3.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
					boolean type = checkIsOnClick(2);
					if (type) {
						return false;
					}
					return InstanceUtils.getInstanceUtils().onDoubleClick(paramView,
							paramMotionEvent, CustomBottomLayout.this);
				}
			});

			tab4.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean type = checkIsOnClick(3);
					if (type) {
						return false;
					}
					return InstanceUtils.getInstanceUtils().onDoubleClick(v,
							event, CustomBottomLayout.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single taps that reach here come from the double-click detector and map view ids to the same
	 * tab indices as onClick.
	 */
	@Override
	public void onSingleClick(View paramView) {
		if (paramView.getId() == R.id.rl_friend_tab) {
			ba.onSelect(1, true);
		} else if (paramView.getId() == R.id.rl_xiang_tab) {
			ba.onSelect(0, true);
		} else if (paramView.getId() == R.id.rl_my_tab) {
			ba.onSelect(4, true);
		} else if (paramView.getId() == R.id.rl_dynamic_tab) {
			ba.onSelect(2, true);
		} else if (paramView.getId() == R.id.rl_dating_tab) {
			ba.onSelect(3, true);
		}
	}

	/**
	 * A double tap on the showing tab asks that tab's fragment to act. It does nothing if
	 * MainActivity is not on the stack or the fragment is null.
	 */
	@Override
	public void onDoubleClick(View paramView) {
		BaseActivity baseActivity = StaticMethodUtils
				.getActivityFromStack(MainActivity.class.getSimpleName());
		MainActivity mainActivity = null;

		if (baseActivity != null) {
			mainActivity = (MainActivity) baseActivity;
		}

		if (paramView.getId() == R.id.rl_friend_tab) {
			if (mainActivity != null && MainActivity.getMessageFragment() != null) {
				MainActivity.getMessageFragment().clickTwoTab();
			}
		} else if (paramView.getId() == R.id.rl_xiang_tab) {
			if (mainActivity != null && MainActivity.getSquareFrament() != null) {
				MainActivity.getSquareFrament().clickTwoTab();
			}

		} else if (paramView.getId() == R.id.rl_dynamic_tab) {
			if (mainActivity != null && MainActivity.getDynamicFragment() != null) {
				MainActivity.getDynamicFragment().clickTwoTab();
			}
		} else if (paramView.getId() == R.id.rl_dating_tab) {
			if (mainActivity != null && MainActivity.getDatingFragment() != null) {
				MainActivity.getDatingFragment().clickTwoTab();
			}
		}
	}

	/**
	 * 不在主界面或当前不是该tab时返回true
	 */
	public boolean checkIsOnClick(int index) {
		// Returns false only when MainActivity is in front and index is already the current tab.
		boolean activity = MyApplication.getMyApplication().getBaseActivity() instanceof MainActivity;
		if (activity) {
			int tab = MyApplication.getMyApplication().getCurrentTab();
			if (tab == index) {
				return false;
			}
		}
		return true;
	}


	public void selectedIndex(int index) {
		try {
			// Returns quietly when the slots were never filled, which is the case in any host
			// other than MainActivity.
			if (mButtons == null || mButtons[index] == null) {
				return;
			}
			for (int i = 0; i < mButtons.length; i++) {
				if (i == index) {
					mButtons[index].setSelected(true);
				} else {
					mButtons[i].setSelected(false);
				}
			}
			// Must come after setSelected, because updateTab picks the dating icon from
			// mButtons[3].isSelected().
			updateTab();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_friend_tab:
				boolean type = checkIsOnClick(1);
				// Tapping the tab that is already showing does nothing here. The touch listener
				// handles that case as a possible double tap.
				if (!type) {
					break;
				}
				ba.onSelect(1, true);

				break;
			case R.id.rl_xiang_tab:
				type = checkIsOnClick(0);
				if (!type) {
					break;
				}
				ba.onSelect(0, true);

				break;
			case R.id.rl_dynamic_tab:
				type = checkIsOnClick(2);
				if (!type) {
					break;
				}
				ba.onSelect(2, true);

				break;

			case R.id.rl_dating_tab:
				type = checkIsOnClick(3);
				if (!type) {
					break;
				}
				ba.onSelect(3, true);

				break;
			case R.id.rl_my_tab:
				// Always re-selects, because this tab has no double-tap handling.
				ba.onSelect(4, true);
				break;
		}
	}

	public CustomBottomLayout(Context context, AttributeSet attrs,
							  int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取我的 小气泡
	 */
	public TextView getMy_tab_pao() {
		// Returns null after clear().
		if (textViews != null) {
			if (textViews.length > 0) {
				return textViews[1];
			}
		}
		return null;
	}

	/**
	 * 获取消息 小气泡
	 */

	public TextView getFriend_tab_pao() {
		if (textViews != null) {
			if (textViews.length > 0) {
				return textViews[0];
			}
		}
		return null;
	}

	/**
	 * 获取动态 小气泡
	 */
	public TextView getDynamic_tab__pao() {
		if (textViews != null) {
			if (textViews.length > 0) {
				return textViews[2];
			}
		}
		return null;
	}


	/**
	 * Pao values are read as 0 or 1 flags. clickTab forces the message bubble visible. A Boolean
	 * true in params[0] hides the message or dynamic bubble while that tab is showing and resets
	 * the fragment's isClickTab.
	 */
	public void setBubbl(final BaseActivity activity, boolean clickTab,
						 Object... params) {
		try {
			if (textViews != null) {
				TextView tv_friend_tab_bubble = textViews[0];// 消息
				TextView tv_my_tab_bubble = textViews[1];// 我的
				TextView tv_dynamic_tab_bubble = textViews[2];// 动态
				// 是否登陆中,
				if (!User.getInstance().getAutologin()) {
					// 设置未登陆中界面value值
					if (tv_dynamic_tab_bubble != null) {
						tv_dynamic_tab_bubble.setVisibility(View.GONE);
					}

					if (tv_friend_tab_bubble != null) {
						tv_friend_tab_bubble.setVisibility(View.GONE);
					}

					if (tv_my_tab_bubble != null) {
						tv_my_tab_bubble.setVisibility(View.GONE);
					}
				} else {
					// 登陆中状态
					// 消息
					int chatFriendPaoOne = MyApplication.getMyApplication().getChatFriendPaoOne();
					int chatFriendPaoTwo = MyApplication.getMyApplication().getChatFriendPaoTwo();
					int chatFriendPaoThree = MyApplication.getMyApplication().getChatFriendPaoThree();
					//我的
					int myPao = MyApplication.getMyApplication().getMyPhotoManagerPao();

					//动态
					int dynamicPaoOne = MyApplication.getMyApplication().getDynamicPaoOne();
					int dynamicPaoTwo = MyApplication.getMyApplication().getDynamicPaoTwo();

					MyLog.d("xiangxiang", "chatFriendPaoOne = " + chatFriendPaoOne +
							"chatFriendPaoTwo = " + chatFriendPaoTwo +
							" chatFriendPaoThree = " + chatFriendPaoThree +
							"  myPao = " + myPao +
							" dynamicPaoOne = " + dynamicPaoOne +
							" dynamicPaoTwo = " + dynamicPaoTwo);
					// 有气泡时标记需要刷新
					if (chatFriendPaoOne == 1) {
						MyApplication.getMyApplication().setChatFriendRefreshOne(1);
					}

					if (chatFriendPaoTwo == 1) {
						MyApplication.getMyApplication().setChatFriendRefreshTwo(1);
					}

					if (chatFriendPaoThree == 1) {
						MyApplication.getMyApplication().setChatFriendRefreshThree(1);
					}

					if (dynamicPaoOne == 1) {
						// 动态一
						MyApplication.getMyApplication().setDynamicRefreshOne(1);
					}

					if (dynamicPaoTwo == 1) {
						//动态二
						MyApplication.getMyApplication().setDynamicRefreshTwo(1);
					}

					// 消息
					if (tv_friend_tab_bubble != null) {
						// Hidden only when all three message flags are 0.
						if (chatFriendPaoOne == 0 && chatFriendPaoTwo == 0 && chatFriendPaoThree == 0){
							tv_friend_tab_bubble.setVisibility(View.GONE);
						} else {

							if (MainActivity.isFriendPos()) {

								boolean isClickTab = false;
								if (params != null && params.length > 0) {
									if (params[0] instanceof Boolean) {
										isClickTab = (Boolean) params[0];
									}
								}

								WriteLogToFile.getInstance().writeFile("friend_tab_pao isClickTab = " + isClickTab, "http.txt");
								MyLog.d("xiangxiang", "friend_tab_pao isClickTab = " + isClickTab);

								if (clickTab) {
									tv_friend_tab_bubble.setVisibility(View.VISIBLE);
								} else  {
									if (isClickTab) {
										tv_friend_tab_bubble.setVisibility(View.GONE);
										MainActivity.getMessageFragment().isClickTab = false;
									} else {
										tv_friend_tab_bubble.setVisibility(View.VISIBLE);
									}
								}

							} else {
								tv_friend_tab_bubble.setVisibility(View.VISIBLE);
							}
						}
						tv_friend_tab_bubble.invalidate();
					}

					// 我的
					if (tv_my_tab_bubble != null) {
						if (myPao == 0) {
							tv_my_tab_bubble.setVisibility(View.GONE);
						} else {
							// The "mine" bubble stays hidden while the user is already in
							// MyPhotoManager or on tab 4.
							if (activity instanceof MyPhotoManager || BaseActivity.application.getCurrentTab() == 4) {
								tv_my_tab_bubble.setVisibility(View.GONE);
							} else {
								tv_my_tab_bubble.setVisibility(View.VISIBLE);
							}
						}
						tv_my_tab_bubble.invalidate();
					}

					// 动态
					if (tv_dynamic_tab_bubble != null) {
						if (dynamicPaoOne == 0 && dynamicPaoTwo == 0) {
							tv_dynamic_tab_bubble.setVisibility(View.GONE);
						} else {
							if (MainActivity.isDynamicPos()) {

								// Unlike the message bubble, clickTab is ignored here. Only params
								// decides.
								if (params != null && params.length > 0) {
									boolean isClickTab = false;
									if (params[0] instanceof Boolean) {
										isClickTab = (Boolean) params[0];
									}

									WriteLogToFile.getInstance().writeFile("dynamic_pao isClickTab = " + isClickTab, "http.txt");
									MyLog.d("xiangxiang", "dynamic_pao isClickTab = " + isClickTab);
									if (isClickTab) {
										tv_dynamic_tab_bubble.setVisibility(View.GONE);
										MainActivity.getDynamicFragment().isClickTab = false;
									} else {
										tv_dynamic_tab_bubble.setVisibility(View.VISIBLE);
									}

								} else {
									tv_dynamic_tab_bubble.setVisibility(View.VISIBLE);
								}
							} else {
								tv_dynamic_tab_bubble.setVisibility(View.VISIBLE);
							}
						}
						tv_dynamic_tab_bubble.invalidate();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * find_advtype 0 turns tab 3 into a live tab. It shows an animated icon when
	 * getLiveStreaming() is 1, otherwise a static icon chosen by selection. Any other value makes
	 * it the "find" tab.
	 */
	public void updateTab() {
		if (tabDatingIcon != null && tabDatingText != null) {
			int find_advtype = User.getInstance().getFind_advtype();
			if (find_advtype == 0) {
				tabDatingIcon.setBackgroundResource(0);
				if (MyApplication.getMyApplication().getLiveStreaming() == 1) {
					Glide.with(this).asGif().load(R.drawable.tab_agora_live).into(tabDatingIcon);

					tabDatingText.setText("直播中");
				} else {
					if (mButtons != null && mButtons[3] != null) {
						if (mButtons[3].isSelected()) {
							Glide.with(this).load(R.drawable.tab_agora_selected).into(tabDatingIcon);
						} else {
							Glide.with(this).load(R.drawable.tab_agora_normal).into(tabDatingIcon);
						}
					}
					tabDatingText.setText("直播");
				}
			} else {
				Glide.with(this).clear(tabDatingIcon);
				if (mButtons != null && mButtons[3] != null) {
					if (mButtons[3].isSelected()) {
						tabDatingIcon.setBackgroundResource(R.drawable.tab_find_selected);
					} else {
						tabDatingIcon.setBackgroundResource(R.drawable.tab_find_normal);
					}
				}
				tabDatingText.setText("发现");
			}
		}
	}

	/**
	 * Nulls the shared static buttons, which affects every instance until a new bar is inflated.
	 */
	public void clear() {
		if (textViews != null) {
			textViews = null;
		}
		if (mButtons != null) {
			mButtons = null;
		}
	}
}
