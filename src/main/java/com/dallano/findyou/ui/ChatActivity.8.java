package com.dallano.findyou.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ImageMessageBean;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelpChatDraft;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.ShowProgressUpload;
import com.dallano.findyou.model.TextNormalRequest;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.widget.chatlistview.ChatListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements ChatListView.IXListViewListener, View.OnClickListener {
    private View black_parent;

    private EditText edittextMessage;
    private LinearLayout linearlayoutRecoder;
    RelativeLayout buttonClickView;    //按钮点击栏 拍照或者视频
    private GridView gridViewOther;    //拍照或者视频具体点击项

    public String otherUid;          //对方用户id

    private View emoParent;
    public ChatAdapter chatAdapter;
    private List<ChatBean> user = new ArrayList<ChatBean>();
    private List<ChatBean> temp = new ArrayList<ChatBean>();

    private Runnable mPollTask;
    private boolean sendContentRequest;    //每次只能请求一个消息 网络访问。

    private ChatActivity.MyHandler handler;
    public PopupWindow popupWindow;

    /**
     * Sends at most one queued message per call. The flag becomes true only when the queue is
     * empty or polling fails, which marks that nothing is in flight; otherwise it stays false
     * while the submitted request runs. Synchronized so two callers cannot poll the same head.
     */
    private synchronized void pullBean() {
        try {
            if (getMessageQueue() == null || getMessageQueue().size() == 0) {
                sendContentRequest = true;
                WriteLogToFile.getInstance().writeFile("消息入队列 return  " + getMessageQueue().size(), "http.txt");
                return;
            } else {
                sendContentRequest = false;
            }
            ChatBean bean = (ChatBean) getMessageQueue().poll();
            int ctype = bean.getMessageBean().getCtype();
            WriteLogToFile.getInstance().writeFile("取消息队列 pullBean  sCtype = " + ctype + " content=" + bean.getMessageBean().getContent(), "http.txt");

            // Ctype 1 goes out as text, 2 and 3 as uploads; a bean with any other ctype leaves the
            // queue without being sent.
            if (1 == ctype) {    //发送普通信息
                InstanceUtils.getInstanceUtils().getExecutors().submit(new TextNormalRequest(bean, this.getApplicationContext()));
            } else if (2 == ctype || 3 == ctype) {
                InstanceUtils.getInstanceUtils().getExecutors().submit(new ShowProgressUpload(bean, this.getApplicationContext()));
            }
        }catch (Exception e){
            // Resetting the flag lets the next caller poll again instead of leaving the queue
            // stalled.
            sendContentRequest = true;
            WriteLogToFile.getInstance().writeFile("取消息队列 pullBean exception=" + e.getMessage(), "http.txt");
            e.printStackTrace();
        }
    }


    public void sendKJYText(boolean b, String value, int mCtype) {

    }

    /**
     * Matches by reference, not equals, so only the exact instance held in user is updated.
     * Successfull is set to 1 on success and 2 on failure, and count rises by one on each result.
     * If the bean is no longer in user, nothing changes but the adapter is still refreshed.
     */
    private void sendTextResult(boolean b, ChatBean msg) {
        if (msg == null)
            return;
        try {
            if (b) {
                for (int i = 0; i < user.size(); i++) {
                    if (user.get(i) == msg) {
                        msg.setCount(msg.getCount() + 1);
                        msg.getMessageBean().setSuccessfull(1);
                        user.set(i, msg);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < user.size(); i++) {
                    if (user.get(i) == msg) {
                        msg.setCount(msg.getCount() + 1);
                        msg.getMessageBean().setSuccessfull(2);
                        user.set(i, msg);
                        break;
                    }
                }
            }

            chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pages are prebuilt views from mViewList, and each view is its own key, so isViewFromObject
     * compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            MyLog.d("xiangxiang", "instantiate item:" + position);
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            MyLog.d("xiangxiang", "destroy item:" + position);
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    List<View> mViewList;

    public boolean isPictureMsg;


    @Override
    public void onLoadMore() {
    }

    private void registerReceive() {
        try {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dallano.findyou.chatmessage");
            chatReceiveMessage = new ChatReceiveMessage();
            localBroadcastManager.registerReceiver(chatReceiveMessage, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void removeReceive() {
        try {
            if (localBroadcastManager != null && chatReceiveMessage != null) {
                localBroadcastManager.unregisterReceiver(chatReceiveMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void updateShiPinBtn() {

    }

    /**
     * 拍照和视频返回与选择照片返回和相册返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            if (requestCode == 128) {    //拍照
                try {
                    // The bitmap is decoded only to read its size and is recycled at once, so only
                    // path, width and height travel on. A null decode shows the photo_small_hint
                    // toast and sends nothing.
                    String result = data.getStringExtra("select_result");
                    Bitmap bitmap = ImageCacheUtils.getPathFile(result);
                    if (bitmap == null) {
                        MyToast.makeText(this.getApplicationContext(), getText(R.string.photo_small_hint)).show();
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    bitmap.recycle();
                    sendImageStart(result, width, height);
                }catch (Exception e){
                    e.printStackTrace();
                    MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                    WriteLogToFile.getInstance().writeFile("拍摄照片失败 e = " + e.getMessage(), "http.txt");
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    MyToast.makeText(this, getResources().getString(R.string.no_storage)).show();
                    WriteLogToFile.getInstance().writeFile("拍摄照片失败 内存不足 ", "http.txt");
                }
            } else if (requestCode == 129) {    //选择图片
                if (resultCode == -1) {
                    try {
                        List<String> list = data.getStringArrayListExtra("select_result");
                        // A single pick is copied into the photo cache dir under a new name, and
                        // the copy is what gets sent. Multiple picks are sent from their own paths
                        // with the sizes they carry.
                        if (list.size() == 1) {
                            File fromFile = new File(list.get(0));
                            File toFile = new File(SDCardUtils.getPhotoCacheDir(), createLocalPhotoName());
                            if (!toFile.exists()) {
                                toFile.createNewFile();
                            }
                            ImageCacheUtils.copyStream(new FileInputStream(fromFile), new FileOutputStream(toFile));
                            Bitmap bitmap = ImageCacheUtils.getPathFile(toFile.getAbsolutePath());
                            if (bitmap == null) {
                                MyToast.makeText(this.getApplicationContext(), getText(R.string.photo_small_hint)).show();
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            bitmap.recycle();
                            sendImageStart(toFile.getAbsolutePath(), width, height);
                        } else {
                            // 每项格式为 路径|宽|高
                            for (String result : list) {
                                // The pipe is escaped because split takes a regex. For example,
                                // "/a/b.jpg|720|1280" gives path /a/b.jpg, width 720 and height
                                // 1280. A malformed entry throws into the catch, and entries
                                // before it stay sent.
                                String[] values = result.split("\\|");
                                String path = values[0];
                                int width = Integer.parseInt(values[1]);
                                int height = Integer.parseInt(values[2]);
                                sendImageStart(path, width, height);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                        WriteLogToFile.getInstance().writeFile("选择照片失败 e = " + e.getMessage(), "http.txt");
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                        MyToast.makeText(this, getResources().getString(R.string.no_storage)).show();
                        WriteLogToFile.getInstance().writeFile("选择照片失败 内存不足 ", "http.txt");
                    }
                } else {
                    MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                    WriteLogToFile.getInstance().writeFile("选择照片失败 resultCode = " + resultCode, "http.txt");
                }
            }
        } else if (202 == resultCode) {
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
            isPictureMsg = false;
            if (data != null)
                sendImageStart(data.getExtras().getString("pathMax"), data.getExtras().getInt("width"), data.getExtras().getInt("height"));
        }
    }

    public void sendImageStart(String result, int width, int height) {
        WriteLogToFile.getInstance().writeFile("开始发送图片 = " + result, "http.txt");
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        imageMessageBean.setHeight(height);
        imageMessageBean.setWidth(width);
        imageMessageBean.setMaxPath(result);
        localMessageSendToServer(false, imageMessageBean);
    }


    private static boolean chatOnDestory;

    /**
     * 视频播放控制对象
     */

    OpenVideoControl openVideoControl;

    /**
     * Order matters. The popup is dismissed without consuming the key. After that, the first
     * visible panel consumes back in this order: black_parent, recorder, tool bar, emoji. When
     * black_parent is visible, the activity finishes without saving a draft. An exception falls
     * through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                if (black_parent.getVisibility() == View.VISIBLE) {
                    finish();
                    otherUid = "";
                    return true;
                }

                if (linearlayoutRecoder.getVisibility() == View.VISIBLE) {
                    linearlayoutRecoder.setVisibility(View.GONE);
                    return true;
                }

                if (buttonClickView.getVisibility() == View.VISIBLE) {
                    hidenToolBar();
                    changeSmile();
                    return true;
                }

                if (emoParent.getVisibility() == View.VISIBLE) {
                    hidenToolBar();
                    changeSmile();
                    return true;
                }
                // The draft is keyed by otherUid, so it must be saved before the uid is cleared.
                if (!TextUtils.isEmpty(otherUid))
                    saveChatDraft(otherUid);    //草稿
                otherUid = "";
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    LocalBroadcastManager localBroadcastManager;
    ChatReceiveMessage chatReceiveMessage;

    /**
     * 读取输入草稿
     */
    public void initEdit() {
        // The draft is read through a callback. It is skipped when empty or equal to the current
        // trimmed text, so reopening the chat does not duplicate it. It is inserted at position 0,
        // ahead of anything typed meanwhile, and the caret then moves to the end.
        DBHelpChatDraft.readDrafr(otherUid, new OnDataListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    String oldStr = (String) object;
                    if (TextUtils.isEmpty(oldStr))//清掉了草稿。
                        return;
                    if (edittextMessage.getText().toString().trim().equals(oldStr))//当前内容已存在
                        return;
                    showSendBtnRight();
                    SpannableString spannable = ChatSmileParse.insertFaceResume(ChatActivity.this, oldStr, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
                    MyLog.d("initEdit start");
                    edittextMessage.getText().insert(0, spannable);
                    edittextMessage.setSelection(edittextMessage.length());
                    MyLog.d("initEdit end");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Saves trimmed text. An empty box saves an empty string, which initEdit treats as a cleared
     * draft.
     */
    private void saveChatDraft(String otherUid) {
        if (edittextMessage != null)
            DBHelpChatDraft.saveChatDraft(otherUid, edittextMessage.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MyLog.e("tag", "===chat onDestroy 11=====");
            // Request tags include otherUid, so they are cancelled before the uid is cleared.
            NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.CHATWINDOW_ACTION + otherUid);
            NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.HISTORYLIST_ACTION + otherUid);
            otherUid = "";

            // When chatOnDestory is set, the application-wide chatter id is kept for this one
            // destroy. The flag is reset so it applies only once.
            if (!chatOnDestory)
                application.setChatterid("");
            chatOnDestory = false;
            removeReceive();

            sendContentRequest = true;
            if (user != null)
                user.clear();
            if (temp != null)
                temp.clear();
            if (stack != null)
                stack.remove(this);
            handler.removeCallbacks(mPollTask);
            handler.removeMessages(126);
            handler.removeMessages(127);
            handler.removeMessages(131);
            handler.removeMessages(118);
            handler.removeMessages(114);
            handler.removeMessages(117);
            handler.removeMessages(113);
            handler.removeMessages(123);
            // A null token removes every remaining callback and message, including what codes not
            // listed above.
            handler.removeCallbacksAndMessages(null);
            closeSoftInput();
            if (openVideoControl != null)
                openVideoControl.destory();//视频释放

            if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
                InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
            }


            InstanceUtils.getInstanceUtils().releaseMusic(this);
            initAudioTimerCancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 不声明即抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
