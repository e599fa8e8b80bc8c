/*
 * Shows a full-screen dialog for typing a comment, a reply or a live-room message, with a panel
 * that switches between the soft keyboard and an emoji pager. initView wires the edit text, the
 * send button, the emoji toggle and a keyboard-height watcher on the host activity's decor view.
 * The emoji button's tag and the delayed handler messages coordinate the panel with the keyboard.
 * For PUBLIC comments a draft keyed on the post and user ids is loaded at start, saved on dismiss
 * unless sent, and deleted after a send. Sending runs checkContent and then hands the trimmed text
 * to the SubmitListener.
 */
package com.dallano.findyou.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.widget.EditTextPreIme;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicDraft;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.SystemBarTintManager;
import com.dallano.findyou.db.DBHelperDynamicDraft;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener, EditTextPreIme.BackCodeListener {

    /**
     * Carries no data; it is posted on the default EventBus just before the keyboard is hidden to
     * open the emoji panel.
     */
    public static class IgnoreEvent {

    }

    /**
     * Runs the delayed panel show and hide messages on the thread that builds the fragment; it
     * holds this fragment only weakly.
     */
    public final MyHandler handler = new MyHandler(this);

    /**
     * Receives the trimmed text only after checkContent has passed.
     */
    public interface SubmitListener {
        void submit(String content);
    }

    SubmitListener submitListener;
    /**
     * Text over this length turns red while typing and fails checkContent.
     */
    public static final int MAXLENGTH = 200;

    EditTextPreIme commentEdittext;
    Button submit;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Host activity, used for strings, button backgrounds, the emoji pager and the tint manager;
     * it is set only by the constructors that take it.
     */
    private BaseActivity context;

    public CommentDialogFragment() {

    }

    public CommentDialogFragment(BaseActivity context,CommentConfig commentConfig) {
        this.context = context;
        this.commentConfig = commentConfig;
    }

    /**
     * did and uid are copied from the post so they can build the draft key; the constructor
     * without a bean leaves both at 0.
     */
    public CommentDialogFragment(BaseActivity context, DynamicBean bean, CommentConfig commentConfig) {
        this.context = context;
        this.did = bean.getId();
        this.uid = bean.getUid();
        this.commentConfig = commentConfig;
    }
    public CommentDialogFragment(BaseActivity context, DynamicOtherBean bean, CommentConfig commentConfig) {
            this.context = context;
        this.did = bean.getId();
        this.uid = bean.getUid();
        this.commentConfig = commentConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the dialog is built with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActivityTheme);
    }

    CommentConfig commentConfig;

    DynamicControl dynamicControl;
    /**
     * Draft row loaded in initView, or null; onDismiss reuses it so insertOrReplace writes to the
     * same key.
     */
    DynamicDraft dynamicDraft;
    long did;
    long uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window background is cleared so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAdjustPan();

        View view = inflater.inflate(R.layout.comment_editview_layout, container);
        initView(view);
        return view;
    }

    RelativeLayout rlEmo,rlNUll;
    Button emoBtn;
    boolean isShowEmo;

    private void initView(View view) {

        try {
            dynamicControl = new DynamicControl();
            commentEdittext = view.findViewById(R.id.comment_edittext);
            commentEdittext.setBackCodeListener(this);

            // The config type picks the hint, whether a draft is used, and which validation rules
            // apply.
            if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                commentEdittext.setHint(context.getString(R.string.hint_comment_exittext));
                // The key is the decimal digits of did followed by those of uid, for example did
                // 12 and uid 345 give 12345; if the joined digits exceed the long range, parseLong
                // throws and the catch below ends setup.
                DBHelperDynamicDraft.findDynamicDraft(Long.parseLong(did + "" + uid), new OnDataListener() {

                    @Override
                    public void onComplete(Object data) {
                        if (data != null) {
                            DynamicDraft dynamicDraft = (DynamicDraft) data;
                            if (!TextUtils.isEmpty(dynamicDraft.getContent())) {
                                CommentDialogFragment.this.dynamicDraft = dynamicDraft;

                                // The saved text is turned back into a spannable with emoji images
                                // before it is inserted.
                                SpannableString spannableString = ChatSmileParse.insertFaceResume(getContext(), dynamicDraft.getContent(),
                                        ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
                                commentEdittext.getText().insert(0,
                                        spannableString);
                                // Puts the caret after the restored draft.
                                commentEdittext.setSelection(commentEdittext.length());
                            }
                        }
                    }
                });
            } else if(commentConfig.commentType == CommentConfig.Type.AGORA){
                commentEdittext.setHint("说点什么...");
            } else {
                commentEdittext.setHint(context.getString(R.string.hint_reply_exittext));
            }
            submit = view.findViewById(R.id.comment_send);
            submit.setOnClickListener(this);
            commentEdittext.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send button only changes its look when the text is empty; taps still
                    // reach onClick and checkContent.
                    if (s.length() > 0) {
                        submit.setBackgroundResource(R.drawable.comment_submit_selecter);
                    } else {
                        submit.setBackgroundResource(R.drawable.sendnews_gray);
                    }
                    // Turns red above 200 characters, for example at 201, and back to the normal
                    // color at 200 or fewer.
                    if (s.length() > MAXLENGTH) {
                        commentEdittext.setTextColor(getContext().getResources().getColor(R.color.red));
                    } else {
                        commentEdittext.setTextColor(getContext().getResources().getColor(R.color.ziliao_color));
                    }
                }

            });

            // A tap on the root outside the input dismisses with the 200 ms delay.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(true);
                }
            });

            LinearLayout layout = view.findViewById(R.id.comment_editview_layout_id);
            // This empty listener consumes taps inside the input area so they do not reach the
            // root's dismiss listener.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // A hardware back key seen by the edit text dismisses right away, without the delay.
            commentEdittext.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 返回键关闭对话框
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissDialog(false);
                        return true;
                    }
                    return false;
                }
            });

            RelativeLayout rl=view.findViewById(R.id.comment_parent);

            // showEmo needs dynamicControl and commentEdittext already set; the layout watcher
            // goes on the activity's decor view, not this dialog's view.
            showEmo(view);
            setStatusBarColor(layout);
            addOnLayoutChangeListener(getActivity().getWindow().getDecorView());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

   public void showEmo(View view) {
        rlNUll=view.findViewById(R.id.rl_null);
        rlNUll.setVisibility(View.VISIBLE);
        rlEmo=view.findViewById(R.id.rl_emo);
        emoBtn=view.findViewById(R.id.emo_btn);
        // Sizes the emoji panel and the placeholder before the pager is filled.
        changeEmoHeight();
        LinearLayout indicator_layout = (LinearLayout) rlEmo.findViewById(R.id.indicator_view_id);
        ViewPager vp=rlEmo.findViewById(R.id.viewpage_emo);
        dynamicControl.emoViewPager(context, vp, indicator_layout, commentEdittext);

       // 延时获取焦点并弹出键盘
       rlEmo.postDelayed(new Runnable() {
           @Override
           public void run() {
               // Runs 50 ms after setup so the edit text is attached before it takes focus and the
               // keyboard is shown; the soft input mode is set again here first.
               setAdjustPan();
               commentEdittext.setFocusable(true);
               commentEdittext.setFocusableInTouchMode(true);
               commentEdittext.requestFocus();
               Utils.immView(true, commentEdittext);
           }
       },50);

        emoBtn.setTag(1);// 1 表示键盘输入状态，2 表示表情面板状态

        emoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the panel is gone, the button opens it; the keyboard is hidden first and
                // the panel appears 100 ms later.
                if (rlEmo.getVisibility() == View.GONE) {

                    // The tag moves to 2 before the keyboard hides so the layout watcher does not
                    // read the keyboard closing as a reason to dismiss.
                    emoBtn.setTag(2);
                    EventBus.getDefault().post(new IgnoreEvent());

                    Utils.immView(false, commentEdittext);
                    // Removing pending messages first leaves only one show queued after rapid
                    // taps.
                    handler.removeMessages(111);
                    handler.sendEmptyMessageDelayed(111, 100);

                } else {

                    // With the panel visible, tag 1 means the keyboard is up, so it is hidden and
                    // the button shows the keyboard icon; tag 2 goes back to the keyboard and
                    // hides the panel 50 ms later.
                    if ((Integer)emoBtn.getTag()==1) {
                        emoBtn.setTag(2);
                        context.setBackground(emoBtn,R.drawable.chatting_setkey_board_btn);
                        Utils.immView(false, commentEdittext);
                    } else {
                        emoBtn.setTag(1);
                        Utils.immView(true, commentEdittext);
                        handler.removeMessages(110);
                        handler.sendEmptyMessageDelayed(110, 50);
                    }
                }
            }
        });

       commentEdittext.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               try {
                   // Touching the text always returns to keyboard mode and queues the panel hide.
                   emoBtn.setTag(1);
                   Utils.showSoftInputFromWindow(commentEdittext);
                   handler.removeMessages(110);
                   handler.sendEmptyMessageDelayed(110, 50);
               }catch(Exception e){
                   e.printStackTrace();
               }
               // Returning false lets the edit text still handle the touch, such as placing the
               // caret.
               return false;
           }
       });
    }

   /**
    * Restores the smiley icon and removes the panel from layout.
    */
   private void hiddenEmo(){
        context.setBackground(emoBtn,R.drawable.chatting_smile);
        rlEmo.setVisibility(View.GONE);
        isShowEmo=false;

   }

    private void showEmo(){
        context.setBackground(emoBtn,R.drawable.chatting_setkey_board_btn);
        rlEmo.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the emoji panel and the placeholder the same height: the keyboard height stored in
     * InstanceUtils, or 260 dp when none is stored yet (0).
     */
    public void changeEmoHeight() {

        RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) rlEmo.getLayoutParams();

        int batKeyBoardHeight = InstanceUtils.getInstanceUtils().getKeyboardHeight();
        if (batKeyBoardHeight != 0) {
            paras.height = batKeyBoardHeight;
        } else {
            int height = DisplayUtil.dip2px(getActivity(), 260);
            paras.height = height;
        }
        paras.width=ViewGroup.LayoutParams.MATCH_PARENT;
        rlEmo.setLayoutParams(paras);

        RelativeLayout.LayoutParams paras1 = (RelativeLayout.LayoutParams) rlNUll.getLayoutParams();

        if (batKeyBoardHeight != 0) {
            paras1.height = batKeyBoardHeight;
        } else {
            int height = DisplayUtil.dip2px(getActivity(), 260);
            paras1.height = height;
        }
        paras1.width=ViewGroup.LayoutParams.MATCH_PARENT;
        rlNUll.setLayoutParams(paras1);
    }

    /**
     * Keeps the keyboard from opening with the window and pans rather than resizes; failures are
     * only printed.
     */
    private void setAdjustPan() {
        try {
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            Utils.hideSoftInputFromWindow(commentEdittext);
            // A PUBLIC comment closed without sending saves whatever is in the box, even empty
            // text, which initView then skips on the next load.
            if (commentConfig.commentType == CommentConfig.Type.PUBLIC && !isSubmit) {
                String content = commentEdittext.getText().toString();
                if (dynamicDraft == null) {
                    dynamicDraft = new DynamicDraft();
                    // Same digit-joining key as in initView.
                    dynamicDraft.setDraftid(Long.parseLong(did + "" + uid));
                }
                dynamicDraft.setContent(content);
                DBHelperDynamicDraft.insertOrReplace(dynamicDraft);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EditTextPreIme when back is pressed while the keyboard is up; it dismisses at
     * once.
     */
    @Override
    public void clickBackCode() {
        dismissDialog(false);
    }

    /**
     * 设置半透明状态栏并为状态栏着色
     */
    public void setStatusBarColor(LinearLayout linearLayoutRoot) {
        // On KITKAT and later the dialog window gets a translucent status bar, and the tint
        // manager colors the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(context);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
            linearLayoutRoot.setFitsSystemWindows(false);
            tintManager.setStatusBarTintResource(R.color.translucent);
        }
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep a closed fragment
     * reachable; messages that arrive after the fragment is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<CommentDialogFragment> mActivity;

        MyHandler(CommentDialogFragment activity) {
            mActivity = new WeakReference<CommentDialogFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentDialogFragment activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // 110 隐藏表情面板，111 显示表情面板
            switch (msg.what) {
                case 110:
                    activity.hiddenEmo();
                    break;
                case 111:
                    activity.showEmo();
                    break;
            }
        }

    }

    /**
     * isAnimin true waits 200 ms before hiding the keyboard and dismissing; if rlEmo was never
     * set, even a delayed request runs at once.
     */
    public void dismissDialog(boolean isAnimin) {
        try {
            if (isAnimin && rlEmo != null) {
                rlEmo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.d("devtag", "postDelayed dismissDialog");
                        Utils.hideSoftInputFromWindow(commentEdittext);
                        Utils.immView(false, commentEdittext);
                        dismiss();
                    }
                }, 200);
            }else {
                MyLog.d("devtag", " dismissDialog");
                Utils.hideSoftInputFromWindow(commentEdittext);
                Utils.immView(false, commentEdittext);
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {

       try {
           super.dismiss();

           // For AGORA messages shown outside LiveRoomActivity,
           // DisplayUtil.hideDialogNavigationDelayed is called on the host's decor view after
           // closing.
           if (commentConfig.commentType == CommentConfig.Type.AGORA && !(getActivity() instanceof LiveRoomActivity)) {
               DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
           }
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Kept so onDestroyView can unregister both listeners from the activity's decor view.
     */
    private View layoutListenerView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * The listeners sit on the activity's decor view, which outlives this fragment's views, so
     * they are removed here before the views go away.
     */
    @Override
    public void onDestroyView() {
        if (layoutListenerView != null) {
            layoutListenerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            layoutListenerView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutListenerView = null;
        }
        super.onDestroyView();
    }

    /**
     * Watches the host window: a global layout listener tracks keyboard open and close, and a
     * layout change listener reports bottom changes to InstanceUtils for the stored keyboard
     * height.
     */
    public void addOnLayoutChangeListener(final View view) {

        layoutListenerView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // The hidden height is the root height minus the visible frame; for example, a
                // root of 2340 px and a visible frame of 1400 px give 940, which counts as the
                // keyboard being open.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                Log.d("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);
                // A difference of exactly 500 matches neither branch, so the state stays as it is.
                if (!isSoftKeyboardOpened && heightDiff > 500) { // if more than 500 pixels, its probably a keyboard...
                    isSoftKeyboardOpened = true;

                } else if (isSoftKeyboardOpened && heightDiff < 500) {
                    isSoftKeyboardOpened = false;
                    // The keyboard closing in keyboard mode (tag 1) closes the dialog; in emoji
                    // mode (tag 2) it is expected and ignored.
                    if ((Integer) emoBtn.getTag()==1) {
                        dismissDialog(false);
                    }
                }
            }
        });
        view.addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                MyLog.d("devtag", "onLayoutChange oldBottom = " + oldBottom + " bottom = " + bottom);
                // Bottoms of 0, as on the first layout, are not passed on.
                if (oldBottom != 0 && bottom != 0)
                    InstanceUtils.getInstanceUtils().setKeyboardHeight(oldBottom, bottom);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; the root and emoji button have their own listeners.
        int i = v.getId();
        if (i == R.id.comment_send) {
            // The text is trimmed, so input that is only spaces counts as empty.
            String content = commentEdittext.getText().toString().trim();
            if (!checkContent(getContext(), content, commentConfig)) {
                return;
            }
            if (submitListener != null) {
                submitListener.submit(content);
            }
            // Set before dismissing so onDismiss does not save the sent text as a draft.
            isSubmit = true;

            dismissDialog(false);
            // The draft is deleted after a PUBLIC send with the same joined key.
            if (commentConfig.commentType == CommentConfig.Type.PUBLIC)
                DBHelperDynamicDraft.delete(Long.parseLong(did + "" + uid));
        }

    }

    boolean isSoftKeyboardOpened;
    boolean isSubmit;

    /**
     * Runs every rule instead of stopping at the first failure, so one call can show several
     * toasts; it returns true only when none failed.
     */
    public static boolean checkContent(Context context, String content, CommentConfig config) {
        boolean check = true;
        if (!Utils.isNetworkAvailable(context)) {
            MyToast.makeText(context, context.getText(R.string.netstate_notavaible)).show();
            check = false;
        }
        // Empty content is 0 long, so the length checks below pass for it; only the type-specific
        // empty toast shows.
        if (TextUtils.isEmpty(content)) {
            if (config.commentType == CommentConfig.Type.PUBLIC)
                MyToast.makeText(context, "评论内容不能为空").show();
            else if(config.commentType == CommentConfig.Type.AGORA)
                MyToast.makeText(context, "内容不能为空").show();
            else {
                MyToast.makeText(context, "回复内容不能为空").show();
            }
            check = false;
        }

        // For example, 60 characters of AGORA text pass this 200 limit but fail the 50 limit
        // below.
        if (content.length() > MAXLENGTH) {
            MyToast.makeText(context, "你输入的内容不能超过200个字").show();
            check = false;
        }
        // AGORA text is rejected over 50 characters, so it passes at up to 50.
        if(config.commentType == CommentConfig.Type.AGORA && content.length() >50){
            MyToast.makeText(context, "最多输入50字").show();
            check = false;

        }

        // Non-AGORA text is also checked for sensitive words even when an earlier rule failed; a
        // true result fails the check.
        if(config.commentType !=CommentConfig.Type.AGORA && DynamicControl.checkSensitiveWord(context, content)){
            check  = false;
        }

        // check starts as true and is only ever set to false, so any failed rule makes the whole
        // check fail.
        return check;
    }

}
