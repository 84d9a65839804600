// Stand-in for the Fortumo SDK's payment request builder.
package com.fortumo.android;

public class PaymentRequestBuilder {

	private String serviceId;
	private String displayString;
	private String productName;
	private boolean consumable;

	public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
		this.serviceId = serviceId;
		return this;
	}

	public PaymentRequestBuilder setDisplayString(String displayString) {
		this.displayString = displayString;
		return this;
	}

	public PaymentRequestBuilder setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public PaymentRequestBuilder setConsumable(boolean consumable) {
		this.consumable = consumable;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(serviceId, displayString, productName, consumable);
	}
}
