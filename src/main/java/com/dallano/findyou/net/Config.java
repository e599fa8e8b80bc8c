package com.dallano.findyou.net;

import com.dallano.findyou.model.Uris;

/**
 * 认证页的地址: the cert-info request (also its tag prefix), the cert agreement page and the
 * cache folder (under external storage) of the cert pictures.
 */
public class Config {
	public static final String baseurl = Uris.HOST;
	public static final String certInfoUrl = Uris.CERTINFO;
	public static final String dl_agreement = "/index/certAggrement/";
	public static final String imageCacheDir = Uris.CHATPATH;
}
