/*
 * Lists the signed-in member's orders. onCreate shows a blocking spinner and starts runnable_data
 * on a worker thread. The worker requests the order list using the username and password saved at
 * login, then parses each entry into list_data. It posts message 0 to handler_data, which on the
 * UI thread closes the spinner and either shows msg_note or binds list_data through OrderAdapter.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.Model.Order;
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

public class OrderActivity extends Activity {
	CMYApp app;
	ListView lst_order;
	ProgressDialog loading;
	Thread thread_data;
	Boolean haserr=false;
	String msg_note="";
	List<Order> list_data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		
		app = (CMYApp) getApplication();
		
		new TopMenuListener(this,"我的订单","back,logout");
		findView();
		
		list_data = new ArrayList<Order>();
		loading = ProgressDialog.show(this, null, null, true, false);
		thread_data = new Thread(runnable_data);
		thread_data.start();
	}
	private void findView() {
		lst_order = (ListView)findViewById(R.id.lst_order);
	}
	private void addListener() {
	}
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	Runnable runnable_data = new Runnable() {
		public void run() {
			// haserr becomes false only after every entry has been parsed. One bad entry therefore
			// turns the whole result into the format error message.
			haserr = true;
			HttpClientHelper hp_client = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> _params = new ArrayList<NameValuePair>();	
			_params.add(new BasicNameValuePair("action", "orderlist"));
			// The credentials come from the saved config, which LoginActivity writes after a
			// successful login.
			_params.add(new BasicNameValuePair("username", app.GetConfigData("username")));
			_params.add(new BasicNameValuePair("password", app.GetConfigData("password")));
			
			String re = hp_client.doGet(_params);
			try {
				JSONObject allrs = new JSONObject(re);
				JSONArray tmpjtarr = allrs.getJSONArray("data");
				for(int i=0;i<tmpjtarr.length();i++){
					JSONObject jd  =tmpjtarr.getJSONObject(i);
					Order tmp = new Order();
					tmp.setId(jd.getString("id"));
					// The server's id field fills both the id and the order number shown to the
					// user.
					tmp.setOrderno(jd.getString("id"));
					tmp.setDate(jd.getString("date"));
					tmp.setPrice(jd.getString("price"));
					tmp.setState(jd.getString("state"));
					list_data.add(tmp);
				}
				haserr = false;
			} catch (JSONException err) {
				Log.v("err", err.getMessage());
				haserr = true;
				msg_note = "数据格式错误";
			}
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	private Handler handler_data = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				loading.dismiss();
				// Each outcome shows its tip for 3000 here.
				if(haserr){	
					ActivityTools.Showtips(getApplicationContext(), msg_note, 3000);
				}else{
					lst_order.setAdapter(new OrderAdapter(OrderActivity.this, list_data));
					 // An empty list is still bound, which clears the rows, and the tip explains
					 // why nothing is shown.
					 if (list_data.size()<1){
						 ActivityTools.Showtips(getApplicationContext(), "暂无订单记录", 3000);
					 }		
				}
			break;
			}
			thread_data = null;
		}
	};
}
