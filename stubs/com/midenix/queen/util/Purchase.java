// Stand-in for Google Play billing.
package com.midenix.queen.util;

public class Purchase {
	public final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}
}
