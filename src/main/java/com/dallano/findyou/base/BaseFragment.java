/*
 * Base fragment whose showToast uses the application-wide context instead of the fragment's own.
 */
package com.dallano.findyou.base;

import androidx.fragment.app.Fragment;

import com.dallano.common.MyToast;

/**
 * 所有页面 fragment 的基类.
 */
public class BaseFragment extends Fragment {

	public void showToast(String msg) {
		MyToast.makeText(MyApplication.getMyApplication(), msg).show();
	}
}
