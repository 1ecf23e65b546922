// Stand-in for the Egret native runtime: renders nothing, logs what the game is told.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.*;
import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

public class EgretNativeAndroid {
	public static class Config {
		public String preloadPath;
	}

	public final Config config = new Config();
	public final Map<String, INativeInterface> interfaces = new HashMap<>();
	public final List<String> told = new ArrayList<>();
	public String url;
	private final FrameLayout root;

	public EgretNativeAndroid(Context context) {
		root = new FrameLayout(context);
	}

	public void setExternalInterface(String name, INativeInterface callback) {
		interfaces.put(name, callback);
	}

	public void callExternalInterface(String name, String value) {
		told.add(name + ":" + value);
	}

	/**
	 * Only records the URL; the real runtime loads and runs the game from it.
	 */
	public void initialize(String url) {
		this.url = url;
	}

	public FrameLayout getRootFrameLayout() {
		return root;
	}
}
