/*
 * Downloads a zip once per version string and unpacks it under a local folder derived from the
 * game URL. init must run first, since checkVersion reads preferences through the stored activity.
 * The download runs on a new thread. The version is saved only after every entry is written, so a
 * failed run is retried on the next call with the same version.
 */
package com.midenix.queen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateUtl {
	private static UpdateUtl _instance;
	private MainActivity curActivity;
	public final String gameUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
	public final String zipUrl = "http://tool.egret-labs.org/Weiduan/game/game2.zip";
	public final String preloadPath = "/sdcard/empress_macao/";
	
	public static UpdateUtl getInstance() {
		if (_instance == null) {
			_instance = new UpdateUtl();
		}
		return _instance;
	}

	public void init(MainActivity activity) {
		this.curActivity = activity;
	}

	// 用于设置本地保存路径的特殊处理
	String getFileDirByUrl(String url) {
		int index = url.lastIndexOf('/') + 1;
		String file = url.substring(0, index);
		return file.replaceFirst("://", "/").replace(":", "#0A");
	}
	
	public void checkVersion(final String ver){
		SharedPreferences prefs = curActivity.getPreferences(Context.MODE_PRIVATE);
		// When nothing is stored yet, the lookup gives null, so a non-null ver does not match and
		// the download proceeds.
		if (ver.equals(prefs.getString("version", null))) {
			return;
		}
		new Thread(() -> {
			try (ZipInputStream zip = new ZipInputStream(new URL(zipUrl).openStream())) {
				File dir = new File(preloadPath + getFileDirByUrl(gameUrl));
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					File file = new File(dir, entry.getName());
					// Parent folders are created for every entry, so files are written even if the
					// zip has no directory entries.
					file.getParentFile().mkdirs();
					if (!entry.isDirectory()) {
						// Copies from the stream only up to the end of the current entry, which is
						// what lets the loop go on to the next one.
						Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				prefs.edit().putString("version", ver).commit();
			} catch (Exception e) {
				Log.e("UpdateUtl", "update failed", e);
			}
		}).start();
	}
}
