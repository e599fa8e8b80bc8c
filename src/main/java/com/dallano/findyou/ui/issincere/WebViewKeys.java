package com.dallano.findyou.ui.issincere;

/**
 * WebViewDisplay_AuthorActivity 的 Intent 参数名
 */
public class WebViewKeys {
	public static final String Title = "title";
	public static final String Path = "path";
}
