/*
 * One listener serves both buttons: it builds the request parameters, refuses the click if any of
 * them is empty, shows a progress dialog and runs the request on a worker thread. The thread
 * leaves its result in haserr and msg_note and posts to handler_data, whose what value tells a
 * registration (1) from a code request (0). On the main thread the handler hides the dialog, shows
 * the message and opens the login screen only after a successful registration.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * RegActivity 会员注册界面: btn_code asks R.string.ser_smsurl to send a code to the mobile number,
 * btn_reg registers mobile, code and password on the user service.
 */
public class RegActivity extends Activity {

	EditText et_mobile, et_code, et_password;
	Button btn_code, btn_reg;
	ProgressDialog loading;
	Thread thread_data;
	Boolean haserr = false;
	String msg_note = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		new TopMenuListener(this, "会员注册");
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_code.setOnClickListener(btn_click);
		btn_reg.setOnClickListener(btn_click);
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

	private View.OnClickListener btn_click = new View.OnClickListener() {
		public void onClick(View v) {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			final String url;
			// mobile is always sent; for a code request it is the only parameter, so only the
			// mobile number needs to be filled in.
			params.add(new BasicNameValuePair("mobile", et_mobile.getText().toString()));
			if (v.getId() == R.id.btn_code) {
				url = getResources().getString(R.string.ser_smsurl);
			} else {
				url = getResources().getString(R.string.ser_userurl);
				// Inserted at index 0 so action is sent first; being a constant it never fails the
				// emptiness check below.
				params.add(0, new BasicNameValuePair("action", "register"));
				params.add(new BasicNameValuePair("code", et_code.getText().toString()));
				params.add(new BasicNameValuePair("password", et_password.getText().toString()));
			}
			// Example: registering with an empty code field stops here with the tip and sends
			// nothing.
			for (NameValuePair p : params) {
				if (p.getValue().length() < 1) {
					ActivityTools.Showtips(getApplicationContext(), "请填写手机号、验证码和密码", 10000);
					return;
				}
			}
			// Not cancellable, and dismissed only in handler_data, so the screen stays blocked
			// until the request reports back.
			loading = ProgressDialog.show(RegActivity.this, null, null, true, false);
			final boolean reg = v.getId() == R.id.btn_reg;
			thread_data = new Thread(new Runnable() {
				public void run() {
					// Reset to true for each request, so only a reply whose code is "0" clears it.
					haserr = true;
					HttpClientHelper hp = new HttpClientHelper(url);
					String re = hp.doGet(params);
					if (hp.GetErr()) {
						msg_note = "服务访问错误，请检查网络连接";
					} else {
						try {
							JSONObject result = new JSONObject(re);
							msg_note = result.getString("msg");
							// Any code other than "0" counts as a failure, yet the server's msg is
							// still shown.
							haserr = !result.getString("code").equals("0");
						} catch (JSONException e) {
							msg_note = "数据解析错误";
						}
					}
					handler_data.obtainMessage(reg ? 1 : 0, null).sendToTarget();
				}
			});
			thread_data.start();
		}
	};

	private Handler handler_data = new Handler() {
		public void handleMessage(Message message) {
			loading.dismiss();
			ActivityTools.Showtips(getApplicationContext(), msg_note, 10000);
			// A successful code request only shows the tip and keeps this screen open.
			if (message.what == 1 && !haserr) {
				startActivity(new Intent(RegActivity.this, LoginActivity.class));
				finish();
			}
			thread_data = null;
		}
	};
}
