/*
 * Shows the print-price quote screen: it reads one product's chosen options from the launching
 * intent, fills the summary views, then fetches the member grade name and the price on a
 * background thread. onCreate reads the extras, calls findView, addListener and Setting in that
 * order, then starts runnable_data, which builds the request from the same para_ fields and posts
 * the server's text to handler_data. The handler runs on the main thread, where it writes the
 * grade and price and hides the progress bar. Card products use a separate set of extras and
 * request keys from every other product.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class ResultActivity extends Activity {

	/**
	 * Worker that fetches the grade and price; handler_data sets it back to null once a result
	 * message is handled.
	 */
	Thread thread_data;

	CMYApp app;
	Button ibtn_tel;

	TextView t_grade;

	LinearLayout ly_cainei, ly_dannei, ly_face, ly_colors, ly_after, ly_pages;

	ProgressBar pb_loading;

	TextView tv_papers, tv_price, tv_re_size, tv_re_face, tv_re_colors,
			tv_re_papers, tv_re_nums, tv_re_after, tv_re_pages,
			tv_re_caipapers, tv_re_danpapers;

	/**
	 * userid "0" skips loading a username, so the price request then sends an empty username.
	 */
	String userid = "0", username = "";

	String product = "";
	// 参数
	String para_pname = "";
	String para_ifcustom = "0";
	String para_areainfo = "";
	String para_clong = "";
	String para_cwidth = "";
	String para_nums = "";
	/**
	 * These defaults matter for card products, whose extras never overwrite para_face or
	 * para_colors, yet Setting still calls equals on both before the card values replace the text.
	 */
	String para_face = "2";
	String para_colors = "4";
	// 表里用纸
	String para_papers = "";
	String para_papersweight = "";
	String para_papersid = "";

	// 其他选项
	String para_after = "";

	// 表内
	String para_pages = "";

	// 彩内页
	String para_caipapers = "";
	String para_caipages = "";
	String para_caipapersweight = "";
	String para_caipapersid = "";
	// 单内页
	String para_danpapers = "";
	String para_danpages = "";
	String para_danpapersweight = "";
	String para_danpapersid = "";
	// 开袋尺寸
	String para_openlong = "";
	String para_openwidth = "";
	String para_openheight = "";

	// 名片参数
	String para_card_size = "";
	String para_card_face = "";
	String para_card_papers = "";
	String para_card_nums = "";

	String afterstr = "";

	/**
	 * Shown above the price. onCreate replaces it with the cached value, which may be null, and
	 * the worker then fetches it from the server.
	 */
	String gradename = "会员价";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		new TopMenuListener(this, "报价结果", "back,home");

		app = (CMYApp) getApplication();
		gradename = app.getCacheData("gradename");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// product picks which group of extras is read, and it must be present, because equals is
		// called on it directly.
		product = bundle.getString("product");
		if (!product.equals("card")) {
			// 参数
			para_pname = bundle.getString("pname");
			para_ifcustom = bundle.getString("ifcustom");
			para_areainfo = bundle.getString("areainfo");
			para_clong = bundle.getString("clong");
			para_cwidth = bundle.getString("cwidth");
			para_nums = bundle.getString("nums");
			para_face = bundle.getString("face");
			para_colors = bundle.getString("colors");
			para_papers = bundle.getString("papers");
			para_papersweight = bundle.getString("papersweight");
			para_papersid = bundle.getString("papersid");
			para_after = bundle.getString("after");
			// 内页
			para_pages = bundle.getString("pages");
			para_caipapers = bundle.getString("caipapers");
			para_caipages = bundle.getString("caipages");
			para_caipapersweight = bundle.getString("caipapersweight");
			para_caipapersid = bundle.getString("caipapersid");
			para_danpapers = bundle.getString("danpapers");
			para_danpages = bundle.getString("danpages");
			para_danpapersweight = bundle.getString("danpapersweight");
			para_danpapersid = bundle.getString("danpapersid");
			// 开袋尺寸
			para_openlong = bundle.getString("openlong");
			para_openwidth = bundle.getString("openwidth");
			para_openheight = bundle.getString("openheight");	
		} else {
			para_card_size = bundle.getString("card_size");
			para_card_face = bundle.getString("card_face");
			para_card_papers = bundle.getString("card_papers");
			para_card_nums = bundle.getString("card_nums");

		}

		// Read for every product; it is display text only, while the "after" extra holds what is
		// sent to the server.
		afterstr = bundle.getString("aftersel");

		// findView must run before Setting, which writes into the views it looks up.
		findView();
		addListener();
		Setting();

		// A username is taken from the cache only for a logged-in id, and a missing or empty value
		// is normalised to "" for the request.
		userid = app.getUserid();
		if (!userid.equals("0"))
			username = app.getCacheData("username");
		if (username == null || username.length() < 1)
			username = "";

		// Set after Setting, which has already hidden this row when afterstr is null or empty.
		tv_re_after.setText(afterstr);

		// Started last, so every field the runnable reads is already assigned; the network calls
		// never run on the main thread.
		thread_data = new Thread(runnable_data);
		thread_data.start();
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

	private void addListener() {
		ibtn_tel.setOnClickListener(ibtn_tel_click);
	}

	private void findView() {

		t_grade = (TextView) findViewById(R.id.t_grade);

		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		ibtn_tel = (Button) findViewById(R.id.ibtn_tel);

		ly_face = (LinearLayout) findViewById(R.id.ly_face);
		ly_cainei = (LinearLayout) findViewById(R.id.ly_cainei);
		ly_dannei = (LinearLayout) findViewById(R.id.ly_dannei);
		ly_colors = (LinearLayout) findViewById(R.id.ly_colors);
		ly_after = (LinearLayout) findViewById(R.id.ly_after);
		ly_pages = (LinearLayout) findViewById(R.id.ly_pages);

		tv_re_caipapers = (TextView) findViewById(R.id.tv_re_caipapers);
		tv_re_danpapers = (TextView) findViewById(R.id.tv_re_danpapers);

		tv_papers = (TextView) findViewById(R.id.tv_papers);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_re_size = (TextView) findViewById(R.id.tv_re_size);
		tv_re_face = (TextView) findViewById(R.id.tv_re_face);
		tv_re_colors = (TextView) findViewById(R.id.tv_re_colors);
		tv_re_papers = (TextView) findViewById(R.id.tv_re_papers);
		tv_re_nums = (TextView) findViewById(R.id.tv_re_nums);

		tv_re_after = (TextView) findViewById(R.id.tv_re_after);
		tv_re_pages = (TextView) findViewById(R.id.tv_re_pages);

	}

	/**
	 * Fills the summary views from the para_ fields and shows or hides rows per product type; for
	 * "bag" it also changes para_face, which later goes into the request.
	 */
	private void Setting() {
		// the book sets its own cover text below, with its page count
		tv_re_papers.setText(para_papers + " " + para_papersweight + "克");
		if (!product.equals("singlepage")) {
			if (product.equals("book")) {// 画册
				// Shown here but hidden again below when the matching page count is empty, so a
				// book without colour or plain inner pages loses those rows.
				ly_cainei.setVisibility(View.VISIBLE);
				ly_dannei.setVisibility(View.VISIBLE);

				tv_papers.setText("封面封底");
				// Example: pages "20" and weight "157" give "20P <papers> 157克"; with no pages the
				// "P" prefix is left out.
				tv_re_papers.setText((para_pages.length() > 0 ? (para_pages
						+ "P ") : "")
						+ para_papers
						+ " "
						+ para_papersweight
						+ "克");
			} else if (product.equals("envelope")) {// 信封

			} else if (product.equals("bag")) {// 服装袋
				// A bag is always priced and shown as single-sided, because this value is also
				// what the worker sends as "face".
				para_face = "1";
				ly_face.setVisibility(View.GONE);
			} else if (product.equals("table")) {// 台历
				ly_pages.setVisibility(View.VISIBLE);
			} else if (product.equals("mailer")) {// 快递袋
				ly_face.setVisibility(View.GONE);
			} else if (product.equals("tag")) {// 吊牌

			} else if (product.equals("card")) {// 名片
				// Reached only because "card" is not "singlepage".
				ly_after.setVisibility(View.GONE);
			}
		}

		// The null checks are needed because non-book products may not carry these extras at all.
		if (para_caipages != null && para_caipages.length() > 0) {
			tv_re_caipapers.setText(para_caipages + "P " + para_caipapers + " "
					+ para_caipapersweight + "克");
		} else {
			ly_cainei.setVisibility(View.GONE);
		}

		if (para_danpages != null && para_danpages.length() > 0) {
			tv_re_danpapers.setText(para_danpages + "P " + para_danpapers + " "
					+ para_danpapersweight + "克");
		} else {
			ly_dannei.setVisibility(View.GONE);
		}

		if (afterstr == null || afterstr.length() < 1)
			ly_after.setVisibility(View.GONE);

		tv_re_size.setText(para_pname);
		// Any face value other than "1" shows as double-sided.
		tv_re_face.setText(para_face.equals("1") ? "单面" : "双面");
		// Only "1" and "2" have their own labels; every other value, including the default "4",
		// shows as full colour.
		if (para_colors.equals("1")) {
			tv_re_colors.setText("单色");
		} else if (para_colors.equals("2")) {
			tv_re_colors.setText("双色");
		} else {
			tv_re_colors.setText("彩色");
		}
		tv_re_nums.setText(para_nums);
		tv_re_pages.setText(para_pages + "页");

		// Card values replace the generic texts written above, which were built from the defaults.
		if(product.equals("card")){
			tv_re_size.setText(para_card_size);
			tv_re_face.setText(para_card_face);
			tv_re_nums.setText(para_card_nums);
			tv_re_papers.setText(para_card_papers);
		}
		
	}

	/**
	 * Runs on thread_data. It gets the grade name if none is cached, then requests the price, and
	 * always posts exactly one what=0 message holding the text to show.
	 */
	Runnable runnable_data = new Runnable() {
		public void run() {
			String usergrade = "";

			// A cached name skips the grade request entirely.
			if (gradename == null || gradename.equals("")) {
				HttpClientHelper hp_client = new HttpClientHelper(
						getResources().getString(R.string.ser_userurl));
				List<NameValuePair> _params = new ArrayList<NameValuePair>();
				_params.add(new BasicNameValuePair("action", "groupname"));
				_params.add(new BasicNameValuePair("username", app
						.GetConfigData("username")));
				_params.add(new BasicNameValuePair("password", app
						.GetConfigData("password")));

				usergrade = hp_client.doGet(_params);

				try {
					JSONObject result_usergrade = new JSONObject(usergrade);
					gradename = result_usergrade.getString("msg");
					app.setCacheData("gradename", gradename);
				} catch (JSONException e) {
					// The fallback label is not cached, so the next quote screen asks the server
					// again.
					gradename = "会员价";
				}
			}

			HttpClientHelper hp_re = new HttpClientHelper(getResources()
					.getString(R.string.ser_priceurl));
			List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
			params_paper.add(new BasicNameValuePair("userid", userid));
			params_paper.add(new BasicNameValuePair("username", username));
			params_paper.add(new BasicNameValuePair("product", product));

			// Card requests send size/face/papers/nums; all other products send the full option
			// set, and books add both inner-page groups.
			if (!product.equals("card")) {
				params_paper.add(new BasicNameValuePair("pname", para_pname));
				params_paper.add(new BasicNameValuePair("ifcustom",
						para_ifcustom));
				params_paper.add(new BasicNameValuePair("areainfo",
						para_areainfo));
				params_paper.add(new BasicNameValuePair("clong", para_clong));
				params_paper.add(new BasicNameValuePair("cwidth", para_cwidth));
				params_paper.add(new BasicNameValuePair("nums", para_nums));
				params_paper.add(new BasicNameValuePair("face", para_face));
				params_paper.add(new BasicNameValuePair("colors", para_colors));

				params_paper.add(new BasicNameValuePair("papers", para_papers));
				params_paper.add(new BasicNameValuePair("papersweight",
						para_papersweight));
				params_paper
						.add(new BasicNameValuePair("papersid", para_papersid));
				params_paper.add(new BasicNameValuePair("pages", para_pages));
				if (product.equals("book")) {
					params_paper.add(new BasicNameValuePair("caipapers",
							para_caipapers));
					params_paper.add(new BasicNameValuePair("caipages",
							para_caipages));
					params_paper.add(new BasicNameValuePair("caipapersweight",
							para_caipapersweight));
					params_paper.add(new BasicNameValuePair("caipapersid",
							para_caipapersid));
					params_paper.add(new BasicNameValuePair("danpapers",
							para_danpapers));
					params_paper.add(new BasicNameValuePair("danpages",
							para_danpages));
					params_paper.add(new BasicNameValuePair("danpapersweight",
							para_danpapersweight));
					params_paper.add(new BasicNameValuePair("danpapersid",
							para_danpapersid));
				}
			} else {
				params_paper.add(new BasicNameValuePair("size", para_card_size));
				params_paper.add(new BasicNameValuePair("face", para_card_face));
				params_paper.add(new BasicNameValuePair("papers",
						para_card_papers));
				params_paper.add(new BasicNameValuePair("nums", para_card_nums));
			}
			// The open-bag dimensions are added only for bags, after the common keys.
			if (product.equals("bag")) {
				params_paper
						.add(new BasicNameValuePair("openlong", para_openlong));
				params_paper.add(new BasicNameValuePair("openwidth",
						para_openwidth));
				params_paper.add(new BasicNameValuePair("openheight",
						para_openheight));
			}

			// para_after is joined as already formatted query text after an "&", rather than as
			// encoded name/value pairs.
			String para = hp_re.FormatParams(params_paper);
			para += "&" + para_after;

			String re = hp_re.doGet(para);
			// A transport error and a reply that is not JSON with a "msg" string each become a
			// fixed message, so the user always sees some text in place of the price.
			if (hp_re.GetErr()) {
				re = "服务访问错误,无法报价";
			} else {
				try {
					JSONObject result_pro = new JSONObject(re);
					re = result_pro.getString("msg");
				} catch (JSONException e) {
					re = "数据解析错误";
				}
			}
			handler_data.obtainMessage(0, re).sendToTarget();
		}
	};

	private Handler handler_data = new Handler() {

		public void handleMessage(Message msg) {

			// Only what=0 updates the views, but thread_data is cleared for any message.
			switch (msg.what) {
			case 0:
				t_grade.setText(gradename);
				tv_price.setText(msg.obj.toString());
				pb_loading.setVisibility(View.GONE);
				tv_price.setVisibility(View.VISIBLE);

				break;
			}

			thread_data = null;
		}
	};

	private View.OnClickListener ibtn_tel_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// ACTION_DIAL only opens the dialer with the number filled in; nothing happens when
			// the cached number is missing or a single character.
			String phone = app.getCacheData("WebsitePhone400");
			if (phone != null && phone.length() > 1) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone));

				startActivity(intent);
			}
		}
	};

}
