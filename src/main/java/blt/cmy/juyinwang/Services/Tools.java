/*
 * Stores and reads string settings in the app's private "CMYConfig" preferences through the given
 * activity.
 */
package blt.cmy.juyinwang.Services;

import android.app.Activity;
import android.content.SharedPreferences;

public class Tools {
	public Activity activity=null;
	public Tools(Activity act){
		activity=act;
	}
	public void SaveConfigData(String key,String val){
		SharedPreferences sp = activity.getSharedPreferences("CMYConfig",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, val);
		// commit writes synchronously before returning.
		editor.commit(); 
	}
	public String GetConfig(String key){
		SharedPreferences sp = activity.getSharedPreferences("CMYConfig",Activity.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sp.getString(key, null);
	}
}
