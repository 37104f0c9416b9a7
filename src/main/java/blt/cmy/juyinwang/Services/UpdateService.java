/*
 * Compares the version number the server reports with the installed versionCode and hands the
 * download link to whatever app handles ACTION_VIEW. The request runs on the calling thread
 * through HttpClientHelper.doGet, so ChkUpdate returns only after the reply arrives.
 */
package blt.cmy.juyinwang.Services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import blt.cmy.juyinwang.R;

import org.json.JSONObject;

/**
 * 检查新版本: asks R.string.ser_updateurl for {"versionCode":N,"url":...}; when N is newer than
 * the installed versionCode, opens the download url. An error or the same version does nothing.
 */
public class UpdateService {
	private Activity activity;
	public UpdateService(Activity av){
		activity=av;
	}
	public void ChkUpdate(){
		HttpClientHelper hp = new HttpClientHelper(activity.getResources().getString(R.string.ser_updateurl));
		String re = hp.doGet();
		// A failed request leaves re unusable, so it stops before parsing.
		if(hp.GetErr()){
			return;
		}
		try {
			JSONObject result = new JSONObject(re);
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// Example: server reports 7 and 6 is installed, so the link opens; 6 against 6 does
			// nothing.
			if(result.getInt("versionCode")>current){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getString("url")));
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
}
