/*
 * Changes the user's password. The button handler checks the three inputs, then shows a blocking
 * progress dialog and starts a worker thread that sends the username and the old and new passwords
 * to the user service. The worker sets haserr and remsg, and a main-thread handler either shows
 * remsg or clears the stored credentials and opens the login screen.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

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

public class CpwdActivity extends Activity {

	Button btn_change;
	EditText et_oldpassword;
	EditText et_password;
	EditText et_repassword;
	CMYApp app;
	ProgressDialog loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpwd);

		app = (CMYApp) getApplication();
		new TopMenuListener(this, "修改密码", "back,logout");
		findView();
		addListener();

	}

	private void findView() {
		btn_change = (Button) findViewById(R.id.btn_change);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
	}

	private void addListener() {
		btn_change.setOnClickListener(btn_change_click);
	}

	String oldpwd = "";
	String newpwd = "";

	private OnClickListener btn_change_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			oldpwd = et_oldpassword.getText().toString();
			newpwd = et_password.getText().toString();
			// Checks run in order: old password empty, new password empty, then new and repeated
			// passwords differ; only the first failing check is reported.
			if (oldpwd.length() < 1) {
				// 10000 is passed straight through as the Toast duration argument.
				ActivityTools.Showtips(getApplicationContext(), "原始密码不能为空",
						10000);
			} else if (newpwd.length() < 1) {
				ActivityTools.Showtips(getApplicationContext(), "新密码不能为空",
						10000);
			} else {
				String rp = et_repassword.getText().toString();
				if (!newpwd.equals(rp)) {
					ActivityTools.Showtips(getApplicationContext(),
							"两次输入的密码不一致", 10000);
				} else {
					loading = ProgressDialog.show(CpwdActivity.this, null,
							null, true, false);
					thread_data = new Thread(runnable_data);
					thread_data.start();
				}
			}
		}
	};
	
	/**
	 * Resets the user id to "0" and blanks the password in both the in-memory cache and saved
	 * config, so the user must log in again with the new password.
	 */
	void GotoLogin() {
		app.setUserid("0");
		app.SaveConfigData("userid", "0");
		app.setCacheData("password", "");
		app.SaveConfigData("password", "");
		Intent nextintent = new Intent(CpwdActivity.this, LoginActivity.class);
		startActivity(nextintent);		
	}

	Thread thread_data;
	Boolean haserr = false;
	String remsg = "";

	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			// Starts as failure on each run; only a reply whose code is "0" clears it, so network
			// errors and unparseable replies both count as failures.
			haserr = true;
			HttpClientHelper hp = new HttpClientHelper(getResources()
					.getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "changepwd"));
			params.add(new BasicNameValuePair("username", app
					.GetConfigData("username")));
			params.add(new BasicNameValuePair("password", oldpwd));
			params.add(new BasicNameValuePair("newpwd", newpwd));
			String re = hp.doGet(params);
			if (hp.GetErr()) {
				remsg = "服务访问错误，请检查网络连接";
			} else {
				try {
					JSONObject result = new JSONObject(re);
					// The server's msg is kept even on success, but the handler shows it only on
					// failure.
					remsg = result.getString("msg");
					if (result.getString("code").equals("0")) {
						haserr = false;
					}
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};

	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				if (haserr) {
					ActivityTools.Showtips(getApplicationContext(), remsg, 10000);
				} else {
					// The change screen is not finished here, so it stays on the back stack under
					// the login screen.
					GotoLogin();
				}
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

	@Override
	public void onPause() {
		super.onPause();
	}
}
