/*
 * Shows a prompt with a face image and the per-minute video fee read from preferences, offering a
 * close button and an agree button. onCreate builds the whole view; the agree button reports state
 * 1 to the listener before dismissing, while the close button only dismisses.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallano.common.PreferencesUtils;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;

/**
 * 接听视频可获得收益的提示dialog
 *
 */
public class MoneyDialog extends AlertDialog {
	Context context;
	String face;
	OnDialogSelectButtonListener listener;

	public MoneyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor sets face and listener; the agree button calls listener directly, so
	 * it must be non-null here.
	 */
	public MoneyDialog(Context context, int theme, String face,OnDialogSelectButtonListener listener) {
		super(context, theme);
		this.context = context;
		this.face = face;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_dialog_layout);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point xy = DisplayUtil.getScreenMetrics(context);
		MyLog.d("xiangxiang", "width = "+xy.x);
		// For a screen 1080 pixels wide, 1080 * 86 / 100 gives a 928-pixel dialog.
		p.width = xy.x * 86 / 100;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		ImageView m_dialog_face = (ImageView) findViewById(R.id.money_dialog_face);
		MyLog.e("tag", "  " + face);
		ImageTools.displayImage(context, face, m_dialog_face, 7);
		((Button) findViewById(R.id.money_layout_topid)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoneyDialog.this.dismiss();
			}
		});
		
		((Button) findViewById(R.id.tongyi_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSelectDialog(1);
				MoneyDialog.this.dismiss();
			}
		});
		
		// The fee is read as a string stored under video_fee; when nothing is stored the text
		// shows 1.
		String videoFee = (String) PreferencesUtils.getValueByKey(context, "video_fee", "1");
		TextView money_dialog_title_content = (TextView) findViewById(R.id.money_dialog_title_content);
		money_dialog_title_content.setText("你接听视频可获得"+videoFee+"元/分钟的");
	}
	
	public interface OnDialogSelectButtonListener{
		/**
		 * The returned boolean is not read by this dialog.
		 */
		public boolean onSelectDialog(int state);
	}

}
