/*
 * Profile screen. onCreate shows a blocking dialog and starts a worker that requests the user's
 * details with the cached credentials. The worker sets haserr and puts either an error text or the
 * raw response in remsg, then posts message 0. The main-thread handler dismisses the dialog, then
 * either shows the error as a tip or parses the JSON into six text fields.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Services.TopMenuListener;
import blt.cmy.juyinwang.Tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UinfoActivity 我的资料界面
 * 
 */
public class UinfoActivity extends Activity {
	
	ProgressDialog loading;
	Thread thread_data;
	
	TextView t_realname,t_address,t_mobile,t_phone,t_fax,t_company;
	CMYApp app;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uinfo);
		//调用顶部titlebar
    	new TopMenuListener(this,"我的资料","back,logout");
		
		app =(CMYApp)getApplication();
		//初始化控件
		findView();
		
		loading = ProgressDialog.show(this, null, null, true, false);
		thread_data = new Thread(runnable_data);
		thread_data.start();
		
	}
	
	private void findView() {
		
		t_realname = (TextView) findViewById(R.id.t_realname);
		t_address = (TextView) findViewById(R.id.t_address);
		t_fax = (TextView) findViewById(R.id.t_fax);
		t_mobile = (TextView) findViewById(R.id.t_mobile);
		t_phone = (TextView) findViewById(R.id.t_phone);
		t_company = (TextView) findViewById(R.id.t_company);
	}

	/**
	 * Set to true at the start of each run and cleared only when hp.GetErr() reports no error, so
	 * the handler treats remsg as data only in that case.
	 */
	Boolean haserr=false;
	/**
	 * Holds either the tip text or the raw JSON, depending on haserr.
	 */
	String remsg="";
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			haserr =true;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("action","getuserinfo"));
	        // Credentials are read from the app cache, which WelcomeActivity fills from config at
	        // launch.
	        params.add(new BasicNameValuePair("username",app.getCacheData("username")));
	        params.add(new BasicNameValuePair("password",app.getCacheData("password")));
	        String re = hp.doGet(params);
	        if(hp.GetErr()){
	        	remsg="远程数据无法访问";
	        }else{
	        	haserr =false;
	        	remsg=re;
	        }
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				if(haserr){
					ActivityTools.Showtips(getApplicationContext(),remsg);
				}else{
					try {
						// Each getString throws if its key is missing. Fields set before the
						// missing key keep their new text, later ones stay unset, and the format
						// tip is shown.
						JSONObject result = new JSONObject(remsg);
						
						t_realname.setText(result.getString("Name"));
						t_company.setText(result.getString("CompanyName"));
						t_address.setText(result.getString("Address"));
						t_fax.setText(result.getString("Fax"));
						t_mobile.setText(result.getString("Mobile"));
						t_phone.setText(result.getString("Phone"));
						
					} catch (JSONException e) {
						ActivityTools.Showtips(getApplicationContext(),"数据格式错误");
					}
				}
				break;
			}
			thread_data = null;
		}
	};

    @Override
    public void onResume() {
        // Registers this activity with ActivityTools each time it returns to the foreground.
        ActivityTools.AddActivity(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
