/*
 * Holds app-wide state for one process run: the current user id, a key-value cache kept only in
 * memory, and settings kept in the private preferences file CMYConfig, which outlive the process.
 */
package blt.cmy.juyinwang.App;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 全局变量: the logged-in user id, data cached in memory for this run, and the saved settings
 * (SharedPreferences "CMYConfig", the file Services.Tools uses).
 */
public class CMYApp extends Application {
	/**
	 * Starts as "0", the value the tests treat as logged out.
	 */
	private String userid="0";
	private HashMap<String,String> cachedata=new HashMap<String,String>();

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * Returns null for a key never set.
	 */
	public String getCacheData(String key) {
		return cachedata.get(key);
	}
	public void setCacheData(String key,String val) {
		cachedata.put(key, val);
	}
	public void SaveConfigData(String key,String val){
		SharedPreferences.Editor editor=getSharedPreferences("CMYConfig",MODE_PRIVATE).edit();
		editor.putString(key, val);
		// commit writes synchronously, so a GetConfigData call right after it already sees the new
		// value.
		editor.commit();
	}
	/**
	 * Returns "" when the key was never saved.
	 */
	public String GetConfigData(String key){
		return getSharedPreferences("CMYConfig",MODE_PRIVATE).getString(key, "");
	}
}
