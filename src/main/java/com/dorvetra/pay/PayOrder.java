package com.dorvetra.pay;

import cn.talrolor.common.data.CodecUtils;

/**
 * One order as sent to getOutTradeNo.php; the reply fills outTradeNo, total_fee, sid,
 * seller_email and key, which the billing service then charges.
 */
public class PayOrder {
	private final long suberId;
	private final long time;
	private final float money;
	private final int type;
	private final int memberId;
	private final String goodsId;
	private final String addr;

	public String outTradeNo;
	public String total_fee;
	public String sid;
	public String seller_email;
	public String key;

	/**
	 * money is in yuan; type 0 is a balance recharge, 1 and 3 a 12-month and a 1-month
	 * membership; memberId is the membership or goods number (-1 none).
	 */
	public PayOrder(long suberId, float money, int type, int memberId, String goodsId, String addr) {
		this.suberId = suberId;
		this.time = System.currentTimeMillis();
		this.money = money;
		this.type = type;
		this.memberId = memberId;
		this.goodsId = goodsId == null ? "" : goodsId;
		this.addr = addr == null ? "" : addr;
	}

	public long getSuberId() {
		return suberId;
	}

	public long getTime() {
		return time;
	}

	public float getMoney() {
		return money;
	}

	/** Signs account, time, amount and type so the server can check the order was not altered. */
	public String getSign() {
		return CodecUtils.sign(String.valueOf(suberId) + time + (int) money + type);
	}

	public int getType() {
		return type;
	}

	public int getMemberId() {
		return memberId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getAddr() {
		return addr;
	}
}
