/*
 * Shows the full text of a post on its own screen. Either start method puts the content text and
 * an adv flag into the intent, and the DynamicBean overload also adds the bean as a Serializable.
 * initView renders text with adv 0 through the emoji parser and any other text as HTML with link
 * spans. A long press on the text opens the copy popup with a CommentBean carrying the content.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.adapter.DynamicAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.Utils;

/**
 * 动态中点击 全文 进入 该页面
 */
public class ExpandTextActivity extends BaseActivity {

    public static final String CONTENT = "content";
    public static final String ADV = "adv";

    DynamicControl dynamicControl;

    DynamicBean dynamicBean;

    /**
     * This overload sends no bean, so dynamicBean is null in initView and the copied text is never
     * passed through replaceEnter.
     */
    public static void start(Context context,String content,int adv){
        if(Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context,ExpandTextActivity.class);
        intent.putExtra(CONTENT,content);
        intent.putExtra(ADV,adv);
        context.startActivity(intent);
    }

    /**
     * The bean goes in as a Serializable extra, and initView reads it back with
     * getSerializableExtra under the same "dynamicBean" key.
     */
    public static void start(Context context,DynamicBean dynamicBean,int adv){
        if(Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context,ExpandTextActivity.class);
        intent.putExtra("dynamicBean",dynamicBean);
        intent.putExtra(CONTENT,dynamicBean.getContent());
        intent.putExtra(ADV,adv);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.expand_text_activity, null);
        addContentView(view);
        initView();
    }

    private void initView() {
        try {
            dynamicControl = new DynamicControl();
            hideTabBar();
            setTopMiddleTitle("全文");
            setTopLeftViewListener();
            final String content = getIntent().getStringExtra(CONTENT);
            // A missing adv extra reads as 0, which selects the emoji path.
            int isAdv = getIntent().getIntExtra(ADV,0);
            dynamicBean = (DynamicBean) getIntent().getSerializableExtra("dynamicBean");
            final TextView contentText  = (TextView) findViewById(R.id.tv_content);
            if(isAdv == 0) {
                contentText.setText(ChatSmileParse.textToFaceThree(this,content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
            } else {
                // For adv text the HTML is parsed first, then setUrlSpan adds link handling, which
                // gets the bean and dynamicControl.
                contentText.setText(Html.fromHtml(content));
                DynamicAdapter.setUrlSpan(this,dynamicControl,contentText,dynamicBean,1);
            }
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentBean commentBean = new CommentBean();
                    // Only posts whose service is 1 have their line breaks passed through
                    // replaceEnter before copying; other content is copied as received.
                    if (dynamicBean != null && dynamicBean.getService() == 1) {
                        commentBean.setContent(Utils.replaceEnter(content.toString()));
                    } else {
                        commentBean.setContent(content.toString());
                    }
                    dynamicControl.showPopupCopy(ExpandTextActivity.this,null,commentBean,v,false);
                    // Returning false means the long press is not reported as consumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

}
