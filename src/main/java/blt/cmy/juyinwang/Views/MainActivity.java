/*
 * Home screen where seven image buttons route to other screens and a gallery rotates advertising
 * pictures fetched from the user service. onCreate starts runnable_adv_data on a worker thread,
 * which parses the ads into advlist, sets IMAGE_COUNT and builds one dot view per ad. It then
 * posts to handler_adv_data, which on the UI thread adds the dots, attaches the adapter and starts
 * a timer. Every five seconds the timer task posts message 2 to handler, which steps the gallery,
 * and each selection change repaints the dots through onItemSelectedListener. Buttons that need an
 * account open LoginActivity while app.getUserid() is "0".
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.Model.Advinfo;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	ImageView btn_tel, btn_info, btn_user, btn_huace, btn_caiye, btn_fengtao,
			btn_mail;
	CMYApp app;
	Thread thread_adv_data;
	List<Advinfo> advlist = new ArrayList<Advinfo>();

	Gallery mGallery;
	/**
	 * Current ad position, written both by the rotation handler and by the selection callback.
	 */
	int index = 0;
	/**
	 * Count of loaded ads. While it stays 0, no dots, adapter or timer are set up.
	 */
	int IMAGE_COUNT = 0;
	ImageView[] imgdots;
	LinearLayout dotlist;
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		app = (CMYApp) getApplication();
		findView();
		addListener();

		thread_adv_data = new Thread(runnable_adv_data);
		thread_adv_data.start();
	}
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// the ad rotation timer holds this screen; it stops with it
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event calls ActivityTools.Finish, not the auto-repeats sent while
		// the key is held. The return value consumes every back event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			ActivityTools.Finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		btn_tel = (ImageView) findViewById(R.id.btn_tel);
		btn_info = (ImageView) findViewById(R.id.btn_info);
		btn_user = (ImageView) findViewById(R.id.btn_user);
		btn_huace = (ImageView) findViewById(R.id.btn_huace);
		btn_caiye = (ImageView) findViewById(R.id.btn_caiye);
		btn_fengtao = (ImageView) findViewById(R.id.btn_fengtao);
		btn_mail = (ImageView) findViewById(R.id.btn_mail);

		mGallery = (Gallery) findViewById(R.id.gallery);
		dotlist = (LinearLayout) findViewById(R.id.dotlist);
	}

	private void addListener() {
		btn_tel.setOnClickListener(btn_tel_click);
		btn_info.setOnClickListener(btn_info_click);
		btn_user.setOnClickListener(btn_user_click);

		btn_huace.setOnClickListener(btn_product_click);
		btn_caiye.setOnClickListener(btn_product_click);
		btn_fengtao.setOnClickListener(btn_product_click);
		btn_mail.setOnClickListener(btn_product_click);
		mGallery.setOnItemSelectedListener(onItemSelectedListener);
	}

	private View.OnClickListener btn_product_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent nextintent = new Intent(MainActivity.this,
					ZhuanbanActivity.class);
			// A user id of "0" means nobody is signed in, so the product buttons open the login
			// screen. Otherwise the tapped button's id picks the product key, and btn_mail falls
			// to the else branch as "mailer".
			if ("0".equals(app.getUserid())) {
				nextintent = new Intent(MainActivity.this, LoginActivity.class);
			} else {
				Bundle bundle = new Bundle();
				if (v.getId() == btn_huace.getId()) {
					bundle.putString("product", "book");
				} else if (v.getId() == btn_caiye.getId()) {
					bundle.putString("product", "singlepage");
				} else if (v.getId() == btn_fengtao.getId()) {
					bundle.putString("product", "envelope");
				} else {
					bundle.putString("product", "mailer");
				}
				nextintent.putExtras(bundle);
			}
			MainActivity.this.startActivity(nextintent);
		}
	};
	private View.OnClickListener btn_user_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent nextintent = new Intent(MainActivity.this, UcenterActivity.class);
			// Unlike the product buttons, this button also treats an empty user id as signed out.
			if ("0".equals(app.getUserid()) || app.getUserid().length()<1 ) {
				nextintent = new Intent(MainActivity.this, LoginActivity.class);
			}
			MainActivity.this.startActivity(nextintent);
		}
	};
	private View.OnClickListener btn_info_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, IntroActivity.class);
			MainActivity.this.startActivity(intent);
		}
	};
	private View.OnClickListener btn_tel_click = new View.OnClickListener() {
		public void onClick(View v) {
			String phone = app.getCacheData("WebsitePhone400");
			// The cached number must have more than one character, or the tap does nothing.
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			if (phone != null && phone.length() > 1) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				MainActivity.this.startActivity(intent);
			}
		}
	};

	private TimerTask task = new TimerTask() {
		public void run() {
			// the gallery and index belong to the UI thread: the handler moves on
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// Reads the live selection so rotation carries on from a manual swipe. For
				// example, with 3 ads and position 2 selected, index becomes 3, wraps to 0 and the
				// first ad is shown.
				index = mGallery.getSelectedItemPosition();
				index++;
				if ( index >= IMAGE_COUNT ){
					index = 0;
				}
				mGallery.setSelection(index);
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			
			// Maps the gallery position onto a dot index; with 3 ads, position 7 gives dot 1. All
			// dots are reset to the plain icon before the selected one is marked.
			int pos = position % IMAGE_COUNT;
			index =pos;
			for (int i = 0; i < IMAGE_COUNT; i++) {
				// 设置选择项目图标
	            imgdots[i].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.dot));
			}
            imgdots[pos].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.dot_sel));
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	Runnable runnable_adv_data = new Runnable() {
		public void run() {
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "advertisingpicturelist"));
			params.add(new BasicNameValuePair("advId", "1"));
			String re = hp.doGet(params);
			if(!hp.GetErr() && re!=null){
				try {
					JSONObject result = new JSONObject(re);
					JSONArray ads = result.getJSONArray("data");
					for(int i=0;i<ads.length();i++){
						JSONObject advobj =ads.getJSONObject(i);
						Advinfo tmp = new Advinfo();
						tmp.setTitle(advobj.getString("picture_title"));
						tmp.setUrl(advobj.getString("picture_linkurl"));
						tmp.setImg(advobj.getString("picture_imagesrc"));
						advlist.add(tmp);
					}
				} catch (JSONException e) {
					// Entries parsed before a failure stay in advlist, and IMAGE_COUNT is
					// recomputed from its size just below. So a bad third entry still leaves two
					// ads shown.
					IMAGE_COUNT = 0;
				}
				
				IMAGE_COUNT = advlist.size();	
				if(IMAGE_COUNT > 0 ){
					// The dots are built here but only added to dotlist in handler_adv_data. The
					// first dot starts selected to match the gallery's initial position 0.
					imgdots = new ImageView[IMAGE_COUNT];
					for (int i = 0; i < IMAGE_COUNT; i++) {
						ImageView imageViewdot = new ImageView(MainActivity.this);
						if(i<1){
							imageViewdot.setImageDrawable(getResources().getDrawable(R.drawable.dot_sel));
						}else{
							imageViewdot.setImageDrawable(getResources().getDrawable(R.drawable.dot));
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// A 10-pixel left margin spaces the dots along the row.
						lp.setMargins(10, 0, 0, 0);
						imageViewdot.setLayoutParams(lp);
						imgdots[i] = imageViewdot;
					}
				}
			}
			
			// The message is sent even when the fetch failed, so the handler always runs and
			// clears thread_adv_data.
			handler_adv_data.obtainMessage(0, null).sendToTarget();
		}
	};

	private Handler handler_adv_data = new Handler() {
		public void handleMessage(Message message) {
			if (IMAGE_COUNT>0)
			{
				for (int i = 0; i < IMAGE_COUNT; i++) {
					 dotlist.addView(imgdots[i]);
				}

				AdvAdapter adapter = new AdvAdapter(MainActivity.this,advlist);
				mGallery.setAdapter(adapter);
				
				// The first step comes after 5 seconds and then every 5 seconds after that;
				// onDestroy cancels the timer.
				timer = new Timer();
				timer.schedule(task, 5000, 5000);
			}
		
			thread_adv_data = null;
		}
	};
}
