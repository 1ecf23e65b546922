// Stand-in for Google Play billing.
package com.midenix.queen.util;

import java.util.HashMap;

public class Inventory extends HashMap<String, Purchase> {
	public Purchase getPurchase(String sku) {
		return get(sku);
	}
}
