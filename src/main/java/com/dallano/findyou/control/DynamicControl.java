/*
 * Central controller for the dynamic-post (feed) screens. It checks whether the current user may
 * comment, praise, reward or post, builds optimistic CommentBean objects and sends them through
 * RequestMethod, then reacts to server error codes by removing local rows and showing dialogs.
 * Every change is pushed both to the DynamicFragment list views and to any DynamicDetailActivity,
 * DynamicOtherActivity or DynamicNewsActivity still on the activity stack. Each instance also owns
 * at most one bottom dialog, one reward dialog and one copy popup at a time, builds the emoji
 * pager, and scrolls its ListView so a comment input lines up under the tapped item. That
 * scrolling only works when the two-argument constructor supplied the ListView.
 */
package com.dallano.findyou.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.SmiliesAdapter;
import com.dallano.findyou.adapter.ViewPagerAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicOtherBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.ListDynamicView;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.ui.DynamicNewsActivity;
import com.dallano.findyou.ui.DynamicOtherActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DynamicControl {
    public static final int HEADVIEW_SIZE = 0;
    /**
     * Bottom dialog shared by deleteDynamicDialog, pingBiDynamicDialog and laheiDialog; each of
     * them returns early while this one is showing, so per controller only one of the three can be
     * open at once.
     */
    ButtonToTopDialog buttonTopDialog;
    /**
     * Handler bound to the creating thread's looper; message 110 carries a [BaseActivity,
     * DynamicBean] list and ends a praise animation through animEnd with iszan true.
     */
    public final MyHandler handler = new MyHandler(this);
    /**
     * Last CommentConfig given to setViewTreeObserver, kept so later measurements refer to the
     * same item and comment position.
     */
    CommentConfig commentConfig;
    /**
     * Pixel sizes combined by getListviewOffset: screenHeight, editTextBodyHeight and statusBarH
     * are read in setViewTreeObserver, selectCircleItemH and selectCommentItemOffset come from
     * measureDynamicItemHighAndCommentItemOffset.
     */
    int screenHeight;
    int editTextBodyHeight;
    int selectCircleItemH;
    int statusBarH;
    int selectCommentItemOffset;
    int newsNUmHeight;
    AnimationDrawable animationDrawable;
    /**
     * Wall-clock millis of the last "dynamic deleted" dialog; zanAnim's delayed callback compares
     * against it so a praise animation that ends within 1000 ms of a deletion skips touching the
     * item's views.
     */
    public static long lastDelete;



    /**
     * Emoji pager state filled by emoViewPager: one entry per page in each list, and
     * emojViewPagePosition picks which page's icon and text arrays a grid click inserts from.
     */
    List<ImageView> mViewListIndicator;
    List<View> mViewList;
    List<int[]> mViewListIcon;
    List<String[]> mViewListIconPath;
    int emojViewPagePosition;
    /**
     * Reward dialog built by showRewardDialog; dismiss() sets it back to null so the next call
     * builds a fresh one.
     */
    Dialog alertDialog = null;
    /**
     * Long-press copy popup; dissmissCopy and dismiss set it to null after closing, so a non-null
     * value that is not showing is only transient.
     */
    public PopupWindow popupWindow;
    /**
     * Preference key whose value is a JSON object mapping reward amounts (as numeric keys) to
     * display labels; showRewardDialog does nothing when it is empty.
     */
    public static String REWARDINFO = "rewardinfo";
    /**
     * Labels of the reward options in ascending amount order; numbersDou holds the matching
     * amounts as strings at the same indexes, which is what the selected radio button's index is
     * looked up in.
     */
    private List<String> numbers;
    private List<String> numbersDou;
    /**
     * Set true once a reward dialog is shown; the reward button's click handler only acts while it
     * is true, and being static it is shared by all controllers.
     */
    private static boolean canReward = false;
    /**
     * Static dialog used only by showXiangdoubuzu, so at most one such prompt is open across every
     * controller.
     */
    static ButtonToTopDialog delDynamicDialog;

    /**
     * Holds the controller through a WeakReference so a queued message does not keep it reachable;
     * messages arriving after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<DynamicControl> mActivity;

        MyHandler(DynamicControl activity) {
            mActivity = new WeakReference<DynamicControl>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DynamicControl activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Message 110 expects obj to be a List whose element 0 is a BaseActivity and
                // element 1 a DynamicBean, the same layout zanAnim builds; anything else throws
                // here.
                case 110:
                    List<Object> list = (List<Object>) msg.obj;
                    Context context = (Context) list.get(0);
                    DynamicBean dynamicBean = (DynamicBean) list.get(1);
                    activity.animEnd((BaseActivity) context, dynamicBean, true);
                    break;
            }
        }
    }

    // 判断用户撰写评论是否有权限
    public static boolean checkCommentPermission(BaseActivity activity, int commentType) {
        // Gate order: not logged in sends the user to login and fails; then identity verification;
        // then isJquan; then, for posting types only, the restrict flag.
        if (!User.getInstance().getAutologin()) {
            activity.goLoginActivity();
            return false;
        } else {
            String issincere = User.getInstance().getIssincere();
            MyLog.d("xiangxiang", "checkCommentPermission issincere = " + issincere);
            // Only an issincere value of exactly "1" counts as verified, so null or any other text
            // leads to the verification dialog.
            if (!"1".equals(issincere)) {
                // 未实名认证
                String title = "身份认证后才能发布动态";
                // commentType picks the prompt: 1 commenting, 2 replying, 3 praising, 4 or 5
                // posting, 6 the short-video event, 7 rewarding, 9 opening a live room, 10 the
                // R.string.qiandao action, 11 a generic one; any other value, for example 8, ends
                // with an empty title.
                if (commentType == 1) {
                    title = "身份认证后才能评论对方的动态";
                } else if (commentType == 2) {
                    title = "身份认证后才能回复对方";
                } else if (commentType == 3) {
                    title = "身份认证后才能给对方的动态点赞";
                } else if (commentType == 4 || commentType == 5) {
                    title = "身份认证后才能发布动态";
                } else if (commentType == 6) {
                    title = "身份认证后才能参加小视频相亲活动";
                }else if (commentType==7){
                    title="身份认证后才能给对方的动态打赏";
                }else if (commentType==9){
                    title="身份认证后才能开启直播房间";
                }else if(commentType==10){
                    title="身份认证后才能"+activity.getString(R.string.qiandao);
                }else if(commentType==11){
                    title="身份认证后才能操作";
                }else{
                    title="";
                }

                InstanceUtils.getInstanceUtils().showIssincereDialog(activity, title);
                return false;
            } else {
                // 被降权
                if (isJquan(activity, commentType)) {
                    return false;
                }
                // Types 4 and 5 (publishing) additionally fail when getRestrict() is 1, showing
                // the server-supplied dynamicinfo text in a dialog.
                if (commentType == 4 || commentType == 5) {
                    int rissincere = User.getInstance().getRestrict();
                    MyLog.d("xiangxiang", "checkCommentPermission rissincere = " + rissincere);
                    if (rissincere == 1) {
                        // 被限制发布
                        activity.showIknowDialog(activity, User.getInstance().getDynamicinfo(), null);
                        return false;
                    }
                }
            }
            // Reached only for a logged-in, verified user who passed isJquan and, for types 4 and
            // 5, is not restricted.
            return true;
        }
    }

    /**
     * Returns true, after showing a dialog, when userstatus is 2, 3 or 5; every other status
     * returns false with no UI.
     */
    public static boolean isJquan(BaseActivity activity, int commentType) {
        int userstatus = User.getInstance().getUserstatus();
        MyLog.d("xiangxiang", "checkCommentPermission userstatus = " + userstatus);

        switch (userstatus) {
            case 2:
            case 3:
                // For status 2 or 3 the message defaults to dynamicinfo; commentType 8 uses
                // getRinfo(), and 9, 10 and 11 use fixed texts.
                String content = User.getInstance().getDynamicinfo();
                if (commentType == 8) {
                    content = User.getInstance().getRinfo();
                }else if(commentType==9){
                    content="降权用户不能开启直播房间";
                }else if(commentType==10){
                    content="你被平台降权，暂时不能抢喜钱！";
                }else if(commentType==10){
                    content="你被平台降权，暂时不能发起连麦";
                }else if(commentType==11){
                    content="你被平台降权，暂时不能操作";
                }
                activity.showIknowDialog(activity, content, null);
                return true;
            // Status 5 uses the activity's own showJqDialog instead of a text dialog.
            case 5://jq
                activity.showJqDialog();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true and shows a toast naming the first listed word that occurs in string; returns
     * false when none match or when the list is not loaded yet.
     */
    public static boolean checkSensitiveWord(Context context, String string) {

        // The word list is one string separated by '|', for example "ab|cd" with input "xcdx"
        // splits to ["ab","cd"], finds "cd" and returns true.
        String words = User.getInstance().getWords();
        MyLog.d("xiangxiang","words = "+words);
        if (!TextUtils.isEmpty(words)){
            // The pipe is escaped because split takes a regular expression, where a bare '|' means
            // alternation.
            String[] split = words.split("\\|");
            for (String s : split) {
                if (string.contains(s)) {
                    MyToast.makeText(context, "内容中含有敏感词\"" + s + "\"，请更改！").show();
                    return true;
                }
            }
        }else{
            // With no list cached, a fetch is started and this call lets the text pass; only later
            // checks use the fetched words.
            RequestMethod.getInstance().getSensitiveWord(MyApplication.getMyApplication().getBaseActivity());
        }

        return false;
    }

    /**
     * Without a ListView the scrolling methods skip their work: setViewTreeObserver tests listView
     * for null, and the measuring path fails inside its try block.
     */
    public DynamicControl() {

    }

    /**
     * Supplies the list that setViewTreeObserver scrolls and the top tab height subtracted in
     * getListviewOffset.
     */
    public DynamicControl(ListView listView,int topTabHeight) {
        this.listView = listView;
        this.topTabHeigth=topTabHeight;
    }


    // 构建评论的CommentBean
    public CommentBean getCommentBean(DynamicBean dynamic, String string) {
        CommentBean commentBean = null;
        try {
            commentBean = new CommentBean();
            long id = System.currentTimeMillis();
            // Using the clock as id lets sendCommentSuccess and updateDynamicBean find this
            // placeholder again by id and uid when the server copy arrives.
            commentBean.setId(id);
            commentBean.setDid(dynamic.getId());
            // uid is the dynamic owner and sid the current user here, the reverse of getReplyBean
            // where uid is the current user and sid the person replied to.
            commentBean.setUid(dynamic.getUid());
            commentBean.setSid(Long.parseLong(User.getInstance().getUid()));
            commentBean.setCommentid(id);
            commentBean.setType(1);
            // atime is in seconds, e.g. id 12345 ms gives atime 12.
            commentBean.setAtime(id / 1000);
            commentBean.setFace(User.getInstance().getFace());
            commentBean.setContent(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBean;
    }

    /**
     * Builds the local placeholder for a reply: type 2, commentid set to the thread root chosen in
     * submitComment, so sortCommentList places it inside that thread.
     */
    public CommentBean getReplyBean(String string, long sid, long commentId, long did) {
        CommentBean reply = null;
        try {
            reply = new CommentBean();
            long id = System.currentTimeMillis();
            reply.setId(id);
            reply.setDid(did);
            reply.setUid(Long.parseLong(User.getInstance().getUid()));
            reply.setSid(sid);
            reply.setCommentid(commentId);
            reply.setType(2);
            reply.setAtime(id / 1000);
            reply.setFace(User.getInstance().getFace());
            reply.setContent(string);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Removes one dynamic locally: database, DynamicFragment, then any open detail, news and
     * other-user screens; when isself is true the uid argument is replaced by the current user's
     * id.
     */
    public static void deleteDynamic(long id, long uid, boolean isself, boolean channged) {
        //根据动态id,删除本地动态
        if (isself) {
            uid = Long.parseLong(User.getInstance().getUid());
        }
        MyLog.d("xiangxiang", "deleteDynamic id = " + id + " uid = " + uid);
        // channged is passed through unchanged to the database helper; the in-memory lists are
        // updated regardless of it.
        DBHelperDynamicBean.deleteDynamic(id, uid, channged);
        DynamicFragment.deleteDynamic(id, uid, isself);

        // Negative id or uid skips the open screens but the database and fragment have already
        // been updated above.
        if (id >= 0 && uid >= 0) {
            BaseActivity dynamicDetailActivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
            if (dynamicDetailActivity != null) {
                ((DynamicDetailActivity) dynamicDetailActivity).delete(id, uid);
            }
            BaseActivity dynamicNewsActivity = StaticMethodUtils.getActivityFromStack(DynamicNewsActivity.class.getSimpleName());
            // The news screen gets a status update with value 1 rather than a removal, so its
            // entry stays listed.
            if (dynamicNewsActivity != null) {
                ((DynamicNewsActivity) dynamicNewsActivity).updateStatus(id, uid, 1);
            }
            BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
            if (dynamicOtherActivity != null) {
                ((DynamicOtherActivity) dynamicOtherActivity).delete(id, uid);
            }
        }


    }

    /**
     * Purges content tied to id; callers in this file pass a user id (sid), and isPingbi also
     * removes that user's comments from the second list and from detail and other-user screens.
     */
    public static void deleteDynamic(long id, boolean isPingbi) {
        DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
        // The fragment is touched only while it is shown and has views; the database delete at the
        // end runs either way.
        if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
            ListDynamicView listDynamicView1 = (ListDynamicView) dynamicFragment.views.get(0);
            if (listDynamicView1.isShow) {
                listDynamicView1.deleteDynamic(id);
            }
            if (isPingbi) {
                // Index 1 of DynamicFragment.views is the second list; only its comments are
                // purged, while index 0 gets whole dynamics removed.
                ListDynamicView listDynamicView2 = (ListDynamicView) dynamicFragment.views.get(1);
                if (listDynamicView2.isShow) {
                    listDynamicView2.deleteComment(id);
                }
            }
        }

        if (isPingbi) {
            BaseActivity dynamicDetailActivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
            if (dynamicDetailActivity != null) {
                ((DynamicDetailActivity) dynamicDetailActivity).delete(id);
            }
            BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
            if (dynamicOtherActivity != null) {
                ((DynamicOtherActivity) dynamicOtherActivity).delete(id);
            }
        }

        // The news screen is updated on every call, unlike detail and other-user screens which
        // only react when isPingbi is true.
        BaseActivity dynamicNewsActivity = StaticMethodUtils.getActivityFromStack(DynamicNewsActivity.class.getSimpleName());
        if (dynamicNewsActivity != null) {
            ((DynamicNewsActivity) dynamicNewsActivity).delete(id);
        }

        DBHelperDynamicBean.deleteDynamic(id, isPingbi);
    }


    /**
     * Sends a comment or reply and inserts the placeholder bean into every open view at once; the
     * server result later arrives through sendCommentSuccess, which swaps in the real bean.
     */
    public void submitComment(BaseActivity activity, NetDateCallBack netDateCallBack, CommentConfig commentConfig, String content, DynamicBean dynamicBean) {
        try {
            CommentBean commentBean = null;
            // PUBLIC means a new top-level comment; any other type is treated as a reply to the
            // comment at commentConfig.commentPosition.
            if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                commentBean = getCommentBean(dynamicBean, content);
                RequestMethod.getInstance().sendComment(netDateCallBack, dynamicBean, content, commentBean);
            } else {
                // The reply target must exist at that index in the dynamic's comment list; an
                // out-of-range index throws, is caught below, and nothing is sent or shown.
                CommentBean replyBean = dynamicBean.getCommentBeans().get(commentConfig.commentPosition);
                long sid = replyBean.getSid();
                long commentId = 0;
                // The thread root is the target itself for a type 1 comment and the target's
                // commentid for types 2 and 4; other types leave 0. Replying to a reply whose
                // commentid is 77 therefore also gets commentid 77.
                if (replyBean.getType() == 1) {
                    commentId = replyBean.getId();
                } else if (replyBean.getType() == 2 || replyBean.getType() == 4) {
                    commentId = replyBean.getCommentid();
                }
                long did = dynamicBean.getId();
                commentBean = getReplyBean(content, sid, commentId, did);
                RequestMethod.getInstance().sendReply(netDateCallBack, content, sid, commentId, did, commentBean);
            }
            MyLog.d("xiangxiang", "submitComment commentType = " + commentConfig.commentType + " content = " + commentBean.getContent());
            WriteLogToFile.getInstance().writeFile("submitComment commentType = " + commentConfig.commentType + " content = " + commentBean.getContent(), "dynamic.txt");
            DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            // The fragment list only receives top-level comments; detail and other-user screens
            // receive both comments and replies.
            if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0 && commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                ListDynamicView dynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                dynamicView.addCommentItem(commentConfig, dynamicBean, commentBean);
            }

            BaseActivity dynamicDetailActivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
            if (dynamicDetailActivity != null) {
                ((DynamicDetailActivity) dynamicDetailActivity).addCommentItem(commentConfig, dynamicBean, commentBean);
            }

            BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
            if (dynamicOtherActivity != null) {
                ((DynamicOtherActivity) dynamicOtherActivity).addCommentItem(commentConfig, dynamicBean, commentBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the server answer for a praise (type 0), comment (1) or reply (2); map holds the
     * request's did, sid and type as strings, and values[0] is the DynamicBean for type 0 or the
     * placeholder CommentBean otherwise.
     */
    public static void sendCommentSuccess(final BaseActivity activity, BaseBean baseBean, JSONObject jsonObject, Map<String, String> map, Object... values) {
        try {
            // Missing or non-numeric map entries throw here and the whole answer is ignored by the
            // catch at the end.
            long did = Long.parseLong(map.get("did"));
            final long sid = Long.parseLong(map.get("sid"));
            final int type = Integer.parseInt(map.get("type"));//0动态 1评论 2回复
            if (baseBean.getErrcode() == 0) {
                if (type == 0) {
                    // 更新动态
                    DynamicBean dynamicBean = (DynamicBean) values[0];
                    // Only MainActivity writes the dynamic table; other screens leave it
                    // untouched.
                    if (activity instanceof MainActivity) {
                        DBHelperDynamicBean.update(dynamicBean);
                    }
                    // State 0 dynamics also live in the other-user table, so their praise count is
                    // copied there too.
                    if (dynamicBean.getState() == 0) {
                        DBHelperDynamicOtherBean.update(dynamicBean.getId(), dynamicBean.getUid(), dynamicBean.getPraise());
                    }

                } else {
                    // 评论或回复，刷新界面
                    CommentBean oldBean = (CommentBean) values[0];
                    // The server returns the stored comment as a JSON string under commentInfo; it
                    // replaces the placeholder, matched by id and uid, in each open view.
                    String commentInfo = jsonObject.getString("commentInfo");
                    final CommentBean newBean = JSON.parseObject(commentInfo, CommentBean.class);

                    BaseActivity dynamicDetailActivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
                    if (dynamicDetailActivity != null) {
                        ((DynamicDetailActivity) dynamicDetailActivity).updateCommentItem(type, did, sid, oldBean, newBean);
                    }

                    DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
                    if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                        // The fragment list only holds top-level comments (see submitComment), so
                        // replies are not looked up there.
                        if (type == 1) {
                            ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                            listDynamicView.updateCommentItem(type, did, sid, oldBean, newBean);
                        }
                    }

                    BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
                    if (dynamicOtherActivity != null) {
                        ((DynamicOtherActivity) dynamicOtherActivity).updateCommentItem(type, did, sid, oldBean, newBean);
                    }

                    // The server copy is saved after the views are updated; the placeholder itself
                    // was never stored in this code.
                    DBHelperCommentBean.insertOrReplace(newBean);
                }
            } else if (baseBean.getErrcode() == 4) {
                activity.showJqDialog();
            } else if (baseBean.getErrcode() == 6) {
                //未通过身份认证
                User.getInstance().setIssincere("0");
                activity.updateMaoPao(false);
            } else if (baseBean.getErrcode() == 7) {
                // Errcode 7 shows the dynamicinfo text only when a dynamic screen is in front;
                // elsewhere it is silent.
                if (MainActivity.isDynamicPos() || activity instanceof DynamicDetailActivity
                        || activity instanceof DynamicOtherActivity) {
                    activity.showIknowDialog(activity, User.getInstance().getDynamicinfo(), null);
                }
            } else if (baseBean.getErrcode() == 8 || baseBean.getErrcode() == 9 || baseBean.getErrcode() == 13) {
                if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                    //主界面 只删除本地内容
                    OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                    // A known friend is removed through FriendsControl; otherwise only the sid's
                    // dynamics and comments are purged.
                    if (onLineBean != null) {
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    } else {
                        deleteDynamic(sid, true);
                    }
                } else {
                    // Errcode 8 picks the have_lahei text; 9 and 13 pick
                    // remove_friend_relation_two.
                    String string = baseBean.getErrcode()==8?activity.getString(R.string.have_lahei):activity.getString(R.string.remove_friend_relation_two);
                    // While activity.layoutDialog is showing the removal runs immediately as well,
                    // so it happens both now and again on confirmation.
                    if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                        if (onLineBean != null) {
                            FriendsControl.deleteFriendBean(onLineBean, false);
                        } else {
                            deleteDynamic(sid, true);
                        }
                    }
                    activity.showIknowDialog(activity, string, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                            if (onLineBean != null) {
                                FriendsControl.deleteFriendBean(onLineBean, false);
                            } else {
                                deleteDynamic(sid, true);
                            }
                        }
                    });
                }


            } else if (baseBean.getErrcode() == 10) {
                // Errcode 10: the dynamic no longer exists. Types 0 and 1 delete it under the
                // author sid; type 2 deletes it under the current user's id.
                if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                    //主界面 只删除本地内容
                    if (type == 0 || type == 1) {
                        deleteDynamic(did, sid, false, true);
                    } else if (type == 2) {
                        long uid = Long.parseLong(User.getInstance().getUid());
                        deleteDynamic(did, uid, true, false);
                    }
                } else {
                    if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                        if (type == 0 || type == 1) {
                            deleteDynamic(did, sid, false, true);
                        } else if (type == 2) {
                            long uid = Long.parseLong(User.getInstance().getUid());
                            deleteDynamic(did, uid, true, false);
                        }
                    }

                    // Stamped before the dialog so a praise animation finishing within the next
                    // second takes the deletion path in zanAnim.
                    lastDelete = System.currentTimeMillis();
                    //动态不存在或已删除
                    activity.showIknowDialog(activity, activity.getString(R.string.dynamic_have_delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type == 0 || type == 1) {
                                deleteDynamic(did, sid, false, true);
                            } else if (type == 2) {
                                long uid = Long.parseLong(User.getInstance().getUid());
                                deleteDynamic(did, uid, true, false);
                            }

                        }
                    });

                }
            } else if (baseBean.getErrcode() == 11) {
                if (MainActivity.isDynamicPos() || activity instanceof DynamicDetailActivity
                        || activity instanceof DynamicOtherActivity) {
                    activity.showIknowDialog(activity, activity.getString(R.string.comment_length_max), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            } else if (baseBean.getErrcode() == 12) {
                if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                    //主界面 只删除本地内容

                    OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                    if (onLineBean != null) {
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    } else {
                        deleteDynamic(sid, true);
                    }
                } else {
                    String string = activity.getString(R.string.mobile_pingbi);
                    if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                        if (onLineBean != null) {
                            FriendsControl.deleteFriendBean(onLineBean, true);
                        } else {
                            deleteDynamic(sid, true);
                        }
                    }
                    activity.showIknowDialog(activity, string, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                            if (onLineBean != null) {
                                FriendsControl.deleteFriendBean(onLineBean, true);
                            } else {
                                deleteDynamic(sid, true);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reacts to an add-friend answer: types "2" and "3" only show success window 2; any other type
     * shows window 1 and records the friendship in open screens and the message list.
     */
    public static void addFriendSuccess(BaseActivity activity, OpenVideoControl openVideoControl, JSONObject json, OnLineBean onLineBean) throws Exception {
        String type = json.getString("type");
        long atime = json.getLongValue("atime");
        if (type.equals("2") || type.equals("3")) {
            openVideoControl.showWindowSuccess(2);
        } else {
            openVideoControl.showWindowSuccess(1);


            // The passed bean is marked as chattable before other screens receive it, so they all
            // see the new relation.
            onLineBean.setIschat(1);
            // 本地是否已经有该好友关系
            int ischat = json.getIntValue("ischat");
            BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
            if (dynamicOtherActivity != null) {
                ((DynamicOtherActivity) dynamicOtherActivity).updateFriendRelation(onLineBean);
            }
            BaseActivity otherPersonPhoto = StaticMethodUtils.getActivityFromStack(OtherPersonPhoto.class.getSimpleName());
            if (otherPersonPhoto != null) {
                ((OtherPersonPhoto) otherPersonPhoto).addFriendSuccess(onLineBean.getUid());
            }

            // Server ischat 0 means no relation existed locally: the bean gets the server atime
            // and kind and is added to MessageFragment; otherwise only a refresh flag for its kind
            // (1 or other) is set.
            if (ischat == 0) {

                int kind = json.getIntValue("kind");
                onLineBean.setAtime(atime);
                onLineBean.setKind(kind);
                MessageFragment.addFriendSuccess(onLineBean);
            } else {
                if (onLineBean.getKind() == 1) {
                    MyApplication.getMyApplication().setChatFriendRefreshOne(1);
                } else {
                    MyApplication.getMyApplication().setChatFriendRefreshTwo(1);
                }
            }

        }


    }

    /**
     * Applies reward error codes 7 to 13 with the same screen rules as sendCommentSuccess; errcode
     * 10 always deletes by did and sid because rewards carry no comment type.
     */
    public static void dowithReward(final BaseActivity activity, BaseBean baseBean, long sid, long did) {
        if (baseBean.getErrcode() == 7) {
            if (MainActivity.isDynamicPos() || activity instanceof DynamicDetailActivity
                    || activity instanceof DynamicOtherActivity) {
                activity.showIknowDialog(activity, User.getInstance().getDynamicinfo(), null);
            }
        } else if (baseBean.getErrcode() == 8 || baseBean.getErrcode() == 9 || baseBean.getErrcode() == 13) {
            if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                //主界面 只删除本地内容
                OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                if (onLineBean != null) {
                    FriendsControl.deleteFriendBean(onLineBean, false);
                } else {
                    deleteDynamic(sid, true);
                }
            } else {
                // Same text choice as for comments: 9 or 13 give remove_friend_relation_two,
                // anything else here (8) gives have_lahei.
                String string = baseBean.getErrcode() == 9 || baseBean.getErrcode() == 13 ? activity.getString(R.string.remove_friend_relation_two) : activity.getString(R.string.have_lahei);
                if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                    OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                    if (onLineBean != null) {
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    } else {
                        deleteDynamic(sid, true);
                    }
                }
                activity.showIknowDialog(activity, string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                        if (onLineBean != null) {
                            FriendsControl.deleteFriendBean(onLineBean, false);
                        } else {
                            deleteDynamic(sid, true);
                        }
                    }
                });
            }

        } else if (baseBean.getErrcode() == 10) {
            if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                //主界面 只删除本地内容
                deleteDynamic(did, sid, false, true);
            } else {
                if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                    deleteDynamic(did, sid, false, true);
                }

                // Same one-second marker as in sendCommentSuccess, read by zanAnim.
                lastDelete = System.currentTimeMillis();
                //动态不存在或已删除
                activity.showIknowDialog(activity, activity.getString(R.string.dynamic_have_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDynamic(did, sid, false, true);
                    }
                });

            }
        } else if (baseBean.getErrcode() == 11) {
            if (MainActivity.isDynamicPos() || activity instanceof DynamicDetailActivity
                    || activity instanceof DynamicOtherActivity) {
                activity.showIknowDialog(activity, activity.getString(R.string.comment_length_max), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else if (baseBean.getErrcode() == 12) {
            if (!MainActivity.isDynamicPos() && !(activity instanceof DynamicDetailActivity) && !(activity instanceof DynamicOtherActivity)) {
                //主界面 只删除本地内容

                OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                if (onLineBean != null) {
                    FriendsControl.deleteFriendBean(onLineBean, false);
                } else {
                    deleteDynamic(sid, true);
                }
            } else {
                String string = activity.getString(R.string.mobile_pingbi);
                if (activity.layoutDialog != null && activity.layoutDialog.isShowing()) {
                    OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                    if (onLineBean != null) {
                        FriendsControl.deleteFriendBean(onLineBean, true);
                    } else {
                        deleteDynamic(sid, true);
                    }
                }
                activity.showIknowDialog(activity, string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(sid);
                        if (onLineBean != null) {
                            FriendsControl.deleteFriendBean(onLineBean, true);
                        } else {
                            deleteDynamic(sid, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps a failed reward's errcode to feedback: -5, -4, 5 and 15 toast, 6 the verification
     * dialog, 14 the purchase prompt, 16 showJqDialog, and 7, 8, 9, 10, 12 and 13 go to
     * dowithReward; other codes do nothing.
     */
    public static void poseErr(BaseActivity activity, BaseBean baseBean, long sid, long did) {
        switch (baseBean.getErrcode()) {
            case -5:
                MyToast.makeText(activity, "打赏失败").show();
                break;
            case -4:
                MyToast.makeText(activity, baseBean.getErrinfo()).show();
                break;
            case 5:
                MyToast.makeText(activity, "该帐号已被取消认证资格").show();
                break;
            case 6:
                InstanceUtils.getInstanceUtils().showIssincereDialog(activity,
                        "身份认证后才能给对方的动态打赏");
                break;
            case 14:
                showXiangdoubuzu(activity);
                break;
            case 15:// 重复打赏
                MyToast.makeText(activity, "你已经打赏过了").show();
                break;
            case 16://被JQ
                activity.showJqDialog();
                break;
            case 7:
            case 8:
            case 9:
            case 10:// 不存在
            case 12:// 拉黑
            case 13:
                dowithReward(activity, baseBean, sid, did);
                break;
            default:
                break;

        }
    }

    /**
     * Offers to buy more balance when a reward fails for lack of funds; option 0 opens the
     * recharge screen and every choice closes the dialog.
     */
    public static void showXiangdoubuzu(final BaseActivity activity) {
        if (delDynamicDialog != null && delDynamicDialog.isShowing()) {
            return;
        }

        String datas[] = new String[]{"购买像豆", activity.getText(R.string.falses).toString()};
        delDynamicDialog = new ButtonToTopDialog(activity, R.style.Bottom_Dialog,
                datas, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int viewId) {
                switch (viewId) {
                    case 0:
                        // 去充值
                        BaseActivity.goRechargeActivity(activity);
                        break;
                    default:
                        break;
                }
                delDynamicDialog.dismiss();
                return false;
            }
        });
        delDynamicDialog.show();
        // The title is set after show(), once the dialog's views exist.
        delDynamicDialog.setTitle("你的像豆不足，无法打赏！");
    }

    /**
     * Replaces the placeholder in list with the server bean, matching by id and uid; returns true
     * if at least one entry was replaced.
     */
    public boolean updateDynamicBean(int type, long zhudid, long zhusid, long did, long sid, List<CommentBean> list, CommentBean oldBean, CommentBean newBean) {
        boolean success = false;
        try {
            if (type == 1) {// 评论数据返回
                // A comment answer must belong to the same dynamic (did) and author (sid) as the
                // list; a reply answer only needs the same did.
                if (did == zhudid && sid == zhusid) {
                    // The loop does not stop at the first match, so duplicate placeholders are all
                    // replaced; types other than 1 and 2 return false.
                    for (int i = 0; i < list.size(); i++) {
                        CommentBean commentBean = list.get(i);
                        if (commentBean.getId() == oldBean.getId()
                                && commentBean.getUid() == oldBean.getUid()) {
                            success = true;
                            list.set(i, newBean);
                        }
                    }
                }
                if (success) {
                    MyLog.d("xiangxiang", "评论数据返回,替换掉界面上的");
                }
            } else if (type == 2) {// 回复数据返回
                if (did == zhudid) {
                    for (int i = 0; i < list.size(); i++) {
                        CommentBean commentBean = list.get(i);
                        if (commentBean.getId() == oldBean.getId()
                                && commentBean.getUid() == oldBean.getUid()) {
                            success = true;
                            list.set(i, newBean);
                        }
                    }
                }
                if (success) {
                    MyLog.d("xiangxiang", "回复数据返回,替换掉界面上的");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Applies new praise counts: isMy updates the second fragment list and the dynamic table;
     * otherwise the first list, optionally the other-user screen, and tables depending on the
     * caller.
     */
    public static void updatePraiseNum(BaseActivity activity, List<PraiseNumBean> beans, boolean isMy, boolean checkMOther) {
        try {
            MyLog.d("xiangxiang", "updatePraiseNum isSelf = " + isMy + " size = " + beans.size());
            if (isMy) {
                DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
                if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                    // For the user's own dynamics the second list is updated with checkMOther
                    // forced false.
                    ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(1);
                    listDynamicView.updatePraise(beans, false);
                }

                for (PraiseNumBean bean : beans) {
                    DBHelperDynamicBean.updatePraise(bean);
                }

            } else {
                //别人动态
                DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
                if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                    ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                    listDynamicView.updatePraise(beans, checkMOther);
                }
                // The other-user screen is refreshed only when asked and when it is not itself the
                // caller, which already has the numbers.
                if (checkMOther && !(activity instanceof DynamicOtherActivity)) {
                    BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
                    if (dynamicOtherActivity != null) {
                        ((DynamicOtherActivity) dynamicOtherActivity).updatePraise(beans);
                    }
                }
                for (PraiseNumBean bean : beans) {
                    // The dynamic table is written only from MainActivity; the other-user table
                    // only under the same condition as the screen refresh above.
                    if (activity instanceof MainActivity) {
                        DBHelperDynamicBean.updatePraise(bean);
                    }
                    if (checkMOther && !(activity instanceof DynamicOtherActivity)) {
                        DBHelperDynamicOtherBean.updatePraise(bean);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms deletion of the user's own dynamic; on confirm the request is sent and the local
     * copy removed immediately, without waiting for the answer.
     */
    public void deleteDynamicDialog(final BaseActivity context, final DynamicBean dynamicBean) {//删除自己的动态

        if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
            return;
        }

        final String datas[] = new String[]{context.getText(R.string.trues).toString(),
                context.getText(R.string.falses).toString()};
        buttonTopDialog = new ButtonToTopDialog(context, R.style.Bottom_Dialog,
                datas, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int viewId) {
                switch (viewId) {
                    case 0:
                        // 确认删除
                        if (!Utils.isNetworkAvailable(context)) {
                            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                            // Returning before dismiss leaves the dialog open after the offline
                            // toast so the user can retry.
                            return false;
                        }
                        RequestMethod.getInstance().delDyanmic(context, dynamicBean, 0);
                        // isself true makes deleteDynamic use the current user's id instead of the
                        // bean's uid.
                        DynamicControl.deleteDynamic(dynamicBean.getId(), dynamicBean.getUid(), true, false);
                        break;
                    default:
                        break;
                }
                buttonTopDialog.dismiss();
                return false;
            }
        });
        buttonTopDialog.show();
        buttonTopDialog.setTitle(context.getString(R.string.delete_dynamic_tishi));
    }

    /**
     * Confirms hiding a friend's dynamics; only the setDyanmicHidden request is sent here, with
     * hidden value 1, and local removal is left to netDateCallBack.
     */
    public void pingBiDynamicDialog(final BaseActivity context, final NetDateCallBack netDateCallBack, final DynamicBean dynamicBean) {//屏蔽好友的动态
        if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
            return;
        }

        String datas[] = new String[]{context.getText(R.string.trues).toString(),
                context.getText(R.string.falses).toString()};
        buttonTopDialog = new ButtonToTopDialog(context, R.style.Bottom_Dialog,
                datas, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int viewId) {
                switch (viewId) {
                    case 0:
                        // 确认屏蔽
                        if (!Utils.isNetworkAvailable(context)) {
                            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                            return false;
                        }
                        RequestMethod.getInstance().setDyanmicHidden(netDateCallBack, dynamicBean.getUid(), 1);
                        break;
                    default:
                        break;
                }
                buttonTopDialog.dismiss();
                return false;
            }
        });
        buttonTopDialog.show();
        buttonTopDialog.setTitle(context.getString(R.string.pingbi_dynamic_tishi));
    }

    /**
     * Confirms the lahei action; unlike the two dialogs above it dismisses before checking the
     * network, so the offline toast also closes it.
     */
    public void laheiDialog(final BaseActivity context, final NetDateCallBack netDateCallBack, final long uid) {//拉黑自己不感兴趣的用户
        String datas[] = new String[]{context.getText(R.string.lahei).toString(),
                context.getText(R.string.falses).toString()};

        if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
            return;
        }

        buttonTopDialog = new ButtonToTopDialog(context, R.style.Bottom_Dialog,
                datas, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int viewId) {
                buttonTopDialog.dismiss();
                switch (viewId) {
                    case 0:
                        if (!Utils.isNetworkAvailable(context)) {
                            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                            return false;
                        }

                        //拉黑
                        OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(uid);
                        // With no stored friend a bean holding only the uid is built, so
                        // deleteFriendBean can still clear that user's local data.
                        if (onLineBean == null) {
                            onLineBean = new OnLineBean();
                            onLineBean.setUid(uid);
                        }
                        // The delChatter request is sent and the local friend data removed right
                        // away, before any answer.
                        RequestMethod.getInstance().delChatter(context, netDateCallBack, uid);
                        FriendsControl.deleteFriendBean(onLineBean, true);

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        buttonTopDialog.show();

    }

    /**
     * Shows the reward picker for a DynamicBean or DynamicOtherBean. It passes, in order, the type
     * 7 permission check, a double-click guard, a network check, a non-empty reward config and a
     * no-dialog-open check, else returns silently.
     */
    public void showRewardDialog(Object bean, final BaseActivity activity, final ListDynamicView listDynamicView) {
        try {
            String sex = "";

            if (!checkCommentPermission(activity, 7)) {
                return;
            }

            if (Utils.isFastDoubleClickTwo()) {
                return;
            }

            if (!Utils.isNetworkAvailable(activity)) {
                MyToast.makeText(activity, R.string.netstate_notavaible).show();
                return;
            }

            String string = PreferencesUtils.getValueByKey(MyApplication.getApplication(), REWARDINFO, "");
            if(TextUtils.isEmpty(string)){
                return;
            }

            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }

            // The lists are reused between calls and cleared so options from an earlier config
            // never linger.
            if (numbers == null){
                numbers = new ArrayList<>();
            }
            if (numbersDou == null){
                numbersDou = new ArrayList<>();
            }
            numbersDou.clear();
            numbers.clear();

            // 价格从小到大
            Map<Float, String> map = new TreeMap<Float, String>();

            JSONObject jsonObject = JSON.parseObject(string);
            for (String key : jsonObject.keySet()) {
                float k = Float.parseFloat(key);
                // Values must be JSON strings; a number value fails this cast and the catch drops
                // the whole dialog.
                String value = (String) jsonObject.get(key);
                map.put(k, value);
            }

            for (Map.Entry<Float, String> floatStringEntry : map.entrySet()) {
                numbers.add(floatStringEntry.getValue());
                numbersDou.add(floatStringEntry.getKey() + "");
            }

            final DynamicBean dynamicBean;
            final DynamicOtherBean dynamicOtherBean;
            // Exactly one of dynamicBean and dynamicOtherBean is non-null for the two accepted
            // types; any other bean leaves both null and the reward button sends nothing.
            if (bean instanceof DynamicBean) {
                dynamicBean = (DynamicBean) bean;
            } else {
                dynamicBean = null;
            }
            if (bean instanceof DynamicOtherBean) {
                dynamicOtherBean = (DynamicOtherBean) bean;
            } else {
                dynamicOtherBean = null;
            }
            alertDialog = new Dialog(activity,R.style.rewardDialog);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_reward, null, false);
            alertDialog.setContentView(view);


            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(DisplayUtil.dip2px(activity, 10));
            bgDrawable.setColor(Color.parseColor("#d96251"));

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            LinearLayout llChocie = (LinearLayout) view.findViewById(R.id.ll_chocie);

            linearLayout.setBackgroundDrawable(bgDrawable);
            llChocie.setBackgroundColor(Color.parseColor("#d96251"));

            GradientDrawable bgDrawable2 = new GradientDrawable();
            bgDrawable2.setCornerRadius(DisplayUtil.dip2px(activity, 20));
            bgDrawable2.setColor(Color.parseColor("#ffc67a"));
            Button rewardB = (Button) view.findViewById(R.id.btn_reward);
            rewardB.setBackgroundDrawable(bgDrawable2);

            String headUrl = "";
            final ImageView ivhead = (ImageView) view.findViewById(R.id.iv_head);
            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_canel);

            final TextView textView = (TextView) view.findViewById(R.id.tv_c);

            int isChat = 0;
            int hidden = 0;
            // The avatar is masked when hidden is 1 and the viewer is not a chat partner; in
            // MainActivity a state 0 dynamic is never masked.
            if (dynamicBean != null) {
                isChat = dynamicBean.getIschat();
                if (activity instanceof MainActivity) {//main界面不用问ischat
                    if (dynamicBean.getState() == 0) {
                        isChat = 0;
                        hidden = 0;
                    } else {
                        hidden = dynamicBean.getHidden();
                        sex = dynamicBean.getSex();
                    }
                } else {
                    hidden = dynamicBean.getHidden();
                    sex = dynamicBean.getSex();
                }
                headUrl = dynamicBean.getFace();
            } else if (dynamicOtherBean != null) {
                // The DynamicOtherBean path requires the caller to be a DynamicOtherActivity; any
                // other activity throws here and no dialog appears.
                DynamicOtherActivity dynamicOtherActivity = (DynamicOtherActivity) activity;
                if (dynamicOtherActivity.onLineBean != null) {
                    isChat = dynamicOtherActivity.onLineBean.getIschat();
                    hidden = dynamicOtherActivity.onLineBean.getHidden();
                    sex = dynamicOtherActivity.onLineBean.getSex();
                }


                headUrl = dynamicOtherBean.getFace();
            }
            // Masked avatars get a sex-based placeholder; others load the sized face image, both
            // with corner value 7.
            if (hidden == 1 && isChat != 1) {
                CommentListView.loadHiddenImage(sex, ivhead, 7);
            } else {
                ImageTools.displayImage(activity, ImageTools.getSizePath(headUrl), ivhead, 7);
            }

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            final List<RadioButton> radioButtons = new ArrayList<>();
            // Options are laid out two per row; an odd count hides the last row's second button
            // but still adds it, so radioButtons indexes always equal option indexes. Five options
            // give three rows and six buttons, with index 5 hidden.
            for (int i = 0; i < numbers.size(); i += 2) {
                LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reward_item, null, false);
                RadioButton rb1 = (RadioButton) ll.getChildAt(0);
                rb1.setText(numbers.get(i));
                final RadioButton rb2 = (RadioButton) ll.getChildAt(1);
                int index = i + 1;
                if (index < numbers.size()) {
                    rb2.setText(numbers.get(i + 1));
                } else {
                    rb2.setVisibility(View.INVISIBLE);
                }
                rb1.setTag(i);
                rb2.setTag(index);
                rb1.setChecked(false);
                rb2.setChecked(false);

                radioButtons.add(rb1);
                radioButtons.add(rb2);

                llChocie.addView(ll);


                // The buttons sit in separate rows rather than one RadioGroup, so checking one
                // unchecks all others by hand; each uncheck fires that button's listener with
                // false and recolors it.
                rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(Color.parseColor("#d96251"));
                        } else {
                            buttonView.setTextColor(Color.parseColor("#f4a86e"));
                        }
                        // Any change hides the "choose an option" hint that the reward button
                        // shows when nothing is selected.
                        textView.setVisibility(View.INVISIBLE);
                        if (isChecked) {
                            int id = (int) buttonView.getTag();
                            for (int j = 0; j < radioButtons.size(); j++) {
                                if (id != j) {
                                    RadioButton rb = radioButtons.get(j);
                                    rb.setChecked(false);
                                }
                            }
                        }
                    }
                });

                rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(Color.parseColor("#d96251"));
                        } else {
                            buttonView.setTextColor(Color.parseColor("#f4a86e"));
                        }

                        textView.setVisibility(View.INVISIBLE);
                        if (isChecked) {
                            int id = (int) buttonView.getTag();
                            for (int j = 0; j < radioButtons.size(); j++) {
                                if (id != j) {
                                    RadioButton rb = radioButtons.get(j);
                                    rb.setChecked(false);
                                }
                            }
                        }
                    }
                });


            }

            // Back and outside touches cannot close it; only the cancel icon (via dismiss) or code
            // elsewhere does.
            alertDialog.setCancelable(false);
            alertDialog.show();
            canReward = true;
            rewardB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canReward) {
                        if (Utils.isFastDoubleClickThree()) {
                            return;
                        }

                        // The first checked button gives the option index; -1 means none, which
                        // shows the hint instead of sending.
                        int index = -1;
                        for (int i = 0; i < radioButtons.size(); i++) {
                            if (radioButtons.get(i).isChecked()) {
                                index = i;
                                break;
                            }
                        }
                        if (index == -1) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            // A non-cancelable loading view covers the screen until dismiss()
                            // removes it.
                            DialogTools.showViewWhite(activity);
                            DialogTools.setCancle(false);
                            if (dynamicBean != null) {
                                // The answer goes to listDynamicView when one was given, otherwise
                                // to the activity; the amount sent is the numbersDou entry for the
                                // chosen index.
                                RequestMethod.getInstance().reward(listDynamicView == null ? activity : listDynamicView, dynamicBean.getUid() + "", dynamicBean.getId() + "", numbersDou.get(index));
                            } else if (dynamicOtherBean != null) {
                                RequestMethod.getInstance().reward(activity, dynamicOtherBean.getUid() + "", dynamicOtherBean.getId() + "", numbersDou.get(index));
                            }

                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the loading view, the reward dialog and the copy popup, nulling each field so later
     * show calls start fresh.
     */
    public void dismiss() {
        DialogTools.dimssView();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
            DialogTools.dimssView();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * Time of the last popup shown, used to ignore a second long press within 300 ms.
     */
    long windowTimer;

    /**
     * Shows the long-press popup for a comment with "copy" and, when lahei is true, the lahei
     * action; the delete entry is always hidden here.
     */
    public void showPopupCopy(final BaseActivity context, final NetDateCallBack netDateCallBack, final CommentBean adapterMessage, View clickView, boolean lahei) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }

            int[] location = new int[2];
            clickView.getLocationOnScreen(location);
            // 获取自定义布局文件chat_item_popup.xml的视图
            View popupWindow_view = LayoutInflater.from(context).inflate(
                    R.layout.chat_item_popup, null);

            TextView tvCopy = (TextView) popupWindow_view.findViewById(R.id.delete_labelcopy);
            final TextView tvDeleta = (TextView) popupWindow_view.findViewById(R.id.delete_label);
            TextView tvDeleta2 = (TextView) popupWindow_view.findViewById(R.id.delete_label2);
            tvDeleta.setText(context.getString(R.string.lahei_two));
            View view1 = popupWindow_view.findViewById(R.id.pop_line);
            View view2 = popupWindow_view.findViewById(R.id.pop_line2);
            // 不能拉黑时只显示复制
            if (!lahei) {
                tvDeleta.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                tvCopy.setBackgroundResource(R.drawable.delete_selecter);

            }
            tvDeleta2.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            // Width depends on how many entries are visible; height is fixed.
            int w = (int) (lahei ? context.getResources().getDimension(R.dimen.delete_double_width) :
                    context.getResources().getDimension(R.dimen.delete_width));
            int h = (int) context.getResources().getDimension(R.dimen.delete_height);
            int topHeight = (int) context.getResources().getDimension(R.dimen.main_view_top_height);
            MyLog.d("xiangxiang", "location[1] = " + location[1] + " ");
            // The popup sits directly above the pressed view unless that would reach the status
            // bar plus top bar; then it is pinned right below them. With bars totalling 150 and
            // height 80, a press at y 400 gives 320, and at y 120 gives 150.
            int y = Utils.getStatusBarHeight(context) + topHeight < location[1] ? location[1] - h : Utils.getStatusBarHeight(context) + topHeight;
            // Checked after inflating, so a repeat press within 300 ms returns having built views
            // it never shows.
            if (System.currentTimeMillis() - windowTimer < 300) {
                return;
            }
            popupWindow = new PopupWindow(popupWindow_view, w, h);
            // 设置PopupWindow外部区域是否可触摸
            popupWindow.setOutsideTouchable(true);
            // 设置非PopupWindow区域可触摸
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            windowTimer = System.currentTimeMillis();
            popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0] + (clickView.getWidth() - w) / 2, y);
            // Any close, including an outside touch, runs dissmissCopy so the field is cleared and
            // the next long press can open a new popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dissmissCopy();

                }
            });
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    String text = adapterMessage.getContent();
                    // The three-character reply prefix is stripped before copying, so "回复：hi"
                    // copies as "hi".
                    if (text.startsWith("回复：")) {
                        text = text.substring(3);
                    }

                    Utils.copyClipboard(context, text);
                }
            });
            tvDeleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    laheiDialog(context, netDateCallBack, adapterMessage.getSid());
                }
            });
            tvDeleta2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    deletePinlun(context, netDateCallBack, adapterMessage.getSid(), adapterMessage.getDid(), adapterMessage.getCommentid());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 长按 显示复制 拉黑 删除
     */
    public void showPopupCopy2(final BaseActivity context, final NetDateCallBack netDateCallBack,
                               final CommentBean adapterMessage, View clickView, boolean lahei,boolean delete) {
        // Same as showPopupCopy but with the delete entry visible, which removes the comment
        // through deletePinlun; the wider delete_double_width2 is used when lahei is also shown.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }

            int[] location = new int[2];
            clickView.getLocationOnScreen(location);
            // 获取自定义布局文件chat_item_popup.xml的视图
            View popupWindow_view = LayoutInflater.from(context).inflate(
                    R.layout.chat_item_popup, null);

            TextView tvCopy = (TextView) popupWindow_view.findViewById(R.id.delete_labelcopy);
            final TextView tvDeleta = (TextView) popupWindow_view.findViewById(R.id.delete_label);
            TextView tvDeleta2 = (TextView) popupWindow_view.findViewById(R.id.delete_label2);
            tvDeleta.setText(context.getString(R.string.lahei_two));
            View view1 = popupWindow_view.findViewById(R.id.pop_line);
            View view2 = popupWindow_view.findViewById(R.id.pop_line2);
            if (!lahei) {
                tvDeleta.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                tvCopy.setBackgroundResource(R.drawable.delete_selecter);
            }
            tvDeleta.setBackgroundResource(R.drawable.delete_left_selecter2);
            tvDeleta2.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            int w = (int) (lahei ? context.getResources().getDimension(R.dimen.delete_double_width2) :
                    context.getResources().getDimension(R.dimen.delete_width));
            int h = (int) context.getResources().getDimension(R.dimen.delete_height);
            int topHeight = (int) context.getResources().getDimension(R.dimen.main_view_top_height);
            MyLog.d("xiangxiang", "location[1] = " + location[1] + " ");
            int y = Utils.getStatusBarHeight(context) + topHeight < location[1] ? location[1] - h : Utils.getStatusBarHeight(context) + topHeight;
            if (System.currentTimeMillis() - windowTimer < 300) {
                return;
            }
            popupWindow = new PopupWindow(popupWindow_view, w, h);
            // 设置PopupWindow外部区域是否可触摸
            popupWindow.setOutsideTouchable(true);
            // 设置非PopupWindow区域可触摸
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            windowTimer = System.currentTimeMillis();
            popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0] + (clickView.getWidth() - w) / 2, y);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dissmissCopy();

                }
            });
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    String text = adapterMessage.getContent();
                    if (text.startsWith("回复：")) {
                        text = text.substring(3);
                    }

                    Utils.copyClipboard(context, text);
                }
            });
            tvDeleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    laheiDialog(context, netDateCallBack, adapterMessage.getSid());
                }
            });
            tvDeleta2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissCopy();
                    deletePinlun(context, netDateCallBack, adapterMessage.getSid(), adapterMessage.getDid(), adapterMessage.getCommentid());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes a comment: offline only toasts; otherwise the request is sent and the comment
     * removed from the database and from the caller's own view at once.
     */
    public void deletePinlun(BaseActivity context, NetDateCallBack netDateCallBack, long sid, long did, long commentID) {
        if (!Utils.isNetworkAvailable(context)) {
            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
            return;
        }
        RequestMethod.getInstance().delPl(context, netDateCallBack, sid, did, commentID);
        DBHelperCommentBean.deletePL(commentID);
        // Only a ListDynamicView or DynamicDetailActivity callback has its view updated here;
        // other callers rely on the request's answer.
        if (netDateCallBack instanceof ListDynamicView) {
            ((ListDynamicView) netDateCallBack).deletePl(commentID);
        } else if (netDateCallBack instanceof DynamicDetailActivity) {
            ((DynamicDetailActivity) netDateCallBack).deletePl(commentID);
        }
    }

    /**
     * Clears the field even when the popup was not showing, which also resets a stale reference.
     */
    public void dissmissCopy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.popupWindow = null;
    }

    public boolean isShowingCopy() {
        return popupWindow != null && popupWindow.isShowing();
    }


    // 点赞
    public void zanAnim(final BaseActivity context, final NetDateCallBack netDateCallBack, final LinearLayout llZan, final Object object) {
        try {

            if (!checkCommentPermission(context, 3)) {
                return;
            }

            if (!Utils.isNetworkAvailable(context)) {
                MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                return;
            }

            final DynamicBean dynamicBean;
            DynamicOtherBean dynamicOtherBean;
            // A DynamicOtherBean is copied into a new DynamicBean with id, uid, praise and
            // ispraise so the rest of the flow handles one type; any other object leaves null and
            // the catch ends the call.
            if (object instanceof DynamicBean) {
                dynamicBean = (DynamicBean) object;
            } else {
                if (object instanceof DynamicOtherBean) {
                    dynamicOtherBean = (DynamicOtherBean) object;
                    dynamicBean = new DynamicBean();
                    dynamicBean.setId(dynamicOtherBean.getId());
                    dynamicBean.setUid(dynamicOtherBean.getUid());
                    dynamicBean.setPraise(dynamicOtherBean.getPraise());
                    dynamicBean.setIspraise(dynamicOtherBean.getIspraise());
                } else {
                    dynamicBean = null;
                }
            }
            MyLog.d("xiangxiang", "点赞start did = " + dynamicBean.getId());
            // An ispraise of 1 means already praised; only a toast is shown and nothing is sent.
            if (dynamicBean.getIspraise() == 1) {
                MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(), "你已经点过赞了").show();
                return;
            }
            // The count shown later is the old count plus one, e.g. 4 becomes 5; it is computed
            // before the request is answered.
            final int currentNum = dynamicBean.getPraise() + 1;
            dynamicBean.setPraise(currentNum);
            // For a DynamicBean the copy and the original are the same object; for a
            // DynamicOtherBean both the original and the copy get the new count.
            if (object instanceof DynamicBean) {
                ((DynamicBean) object).setAnim(1);
                dynamicBean.setIspraise(1);
                dynamicBean.setAnim(1);
            } else if (object instanceof DynamicOtherBean) {
                ((DynamicOtherBean) object).setAnim(1);
                DynamicOtherBean otherBean = (DynamicOtherBean) object;
                otherBean.setPraise(currentNum);
                otherBean.setIspraise(1);
                otherBean.setAnim(1);
            }
            List<Object> list = new ArrayList<>();
            list.add(context);
            list.add(dynamicBean);
            final ImageView ivZan = (ImageView) llZan.findViewById(R.id.iv_ispraise);
            final TextView tvZan = (TextView) llZan.findViewById(R.id.tv_praise);

            tvZan.setVisibility(View.INVISIBLE);

            ivZan.setImageResource(R.drawable.dy_14_03);
            // The static icon is set first and then replaced by the animation resource, whose
            // drawable is started by casting it to AnimationDrawable.
            ivZan.setImageResource(R.drawable.dynamic_zan_anim);
            ((AnimationDrawable) ivZan.getDrawable()).start();
          long atime=0;
            try{
                // tvZan's tag is expected to be a Long; a missing or other tag leaves atime 0, and
                // this snapshot is kept on the bean for comparison after the animation.
                Long o = (Long) tvZan.getTag();
                atime=o.longValue();
            }catch (Exception e){
                e.printStackTrace();
            }
            dynamicBean.setAtime(atime);

            final DynamicBean finalDynamicBean = dynamicBean;
            llZan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a deletion dialog appeared within the last second the views are left
                    // alone and animEnd is called with iszan true.
                    long x = Math.abs(System.currentTimeMillis() - lastDelete);
                    if (x < 1000) {
                        animEnd(context, finalDynamicBean, true);
                    } else {
                        tvZan.setVisibility(View.VISIBLE);
                        tvZan.setText(OtherPersonPhoto.getZanContent(currentNum));
                        ivZan.setImageResource(R.drawable.dy_14_03);
                        tvZan.setTextColor(context.getResources().getColor(R.color.zan_select_num_color));
                        long atime=0;
                        try{
                            Long o = (Long) tvZan.getTag();
                            atime=o.longValue();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (object instanceof DynamicBean) {
                            ((DynamicBean) object).setAnim(0);
                        } else if (object instanceof DynamicOtherBean) {
                            ((DynamicOtherBean) object).setAnim(0);
                        }

                        // atime变化说明点赞已被取消
                        boolean isZan = true;
                        if(finalDynamicBean.getAtime()==atime){
                            isZan=false;
                        }
                        animEnd(context, finalDynamicBean, isZan);
                    }

                }
            }, 1000);

            // Sent without waiting for the animation, so the answer may arrive before or after the
            // delayed callback runs.
            RequestMethod.getInstance().sendDynamicZan(netDateCallBack, dynamicBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by the two-argument constructor; setViewTreeObserver and the measuring methods
     * depend on them.
     */
    ListView listView;
    int topTabHeigth;
    /**
     * Clears the animation flag and tells the first fragment list, the other-user screen (the
     * caller itself if it is one, else from the stack) and any detail screen about the finished
     * praise.
     */
    private void animEnd(BaseActivity context, DynamicBean dynamicBean, boolean iszan) {
        try {
            MyLog.d("xiangxiang", "点赞end did = " + dynamicBean.getId());
            dynamicBean.setAnim(0);
            DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                listDynamicView.updateZan(context, dynamicBean, iszan);
            }

            if (context instanceof DynamicOtherActivity) {
                ((DynamicOtherActivity) context).updateZan(dynamicBean, iszan);
            } else {
                BaseActivity dynamicOtherActivity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
                if (dynamicOtherActivity != null) {
                    ((DynamicOtherActivity) dynamicOtherActivity).updateZan(dynamicBean, iszan);
                }
            }

            BaseActivity dynamicDetailActivity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
            if (dynamicDetailActivity != null) {
                ((DynamicDetailActivity) dynamicDetailActivity).updateZan(dynamicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a three-page emoji pager under viewPager with one indicator dot per page in
     * llIndicator; tapping a cell inserts that emoji into mInputEdit at the cursor or deletes one.
     */
    public void emoViewPager(final BaseActivity context, ViewPager viewPager, LinearLayout llIndicator, final EditText mInputEdit) {

        mViewList = new ArrayList<View>();
        mViewListIndicator = new ArrayList<ImageView>();
        mViewListIcon = new ArrayList<>();
        mViewListIconPath = new ArrayList<>();
        int[] icon = null;
        String[] iconPath = null;
        // Page i takes ChatSmileParse's page i+1 icon and text arrays; both are kept so clicks can
        // resolve a position to an image and its text.
        for (int i = 0; i < 3; i++) {

            View view = LayoutInflater.from(context).inflate(R.layout.chat_emo_viewpage_item, null);
            GridView gv_emous = (GridView) view.findViewById(R.id.grid_view_emou);

            mViewList.add(view);

            ImageView imageView = new ImageView(context);
            mViewListIndicator.add(imageView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.indicator_size), (int) context.getResources().getDimension(R.dimen.indicator_size));
            imageView.setLayoutParams(params);
            // The margin is set on the params object already attached to the image, giving each
            // dot a right margin equal to its size.
            params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.indicator_size), 0);

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.indicator_dian_select);
            } else {
                imageView.setBackgroundResource(R.drawable.indicator_dian);
            }
            llIndicator.addView(imageView);
            if (i == 0) {
                icon = ChatSmileParse.dynamicEmoImgPage1;
                iconPath = ChatSmileParse.dynamicEmoPage1Text;
            } else if (i == 1) {
                icon = ChatSmileParse.dynamicEmoImgPage2;
                iconPath = ChatSmileParse.dynamicEmoPage2Text;
            } else if (i == 2) {
                icon = ChatSmileParse.dynamicEmoImgPage3;
                iconPath = ChatSmileParse.dynamicEmoPage3Text;
            }
            mViewListIcon.add(icon);
            mViewListIconPath.add(iconPath);

            final List<Map<String, Object>> lstImageItem = new ArrayList<>();

            for (int k = 0; k < icon.length; k++) {

                Map<String, Object> map = new HashMap<>();
                map.put("image", icon[k]);
                lstImageItem.add(map);

            }

            SmiliesAdapter saImageItems = new SmiliesAdapter(context,icon, gv_emous, SmiliesAdapter.SMALLSIZE);
            gv_emous.setAdapter(saImageItems);
            gv_emous.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // 删除键
                        if (position == 17 || (emojViewPagePosition == 2 && position == 14)) {
                            ChatActivity.deleteEmo(mInputEdit);
                        } else {
                            // Uses emojViewPagePosition rather than the grid's own page, so it
                            // relies on onPageSelected having recorded the page now on screen.
                            SpannableString spannableString = ChatSmileParse.insertFace(context, position, mViewListIcon.get(emojViewPagePosition),mViewListIconPath.get(emojViewPagePosition));
                            int cursor = mInputEdit.getSelectionStart();
                            mInputEdit.getText().insert(cursor, spannableString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mViewList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive so their grids are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records the page for click handling and highlights only its dot.
                emojViewPagePosition = position;
                for (int i = 0; i < mViewListIndicator.size(); i++) {
                    if (i == position) {
                        mViewListIndicator.get(i).setBackgroundResource(R.drawable.indicator_dian_select);
                    } else {
                        mViewListIndicator.get(i).setBackgroundResource(R.drawable.indicator_dian);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Sorts newest first by atime; atimes [3, 9, 5] become [9, 5, 3], and equal times keep their
     * order since the sort is stable.
     */
    public static void sortAtimeList(List<DynamicBean> list) {
        Collections.sort(list, new Comparator<DynamicBean>() {
            @Override
            public int compare(DynamicBean o1, DynamicBean o2) {

                try {

                    if (o1.getAtime() > o2.getAtime()) {
                        return -1;
                    } else if (o1.getAtime() == o2.getAtime()) {
                        return 0;
                    } else {
                        return 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;

            }
        });

    }

    /**
     * Same descending order as sortAtimeList but by ordertime.
     */
    public static void sortOrderAtimeList(List<DynamicBean> list) {
        Collections.sort(list, new Comparator<DynamicBean>() {
            @Override
            public int compare(DynamicBean o1, DynamicBean o2) {

                try {

                    if (o1.getOrdertime() > o2.getOrdertime()) {
                        return -1;
                    } else if (o1.getOrdertime() == o2.getOrdertime()) {
                        return 0;
                    } else {
                        return 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;

            }
        });

    }

    /**
     * Orders by commentid ascending, then id ascending, which keeps threads together for beans
     * built by getCommentBean and getReplyBean. Root A (commentid 100, id 100), root B (120, 120)
     * and a reply to A (100, 150) sort as A, the reply, B.
     */
    public static void sortCommentList(List<CommentBean> list){
        Collections.sort(list, new Comparator<CommentBean>() {
            @Override
            public int compare( CommentBean o1,  CommentBean o2) {
                try {

                    if (o1.getCommentid() > o2.getCommentid()) {
                        return 1;
                    } else if (o1.getCommentid() == o2.getCommentid()) {
                        if (o1.getId() > o2.getId()){
                            return 1;
                        }else if (o1.getId() == o2.getId()){
                            return 0;
                        }else{
                            return -1;
                        }

                    } else {
                        return -1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }
    /**
     * Sorts praise entries newest first by atime.
     */
    public static void sortZanList(List<DynamicZan> list) {
        Collections.sort(list, new Comparator<DynamicZan>() {
            @Override
            public int compare(DynamicZan o1, DynamicZan o2) {

                try {

                    if (o1.getAtime() > o2.getAtime()) {
                        return -1;
                    } else if (o1.getAtime() == o2.getAtime()) {
                        return 0;
                    } else {
                        return 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;

            }
        });

    }

    /**
     * Call when the comment input opens: stores the config, measures the tapped item (not on
     * DynamicDetailActivity), reads screen sizes, then scrolls the list so the item ends just
     * above the input.
     */
    public void setViewTreeObserver(BaseActivity activity, CommentConfig commentConfig) {

        try {
            this.commentConfig = commentConfig;

            if (!(activity instanceof DynamicDetailActivity)) {
                measureDynamicItemHighAndCommentItemOffset(activity, commentConfig);
            }

            statusBarH = Utils.getStatusBarHeight(activity);
            screenHeight = DisplayUtil.getScreenMetrics(activity).y;
            editTextBodyHeight = activity.getResources().getDimensionPixelSize(
                    R.dimen.comment_edit_layout);

            if (listView != null && commentConfig != null) {
                int selectCircleItemPos = commentConfig.circlePosition;
                int headerViewsCount = listView.getHeaderViewsCount();

                int listviewOffset;
                listviewOffset = getListviewOffset(commentConfig);

                // The item's position is shifted by the header count because setSelectionFromTop
                // counts header views as list positions.
                listView.setSelectionFromTop(selectCircleItemPos
                        + headerViewsCount, listviewOffset);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the distance from the list top at which the tapped item must start so its bottom
     * meets the input bar. With screen 1920, item 600, keyboard 700, input 120, tab 150, status
     * bar 60 and news 0 the result is 290; a taller item gives a negative offset.
     */
    private int getListviewOffset(CommentConfig config) {// 算出回复评论的时候需要向上偏移的高度
        if (config == null) {
            return 0;
        }

        int ckeyBoardHeight = InstanceUtils.getInstanceUtils().getKeyboardHeight();
        MyLog.d("xiangxiang",
                "screenHeight = " + screenHeight + " selectCircleItemH = " + selectCircleItemH + " currentKeyboardH = " + ckeyBoardHeight + " editTextBodyHeight = " + editTextBodyHeight
                        + " topTabHeigth = " + topTabHeigth + " statusBarH = " + statusBarH + " newsNUmHeight = " + newsNUmHeight + " circlePosition = " + config.circlePosition);
        int distanceFromInputBottomToWindowBottom = screenHeight - selectCircleItemH - ckeyBoardHeight - editTextBodyHeight
                - topTabHeigth - statusBarH - newsNUmHeight;
        // Dynamic items get 10 dp extra downward shift.
        if (config.isDy) {//动态多偏移10dp
            distanceFromInputBottomToWindowBottom = distanceFromInputBottomToWindowBottom + DisplayUtil.dip2px(MyApplication.getApplication(), 10);
        }

        // For a reply, moving down by the distance from the chosen comment to the item bottom
        // lines up that comment, not the item's end, with the input.
        if (config.commentType == CommentConfig.Type.REPLY) {
            distanceFromInputBottomToWindowBottom += selectCommentItemOffset;
        }
        MyLog.i("xiangxiang", "listviewOffset : " + distanceFromInputBottomToWindowBottom + " selectCommentItemOffset = " + selectCommentItemOffset);
        return distanceFromInputBottomToWindowBottom;
    }

    /**
     * Only items currently on screen can be measured; the child index is the item position plus
     * headers minus the first visible position, e.g. 5 + 1 - 4 = child 2.
     */
    public void measureDynamicItemHighAndCommentItemOffset(BaseActivity activity, CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }
        try {

            // 测量item高度
            int position = listView.getFirstVisiblePosition();
            int headerCount = listView.getHeaderViewsCount();//listview头部view的数量

            MyLog.d("xiangxiang", "childCount = " + listView.getChildCount() + " firstPosition = " + position);
            View mDynamicCirclerView = listView.getChildAt(commentConfig.circlePosition
                    + headerCount - position);
            // An off-screen item returns null and the height from the previous measurement is
            // kept.
            if (mDynamicCirclerView != null) {
                selectCircleItemH = mDynamicCirclerView.getHeight();
            }
            // 测量评论的偏移量
            commentItemOffset(mDynamicCirclerView, commentConfig);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For replies, sums at each level from the comment row up to the item view the gap between a
     * view's bottom and its parent's height, giving the distance from the row's bottom to the
     * item's bottom.
     */
    private void commentItemOffset(View mDynamicCirclerView, CommentConfig commentConfig) {

        if (commentConfig.commentType == CommentConfig.Type.REPLY
                && mDynamicCirclerView != null) {
            CommentListView commentLv = (CommentListView) mDynamicCirclerView
                    .findViewById(R.id.commentList);
            if (commentLv != null) {
                // Assumes CommentListView's children map one-to-one to comment positions; a
                // missing child keeps the previous offset because the reset to 0 only happens when
                // it exists.
                View mDynamicCommentItemView = commentLv.getChildAt(commentConfig.commentPosition);

                if (mDynamicCommentItemView != null) {
                    selectCommentItemOffset = 0;
                    /*
                     * 累加指定item底部到动态item底部的偏移量
                     */
                    do {
                        int bottom = mDynamicCommentItemView.getBottom();
                        View parent = (View) mDynamicCommentItemView.getParent();
                        if (parent != null) {
                            selectCommentItemOffset += parent.getHeight() - bottom;
                        }

                        mDynamicCommentItemView = parent;
                        MyLog.i("xiangxiang", " dynamicControl do while");
                    } while (mDynamicCommentItemView != null
                            && mDynamicCommentItemView != mDynamicCirclerView);
                }
            }
            MyLog.i("xiangxiang", " selectCommentItemOffset : " + selectCommentItemOffset);
        }

    }


}
