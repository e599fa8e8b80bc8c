package com.dallano.pay;

/**
 * Alipay order as the pay server returns it (fastjson fills it by setter); partner, seller_id
 * and rsaSignKey are filled in by the caller before PayUtils signs the order.
 */
public class PayBean {
	private String orderid;
	private String goods;
	private String descrip;
	private String money;
	private String notify_url;
	private String partner;
	private String seller_id;
	private String rsaSignKey;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getRsaSignKey() {
		return rsaSignKey;
	}

	public void setRsaSignKey(String rsaSignKey) {
		this.rsaSignKey = rsaSignKey;
	}
}
