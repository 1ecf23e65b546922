// Stand-in for Google Play billing: unpaid, owns nothing until a test sets paid or owned.
package com.midenix.queen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static boolean paid;
	public static final Inventory owned = new Inventory();
	private boolean asyncInProgress;
	private String sku;
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public static class IabAsyncInProgressException extends Exception {}

	public IabHelper(Context context, String key) {}

	public void enableDebugLogging(boolean enable) {}

	/**
	 * Reports success at once, whereas the real helper binds to the billing service and answers
	 * later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync();
		flagEndAsync();
		listener.onQueryInventoryFinished(new IabResult(0), owned);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		flagStartAsync();
		this.sku = sku;
		this.requestCode = requestCode;
		purchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE"), requestCode);
	}

	/**
	 * Ignores data and takes the outcome from paid; the real helper reads the purchase out of
	 * data.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		flagEndAsync();
		int response = resultCode != Activity.RESULT_OK ? -1005 : paid ? 0 : 6;
		if (response == 0) {
			owned.put(sku, new Purchase(sku));
		}
		purchaseListener.onIabPurchaseFinished(new IabResult(response), owned.get(sku));
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync();
		flagEndAsync();
		listener.onConsumeFinished(purchase, new IabResult(owned.remove(purchase.sku) != null ? 0 : 8));
	}

	public void flagEndAsync() {
		asyncInProgress = false;
	}

	public void dispose() {
		flagEndAsync();
		purchaseListener = null;
	}

	private void flagStartAsync() throws IabAsyncInProgressException {
		if (asyncInProgress) {
			throw new IabAsyncInProgressException();
		}
		asyncInProgress = true;
	}
}
