/*
 * Launch screen. A worker thread loads site config from the user service and copies the
 * WebsitePhone and WebsitePhone400 values into the app cache. It then runs an update check and
 * posts message 0. The main-thread handler shows any error note, copies the stored user id and
 * credentials into the session, opens MainActivity and finishes itself, so the splash does not
 * stay on the back stack.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Services.UpdateService;
import blt.cmy.juyinwang.Tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WelcomeActivity 欢迎界面
 * 
 */
public class WelcomeActivity extends Activity {
	
	CMYApp app;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		app =(CMYApp)getApplication();
		//开启多线程
		thread_data = new Thread(runnable_data);
		thread_data.start();
	}

	//创建多线程对象
	Thread thread_data;
	/**
	 * Empty means success; any text is shown as a tip, and startup continues either way.
	 */
	String msg_note="";
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("action","webconfig"));
	        String re = hp.doGet(params);
	        if(hp.GetErr()){
	        	msg_note = "远程数据无法访问";
	        }else{
	        	try {
	        		JSONObject result = new JSONObject(re);
					JSONArray tmpjtarr = result.getJSONArray("data");
					// Scans the "data" array of Config_Key/Config_Value entries. Keys other than
					// the two phone keys are ignored, and a repeated key overwrites the earlier
					// cached value.
					for(int i=0;i<tmpjtarr.length();i++){
						JSONObject jd = tmpjtarr.getJSONObject(i);
						if(jd.getString("Config_Key").equals("WebsitePhone")){
							app.setCacheData("WebsitePhone", jd.getString("Config_Value"));
						}else if(jd.getString("Config_Key").equals("WebsitePhone400")){
							app.setCacheData("WebsitePhone400", jd.getString("Config_Value"));
						}
					}
				} catch (JSONException e) {
					// If parsing fails partway, the entries already cached are kept.
					msg_note = "数据格式错误";
				}
	        	
	        }
			
	        // Runs on the worker thread after the config step, whether that step succeeded or not,
	        // and before the handler is posted.
	        UpdateService upd = new UpdateService(WelcomeActivity.this);
	        upd.ChkUpdate();
			
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	/**
	 * 发送消息的handler
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(msg_note.length()>0){
		        	ActivityTools.Showtips(getApplicationContext(),msg_note);
		        }
		        	
		        //根据移动配置自动登录
	        	app.setUserid(app.GetConfigData("userid"));
	        	app.setCacheData("username", app.GetConfigData("username"));
	        	app.setCacheData("password", app.GetConfigData("password"));
	        		
		        Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			thread_data = null;
		}
	};

    @Override
    public void onResume() {
        ActivityTools.AddActivity(this);
        super.onResume();
    }
}
