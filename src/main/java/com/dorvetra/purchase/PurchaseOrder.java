package com.dorvetra.purchase;

/**
 * Goods a web page offers for sale (its JS buyGoods call): name, description, the regular and
 * the member price in yuan, and the goods id.
 */
public class PurchaseOrder {
	private final String name;
	private final String description;
	private final float price;
	private final float memberPrice;
	private final String goodsId;

	public PurchaseOrder(String name, String description, float price, float memberPrice, String goodsId) {
		this.name = name;
		this.description = description;
		this.price = price;
		this.memberPrice = memberPrice;
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The member price when asked for and the goods has one, else the regular price. */
	public float getPrice(boolean member) {
		return member && memberPrice > 0 ? memberPrice : price;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
