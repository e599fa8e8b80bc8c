/*
 * Renders and edits the signed-in user's profile card. On each resume the fragment first draws a
 * cached UserBean from preferences (or shows the progress view if there is none) and then requests
 * fresh data. The success callback parses that data into the same bean, saves it and redraws.
 * Tapping a row opens a dialog from RegisterControl; a confirmed choice goes through saveDate, and
 * the matching success branch reads the field and value back from the request parameters, updates
 * the label and bean, and saves the bean again. Every network callback is passed to the host
 * MyFragmentMain before this fragment reacts.
 */
package com.dallano.findyou.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.control.RegisterControl;
import com.dallano.findyou.interfaces.ClickRegisterDialogListener;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.utils.Utils;

import java.util.Map;

/**
 * Acts as the click listener for every row and as the NetDateCallBack for both the profile fetch
 * and the field saves, so one callBackSuccess handles both kinds of response.
 */
public class MyInformation extends Fragment implements View.OnClickListener,
	NetDateCallBack {

    private TextView textViewArea;
    private View pb;
    private RelativeLayout relativeYao;
    private TextView textViewYao;
    private RelativeLayout relativeSex;
    private TextView textSex;
    TextView photo_content;
    private TextView textxxh;
    private ImageView imageXXnum;
    private ImageView imageSex;
    private ImageView imageBir;
    private RelativeLayout reXXnum;

    private RelativeLayout relativeBirthday;
    private TextView textViewBirthday;

    private TextView textViewHeight;
    private TextView textViewEducation;
    private TextView textViewWork;
    /**
     * Holds the vocation label text from just before the edit dialog opened, so an error response
     * with code 4 can put that text back.
     */
    public String workOld = "";

    private TextView textViewMarry;

    MyFragmentMain myFragmentMain;
    RegisterControl registerControl;
    UserBean userBean;
    private String areaTitle = "";

    /**
     * Read again from preferences, under the user's uid plus "marryvideo", each time a marriage
     * choice is confirmed; the value "1" triggers the warning dialog in clickMarry.
     */
    String hasVideo; // 获取是否有小视频的状态

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The host activity must be a MyFragmentMain; any other host fails this cast, and every dialog
	// and callback later depends on this reference.
	myFragmentMain = (MyFragmentMain) getActivity();
	View v = inflater.inflate(R.layout.my_information, container, false);
	// Binds the views here, before onResume runs, so pb and the labels are set by the time
	// initData uses them.
	findViewByIds(v);
	return v;

    }

    /**
     * Runs on every resume. The cached bean gives an immediate render, and the network request is
     * sent even when the cache exists; its response arrives in callBackSuccess.
     */
    public void initData() {
	userBean = (UserBean) PreferencesUtils.getSerializationObject(
		myFragmentMain, UserBean.class);
	if (userBean == null) {
	    // The progress view is shown only when there is nothing cached; any of the three callbacks
	    // hides it.
	    pb.setVisibility(View.VISIBLE);
	} else {
	    updateView();
	}
	RequestMethod.getInstance().getMyInformation(myFragmentMain, this);
    }

    private void findViewByIds(View v) {
	myFragmentMain
		.setTopMiddleTitle(myFragmentMain.getString(R.string.my_card));
	// The single RegisterControl instance that every edit dialog and every save request goes
	// through.
	registerControl = new RegisterControl();
	RelativeLayout relativePhoto = (RelativeLayout) v
		.findViewById(R.id.relative_photo);
	photo_content = (TextView) v.findViewById(R.id.photo_content);
	relativePhoto.setOnClickListener(this);

	reXXnum = (RelativeLayout) v.findViewById(R.id.relative_xxh);
	reXXnum.setOnClickListener(this);
	textxxh = (TextView) v.findViewById(R.id.xxh_content);

	relativeSex = (RelativeLayout) v.findViewById(R.id.relative_sex);
	relativeSex.setOnClickListener(this);
	textSex = (TextView) v.findViewById(R.id.sex_content);

	relativeBirthday = (RelativeLayout) v.findViewById(R.id.relative_data);
	relativeBirthday.setOnClickListener(this);
	textViewBirthday = (TextView) v.findViewById(R.id.birthday_content);

	RelativeLayout relativeArea = (RelativeLayout) v
		.findViewById(R.id.relative_area);
	relativeArea.setOnClickListener(this);
	textViewArea = (TextView) v.findViewById(R.id.area_content);

	RelativeLayout relativeHeight = (RelativeLayout) v
		.findViewById(R.id.relative_height);
	relativeHeight.setOnClickListener(this);
	textViewHeight = (TextView) v.findViewById(R.id.height_content);

	RelativeLayout relativeEducation = (RelativeLayout) v
		.findViewById(R.id.relative_education);
	relativeEducation.setOnClickListener(this);
	textViewEducation = (TextView) v.findViewById(R.id.education_content);

	RelativeLayout relativeMarry = (RelativeLayout) v
		.findViewById(R.id.relative_marry);
	relativeMarry.setOnClickListener(this);
	textViewMarry = (TextView) v.findViewById(R.id.marry_content);

	RelativeLayout relativeWork = (RelativeLayout) v
		.findViewById(R.id.relative_work);
	relativeWork.setOnClickListener(this);
	textViewWork = (TextView) v.findViewById(R.id.work_content);

	relativeYao = (RelativeLayout) v.findViewById(R.id.relative_yao);
	relativeYao.setOnClickListener(this);
	textViewYao = (TextView) v.findViewById(R.id.yao_content);

	pb = v.findViewById(R.id.progress);

	imageXXnum = (ImageView) v.findViewById(R.id.imageViewxxnum);
	imageSex = (ImageView) v.findViewById(R.id.imageViewsex);
	imageBir = (ImageView) v.findViewById(R.id.imageViewbir);

    }

    /**
     * Copies userBean into the labels. The whole body sits in one try, so an exception on one row
     * stops the rows after it from being filled, and nothing else happens beyond the stack trace.
     */
    public void updateView() {
	try {
	    // When issincere is "1", the row is locked: not clickable, arrow hidden, the cid shown and
	    // the label right-aligned into the arrow's space. Otherwise the row keeps its arrow and
	    // shows the certification prompt.
	    if ("1".equals(User.getInstance().getIssincere())) {
		reXXnum.setClickable(false);
		imageXXnum.setVisibility(View.GONE);
		textxxh.setText(userBean.getCid());
		photo_content.setText("");
		setParmas(textxxh);
	    } else {
		textxxh.setText(R.string.need_accreditation);
		photo_content.setText("我要认证");
		imageXXnum.setVisibility(View.VISIBLE);
	    }

	    // 性别的修改

	    if ("0".equals(userBean.getSex())) {
		// 女
		if ("1".equals(User.getInstance().getIssincere())) {
		    relativeSex.setClickable(false);
		    imageSex.setVisibility(View.GONE);
		    textSex.setText(getResources().getString(R.string.woman_val)
			    + " (已认证)");
		    setParmas(textSex);
		} else {
		    textSex.setText(R.string.need_accreditation);
		    imageSex.setVisibility(View.VISIBLE);
		}
	    } else {
		// 男
		if ("1".equals(User.getInstance().getIssincere())) {
		    relativeSex.setClickable(false);
		    imageSex.setVisibility(View.GONE);
		    textSex.setText(getResources().getString(R.string.man_val)
			    + " (已认证)");
		    setParmas(textSex);
		} else {
		    textSex.setText(R.string.need_accreditation);
		    imageSex.setVisibility(View.VISIBLE);
		}
	    }

	    // 生日的修改
	    if ("1".equals(User.getInstance().getIssincere())) {
		// The birthday row shows only the age with a verified suffix, and only for verified users;
		// unverified users see the certification prompt instead.
		relativeBirthday.setClickable(false);
		imageBir.setVisibility(View.GONE);
		textViewBirthday.setText(userBean.getAge() + "岁" + " (已认证)");
		setParmas(textViewBirthday);
	    } else {
		textViewBirthday.setText(R.string.need_accreditation);
		imageBir.setVisibility(View.VISIBLE);
	    }

	    // Only the first three characters are shown, so "175" becomes "175cm". A value shorter
	    // than three characters throws here, and the outer catch then skips every row below.
	    if (!TextUtils.isEmpty(userBean.getHeight())) {
		textViewHeight.setText(userBean.getHeight().substring(0, 3)
			+ "cm");
	    }
	    textViewEducation.setText(userBean.getEducation());

	    String vocationString = userBean.getVocation();
	    // An empty vocation is replaced by the placeholder and saved to preferences; clickWork
	    // later turns this placeholder back into an empty string for the dialog.
	    if (TextUtils.isEmpty(vocationString)) {
		vocationString = "未填写";
		userBean.setVocation(vocationString);
		PreferencesUtils.saveSerializeObject(MyApplication
			.getMyApplication().getApplicationContext(), userBean);
	    }
	    textViewWork.setText(vocationString);

	    textViewMarry.setText(userBean.getMarry());

	    // The invite row appears only when the stored INVITECODE flag is 1 (the default is 0). A
	    // code that is already filled in is shown and locked. With no code, the row stays tappable
	    // and shows the placeholder.
	    if (PreferencesUtils.getValueByKey(
		    myFragmentMain.getApplicationContext(), UserBean.INVITECODE,
		    0) == 1) {
		relativeYao.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(userBean.getInvitecode())) {
		    textViewYao.setText(userBean.getInvitecode());
		    relativeYao.setClickable(false);
		} else {
		    relativeYao.setClickable(true);
		    textViewYao.setText("未填写");

		}
	    } else {
		relativeYao.setVisibility(View.GONE);
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Right-aligns a label with a 10-pixel margin (raw pixels, not dp) once its arrow is hidden.
     * The cast requires the label's parent to be a RelativeLayout.
     */
    private void setParmas(TextView tx) {
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tx
		.getLayoutParams();
	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
		RelativeLayout.TRUE);
	layoutParams.rightMargin = 10;
	tx.setLayoutParams(layoutParams);

    }

    /**
     * The response holds "myinfo" as a string, so it is parsed a second time. Fields overwrite the
     * cached bean, or a new bean when there was no cache; the bean is then saved, the view is
     * redrawn and isNet is set.
     */
    private void initMyInformation(JSONObject jsonObject) {
	try {
	    String myInfoString = jsonObject.getString("myinfo");
	    JSONObject jsonObject2 = JSON.parseObject(myInfoString);
	    if (userBean == null) {
		userBean = new UserBean();
	    }
	    String sex = jsonObject2.getString("sex");
	    userBean.setSex(sex);
	    userBean.setAge(jsonObject2.getString("age"));
	    userBean.setPlace(jsonObject2.getString("city"));
	    userBean.setHeight(jsonObject2.getString("height"));

	    // getIntValue returns 0 when the key is missing. Education is a 1-based index into
	    // education_regeist, so 2 maps to index 1, while 0 throws. In that case the bean is not
	    // saved, the view is not redrawn and isNet stays false.
	    int education = jsonObject2.getIntValue("education");

	    String[] allEducationStrings = getResources().getStringArray(
		    R.array.education_regeist);
	    userBean.setEducation(allEducationStrings[education - 1]);
	    String vocation = jsonObject2.getString("vocation");
	    userBean.setVocation(vocation);

	    userBean.setInvitecode(jsonObject2.getString(UserBean.INVITECODE));
	    // The cid is overwritten only when the response has it; otherwise the cached cid is kept.
	    if (jsonObject2.containsKey("cid")) {
		userBean.setCid(jsonObject2.getString("cid"));
	    }

	    userBean.setMarry(User.getInstance().getMarryStringTwo(
		    jsonObject2.getString(UserBean.MARRY)));
	    PreferencesUtils.saveSerializeObject(MyApplication.getMyApplication()
		    .getApplicationContext(), userBean);
	    // Also copies sex into the User singleton, which other screens read.
	    User.getInstance().setSex(sex);
	    updateView();
	    // Set only after a full parse succeeds. clickYao checks this flag, so the invite dialog
	    // opens only once fresh data has loaded.
	    isNet = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	initData();
	// Paired with onPageEnd in onPause, so each visible period is reported as one page view.
	BaseActivity.onPageStart(this);
    }

    @Override
    public void onPause() {
	super.onPause();
	BaseActivity.onPageEnd(this);
    }

    @Override
    public void onClick(View v) {
	// The data, sex and certification-number rows go to the same screen as the photo row. The area
	// row only hides the keyboard. The work and invite rows pass their current label text into the
	// dialog.
	switch (v.getId()) {
	case R.id.relative_photo:
	    myFragmentMain.goMyPhotoManagerOrAuthorActivity();
	    break;
	case R.id.relative_data:
	case R.id.relative_sex:
	case R.id.relative_xxh:
	    // 改性别和生日是跳转认证页面
	    myFragmentMain.goMyPhotoManagerOrAuthorActivity();
	    break;
	case R.id.relative_area:
	    Utils.hideSoftInputFromWindow(textViewWork);
	    break;
	case R.id.relative_height:
	    Utils.hideSoftInputFromWindow(textViewWork);
	    clickHeight();
	    break;
	case R.id.relative_education:
	    Utils.hideSoftInputFromWindow(textViewWork);
	    clickEducation();
	    break;
	case R.id.relative_marry:
	    Utils.hideSoftInputFromWindow(textViewWork);
	    clickMarry();
	    break;
	case R.id.relative_work:
	    String zhiYE = textViewWork.getText().toString().trim();
	    clickWork(zhiYE);
	    break;
	case R.id.relative_yao:
	    String invite = textViewYao.getText().toString().trim();
	    clickYao(invite);
	    break;
	}
    }

    /**
     * Remembers the current text for rollback. The placeholder is mapped to "" so the dialog opens
     * empty, and the confirmed text is sent as the "vocation" field.
     */
    private void clickWork(String work) {
	workOld = work;
	String nameStr = "未填写".equals(work) ? ""
		: work;
	registerControl.clickWork(myFragmentMain, nameStr,
		new ClickRegisterDialogListener() {

		    @Override
		    public void setPositiveButton(int itemId, String value,
			    Object... objects) {
			saveDate("vocation", value);
		    }
		});

    }

    /**
     * Opens only when no code is set and the server data has loaded. A confirmed empty value sends
     * nothing.
     */
    private void clickYao(String String) {
	String nameStr = "未填写".equals(String) ? "" : String;
	if (TextUtils.isEmpty(nameStr) && isNet) {
	    registerControl.clickYao(myFragmentMain, nameStr,
		    new ClickRegisterDialogListener() {

			@Override
			public void setPositiveButton(int itemId, String value,
				Object... objects) {
			    if (!TextUtils.isEmpty(value)) {
				saveDate(UserBean.INVITECODE, value);
			    }
			}
		    });
	}

    }

    /**
     * Preselects the entry that matches the current education text. The dialog's itemId is 0-based
     * and is sent 1-based (item 0 becomes "1"), matching the minus one in initMyInformation and
     * callBackSuccess.
     */
    private void clickEducation() {
	int selectEducation = registerControl.getCurrentPos(
		myFragmentMain, userBean.getEducation() + "",
		R.array.education_regeist);
	registerControl.clickSelectDialog(myFragmentMain,
		R.string.register_education, R.array.education_regeist,
		selectEducation, new ClickRegisterDialogListener() {

		    @Override
		    public void setPositiveButton(int itemId, String value,
			    Object... objects) {
			String education = (itemId + 1) + "";
			saveDate("education", education);
		    }
		});

    }

    /**
     * Kept as a field so an older dialog can be dismissed before a new one is shown, and so the
     * button handlers can dismiss the dialog they belong to.
     */
    AlertDialog alertDialog;

    private void clickMarry() {
	int selectMarry = registerControl.getCurrentPos(myFragmentMain,
		userBean.getMarry(), R.array.marry_regeist);
	registerControl.clickSelectDialog(myFragmentMain, R.string.register_marry,
		R.array.marry_regeist, selectMarry,
		new ClickRegisterDialogListener() {

		    @Override
		    public void setPositiveButton(final int itemId, String value,
			    Object... objects) {
			hasVideo = PreferencesUtils.getValueByKey(getContext(),
				User.getInstance().getUid() + "marryvideo", "");
			// Choosing entry 1 while the label already shows entry 1 does nothing, so no request
			// is sent.
			if(getResources().getStringArray(R.array.marry_regeist)[1].equals(textViewMarry.getText()+"")&&itemId==1){
			    return;
			} 
			// When entry 1 is chosen and the video flag is "1", the change is sent only after the
			// user confirms the warning dialog; cancelling leaves the status as it was.
			if (itemId == 1 && "1".equals(hasVideo)) {
			    if (alertDialog != null) {
				alertDialog.dismiss();
			    }
			    alertDialog = new AlertDialog.Builder(getContext())
				    .setTitle(getText(R.string.ti_shi))
				    .setMessage("你确定把婚姻状况修改为已婚吗？修改为已婚后你的相亲小视频将被删除。")
				    .setPositiveButton("确定",
					    new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
							DialogInterface dialog,
							int which) {
						    alertDialog.dismiss();
						    saveDate(UserBean.MARRY,
							    itemId + "");

						}
					    })
				    .setNegativeButton("取消",
					    new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
							DialogInterface dialog,
							int which) {
						    alertDialog.dismiss();

						}
					    }).create();
			    alertDialog.show();
			    return;
			    
			}
			// Any other choice, or entry 1 with no video flag, is saved right away.
			saveDate(UserBean.MARRY, itemId + "");

		    }
		});

    }

    /**
     * Preselects from the current label, such as "175cm". Only the first three characters of the
     * chosen entry are sent ("175cm" becomes "175"), and the success branch adds "cm" back.
     */
    private void clickHeight() {
	String selectHeight = textViewHeight.getText().toString().trim();
	int selectHeightPos = registerControl.getCurrentPos(myFragmentMain,
		selectHeight, R.array.heigh);
	registerControl.clickSelectDialog(myFragmentMain,
		R.string.register_height, R.array.heigh, selectHeightPos,
		new ClickRegisterDialogListener() {

		    @Override
		    public void setPositiveButton(int itemId, String value,
			    Object... objects) {
			String height = value.substring(0, 3).toString();
			saveDate("height", height);
		    }
		});

    }

    /**
     * Shows progress, which any callback hides, then posts the change with this fragment as the
     * callback; the response is handled in the ACTION_ALERTINFORMATION branch.
     */
    private void saveDate(String field, String value) {
	pb.setVisibility(View.VISIBLE);
	registerControl.saveDate(myFragmentMain, this, field, value);

    }

    boolean isNet;

    @Override
    public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> parames, boolean beCache, BaseBean bean, Object... objects) {
	myFragmentMain.callBackSuccess(action, jsonObject, parames, beCache, bean, objects);
	pb.setVisibility(View.GONE);

	try {
	    if (action.equals(Uris.ACTION_GETINFORMATION)) {
		// 得到完善信息接口
		if (bean.getErrcode() == 0) {
		    initMyInformation(jsonObject);
		}
	    } else {
		// 保存到服务器
		if (action.equals(Uris.ACTION_ALERTINFORMATION)) {
		    String field = parames.get("field");
		    String value = parames.get("value");
		    // On errcode 0, each matching field updates its label and the bean, and the bean is
		    // then saved to preferences once.
		    if (bean.getErrcode() == 0) {
			if (UserBean.HEIGHT.equals(field)) {
			    userBean.setHeight(value);
			    textViewHeight.setText(value + "cm");
			}
			if (UserBean.EDUCATION.equals(field)) {
			    String[] allEducationStrings = getResources()
				    .getStringArray(R.array.education_regeist);
			    // The stored code is 1-based, so "3" shows education_regeist[2].
			    textViewEducation.setText(allEducationStrings[Integer
				    .parseInt(value) - 1]);
			    userBean.setEducation(allEducationStrings[Integer
				    .parseInt(value) - 1]);
			}
			if ("vocation".equals(field)) {
			    workOld = value;
			    // An empty saved vocation leaves the label unchanged but still clears the bean's
			    // vocation.
			    if (!TextUtils.isEmpty(workOld)) {
				textViewWork.setText(workOld);
			    }
			    userBean.setVocation(value);
			}

			if ("district".equals(field)) {
			    textViewArea.setText(areaTitle);
			    userBean.setPlace(areaTitle);
			}
			if (UserBean.MARRY.equals(field)) {
			    String[] marryAll = getResources().getStringArray(
				    R.array.marry_regeist);
			   // When the saved entry equals entry 1, the cached videos are cleared through
			   // MyVideoActivity before the label changes.
			   if(marryAll[1].equals(marryAll[Integer.parseInt(value)])){
			       MyVideoActivity.clearAllCach();
				    
				}
			    textViewMarry.setText(marryAll[Integer
				    .parseInt(value)]);
			    userBean.setMarry(User.getInstance()
				    .getMarryStringTwo(value));
			}
			if (UserBean.INVITECODE.equals(field)) {
			    textViewYao.setText(value);
			    userBean.setInvitecode(value);
			    relativeYao.setClickable(false);
			}

			PreferencesUtils.saveSerializeObject(MyApplication
				.getMyApplication()
				.getApplicationContext(), userBean);

		    } else {
			// Error 4 on a vocation save puts back the pre-edit text and shows a toast saying
			// sensitive words are not allowed. Error 10 shows the eight-character length toast
			// whatever the field. Other error codes are silent.
			if (4 == bean.getErrcode()) {
			    if ("vocation".equals(field)) {
				textViewWork.setText(workOld);
				MyToast.makeText(
					myFragmentMain,
					"职业中禁含敏感词").show();
			    }

			} else if (10 == bean.getErrcode()) {
			    MyToast.makeText(myFragmentMain,
				    "职业不能超过8个字").show();

			}
		    }
		}
	    }

	} catch (Exception e) {
	    // Any exception while handling the response, such as a non-numeric education or marriage
	    // value, ends in a timeout toast.
	    e.printStackTrace();
	    MyToast.makeText(myFragmentMain, R.string.timeout).show();
	}

    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> parames, boolean beCache, Object... objects) {
	// On failure, only the host reacts and the progress view is hidden; the labels and the bean
	// keep their earlier values.
	myFragmentMain.callBackFailed(action, e, parames, beCache, objects);
	pb.setVisibility(View.GONE);
    }

    @Override
    public void callBackMiddle(String action, JSONObject jsonObject, int middle, Map<String, String> parames, boolean beCache, Object... objects) {
	// Middle responses are passed to the host and end the progress view, with no change to the
	// fragment's own data.
	myFragmentMain.callBackMiddle(action, jsonObject, middle, parames, beCache, objects);
	pb.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }
}
