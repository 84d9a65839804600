// Stand-in for the Fortumo SDK's payment request: what PaymentRequestBuilder was given.
package com.fortumo.android;

public class PaymentRequest {

	final String serviceId;
	final String displayString;
	final String productName;
	final boolean consumable;

	PaymentRequest(String serviceId, String displayString, String productName, boolean consumable) {
		this.serviceId = serviceId;
		this.displayString = displayString;
		this.productName = productName;
		this.consumable = consumable;
	}
}
