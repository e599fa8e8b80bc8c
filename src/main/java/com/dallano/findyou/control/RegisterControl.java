/*
 * Holds the shared steps of the registration screens. registerFrist and registerSecond check the
 * form values, then hand them to the RequestMethod singleton; saveDate sends profile data the same
 * way. The click* methods open pickers and text dialogs for job, invite code, a single list value,
 * an age range and a province/city area, and return the user's choice through a listener callback.
 * Instance fields carry state between these calls. The alertDialog field is shared by the list and
 * both area pickers, so while one of them is showing, the others return at once. The ageDialog
 * field guards only the age picker.
 */
package com.dallano.findyou.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ArrayWheelAdapter;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.fragment.MyInformation;
import com.dallano.findyou.interfaces.ClickAgeDialogListener;
import com.dallano.findyou.interfaces.ClickRegisterDialogListener;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.ui.RegisterSecondActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.EmojUtils;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.LayoutBottomDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * @Description:  注册共用方法控制类
 */
public class RegisterControl {

	/**
	 * Dialog currently opened by clickSelectDialog, clickArea or clickAreaTwo; it is checked with
	 * isShowing() before a new one is built, so only one of these three dialogs is up at a time.
	 */
	AlertDialog alertDialog;
	/**
	 * Age-range dialog, kept apart from alertDialog so its own reopen guard does not block the
	 * other pickers.
	 */
	LayoutBottomDialog ageDialog;

	/**
	 * Province and city codes of the area pickers, written when a spinner entry is matched or
	 * selected and read when the positive button is pressed. They keep their values between calls:
	 * clickAreaTwo sets them from its arguments, while clickArea changes them only on a match or a
	 * selection.
	 */
	String provinceNum = "";
	String cityNum = "";

	/**
	 * Static wrapper; the result comes back asynchronously through callBack, not through a return
	 * value.
	 */
	public static void registerFrist(NetDateCallBack callBack,String phone,String pw1,String type){
		RequestMethod.getInstance().registerFrist(callBack,phone,pw1,type);
	}

	/**
	 * Checks the second-step form in a fixed order and stops at the first failure, showing a
	 * toast. The rules are: each of the four pickers must be non-empty and not the "please select"
	 * text, the job must be present, and the job must still contain text after emoji filtering and
	 * stay at most 12 characters. Only then is the progress dialog shown and the send button
	 * disabled, so a failed check leaves the button usable. Any exception thrown later is caught
	 * and printed.
	 */
	public void registerSecond(final RegisterSecondActivity context,final String phone,final String pw1,final String type,final String country,final String hight,final String education,final String married
			,String vocation,String num7,String code) {
		try {
			if(context.getString(R.string.please_select).equals(country)||"".equals(country)){
				MyToast.makeText(context, context.getString(R.string.select_country)).show();
				return;
			}
			if(context.getString(R.string.please_select).equals(hight)||"".equals(hight)){
				MyToast.makeText(context, context.getString(R.string.select_height)).show();
				return;
			}
			if(context.getString(R.string.please_select).equals(education)||"".equals(education)){
				MyToast.makeText(context, context.getString(R.string.select_education)).show();
				return;
			}
			if(context.getString(R.string.please_select).equals(married)||"".equals(married)){
				MyToast.makeText(context, context.getString(R.string.select_marry)).show();
				return;
			}
			if("".equals(vocation)||null== vocation){
				MyToast.makeText(context, context.getString(R.string.work_cannot_be_empty)).show();
				return;
			}
			// A space is put in front before emoji filtering; every later check and the value sent
			// to the server use trim(), so the space does not count toward the 12-character limit.
			vocation = " "+vocation;
			vocation = EmojUtils.filterEmoji(vocation);
			if(TextUtils.isEmpty(vocation.trim())){
				MyToast.makeText(context, R.string.workemoj_name).show();
				return;
			}
			// Angle brackets are removed after the emoji check, so text made only of "<" and ">"
			// passes the emptiness check above.
			vocation = vocation.replace("<","");
			vocation = vocation.replace(">","");
			if(vocation.trim().length()>12){
				MyToast.makeText(context, context.getString(R.string.work_more_than_twelve)).show();
				return;
			}
			// The network is checked only after all input rules pass; the progress dialog and the
			// button lock happen only on the path that goes on to submit.
			if (!Utils.isNetworkAvailable(context)) {
				MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
				return;
			} else {
				DialogTools.showViewText(context,context.getString(R.string.submit_ing));
				context.buttonSend.setClickable(false);
			}
			// The bean is saved to preferences before the request goes out. It keeps the untrimmed
			// job text and the raw marital string, while the request below uses the trimmed job
			// and the activity's own education and marriage values.
			UserBean userBean = new UserBean();

			userBean.setSex("1");

			String placeTemp  = User.getInstance().getCityCode();
			userBean.setPlace(placeTemp);

			// Keeps the first three characters of the height text and appends "cm", so a value
			// such as "170cm" stays "170cm". Text shorter than three characters throws here, and
			// the outer catch handles it.
			userBean.setHeight(hight.substring(0, 3)+"cm");
			userBean.setEducation(education.trim());
			userBean.setMarry(married);
			userBean.setVocation(vocation);

			PreferencesUtils.saveSerializeObject(context,userBean);
			String place = "";
			String city2 = "0";
			// The request needs a short and a full place code: a code like "4401" gives place "44"
			// and city2 "4401". An empty city code sends "0" for both.
			if (!TextUtils.isEmpty(placeTemp)) {
				place = placeTemp.substring(0, 2);
				city2 = placeTemp;
			}else{
				place = "0";
				city2 = "0";
			}
			MyLog.d("xiangxiang", "reguster userBean = " + userBean.toString());
			RequestMethod.getInstance().registerSecond(context,phone,pw1,type,place,city2,hight.substring(0, 3),context.getEducationNumber(),context.getMarry()+"",vocation.trim(),num7,code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a job-entry dialog prefilled with text. Input is capped at 8 characters by the filter.
	 * On OK the text is emoji-filtered, stripped of angle brackets and all spaces, and passed to
	 * the listener with index 0. Cancel only hides the keyboard and dismisses.
	 */
	public void clickWork(final Context context,String text,final ClickRegisterDialogListener clickDialogListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.information_edit, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_contact_item);
		TextView tvTitle =((TextView) view.findViewById(R.id.dialog_title));
		tvTitle.setText("职业限8字，禁含联系方式。");
		final TextView textViewRe = (TextView) view.findViewById(R.id.text_zhuceinfo);
		Button buttonOk = (Button) view.findViewById(R.id.button_ok);
		Button buttonCancle = (Button) view.findViewById(R.id.button_cancel);
		editText.setHint("职业必填");
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

		final Dialog alertDialog = new Dialog(context,R.style.Normal_Dialog);
		alertDialog.setContentView(view);
		// text must not be null, since its length is used to put the cursor at the end.
		editText.setText(text);
		editText.setSelection(text.length());
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any edit clears the previous error message shown under the field.
				textViewRe.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// When the text starts with a space, it is replaced with a copy that has every
				// space removed. That setText fires this watcher again, and the loop stops because
				// the new text no longer starts with a space.
				if (arg0.toString().startsWith(" ")) {
					editText.setText(arg0.toString().replace(" ", ""));
				}
			}
		});
		// Clearing these flags and asking for a visible soft input mode lets the EditText inside
		// the custom Dialog show the keyboard as soon as the dialog opens.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// Width is 82% of the screen width, for example 1080 px gives 885 px (integer math), and
		// the height wraps the content.
		params.width = DisplayUtil.getScreenMetrics(context).x*82/100;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String works = editText.getText().toString().trim();
				// The length is taken from the trimmed text before the leading space is added and
				// before emoji and bracket removal.
				int length = works.length();
				if("".equals(works)||null== works){
					textViewRe.setText("职业不能为空");
				} else {
					works = " "+editText.getText().toString().trim();
					works = EmojUtils.filterEmoji(works);
					MyLog.d("xiangxiang","works.length = "+works.length());
					if(TextUtils.isEmpty(works.trim())){
						textViewRe.setText(R.string.emoj_name);
						return;
					}
					if(length>9){
						textViewRe.setText("职业不能超过8个字");
						return;
					}
					works = works.replace("<","");
					works = works.replace(">","");
					// Unlike registerSecond, all spaces are removed here, including ones inside
					// the text, so the listener receives text with no spaces.
					works = works.replace(" ","");
					if(TextUtils.isEmpty(works.trim())){
						textViewRe.setText("职业不能超过8个字");
						return;
					}
					clickDialogListener.setPositiveButton(0,works);
					Utils.hideSoftInputFromWindow(editText);
					alertDialog.dismiss();
				}
			}
		});

		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftInputFromWindow(editText);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Opens an invite-code dialog that takes digits only, up to 11. On OK the trimmed code goes to
	 * the listener with index 0. An empty code also passes and is delivered as an empty string.
	 * Cancel only hides the keyboard.
	 */
	public void clickYao(final Context context,String text,final ClickRegisterDialogListener clickDialogListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.information_edit, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_contact_item);
		if(context instanceof RegisterSecondActivity){
			((TextView) view.findViewById(R.id.dialog_title)).setText("请输入邀请码，填写后不可更改。");
		}else{
			((TextView) view.findViewById(R.id.dialog_title)).setText("请输入邀请码，填写后不可更改。");
		}

		final TextView textViewRe = (TextView) view.findViewById(R.id.text_zhuceinfo);
		Button buttonOk = (Button) view.findViewById(R.id.button_ok);
		Button buttonCancle = (Button) view.findViewById(R.id.button_cancel);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		final Dialog alertDialog = new Dialog(context,R.style.Normal_Dialog);
		alertDialog.setContentView(view);
		editText.setText(text);
		editText.setSelection(text.length());
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				textViewRe.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Same leading-space rule as the job dialog: all spaces are removed whenever the
				// text starts with one.
				if (arg0.toString().startsWith(" ")) {
					editText.setText(arg0.toString().replace(" ", ""));
				}
			}
		});
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = DisplayUtil.getScreenMetrics(context).x*82/100;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String works = editText.getText().toString().trim();
				if(works.length()>11) {
					textViewRe.setText("邀请码不能超过11位数字");
				} else {
					clickDialogListener.setPositiveButton(0,works);
					Utils.hideSoftInputFromWindow(editText);
					alertDialog.dismiss();
				}
			}
		});

		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftInputFromWindow(editText);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Uses reflection to write the private "mShowing" field declared on the dialog class's
	 * superclass. "1" sets it to false and any other value sets it to true. It throws
	 * NoSuchFieldException if that superclass has no such field.
	 */
	private void dialogUtils(DialogInterface dialog, String str)throws NoSuchFieldException, IllegalAccessException {
		Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		field.setAccessible(true);
		if("1".equals(str)){
			field.set(dialog, false);
		}else{
			field.set(dialog, true);
		}
	}

	/**
	 * Returns the index of value in the string-array resource cityId. The loop does not break, so
	 * with duplicates the last match wins: for {"A","B","A"} and "A" the result is 2. It returns 0
	 * when nothing matches, and also when the lookup throws, for example for a null value or a bad
	 * resource id.
	 */
	public int getCurrentPos(Context context,String value, int cityId) {
		int which = 0;
		try {
			String[] provinces = context.getResources().getStringArray(cityId);
			for (int i = 0; i < provinces.length; i++) {
				if(value.equals(provinces[i])) {
					which = i;
				}
			}
			if(which >= provinces.length) {
				which = provinces.length-1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return which;
	}

	/**
	 * Index chosen on the single-list wheel. It is shared with the submit handler of the currently
	 * open list dialog.
	 */
	int which;
	/**
	 * Shows a bottom wheel picker over the string array items, starting at index current. Submit
	 * passes the index and its string to the listener. The call does nothing while a dialog held
	 * in alertDialog is still showing.
	 */
	public void clickSelectDialog(Context context,final int title,int items,int current,final ClickRegisterDialogListener clickDialogListener)
	{
		final String[] selectString = context.getResources().getStringArray(items);
		if (alertDialog != null && alertDialog.isShowing()){
			return;
		}
		alertDialog = new LayoutBottomDialog(context, R.style.Bottom_Dialog, R.layout.pickerview_select_layout);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		Button btnSubmit = (Button) alertDialog.findViewById(R.id.btnSubmit);
		Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);

		TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
		tvTitle.setText(context.getString(title));

		final WheelView wheelView = (WheelView) alertDialog.findViewById(R.id.wheelview);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter(Arrays.asList(selectString)));
		wheelView.setCurrentItem(current);
		// which starts at current so that submitting without scrolling returns the preset entry.
		// If current lies outside the array, submit shows a toast instead of calling the listener.
		which = current;
		wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				which = index;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (which>=0&&which<selectString.length){
					alertDialog.dismiss();
					clickDialogListener.setPositiveButton(which, selectString[which]);
				}else{
					MyToast.makeText(context, "没有检测到选取项").show();
				}
			}
		});

		// After dismissal the wheel gets a no-op listener, so a late scroll callback no longer
		// changes the shared which field.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {

					}
				});
			}
		});
	}

	/**
	 * Wheel indexes of the lower and upper age bounds, set from the arguments and updated by the
	 * two wheels.
	 */
	int minWhich;
	int maxWhich;
	/**
	 * Shows two wheels over the age_v array, with initial indexes min and max. Submit turns both
	 * selections into ages and reports them as a (smaller, larger) pair.
	 */
	public void clickSelectAgeDialog(final Context context,int min,int max,final ClickAgeDialogListener clickAgeDialogListener)
	{
		if (ageDialog != null && ageDialog.isShowing()){
			return;
		}
		ageDialog = new LayoutBottomDialog(context, R.style.Bottom_Dialog, R.layout.pickerview_select_layout);
		ageDialog.show();
		ageDialog.setCanceledOnTouchOutside(false);

		Button btnSubmit = (Button) ageDialog.findViewById(R.id.btnSubmit);
		Button btnCancel = (Button) ageDialog.findViewById(R.id.btnCancel);

		TextView tvTitle = (TextView) ageDialog.findViewById(R.id.tvTitle);
		tvTitle.setText(context.getString(R.string.register_birthday));

		final WheelView wheelMin = (WheelView) ageDialog.findViewById(R.id.wheelview);
		wheelMin.setCyclic(false);
		final WheelView wheelMax = (WheelView) ageDialog.findViewById(R.id.wheelview_two);
		wheelMax.setCyclic(false);
		wheelMax.setVisibility(View.VISIBLE);
		final String[] selectString = context.getResources().getStringArray(R.array.age_v);
		wheelMin.setAdapter(new ArrayWheelAdapter(Arrays.asList(selectString)));
		minWhich = min;
		maxWhich = max;
		wheelMin.setCurrentItem(minWhich);
		wheelMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				minWhich = index;
			}
		});

		wheelMax.setAdapter(new ArrayWheelAdapter(Arrays.asList(selectString)));
		wheelMax.setCurrentItem(maxWhich);
		wheelMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				maxWhich = index;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ageDialog.dismiss();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e("options1 = "+minWhich+" options2 = "+maxWhich);
				if (minWhich>=0&&maxWhich>=0){
					ageDialog.dismiss();
					// Each age is read from the first two characters of its array entry, so every
					// entry must start with two characters that parse as an integer.
					String minText = selectString[minWhich].substring(0,2).toString();
					String maxText = selectString[maxWhich].substring(0,2).toString();
					int minAge = Integer.valueOf(minText);
					int maxAge = Integer.valueOf(maxText);
					// The ages are swapped when the lower bound is above the upper one, for
					// example entries starting "30" and "22" give 22 and 30. Equal values are left
					// as they are and reported as a pair of equal ages.
					if (minAge >= maxAge){
						if (!minText.equals(maxText)){
							int temp = minAge;
							minAge = maxAge;
							maxAge = temp;
						}
					}
					if (minAge != -1&& maxAge != -1){
						clickAgeDialogListener.setPositiveButton(minAge,maxAge);
					}
				}else{
					MyToast.makeText(context, "有一项没有检测到选取项").show();
				}
			}
		});

		// Both wheels get no-op listeners on dismiss, so stale scroll events cannot change
		// minWhich or maxWhich.
		ageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				wheelMin.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {

					}
				});
				wheelMax.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {

					}
				});
			}
		});
	}

	/**
	 * Area picker using two spinners. values[0] is the current area title, parsed back into
	 * province and city with the same "-" or " " separators this method writes on confirm. A
	 * one-part title is treated as a city under the other-country province. Three or more parts
	 * leave the city unmatched. The "please select" text preselects Beijing/Changping.
	 */
	public void clickArea(final Context context,final int TitleType,final ClickRegisterDialogListener clickDialogListener,Object... values) {
		if (alertDialog != null && alertDialog.isShowing()){
			return;
		}
		View customerView = LayoutInflater.from(context).inflate(R.layout.search_area_item_two, null);
		final Spinner spinnerProvince = ( Spinner) customerView.findViewById(R.id.spinner1);
		final Spinner spinnerCity = ( Spinner) customerView.findViewById(R.id.spinner2);
		// Province codes in the same order as the province names in register_province_temp, so
		// index i of the spinner maps to proviceString[i]. Both arrays must stay the same length
		// and order.
		final String[] proviceString = context.getResources().getStringArray(R.array.register_province_temp_num);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(context,
				R.array.register_province_temp, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProvince.setPrompt(context.getString(R.string.select_province));
		spinnerProvince.setAdapter(adapter);
		String topLeft = "";
		String areaTitle = "";
		if (values != null){
			areaTitle = (String) values[0];
		}
		String[] myArea;
		if (areaTitle.contains("-")){
			myArea = areaTitle.split("-");
		}else{
			myArea = areaTitle.split(" ");
		}
		if (context.getResources().getString(R.string.register_qxz).equals(areaTitle)){
			topLeft = "北京";
			areaTitle = "昌平";
		}else{
			if (myArea.length == 1){
				areaTitle = myArea[0];
				topLeft = context.getString(R.string.other_country);
			}else if (myArea.length == 2){
				topLeft = myArea[0];
				areaTitle = myArea[1];
			}else{
				areaTitle = "";
			}
		}
		ArrayAdapter spinner_adapter = RegisterUtils.getCityAdapter(context,topLeft);
		// City codes for the parsed province, parallel to the entries of the city adapter built
		// just above.
		final String[] cityNumber = RegisterUtils.getCityArrayByProvinceName(context,topLeft);
		spinnerCity.setPrompt(context.getString(R.string.select_town));
		spinnerCity.setAdapter(spinner_adapter);

		for(int i=0;i<spinnerProvince.getCount();i++){
			if(topLeft.equals(spinnerProvince.getItemAtPosition(i).toString())){
				spinnerProvince.setSelection(i,true);
				provinceNum = proviceString[i];
				break;
			}
		}

		for(int j=0;j<spinnerCity.getCount();j++){
			if(areaTitle.equals(spinnerCity.getItemAtPosition(j).toString())){
				spinnerCity.setSelection(j,true);
				MyLog.d("xiangxiang","spinner24 select i = "+j);
				cityNum = cityNumber[j];
				break;
			}
		}
		spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String placeTemp  = "";
				MyLog.d("xiangxiang","spinner23.setOnItemSelectedListener position = "+position);
				placeTemp = spinnerProvince.getSelectedItem().toString();
				ArrayAdapter spinner_adapter = RegisterUtils.getCityAdapter(context,placeTemp);
				try {
					// The city list is rebuilt only when the province really changes. If the first
					// and last entries of the current and new city lists match, it returns early.
					// This keeps the preselected city when the spinner reports its initial
					// selection.
					if(spinnerCity.getAdapter().getItem(0).toString().equals(spinner_adapter.getItem(0))&&
							spinnerCity.getAdapter().getItem(spinnerCity.getAdapter().getCount()-1).equals(spinner_adapter.getItem(spinner_adapter.getCount()-1))){
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				provinceNum = proviceString[position];
				spinnerCity.setAdapter(spinner_adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String placeTemp  = "";
				MyLog.d("xiangxiang","spinner24.setOnItemSelectedListener position = "+position);
				placeTemp = spinnerProvince.getSelectedItem().toString();
				// The code list is looked up again from the selected province name, because the
				// array captured earlier belongs only to the province the dialog opened with.
				final String[] cityNumber = RegisterUtils.getCityArrayByProvinceName(context,placeTemp);
				cityNum = cityNumber[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(context.getText(R.string.select_country)) .setView(customerView).setPositiveButton(context.getText(R.string.trues), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				String province = spinnerProvince.getSelectedItem().toString();
				String city = spinnerCity.getSelectedItem().toString().replace(",", "");
				String title = "";
				// The title is "province-city" when TitleType is 1 and "province city" otherwise,
				// for example "北京-昌平". The province part is left out for the other-country entry,
				// and commas are removed from the city. arg1 is DialogInterface.BUTTON_POSITIVE.
				if (!province.equals(context.getText(R.string.other_country))){
					if (1 == TitleType){
						title = province+"-";
					}else{
						title = province+" ";
					}
				}
				title += city;
				clickDialogListener.setPositiveButton(arg1,title,provinceNum,cityNum);
				System.out.println("areaTitle = "+title);
				System.out.println("provinceNum = "+provinceNum+" cityNum = "+cityNum);
			}
		});
		alertDialog = b.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Area picker driven by codes: values[0] and values[1] are a province code and a city code.
	 * They replace provinceNum and cityNum, preselect both spinners, and are returned with the
	 * built title on confirm. The cancel button only closes the dialog.
	 */
	public void clickAreaTwo(final Context context,final int TitleType,final ClickRegisterDialogListener clickDialogListener,Object... values) {
		if (alertDialog != null && alertDialog.isShowing()){
			return;
		}
		if (values != null){
			provinceNum = values[0].toString();
			cityNum = values[1].toString();
		}
		View customerView = LayoutInflater.from(context).inflate(R.layout.search_area_item_two, null);
		final Spinner spinnerProvinces = ( Spinner) customerView.findViewById(R.id.spinner1);
		final Spinner spinnerCities = ( Spinner) customerView.findViewById(R.id.spinner2);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(context, R.array.register_province_temp, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProvinces.setAdapter(adapter);
		final String[] proviceString = context.getResources().getStringArray(R.array.register_province_temp_num);
		for(int i=0;i<proviceString.length;i++){
			if(provinceNum.equals(proviceString[i])){
				spinnerProvinces.setSelection(i,true);
				break;
			}
		}

		// The province name for the stored code is resolved first. The city adapter is set only if
		// that lookup yields one, which leaves the city spinner empty otherwise.
		ArrayAdapter spinner_adapter = RegisterUtils.getCityAdapter(context,RegisterUtils.getProvineceNameByNumber(context,provinceNum,1));
		if(spinner_adapter!=null) {
			spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerCities.setAdapter(spinner_adapter);
		}


		final String[] cityNumber = RegisterUtils.getCityArrayByProvinceName(context,RegisterUtils.getProvineceNameByNumber(context,provinceNum,1));
		for(int i=0;i<cityNumber.length;i++){
			if(cityNum.equals(cityNumber[i])){
				spinnerCities.setSelection(i,true);
				break;
			}
		}

		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String placeTemp = spinnerProvinces.getSelectedItem().toString();
				String[] proviceString = context.getResources().getStringArray(R.array.register_province_temp_num);
				// An early return keeps the preselected city when the spinner re-reports the
				// current province while a city adapter is already set. Otherwise the new province
				// code is stored and the city list is rebuilt.
				if (proviceString[position].equals(provinceNum) && spinnerCities.getAdapter() != null) {
					return;
				}
				provinceNum = proviceString[position];
				ArrayAdapter spinner_adapterTem = RegisterUtils.getCityAdapter(context,placeTemp);
				spinner_adapterTem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerCities.setAdapter(spinner_adapterTem);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String placeTemp = spinnerProvinces.getSelectedItem().toString();
				final String[] cityNumber = RegisterUtils.getCityArrayByProvinceName(context,placeTemp);
				cityNum = cityNumber[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("请选择地区") .setView(customerView).setPositiveButton(context.getText(R.string.trues), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				String province = spinnerProvinces.getSelectedItem().toString();
				String city = spinnerCities.getSelectedItem().toString().replace(",", "");
				String title = "";
				// For province code "90" the title has only the city. Otherwise the province and
				// separator are prepended, the same way clickArea does.
				if (!"90".equals(provinceNum)) {

					if (1 == TitleType){
						title = province+"-";
					}else{
						title = province+" ";
					}
				}
				title += city;
				System.out.println("areaTitle = "+title);
				System.out.println("provinceNum = "+provinceNum+" cityNum = "+cityNum);
				clickDialogListener.setPositiveButton(arg1,title,provinceNum,cityNum);
			}
		}).setNeutralButton(context.getText(R.string.falses), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog = b.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * Passes the profile object and the two flag strings to the request layer; no checks are done
	 * here.
	 */
	public void saveDate(Context context,final MyInformation userBean,String isPerson,String isSelf){
		RequestMethod.getInstance().saveMyInformation(context,userBean,isPerson,isSelf);
	}

}
