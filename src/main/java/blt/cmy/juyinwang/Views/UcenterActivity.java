/*
 * Member-centre screen. onCreate shows the stored user name, wires five menu rows to their
 * screens, then shows a blocking progress dialog and starts a worker thread. The worker always
 * requests the account value, and requests the grade name only when none is cached. It keeps the
 * raw responses in fields and posts message 0 to a main-thread handler. The handler dismisses the
 * dialog, parses both responses as JSON, caches the grade name and fills the text views, so these
 * fields carry the results between the two threads.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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
 * UcenterActivity 会员中心界面
 * 
 */
public class UcenterActivity extends Activity {
	
	/** 消息loading */
	ProgressDialog loading;
	/** 异步进程 */
	Thread thread_data;
	
	/**
	 * Menu rows that all share the GoTo listener, which picks the target screen by view id.
	 */
	LinearLayout ly_cpwd,ly_account,ly_order,ly_uinfo,ly_pay;
	TextView t_mobile,t_grade,t_account;
	CMYApp app;
	/**
	 * Raw response strings written by the worker thread and parsed by handler_data; usergrade
	 * stays empty when the grade request is skipped.
	 */
	String usergrade ="",useraccount="";
	/**
	 * Cached grade name: when null or empty, the worker fetches it and the handler stores it back,
	 * so later visits skip that request.
	 */
	String gradename ="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucenter);
		app =(CMYApp)getApplication();
		//调用顶部titlebar
    	new TopMenuListener(this,"会员中心","back,logout");
		//获取控件实例
		findView();
		//添加监听
		addListener();
		
		// Must be read before the thread starts, because runnable_data branches on this value.
		gradename = app.getCacheData("gradename");
		
		// Indeterminate, non-cancelable dialog; only handler_data dismisses it.
		loading = ProgressDialog.show(this, null, null, true, false);
		thread_data = new Thread(runnable_data);
		thread_data.start();
	}

	/**
	 * 获取控件实例
	 */
	private void findView() {
		t_mobile = (TextView) findViewById(R.id.t_mobile);
		t_account = (TextView) findViewById(R.id.t_account);
		t_grade = (TextView) findViewById(R.id.t_grade);
		ly_cpwd = (LinearLayout) findViewById(R.id.ly_cpwd);
		ly_account = (LinearLayout) findViewById(R.id.ly_account);
		ly_order = (LinearLayout) findViewById(R.id.ly_order);
		ly_uinfo = (LinearLayout) findViewById(R.id.ly_uinfo);
		ly_pay= (LinearLayout) findViewById(R.id.ly_pay);
		
		// The mobile line shows the configured user name rather than a value from the server.
		t_mobile.setText(app.GetConfigData("username"));
	}
	
	/**
	 * 添加监听
	 */
	private void addListener() {
		ly_cpwd.setOnClickListener(GoTo);
		ly_account.setOnClickListener(GoTo);
		ly_order.setOnClickListener(GoTo);
		ly_uinfo.setOnClickListener(GoTo);
		ly_pay.setOnClickListener(GoTo);
	}
	
	/**
	 * 页面链接BUTTON监听
	 */
	private View.OnClickListener GoTo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//参数Intent是一条消息：从XXXActivity(this)到XXXActivity(XXXActivity.class)
			//startActivity(intent)方法我们可以理解为发送Intent,当安卓需要的调用这个
			//Intent时，安卓会自己去启动相应的Activity，也就是启动目标XXXActivity；
			Intent nextintent = null;
			
			
			// An id that matches none of the rows leaves nextintent null, so nothing is started.
			if(v.getId()==ly_cpwd.getId()){
				nextintent = new Intent(UcenterActivity.this,CpwdActivity.class);
			}else if(v.getId()==ly_account.getId()){
				nextintent = new Intent(UcenterActivity.this,AccountActivity.class);
			}else if(v.getId()==ly_order.getId()){
				nextintent = new Intent(UcenterActivity.this,OrderActivity.class);
			}else if(v.getId()==ly_uinfo.getId()){
				nextintent = new Intent(UcenterActivity.this,UinfoActivity.class);
			}else if(v.getId()==ly_pay.getId()){
				nextintent = new Intent(UcenterActivity.this,PayActivity.class);
				
			}
			
			if(nextintent!=null)
				startActivity(nextintent);
		}
	};
	
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			
			// Same test as in the handler, so the handler parses usergrade exactly when it was
			// fetched here.
			if(gradename == null || gradename.equals("")){
				HttpClientHelper hp_client = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
		        List<NameValuePair> _params = new ArrayList<NameValuePair>();
		        _params.add(new BasicNameValuePair("action","groupname"));
		        // Credentials come from persisted config via GetConfigData, not from the session
		        // cache.
		        _params.add(new BasicNameValuePair("username",app.GetConfigData("username")));
		        _params.add(new BasicNameValuePair("password",app.GetConfigData("password")));
		        usergrade = hp_client.doGet(_params);
			}
			
			// The account request runs on every visit, whether or not the grade name was cached.
			HttpClientHelper hp_client_account = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
	        List<NameValuePair> _params_account = new ArrayList<NameValuePair>();
	        _params_account.add(new BasicNameValuePair("action","vipuseracount"));
	        _params_account.add(new BasicNameValuePair("username",app.GetConfigData("username")));
	        _params_account.add(new BasicNameValuePair("password",app.GetConfigData("password")));
	        useraccount = hp_client_account.doGet(_params_account);
	        
			// Posts to the main thread because views may only be touched there; the message
			// carries nothing, since the data travels in the fields.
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
				loading.dismiss();
				try {
					
					if(gradename == null || gradename.equals("")){
			            // The grade response is read as a JSON object whose "msg" holds the name.
			            // Non-JSON text or a missing key jumps to the catch, which leaves both the
			            // grade and account views unset.
			            JSONObject result_usergrade = new JSONObject(usergrade);
			            gradename = result_usergrade.getString("msg"); 
			            app.setCacheData("gradename", gradename);
					}
		            
		            t_grade.setText(gradename);
		            
		            // The account response uses the same shape, with the value in "msg".
		            JSONObject result_useraccount = new JSONObject(useraccount);
		            t_account.setText(result_useraccount.getString("msg"));  
		            
				} catch (JSONException e) {
					ActivityTools.Showtips(getApplicationContext(),"数据格式错误");
				}
				break;
			}
			// Drops the thread reference once the result has been handled.
			thread_data = null;
		}
	};

}
