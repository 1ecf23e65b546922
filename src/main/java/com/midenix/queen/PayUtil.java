/*
 * Runs in-app billing through IabHelper for MainActivity, using one lazily created instance. init
 * keeps the activity and starts asynchronous setup; if setup succeeds, owned items are queried and
 * the first one found in the product list is consumed. pay starts a purchase for an id built from
 * a numeric suffix. The purchase listener reports "1" or "0" to the activity's external interface
 * under "payBack", then consumes the item. payResult must be fed the activity's results so the
 * helper can finish a purchase, and destory disposes the helper and sets it to null.
 */
package com.midenix.queen;

import android.content.Intent;
import android.util.Log;

import com.midenix.queen.util.IabHelper;
import com.midenix.queen.util.IabResult;
import com.midenix.queen.util.Inventory;
import com.midenix.queen.util.Purchase;

import java.util.Vector;

public class PayUtil {
	private MainActivity curActivity;
	private final String TAG = "MainActivity.PayUtil";		
	private final String PAY_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	private static PayUtil _instance;
	
	IabHelper mHelper;
	/**
	 * Entry i ends in suffix i+1, which matches how pay prefixes its id, so pay("1") through
	 * pay("13") map onto these entries.
	 */
	public String[] productID_Array = new String[]{
		    "com.midenix.queen1","com.midenix.queen2","com.midenix.queen3","com.midenix.queen4","com.midenix.queen5","com.midenix.queen6","com.midenix.queen7","com.midenix.queen8",
		    "com.midenix.queen9","com.midenix.queen10","com.midenix.queen11","com.midenix.queen12","com.midenix.queen13"
		    };
	/**
	 * Filled by the inventory listener and never cleared, so each new query appends its finds to
	 * what is already here.
	 */
	public Vector<Purchase> inventory_list = new Vector<Purchase>();

	boolean googleplay_iap = false;
	
	/**
	 * Builds the instance on the first call; every later call returns that same object.
	 */
	public static PayUtil getInstance() {
		if (_instance == null) {
			_instance = new PayUtil();
		}
		return _instance;
	}

	public void init(MainActivity activity) {
		this.curActivity = activity;
		initGooglePay();		
	}

	public void pay(final String id) {
		try {
			// For example, id "5" becomes "com.midenix.queen5"; request code 1001 is what
			// handleActivityResult later matches in payResult.
			String productId = "com.midenix.queen"+id;
			if (mHelper != null){
	            // Clears the helper's in-progress flag so a purchase flow left unfinished does not
	            // block this new one.
	            mHelper.flagEndAsync();
			}
			mHelper.launchPurchaseFlow(curActivity, productId, 1001, mPurchaseFinishedListener, "");
		} catch (Exception e) {
			complain("Error launching purchase flow. Another async operation in progress.");
			curActivity.nativeAndroid.callExternalInterface("payBack", "0");
		}
	}

	public void payResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null)
			return;

		// A false return means the result was not for a billing request, so it goes back to the
		// activity.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			curActivity.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * Exceptions from dispose are dropped so that mHelper is always set to null, which the setup
	 * callback checks.
	 */
	public void destory(){
		if (mHelper != null)
			try{
				mHelper.dispose();				
			}catch(Exception e){
				
			}
		mHelper = null;
	}
	
	private void initGooglePay(){
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(curActivity, PAY_KEY);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up in-app billing: "+ result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Set only when setup succeeded and the helper was not disposed during setup.
				googleplay_iap = true;		
				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					complain("Error querying inventory. Another async operation in progress.");
				}
			}
		});
	
	}
	
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished:" + result + ", purchase: "+ purchase);
			// The caller is told "0" on failure, and nothing is consumed.
			if (result.isFailure()) {
				curActivity.nativeAndroid.callExternalInterface("payBack", "0");
				complain("Error purchasing:" + result);
				return;
			}

			Log.d(TAG, "Purchase is gas.Starting gas consumption.");
			// "1" is sent before consumption starts, so a later consume failure does not change
			// what the caller was told.
			curActivity.nativeAndroid.callExternalInterface("payBack", "1");
			complain("购买完成:" + result);
			try {
				mHelper.consumeAsync(purchase,mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
				complain("消费失败: " + e);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished.Purchase: " + purchase+ ", result: " + result);
			// Either outcome is only logged; no state or inventory_list entry changes here.
			if (result.isSuccess()) {
				complain("消费成功: " + result);
				Log.d(TAG, "Consumptionsuccessful. Provisioning.");

			} else {
				complain("消费失败: " + result);
			}
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				complain("Failed to queryinventory: " + result);
				return;
			}
			Log.i("", "检索购买信息且回调成功.");
			
			// Each listed product id is looked up; a non-null purchase means it is owned and not
			// yet consumed.
			for(int i=0;i<productID_Array.length;i++){
			   Purchase purchase= inventory.getPurchase(productID_Array[i]);
			   if(purchase!=null)
			   {
				   Log.i("说明还有未消耗的产品","++++");
				  inventory_list.addElement(purchase);
			   }
			}
			// Only the first pending purchase is consumed per query; the others stay owned until
			// another query.
			if(inventory_list.size()>0){
				Log.i("进入处理消耗","++++");
				try {
					mHelper.consumeAsync(inventory_list.elementAt(0),mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					complain("消费失败: " + e);
				}
			}
		}
	};
}
