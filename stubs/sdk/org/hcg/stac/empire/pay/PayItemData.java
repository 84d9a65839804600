// Stand-in for the host game's pay item: an item the game sells, with its price.
package org.hcg.stac.empire.pay;

public class PayItemData {

	public enum Currency {
		CNY
	}

	private final String itemId;
	private final String productName;
	private final String paidProduct;
	private final float priceCNY;

	public PayItemData(String itemId, String productName, String paidProduct, float priceCNY) {
		this.itemId = itemId;
		this.productName = productName;
		this.paidProduct = paidProduct;
		this.priceCNY = priceCNY;
	}

	public float getPaidAmount(Currency currency) {
		return priceCNY;
	}

	public String getProductName() {
		return productName;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPaidProduct() {
		return paidProduct;
	}
}
