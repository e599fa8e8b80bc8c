/*
 * Keeps friend and chat-list state in step across the database helpers, the message fragment's
 * three list views and any open activities found on the activity stack. A long-press dialog sends
 * a delete or black request to the server and then calls deleteFriendBean, which clears the
 * database rows, removes the uid from the list views and resets the ischat flag on other screens
 * and tables. A synthetic OnLineBean with uid -1 stands for the black-room row; its timestamp
 * lives in FriendsBlackActivity's static accessors, and updateBlackTime, checkHaveBlack and
 * deleteBlackItem add, refresh or remove it. updateLocalField and updateHiddenByAddFSuccess push
 * one changed profile to every open screen and table. checkTopId and sortList order the lists:
 * pinned ids first, then newest atime first.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicOtherBean;
import com.dallano.findyou.db.DBHelperDynamicZan;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.db.DBHelperRewardBean;
import com.dallano.findyou.db.DBHelperZanBean;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.ListFriendView;
import com.dallano.findyou.fragment.ListFriendViewVerity;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.fragment.NearFragment;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.receiver.ReceiveMessage;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.ui.DynamicNewsActivity;
import com.dallano.findyou.ui.DynamicOtherActivity;
import com.dallano.findyou.ui.FriendsBlackActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.RewardListActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.ZanListActivity;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.LayoutDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Every method except OnItemLongClistener is static, and they share state only through static
 * getters on MainActivity and FriendsBlackActivity, preferences and the application object. In the
 * message fragment's views list, index 0 holds kind-1 beans, index 1 holds kind-0 beans and index
 * 2 is the ListFriendViewVerity list; kind-2 beans live in FriendsBlackActivity.
 */
public class FriendsControl {
    /**
     * Kept as a field so a second long press can see that a dialog is already showing and do
     * nothing.
     */
    public LayoutDialog dialog;
    /**
     * Builds and shows the action dialog for one row; the delete button's action depends on the
     * bean's uid and ugroup, and the server request reports back through netDateCallBack.
     */
    public void OnItemLongClistener(final Context context, final OnLineBean onLineBean,
                                      final View view, final NetDateCallBack netDateCallBack) {
        try {
            // Only one dialog is shown at a time; a press while one is visible is ignored rather
            // than stacking another.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new LayoutDialog(context, R.style.Normal_Dialog, R.layout.chat_friend_dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
            dialog.show();


            ImageView blackView = (ImageView) dialog.findViewById(R.id.head);
            Button xbBt = (Button) dialog.findViewById(R.id.bj_xb_button);
            Button lahei = (Button) dialog.findViewById(R.id.delete);

            //头像
            String face = onLineBean.getFace();
            // The uid -1 row is the black-room entry, which has no face URL, so a fixed drawable
            // is shown instead.
            if (onLineBean.getUid() == -1) {
                ImageTools.displayImage(context, R.drawable.heiwu, blackView,7);
            } else {
                ImageTools.displayImage(context, ImageTools.getSizePath(face), blackView,7);
            }

            //标星
            int ugroup = onLineBean.getKind();
            // Kind 1 marks a starred friend, so the button offers to remove the star; any other
            // kind offers to add it.
            if (ugroup == 1) {
                xbBt.setText(context.getString(R.string.set_unasterisk));
            } else {
                xbBt.setText(context.getString(R.string.set_asterisk));
            }
            //移黑
            //是否是好友
            int isFriend = onLineBean.getUgroup();
            // A real friend (ugroup 1) gets a delete label; otherwise the black-room row gets a
            // clear label and any other user gets the black-list label.
            if (isFriend == 1)
            {
                lahei.setText("删除");
            }
            else
            {
                if (onLineBean.getUid() == -1) {
                    lahei.setText("清 空");
                } else {
                    lahei.setText(context.getString(R.string.lahei_other));
                }
            }
            // Cancel only dismisses; the dialog field keeps the old reference, but the isShowing
            // check on the next press still lets a new dialog open.
            Button cacel = (Button) dialog.findViewById(R.id.btn_cancel);
            cacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //移黑
            lahei.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The network check comes first, so offline no server call is made and nothing
                    // local is changed.
                    if (!Utils.isNetworkAvailable(context)) {
                        MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                        return;
                    }

                    // The black-room row clears every black entry on the server; the local row and
                    // its database rows are removed only when the press came from MainActivity.
                    if (onLineBean.getUid() == -1) {
                        RequestMethod.getInstance().delBlack(context, netDateCallBack);
                        if (context instanceof MainActivity) {
                            deleteBlackItem(true);
                        }
                    } else {
                        // For a real user, the server deletion is requested and local removal
                        // follows in the same handler; deleteChat true sends deleteBean down its
                        // size-3 path, which also drops the verification row.
                        RequestMethod.getInstance().delChatter(context, netDateCallBack, onLineBean.getUid());
                        deleteFriendBean(onLineBean, true);
                        // pushId is compared as a string, so the numeric uid is turned into text
                        // first; a match cancels the notification that belongs to this user.
                        if (String.valueOf(onLineBean.getUid()).equals(ReceiveMessage.pushId)){
                            MyApplication.getMyApplication().cancelNotification();
                        }
                        if (context instanceof FriendsBlackActivity) {
                            FriendsBlackActivity.deleteBeanAndCheckHaveBlack(onLineBean.getUid(), true);
                        }
                    }

                    // Dismiss runs after both branches, but not after the early offline return, so
                    // the dialog stays open when there is no network.
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * deleteChat selects how many list views deleteBean touches: 3 includes the verification list
     * at index 2 and always deletes its row, while 2 touches only indices 0 and 1.
     */
    public static void deleteFriendBean(Object object, boolean deleteChat) {
        if (deleteChat) {
            deleteBean(object, 3);
        } else {
            deleteBean(object, 2);
        }
    }

    /**
     * size is both a mode flag and the loop bound over messageFragment.views. An object of any
     * other type leaves uid and ugroup at 0, so the deletes below run against uid 0.
     */
    private static void deleteBean(Object object, int size) {
        long uid = 0;
        try {
            int ugroup = 0;
            if (object instanceof OnLineBean) {
                OnLineBean onLineBean = (OnLineBean) object;
                uid = onLineBean.getUid();
                ugroup = onLineBean.getUgroup();
            } else if (object instanceof OnLineBeanVerity) {
                OnLineBeanVerity onLineBean = (OnLineBeanVerity) object;
                uid = onLineBean.getUid();
                // Verification beans carry no ugroup, so 0 is used, which later makes the ugroup
                // check below call DynamicControl.deleteDynamic.
                ugroup = 0;
            }
            MyLog.d("xiangxiang", "deleteBean uid = " + uid);
            WriteLogToFile.getInstance().writeFile("deleteBean uid = " + uid, "fblack.txt");
            MessageFragment messageFragment = MainActivity.getMessageFragment();
            //删除数据库
            DBHelperOnlineBean.deleteOnLineBean(uid);
            DBHelpMessageBean.delete(uid + "");
            DBHelpRelativeRecode.deleteRelative(uid + "");
            // With size 3 the verification row goes unconditionally; with size 2 it goes only when
            // the verification view reports status 0 for this uid, and is kept if the message
            // fragment is absent.
            if (size == 3) {
                DBHelperOnlineBean.deleteOnLineBeanVerity(uid);
            } else if (messageFragment != null && messageFragment.views.size() > 0) {
                ListFriendViewVerity verity = (ListFriendViewVerity) messageFragment.views.get(2);
                int isadd = verity.getItemStatus(uid);
                MyLog.d("xiangxiang", "isadd = " + isadd);
                if (isadd == 0)
                {
                    DBHelperOnlineBean.deleteOnLineBeanVerity(uid);
                }
            }
            //删除view
            if (messageFragment != null && messageFragment.views.size() > 0) {
                List<View> list = messageFragment.views;
                // Indices 0 and 1 are ListFriendView and index 2 is the verification view, so for
                // example size 2 visits views 0 and 1 and leaves the verification list alone.
                for (int i = 0; i < size; i++) {
                    if (i == 2) {
                        ListFriendViewVerity verity = (ListFriendViewVerity) list.get(i);
                        verity.deleteBean(uid, true, true);
                    } else {
                        ListFriendView tempView = (ListFriendView) list.get(i);
                        tempView.deleteBean(uid, true);
                    }
                }
            }
            //更新各个界面中的ischat等字段
            if (object instanceof OnLineBean) {
                OnLineBean onLineBean = (OnLineBean) object;
                onLineBean.setIschat(0);
                FriendsBlackActivity.deleteBeanAndCheckHaveBlack(onLineBean.getUid(), true);
                // getActivityFromStack returns null when no such activity is open, so each screen
                // update below is skipped unless that screen exists.
                BaseActivity activity = StaticMethodUtils.getActivityFromStack(ZanListActivity.class.getSimpleName());
                if (activity != null) {
                    ((ZanListActivity)activity).updateBean(onLineBean.getUid(),0);
                }

                DBHelperZanBean.updateIsChat(onLineBean.getUid(), 0);
                DBHelperCommentBean.updateIsChat(onLineBean.getUid(), 0);
                DBHelperRewardBean.updateIsChat(onLineBean.getUid(), 0);
                DBHelperDynamicBean.updateIsChat(onLineBean.getUid(), 0);
                DBHelperDynamicZan.updateIsChat(onLineBean.getUid(), 0);
                BaseActivity tempAtivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
                if (tempAtivity != null) {
                    ((DynamicDetailActivity) tempAtivity).checkIsModified(onLineBean);
                }

                tempAtivity = StaticMethodUtils.getActivityFromStack(RewardListActivity.class.getSimpleName());
                if (tempAtivity != null) {
                    ((RewardListActivity) tempAtivity).updateRewardHidden(onLineBean);
                }


                DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
                if (dynamicFragment != null) {
                    dynamicFragment.updateBeanCard(onLineBean);
                }
                tempAtivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
                if (tempAtivity != null) {
                    ((DynamicOtherActivity) tempAtivity).updateFriendRelation(onLineBean);
                }

                tempAtivity = StaticMethodUtils.getActivityFromStack(OtherPersonPhoto.class.getSimpleName());
                if (tempAtivity != null) {
                    ((OtherPersonPhoto) tempAtivity).updateIsFriend(uid);
                }
            } else if (object instanceof OnLineBeanVerity) {
                OnLineBeanVerity onLineBeanVerity = (OnLineBeanVerity) object;
                FriendsBlackActivity.deleteBeanAndCheckHaveBlack(onLineBeanVerity.getUid(), true);
            }
            // Dynamics are deleted for anyone who is not ugroup 1; for example a verification bean
            // (ugroup 0) always triggers it.
            if (ugroup != 1) {
                DynamicControl.deleteDynamic(uid, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            WriteLogToFile.getInstance().writeFile(" deleteBean Exception  " + WriteLogToFile.getErrorInfo(e), "fblack.txt");
        }
    }

    /**
     * Drops one uid from the verification list only; the view update needs the fragment, but the
     * database delete runs even when the fragment is null.
     */
    public static void removeOnlineBeanVerity(long uid) {
        MessageFragment messageFragment = MainActivity.getMessageFragment();
        //删除view
        if (messageFragment != null && messageFragment.views.size() > 0) {
            ListFriendViewVerity verity = (ListFriendViewVerity) messageFragment.views.get(2);
            verity.deleteBean(uid, false,true);
        }
        //数据库更新
        DBHelperOnlineBean.deleteOnLineBeanVerity(uid);
    }

    /**
     * Returns null when the stored black chat time is 0, which is how the rest of the class means
     * "no black-room row". Otherwise the row is a fresh bean with uid -1, cid -1, kind 0, atime
     * equal to that time and a name read from preferences, with a fixed default.
     */
    public static OnLineBean getBlackBean() {
        WriteLogToFile.getInstance().writeFile("  生成小黑屋对象 ", "fblack.txt");
        long blackTime = FriendsBlackActivity.getFriendBlackChatTime();
        // The name is read before the time check, so it is fetched even when the method then
        // returns null.
        String blackName = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendblackname", "小黑屋");
        if (blackTime == 0) {
            return null;
        } else {
            OnLineBean onLineBean = new OnLineBean();
            onLineBean.setAtime(blackTime);
            onLineBean.setUid(-1);
            onLineBean.setCid(Integer.parseInt("-1"));
            onLineBean.setKind(0);
            onLineBean.setDescrip(blackName);
            return onLineBean;
        }
    }

    /**
     * The order matters: the stored time is set to the bean's atime before getBlackBean runs, so
     * the rebuilt black-room row carries the new time and, if the time was 0 before, is no longer
     * null.
     */
    public static void addFriendBlackTop(OnLineBean onLineBean) {
        try {
            BaseActivity activity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
            if (activity != null) {
                ((FriendsBlackActivity) activity).addFriendTop(onLineBean);
            }
            FriendsBlackActivity.setFriendBlackChatTime(onLineBean.getAtime());
            MessageFragment messageFragment = MainActivity.getMessageFragment();
            if (messageFragment != null) {
                // changeLocationByTime gets a new black-room bean built from the time that was
                // just stored, so the message list can move the row to match that time.
                messageFragment.changeLocationByTime(getBlackBean());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据接口返回的 bhtime 更新本地的小黑屋时间
     */
    public static boolean updateBlackTime(long bhtime) {
        // A negative bhtime marks a finished load, and its absolute value is the time: for -500
        // with local 300, 500 is stored, the refresh flag is set to 0, the finish flag is set and
        // checkHaveBlack runs. Zero does the same without storing a time. A positive value newer
        // than local, such as 500 against 300, sets both stored times and the refresh flag to 1
        // and returns true; 300 against 300 returns false.
        try {
            long localTime = FriendsBlackActivity.getFriendBhtime();
            MyLog.d("xiangxiang", "增量回来 bhtime = " + bhtime + " localbhtime = " + localTime);
            if (bhtime < 0) {
                if (Math.abs(bhtime) > localTime) {
                    FriendsBlackActivity.setFriendBhtime(Math.abs(bhtime));
                }
                MyApplication.getMyApplication().setChatFriendBlackRefresh(0);
                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsBlackLoadFinish", true);
                checkHaveBlack();
            } else if (bhtime == 0)
            {
                MyApplication.getMyApplication().setChatFriendBlackRefresh(0);
                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsBlackLoadFinish", true);
                checkHaveBlack();
            }
            else
            {
                if (bhtime > localTime)
                {
                    FriendsBlackActivity.setFriendBhtime(bhtime);
                    FriendsBlackActivity.setFriendBlackChatTime(bhtime);
                    MyApplication.getMyApplication().setChatFriendBlackRefresh(1);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path except a newer positive bhtime reaches here, as does any exception, so false
        // is the default.
        return false;
    }

    /**
     * Decides whether the black-room row belongs in the list view currently loaded. lastItemTime
     * is the atime of the last loaded item, or 0 when the list is empty.
     */
    public static boolean isAddBack(ListFriendView listFriendView) {
        long lastItemTime = 0;
        if (listFriendView.getUser().size() > 0) {
            lastItemTime = listFriendView.getUser().get(listFriendView.getUser().size() - 1).getAtime();
        }

        long blackTime = FriendsBlackActivity.getFriendBlackChatTime();
        MyLog.d("xiangxiang", "friendBlackChatTime = " + blackTime + " lastTime = " + lastItemTime);
        // A black time newer than the oldest loaded item means the row falls inside the loaded
        // range; for example an empty list and black time 10 gives 10 > 0, so true.
        if (blackTime > lastItemTime) {
            return true;
        } else {
            // A nonzero black time also counts when the view's load state is 3; a black time of 0
            // never qualifies, because 0 is not greater than a non-negative lastItemTime.
            if (blackTime > 0 && listFriendView.curLvDataState == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes and returns the same list: the black-room bean is appended and then sorted into
     * place by atime, or the list is returned untouched when there is no black-room row.
     */
    public static List<OnLineBean> addBlackInList(List<OnLineBean> user) {
        OnLineBean onLineBean = getBlackBean();
        if (onLineBean == null) {
            return user;
        }
        user.add(onLineBean);
        sortList(user);
        return user;
    }

    /**
     * 检查是否删除完了所有小黑屋对象
     */
    public static void checkHaveBlack() {
        // The count is checked only after the black list has finished loading and no refresh is
        // pending, so a partial load cannot be taken for an empty black list.
        boolean isLoadFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                "friendsBlackLoadFinish", false);
        int isNewRefresh = MyApplication.getMyApplication().getChatFriendBlackRefresh();
        MyLog.d("xiangxiang", "checkHaveBlack isFinish = " + isLoadFinish +  " chatFriendBlackRefresh = " + isNewRefresh);
        WriteLogToFile.getInstance().writeFile("checkHaveBlack isFinish = " + isLoadFinish + " chatFriendBlackRefresh = " + isNewRefresh, "fblack.txt");
        if (isNewRefresh == 0 &&
                isLoadFinish)
        {
            // The count arrives through the listener, possibly later. A count of 0 removes the row
            // with deleteDB false, since the table already holds no black entries.
            DBHelperOnlineBean.getBlackCount(new OnDataListener() {
                @Override
                public void onComplete(Object object) {
                    int blackCount = (Integer) object;
                    WriteLogToFile.getInstance().writeFile("checkHaveBlack blackCount = " + blackCount, "fblack.txt");
                    MyLog.d("xiangxiang", "checkHaveBlack blackCount = " + blackCount);
                    if (blackCount == 0) {
                        deleteBlackItem(false);
                    }
                }
            });
        }
    }

    /**
     * Resets the black chat time to 0 so getBlackBean returns null, marks loading finished and
     * clears the refresh flag. With deleteDB it also clears the black rows in the table before
     * touching views.
     */
    public static  void  deleteBlackItem(boolean deleteDB){
        MyLog.d("xiangxiang", "删除了小黑屋");
        WriteLogToFile.getInstance().writeFile("删除了小黑屋", "fblack.txt");
        FriendsBlackActivity.setFriendBlackChatTime(0);
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsBlackLoadFinish", true);
        MyApplication.getMyApplication().setChatFriendBlackRefresh(0);
        //数据库
        if (deleteDB) {
            DBHelperOnlineBean.deleteFriendBlacks(1);
        }
        //view
        MessageFragment messageFragment = MainActivity.getMessageFragment();
        // The uid -1 row has kind 0, so it sits in views index 1; it is removed there only while
        // the fragment is shown.
        if (messageFragment != null && messageFragment.isShow) {
            ListFriendView listFriendView = (ListFriendView) messageFragment.views.get(1);
            listFriendView.deleteBean(-1, false);
        }

        // An open FriendsBlackActivity is closed, because it has nothing left to show.
        BaseActivity activity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
        if (activity != null) {
            ((FriendsBlackActivity) activity).finish();
        }
    }

    /**
     * 比较新旧 kind
     *
     * @return 0 无变化 1 标星状态变化 2 kind 2 状态变化
     */
    public static int checkKingStatus(Context context, int oldKing, int newKing, OnLineBean curOnLineBean, NetDateCallBack netDateCallBack) {
        // Compares an old and new kind: a move into or out of kind 1 returns 1; for example 0 to 1
        // gives 1, and 1 to 2 also gives 1 because this test is checked first. A move into or out
        // of 2 that is not a kind-1 move, such as 0 to 2, returns 2. Anything else, such as 0 to
        // 3, returns 0.
        WriteLogToFile.getInstance().writeFile("  oldKind = " + oldKing + " newKing = " + newKing, "fblack.txt");
        MyLog.d("xiangxiang", "oldKind = " + oldKing + " newKing = " + newKing);
        if (oldKing != newKing) {
            // && binds tighter than ||, so this reads as (old is not 1 and new is 1) or (old is 1
            // and new is not 1).
            if (oldKing != 1 && newKing == 1 || oldKing == 1 && newKing != 1) {
                if (netDateCallBack != null) {
                    // On a star change, the bean is given the old kind before the request, so the
                    // star flag is only sent when a callback is supplied; the return value is 1
                    // either way.
                    if (curOnLineBean != null)
                        curOnLineBean.setKind(oldKing);
                    RequestMethod.getInstance().setAsterisk(netDateCallBack, curOnLineBean, true);
                }
                return 1;
            } else if (oldKing != 2 && newKing == 2 || oldKing == 2 && newKing != 2) {
                // For a kind-2 change the bean gets the new kind directly, and no request is sent.
                if (curOnLineBean != null)
                    curOnLineBean.setKind(newKing);
                return 2;
            }
        }
        return 0;
    }

    /**
     * Moves the stored black chat time forward to this bean's atime when none is stored or the
     * atime is newer, and reports whether it moved. For example, stored 100 with atime 150 gives
     * true and stores 150; atime 90 gives false.
     */
    public static boolean NoBlackToBlack(OnLineBean onLineBean) {
        long blackChatTime = FriendsBlackActivity.getFriendBlackChatTime();
        MyLog.d("xiangxiang", "NoBlackToBlack friendBlackChatTime = " + blackChatTime + " atime = " + onLineBean.getAtime());
        if (blackChatTime == 0) {
            FriendsBlackActivity.setFriendBlackChatTime(onLineBean.getAtime());
            return true;
        } else {
            if (onLineBean.getAtime() > blackChatTime) {
                FriendsBlackActivity.setFriendBlackChatTime(onLineBean.getAtime());
                return true;
            }
        }
        return false;
    }
    /**
     * Clears the isnew flag on the first row with this uid in the list that holds its kind: kind 0
     * in views index 1, other non-2 kinds in index 0, and kind 2 in FriendsBlackActivity's user_2
     * list.
     */
    public static void changeIsNewStatus(boolean isForce, OnLineBean onLineBean) {
        MessageFragment messageFragment = MainActivity.getMessageFragment();
        if (messageFragment == null) {
            return;
        }
        if (messageFragment.views.size() > 0) {
            if (onLineBean.getKind() != 2) {
                ListFriendView listFriendView;
                if (onLineBean.getKind() == 0) {
                    listFriendView = (ListFriendView) messageFragment.views.get(1);
                } else {
                    listFriendView = (ListFriendView) messageFragment.views.get(0);
                }

                // Only a shown view with an adapter is changed; isForce clears and redraws even
                // when isnew is already not 1, otherwise only rows still marked 1 are touched.
                if (listFriendView.isShow && listFriendView.friendAdapter != null) {
                    for (int i = 0; i < listFriendView.getUser().size(); i++) {
                        if (onLineBean.getUid() == listFriendView.getUser().get(i).getUid()
                                && (isForce || listFriendView.getUser().get(i).getIsnew() == 1)) {
                            listFriendView.getUser().get(i).setIsnew(0);
                            listFriendView.friendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                BaseActivity tempAtivity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
                if (tempAtivity != null) {
                    FriendsBlackActivity activity = (FriendsBlackActivity) tempAtivity;
                    for (int i = 0; i < activity.getUser_2().size(); i++) {
                        if (onLineBean.getUid() == activity.getUser_2().get(i).getUid()
                                && (isForce || activity.getUser_2().get(i).getIsnew() == 1)) {
                            activity.getUser_2().get(i).setIsnew(0);
                            activity.friendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends one user's updated profile to every cache and open screen; the user's own uid,
     * compared as text, is skipped and logged.
     */
    public static void updateLocalField(BaseActivity activity, OnLineBean onLineBean) {
        MyLog.d("xiangxiang", "updateLocalField uid = " + onLineBean.getUid());
        String uid = User.getInstance().getUid();
        if (uid.equals("" + onLineBean.getUid())) {
            WriteLogToFile.getInstance().writeFile("是自己，不更新字段值", "http.txt");
            return;
        }
        // Chat contacts, and any update that comes from inside ChatActivity, go down the chat path
        // and the online table; all others go to the verification list and its table.
        if (onLineBean.getIschat() == 1 || activity instanceof ChatActivity) {

            boolean isNeedRefresh = false;
            //消息中的好友列表
            MessageFragment messageFragment = MainActivity.getMessageFragment();
            if (messageFragment != null) {
                // A non-null result means the message list held this user and changed it, which
                // also forces the open chat below to redraw.
                OnLineBean tempBean = messageFragment.updateBeanCard(onLineBean);
                if (tempBean != null) {
                    isNeedRefresh = true;
                }
            }
            // When the caller is itself a ChatActivity this lookup is skipped; otherwise an open
            // chat with this same uid redraws if either check found a change.
            if (!(activity instanceof ChatActivity)) {
                ChatActivity chatActivity = (ChatActivity) StaticMethodUtils.getActivityFromStack(ChatActivity.class.getSimpleName());
                if (chatActivity != null) {
                    if (("" + onLineBean.getUid()).equals(chatActivity.otherUid)) {
                        int status = StaticMethodUtils.checkZiLiaoUpdate(chatActivity.onLineBean, onLineBean, true);
                        if (isNeedRefresh || status != 0) {
                            chatActivity.chatAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }


            //更新状态
            DBHelperOnlineBean.updateLocalOnLineBean(onLineBean);

            //更新小视频
            BaseActivity tempAtivity = StaticMethodUtils.getActivityFromStack(OtherPersonPhoto.class.getSimpleName());
            if (tempAtivity != null) {
                ((OtherPersonPhoto) tempAtivity).updateShiPinBtn(onLineBean.getVideo());
            }
        } else {
            MessageFragment messageFragment = MainActivity.getMessageFragment();
            if (messageFragment != null && messageFragment.views.size() > 0) {
                ListFriendViewVerity verity = (ListFriendViewVerity) messageFragment.views.get(2);
                // A nonzero status from the verification view means a row changed, so its adapter
                // is told to redraw.
                int status = verity.checkIsModified(onLineBean);
                if (status != 0) {
                    verity.friendAdapter.notifyDataSetChanged();
                }
            }
            //更新状态
            DBHelperOnlineBean.updateLocalOnLineVerityBean(onLineBean);
        }
        //赞消息
        BaseActivity tempAtivity = StaticMethodUtils.getActivityFromStack(ZanListActivity.class.getSimpleName());
        if (tempAtivity != null) {
            ZanListActivity activity1 = (ZanListActivity) tempAtivity;
            int status = activity1.checkIsModified(onLineBean);
            if (status != 0) {
                activity1.friendAdapter.notifyDataSetChanged();
            }
        }
        DBHelperZanBean.updateLocalZanBean(onLineBean);
        //附近
        NearFragment nearFragment = MainActivity.getNearFragment();
        // The near list is checked only when both the fragment and its npv view are shown and hold
        // rows; checkIsModified below finds the changed row.
        if (nearFragment != null && nearFragment.isShow) {
            if (nearFragment.npv.isShow && nearFragment.npv.getUser().size() > 0) {
                if (checkIsModified(nearFragment.npv.getUser(), onLineBean) != null) {
                    nearFragment.npv.notifyDataSetChanged();
                }
            }
        }
        //索引
        IndexFragment indexFragment = MainActivity.getIndexFragment();
        if (indexFragment != null && indexFragment.isShow) {
            int status = indexFragment.checkIsModified(onLineBean);
            if (status != 0) {
                indexFragment.notifyDataSetChanged();
            }
        }
        //动态
        DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
        if (dynamicFragment != null && dynamicFragment.isShow) {
            dynamicFragment.updateBeanCard(onLineBean);
        }
        BaseActivity tempBase = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicDetailActivity) tempBase).checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicOtherActivity) tempBase).checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(DynamicNewsActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicNewsActivity) tempBase).checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(RewardListActivity.class.getSimpleName());
        if (tempBase != null) {
            ((RewardListActivity) tempBase).updateRewardHidden(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName());
        if (tempBase != null) {
            VideosActivity videosActivity = (VideosActivity) tempBase;
            if (videosActivity.getVideosFragment() != null)
                videosActivity.getVideosFragment().checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(PlayVideoActivity.class.getSimpleName());
        if (tempBase != null) {
            ((PlayVideoActivity) tempBase).checkIsModified(onLineBean);
        }
        DBHelperDynamicBean.updateFace(onLineBean);
        DBHelperCommentBean.updateFace(onLineBean);
        DBHelperDynamicZan.updateFace(onLineBean);
        DBHelperDynamicOtherBean.updateFace(onLineBean);
        DBHelperRewardBean.updateFace(onLineBean);
    }

    /**
     * The opposite of deleteBean's ischat reset: after a friend add succeeds, screens un-hide this
     * user and six tables set ischat to 1. The zan list gets flag 1, while the near and index
     * lists get 0 through their own updateBean.
     */
    public static void updateHiddenByAddFSuccess(OnLineBean onLineBean) {
        //赞信息
        BaseActivity tempAtivity = StaticMethodUtils.getActivityFromStack(ZanListActivity.class.getSimpleName());
        if (tempAtivity != null) {
            ZanListActivity activity1 = (ZanListActivity) tempAtivity;
            activity1.updateBean(onLineBean.getUid(),1);
        }

        //附近
        NearFragment nearFragment = MainActivity.getNearFragment();
        if (nearFragment != null && nearFragment.isShow) {
            nearFragment.npv.updateBean(onLineBean.getUid(),0);
        }
        //索引
        IndexFragment indexFragment = MainActivity.getIndexFragment();
        if (indexFragment != null && indexFragment.isShow) {
            indexFragment.updateBean(onLineBean.getUid(),0);
        }
        //动态
        BaseActivity tempBase = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicDetailActivity) tempBase).checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicOtherActivity) tempBase).checkIsModified(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(RewardListActivity.class.getSimpleName());
        if (tempBase != null) {
            ((RewardListActivity) tempBase).updateRewardHidden(onLineBean);
        }
        DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
        // Unlike updateLocalField, the dynamic fragment here is updated whether or not it is
        // shown.
        if (dynamicFragment != null) {
            dynamicFragment.updateHide(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName());
        if (tempBase != null) {
            VideosActivity videosActivity = (VideosActivity) tempBase;
            if (videosActivity.getVideosFragment() != null)
                videosActivity.getVideosFragment().updateHide(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(PlayVideoActivity.class.getSimpleName());
        if (tempBase != null) {
            ((PlayVideoActivity) tempBase).updateHide(onLineBean);
        }
        tempBase = StaticMethodUtils.getActivityFromStack(DynamicNewsActivity.class.getSimpleName());
        if (tempBase != null) {
            ((DynamicNewsActivity) tempBase).updateHide(onLineBean);
        }
        //数据库更新
        DBHelperZanBean.updateIsChat(onLineBean.getUid(),1);
        DBHelperCommentBean.updateIsChat(onLineBean.getUid(),1);
        DBHelperRewardBean.updateIsChat(onLineBean.getUid(),1);
        DBHelperDynamicBean.updateIsChat(onLineBean.getUid(),1);
        DBHelperDynamicOtherBean.updateIsChat(onLineBean.getUid(),1);
        DBHelperDynamicZan.updateIsChat(onLineBean.getUid(),1);
    }
    /**
     * Returns the first row with the bean's uid only when checkZiLiaoUpdate reports a change. The
     * search stops at the first uid match, so a match with no change gives null, as does no match
     * or an exception.
     */
    public  static OnLineBean checkIsModified(List<OnLineBean> user,OnLineBean bean) {
        try {
            for (int i = 0; i < user.size(); i++) {
                OnLineBean item = user.get(i);
                if (bean.getUid() == user.get(i).getUid()) {
                    if (StaticMethodUtils.checkZiLiaoUpdate(item,bean,true) != 0) {
                        return item;
                    }else
                    {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Counts the pinned ids in the "topcid" preference, which are separated by '|'. For example
     * "12|34" gives 2, while an empty value gives 0.
     */
    public static int getTopLength() {
        String topLength = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                "topcid", "");
        if (!TextUtils.isEmpty(topLength)) {
            // The pipe is escaped because split takes a regular expression; String.split also
            // drops trailing empty pieces, so "12|" counts as 1.
            String[] tops = topLength.split("\\|");
            return tops.length;
        }

        return 0;
    }
    /**
     * Moves pinned uids from the "topcid" preference to the head of the list in preference order;
     * for example "7|3" turns [3,5,7] into [7,3,5]. A non-numeric entry throws
     * NumberFormatException to the caller, since there is no try block.
     */
    public static void checkTopId(List<OnLineBean> user, int status,boolean seachDB) {
        String topCid = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                "topcid", "");
        if (!TextUtils.isEmpty(topCid)) {
            List<OnLineBean> action = new ArrayList<>();
            String[] cids = topCid.split("\\|");
            for (int i = 0; i < cids.length; i++) {
                long uid = Long.parseLong(cids[i]);
                OnLineBean cacheBean = null;
                // Only the first row with each pinned uid is taken out of the list; it is kept in
                // cacheBean so it can be put back at the head.
                Iterator<OnLineBean> iterator = user.iterator();
                while (iterator.hasNext()) {
                    OnLineBean bean = iterator.next();
                    if (uid == bean.getUid()) {
                        cacheBean = bean;
                        iterator.remove();
                        break;
                    }
                }
                // With seachDB, a pinned uid missing from the list is loaded from the online
                // table, and then only beans matching status are kept: status 0 keeps kind 1,
                // status 1 keeps kind 0. A row taken from the list but rejected here is not put
                // back.
                if (cacheBean == null &&seachDB)
                {
                    cacheBean = DBHelperOnlineBean.loadFriend(uid);
                }
                if (cacheBean != null) {
                    if (seachDB) {
                        if (status == 0 && cacheBean.getKind() == 1) {
                            action.add(cacheBean);
                        } else if (status == 1 && cacheBean.getKind() == 0) {
                            action.add(cacheBean);
                        }
                    }else
                    {
                        action.add(cacheBean);
                    }
                }
            }
            if (action.size() > 0) {
                // One addAll at index 0 keeps the pinned beans in the same order as the
                // preference.
                user.addAll(0,action);
            }
        }
    }

    /**
     * Sorts in place, newest atime first; for example atimes [5, 9, 7] become [9, 7, 5].
     * Collections.sort is stable, so rows with equal atime keep their order.
     */
    public static void sortList(List<OnLineBean> datas) {
        Collections.sort(datas, new Comparator<OnLineBean>() {
            @Override
            public int compare(OnLineBean lhs, OnLineBean rhs) {
                try {
                    // Comparing with explicit branches, rather than subtracting, avoids long
                    // overflow and the cast to int that a subtraction would need.
                    if (lhs.getAtime() > rhs.getAtime()) {
                        return -1;
                    } else if (lhs.getAtime() == rhs.getAtime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }
}
