package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.os.Bundle;

/**
 * 旷视身份证扫描页（SDK 自带的界面，这里没有）。扫描既没有 SDK 也没有授权（IDCardQualityLicenseManager
 * 总是未授权），所以直接以 RESULT_CANCELED 返回，AuthorIdcard 收不到 "idcardImg"。
 */
public class IDCardScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
