package com.midenix.queen;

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
		String finalFile = file.replaceFirst("://", "/").replace(":", "#0A");
		return finalFile;
	}
	
	public void checkVersion(final String ver){
	  
	}
}
