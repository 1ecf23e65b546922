/*
 * Hosts the Egret game: takes the preload path and game URL from UpdateUtl, exposes PayUtil.pay
 * and UpdateUtl.checkVersion to game script as "pay" and "checkVersion", then starts the runtime
 * and shows its root layout. Purchase results go to PayUtil, which is released on destroy.
 */
package com.midenix.queen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {
	public EgretNativeAndroid nativeAndroid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateUtl update = UpdateUtl.getInstance();
		nativeAndroid = new EgretNativeAndroid(this);
		nativeAndroid.config.preloadPath = update.preloadPath;
		nativeAndroid.setExternalInterface("pay", PayUtil.getInstance()::pay);
		nativeAndroid.setExternalInterface("checkVersion", update::checkVersion);
		update.init(this);
		PayUtil.getInstance().init(this);
		nativeAndroid.initialize(update.gameUrl);
		setContentView(nativeAndroid.getRootFrameLayout());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 1001 reach PayUtil; the test shows a result with code 7 telling
		// the game nothing.
		if (requestCode == 1001) {
			PayUtil.getInstance().payResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void onDestroy() {
		PayUtil.getInstance().destory();
		super.onDestroy();
	}
}
