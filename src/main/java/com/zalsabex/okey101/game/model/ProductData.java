package com.zalsabex.okey101.game.model;

/**
 * A gold pack as the store menu shows it.
 */
public class ProductData {

	public String productId;
	public String productName;
	public String productPrice;

	public ProductData(String productId, String productName, String productPrice) {
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
	}
}
