/*
 * Shows a full-width bottom dialog of up to sixteen quick-reply buttons built from a JSON array,
 * and forwards the tapped entry to the chat screen. showAlert inflates the layout and calls
 * setText, which parses the JSON into fasterchatList and maps entry j to button j. onClick maps
 * the tapped button id back to that index and calls sendKJYText on the ChatActivity passed in. One
 * shared instance from getInstance holds the current dialog, context and both lists across calls,
 * and the dismiss listener clears the dialog and context.
 */
package com.dallano.findyou.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dallano.findyou.R;
import com.dallano.findyou.bean.FasterChat;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取底部弹框 数组封装
 * 
 */
public class KJYBottomWindow implements View.OnClickListener {
	/**
	 * Lazily created shared instance; every caller of getInstance gets this same object and
	 * therefore the same dialog state.
	 */
	static KJYBottomWindow window = null;

	public static KJYBottomWindow getInstance() {
		if (window == null) {
			window = new KJYBottomWindow();
		}
		return window;

	}

	Dialog dlg;
	Context context;
	/**
	 * The sixteen layout buttons in order, so index j here is the button showing fasterchatList
	 * entry j; rebuilt on each setText call.
	 */
	List<Button> TextViewViews = new ArrayList<Button>();
	private List<FasterChat> fasterchatList = new ArrayList<FasterChat>();

	/**
	 * 
	 * Describe:显示底部弹窗
	 * 
	 */
	public Dialog showAlert(Context context,String json) {
		this.context=context;
		dlg=new Dialog(context,R.style.Bottom_Dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.kjy_dialog_layout, null);		
		setText(myView,json);

		dlg.setContentView(myView);
		// Captured so the listener below clears the fields only if no later showAlert call has
		// replaced this dialog with a newer one.
		final Dialog shown = dlg;
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (dlg == shown) {
					dlg = null;
					KJYBottomWindow.this.context = null;
				}
			}
		});
		dlg.show();
		// Width is set after show(), using the screen width from DisplayUtil so the dialog spans
		// the screen; height wraps the buttons.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = DisplayUtil.getScreenMetrics(context).x;//控制宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(lp);
		return dlg;
	}
	
	/**
	 * 
	 * Describe: 判断dlg是否在显示
	 *
	 */
	public boolean isShowing(){
		// dlg is null before the first showAlert and again after the dismiss listener has run.
		if(dlg==null){
			return false;
		}
		
		return dlg.isShowing();
	}
	
	public void dismiss(){
		if(dlg!=null){
			dlg.dismiss();
		}
		
	}

	public void setText(View view,String json) {
		// Cleared first because the shared instance keeps the list from the previous call; each
		// array element must carry string fields fcontent and fisletter, the latter holding an
		// integer.
		fasterchatList.clear();
		try {
			JSONArray fc_json = new JSONArray(json);
			for(int m =0;m<fc_json.length();m++){
			JSONObject json_temp = (JSONObject) fc_json.get(m);
			FasterChat fasterchat = new FasterChat();
			fasterchat.setFcontent(json_temp.getString("fcontent"));
			fasterchat.setFisletter(Integer.parseInt(json_temp.getString("fisletter")));
			fasterchatList.add(fasterchat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dlg.dismiss();
		}
		
		Button exit = (Button) view.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		
		Button text1 = (Button) view.findViewById(R.id.text1);
		Button text2 = (Button) view.findViewById(R.id.text2);
		Button text3 = (Button) view.findViewById(R.id.text3);
		Button text4 = (Button) view.findViewById(R.id.text4);
		Button text5 = (Button) view.findViewById(R.id.text5);
		Button text6 = (Button) view.findViewById(R.id.text6);
		Button text7 = (Button) view.findViewById(R.id.text7);
		Button text8 = (Button) view.findViewById(R.id.text8);
		Button text9 = (Button) view.findViewById(R.id.text9);
		Button text10 = (Button) view.findViewById(R.id.text10);
		Button text11 = (Button) view.findViewById(R.id.text11);
		Button text12 = (Button) view.findViewById(R.id.text12);
		Button text13 = (Button) view.findViewById(R.id.text13);
		Button text14 = (Button) view.findViewById(R.id.text14);
		Button text15 = (Button) view.findViewById(R.id.text15);
		Button text16 = (Button) view.findViewById(R.id.text16);
		
		TextViewViews.clear();
		TextViewViews.add(text1);
		TextViewViews.add(text2);
		TextViewViews.add(text3);
		TextViewViews.add(text4);
		TextViewViews.add(text5);
		TextViewViews.add(text6);
		TextViewViews.add(text7);
		TextViewViews.add(text8);
		TextViewViews.add(text9);
		TextViewViews.add(text10);
		TextViewViews.add(text11);
		TextViewViews.add(text12);
		TextViewViews.add(text13);
		TextViewViews.add(text14);
		TextViewViews.add(text15);
		TextViewViews.add(text16);
		
		// Every button, including the ones hidden below, routes its clicks to onClick.
		for (int index = 0; index < TextViewViews.size(); index++) {
			TextViewViews.get(index).setOnClickListener(this);
		}
	
	
		// Entry j fills button j with its text minus the final character, e.g. fcontent "hello!"
		// is shown as "hello"; the sixteen buttons bound how many entries can appear.
		for(int j=0;j<fasterchatList.size();j++){
			FasterChat fastchat = fasterchatList.get(j);
		    TextViewViews.get(j).setVisibility(View.VISIBLE);
		      TextViewViews.get(j).setText(fastchat.getFcontent().substring(0,fastchat.getFcontent().length()-1));	     
		}
		// Hides the buttons past the last entry: with 5 entries this loop runs 11 times and hides
		// buttons 6 through 16.
		for(int j=0;j<TextViewViews.size()-fasterchatList.size();j++ ){
			TextViewViews.get(j+fasterchatList.size()).setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// The cast requires that showAlert was called with a ChatActivity.
		ChatActivity context=(ChatActivity)this.context;
		switch (v.getId()) {
		case R.id.exit:
			dlg.dismiss();
			dlg.cancel();
			// Exit reports true, no text and index 0 to the chat screen.
			context.sendKJYText(true,null,0);
			break;
		default:
			// num stays 0 for an unmatched id, so such a click sends the first entry.
			int num=0;
			switch (v.getId()) {
			case R.id.text1: num=0;
				break;
			case R.id.text2: num=1;
				break;
			case R.id.text3: num=2;
				break;
			case R.id.text4: num=3;
				break;
			case R.id.text5: num=4;
				break;
			case R.id.text6: num=5;
				break;
			case R.id.text7: num=6;
				break;
			case R.id.text8: num=7;
				break;
			case R.id.text9: num=8;
				break;
			case R.id.text10: num=9;
				break;
			case R.id.text11: num=10;
				break;
			case R.id.text12: num=11;
				break;
			case R.id.text13: num=12;
				break;
			case R.id.text14: num=13;
				break;
			case R.id.text15: num=14;
				break;
			case R.id.text16: num=15;
				break;
			default:
				break;
			}
			
			// Sends the full fcontent, including the character cut from the button label, together
			// with its index.
			context.sendKJYText(false,fasterchatList.get(num).getFcontent(),num);
			dlg.dismiss();
			dlg.cancel();
			break;
		}
	}
}
