/*
 * Shows the signed-in user's grade, balance and account history. onCreate blocks the screen with a
 * non-cancelable progress dialog and starts a worker thread that makes three GET requests to the
 * user service with the stored username and password. The worker fills shared fields and the
 * history list, then posts message 0 to a main-thread handler, which dismisses the dialog, parses
 * the two text replies and binds the list.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.Model.Account;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Services.TopMenuListener;
import blt.cmy.juyinwang.Tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity {

	ListView lst_account;
	TextView t_mobile;
	TextView t_account;
	TextView t_grade;
	ProgressDialog loading;
	CMYApp app;
	List<Account> list_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);

		new TopMenuListener(this, "我的账户", "back,logout");
		app = (CMYApp) getApplication();

		findView();

		list_data = new ArrayList<Account>();
		// Indeterminate and non-cancelable, so the user waits until the handler dismisses it; no
		// other code here closes it.
		loading = ProgressDialog.show(this, null, null, true, false);
		thread_data = new Thread(runnable_data);
		thread_data.start();

	}

	private void findView() {

		t_mobile = (TextView) findViewById(R.id.t_mobile);
		t_account = (TextView) findViewById(R.id.t_account);
		t_grade = (TextView) findViewById(R.id.t_grade);
		lst_account = (ListView) findViewById(R.id.lst_account);
		
		// The phone label uses the cached username, while the requests below read the username
		// from saved config.
		t_mobile.setText(app.getCacheData("username"));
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

	Thread thread_data;

	/**
	 * Written on the worker thread and read in the handler after message 0 arrives, so the handler
	 * only sees them once all three requests have returned.
	 */
	String usergrade = "";
	String useraccount = "";
	Boolean haserr = false;
	// 得到数据
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			HttpClientHelper hp_client = new HttpClientHelper(getResources()
					.getString(R.string.ser_userurl));
			List<NameValuePair> _params = new ArrayList<NameValuePair>();
			_params.add(new BasicNameValuePair("action", "groupname"));
			_params.add(new BasicNameValuePair("username", app
					.GetConfigData("username")));
			_params.add(new BasicNameValuePair("password", app
					.GetConfigData("password")));
			// The raw reply text is kept as it is; it is parsed as JSON only in the handler, which
			// reads its msg field.
			usergrade = hp_client.doGet(_params);

			HttpClientHelper hp_client_account = new HttpClientHelper(
					getResources().getString(R.string.ser_userurl));
			List<NameValuePair> _params_account = new ArrayList<NameValuePair>();
			_params_account.add(new BasicNameValuePair("action",
					"vipuseracount"));
			_params_account.add(new BasicNameValuePair("username", app
					.GetConfigData("username")));
			_params_account.add(new BasicNameValuePair("password", app
					.GetConfigData("password")));
			useraccount = hp_client_account.doGet(_params_account);

			Account tmp;
			HttpClientHelper hp_client_achis = new HttpClientHelper(
					getResources().getString(R.string.ser_userurl));
			List<NameValuePair> _params_achis = new ArrayList<NameValuePair>();
			_params_achis.add(new BasicNameValuePair("action", "accountlist"));
			_params_achis.add(new BasicNameValuePair("username", app
					.GetConfigData("username")));
			_params_achis.add(new BasicNameValuePair("password", app
					.GetConfigData("password")));
			String re = hp_client_achis.doGet(_params_achis);
			try {
				// Expects an object with a data array whose items carry date, money and remark
				// strings; the first missing key or malformed reply sets haserr, and items parsed
				// before it stay in the list.
				JSONObject ja = new JSONObject(re);
				JSONArray tmpjtarr = ja.getJSONArray("data");
				for (int i = 0; i < tmpjtarr.length(); i++) {
					JSONObject jd = tmpjtarr.getJSONObject(i);
					tmp = new Account();
					tmp.setDate(jd.getString("date"));
					tmp.setPrice(jd.getString("money"));
					tmp.setRemark(jd.getString("remark"));
					list_data.add(tmp);
				}
			} catch (JSONException e) {
				haserr = true;
			}

			// Sent whether or not parsing failed, so the dialog is always dismissed once the
			// worker finishes.
			handler_data.obtainMessage(0, null).sendToTarget();

		}
	};
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				JSONObject result_usergrade;
				// If the grade reply fails to parse, the balance line is skipped too, because both
				// sit in one try block.
				try {
					result_usergrade = new JSONObject(usergrade);
					t_grade.setText(result_usergrade.getString("msg"));
					JSONObject result_useraccount = new JSONObject(useraccount);
					t_account.setText(result_useraccount.getString("msg"));
				} catch (JSONException e) {
					ActivityTools.Showtips(getApplicationContext(),
							"数据格式错误");
				}

				// Bound even after a parse error, so a partial history still shows.
				lst_account.setAdapter(new AccountAdapter(AccountActivity.this,
						list_data));
				if (haserr) {
					ActivityTools.Showtips(getApplicationContext(), "数据格式错误");
				}

				break;
			}
			thread_data = null;
		}

	};
}
