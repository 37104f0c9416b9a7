/*
 * Signs a member in. The login button checks that both fields are filled, shows a blocking
 * progress dialog and starts runnable_data on a worker thread. The worker sends the credentials to
 * the user service as a GET request and records the outcome in the shared fields haserr and
 * msg_note. It then posts message 0 to handler_data, which runs on the UI thread, closes the
 * dialog and either opens MainActivity or shows msg_note as a tip. On success the user id, name
 * and password are kept in both the app cache and the saved config.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LoginActivity extends Activity {

	TextView txt_reg, txt_fpwd;
	ImageView btn_login;
	EditText et_mobile, et_password;
	CMYApp app;
	ProgressDialog loading;
	String msg_note = "";
	Boolean haserr = false;
	Thread thread_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		app = (CMYApp) getApplication();
		new TopMenuListener(this, "会员登录");
		findView();
		addListener();
		// Pre-fills the mobile field with the name saved by the last successful login in
		// runnable_data.
		et_mobile.setText(app.GetConfigData("username"));
	}
	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens MainActivity instead of just closing this screen. Returning true
		// consumes the back key, so the default finish never runs, while other keys go to the
		// superclass.
		Intent nextintent = null;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nextintent = new Intent(LoginActivity.this, MainActivity.class);
			LoginActivity.this.startActivity(nextintent);
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		txt_fpwd = (TextView) findViewById(R.id.txt_fpwd);
		btn_login = (ImageView) findViewById(R.id.btn_login);
		txt_reg = (TextView) findViewById(R.id.txt_reg);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	private void addListener() {
		txt_reg.setOnClickListener(txt_reg_click);
		btn_login.setOnClickListener(btn_login_click);
		txt_fpwd.setOnClickListener(txt_fpwd_click);
	}

	private View.OnClickListener txt_fpwd_click = new View.OnClickListener() {
		public void onClick(View v) {
			ActivityTools.Showtips(getApplicationContext(), "手机版不支持此功能，请登录官网找回密码", 10000);
		}
	};

	private View.OnClickListener txt_reg_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent nextintent = new Intent(LoginActivity.this, RegActivity.class);
			LoginActivity.this.startActivity(nextintent);
		}
	};
	private View.OnClickListener btn_login_click = new View.OnClickListener() {
		public void onClick(View v) {
			String u = et_mobile.getText().toString();
			String p = et_password.getText().toString();
			// Only emptiness is checked here; the mobile number's format is not validated.
			if (u.length()<1 || p.length()<1) {
				ActivityTools.Showtips(getApplicationContext(), "用户密码不能为空", 10000);
			}else{
				// The dialog is indeterminate and cannot be cancelled, so the user cannot send
				// again while the request runs; only handler_data closes it.
				loading = ProgressDialog.show(LoginActivity.this, null, "用户验证中", true,
						false);
				thread_data = new Thread(runnable_data);
				thread_data.start();
			}
		}
	};

	Runnable runnable_data = new Runnable() {
		public void run() {
			// haserr starts as true, and every path except a server code of "0" leaves it true. A
			// network error, a parse error or a rejected login therefore all end in the tip
			// branch.
			haserr = true;
			String u = et_mobile.getText().toString();
			String p = et_password.getText().toString();
			
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "login"));
			params.add(new BasicNameValuePair("username", u));
			params.add(new BasicNameValuePair("password", p));
			String re = hp.doGet(params);
			// On a transport error the reply is not parsed, and the fixed network message replaces
			// msg_note.
			if(hp.GetErr()){
				msg_note = "服务访问错误，请检查网络连接";
			}else{
				try {
					JSONObject result = new JSONObject(re);
					String code=result.getString("code");
					// The server's msg is stored for both outcomes, so after a rejected login it
					// is the text the user sees.
					msg_note =result.getString("msg");
					String uid =result.getString("remsg");
					// Only code "0" counts as success, and remsg then carries the user id. Other
					// screens compare that id with "0" to tell whether anyone is signed in.
					if(code.equals("0")){
						app.setUserid(uid);
						app.setCacheData("username",u);
						app.setCacheData("password",p);
						app.SaveConfigData("userid",uid);
						app.SaveConfigData("username",u);
						app.SaveConfigData("password",p);
						haserr = false;
					}
				} catch (JSONException e) {
					haserr = true;
					msg_note = "数据解析错误";
				}
			}
			
			// Handing off to the handler keeps dialog and navigation work on the UI thread, since
			// this code runs on the worker.
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	private Handler handler_data = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				loading.dismiss();
				
				if (!haserr) {
					Intent nextintent = new Intent(LoginActivity.this, MainActivity.class);
					LoginActivity.this.startActivity(nextintent);
					
				}else{					
					ActivityTools.Showtips(getApplicationContext(), msg_note, 10000);
				}
				break;
			}
			// Drops the finished thread; each button press creates a new one.
			thread_data = null;
		}
	};
}
