/*
 * Lets the user pick a preset size or enter a custom one, then returns the choice to the caller as
 * an activity result. onCreate builds one row per comma-separated preset and gives each row its
 * list index as its view id. The click listeners record the choice in selid and size_index, and
 * SelectedSize, reached from the confirm button or the back key, checks a custom entry and
 * finishes with the result extras. Bags take three custom dimensions (open length, width, height),
 * and other products take two.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Tools.ActivityTools;

public class SizeselectActivity extends Activity {

	Button ibtn_selsizes;

	LinearLayout ly_custom, ly_sizes;
	ImageView img_selcumstomer;

	EditText et_cwidth, et_cheight, et_clong;
	TextView tv_start;

	/**
	 * Stays null when the "sizes" extra is blank, which hides the preset list.
	 */
	String[] Sizes = null;

	/**
	 * Either a preset row index, used as that row's view id, or R.id.ly_custom for the custom
	 * entry.
	 */
	int selid = 0;

	/**
	 * The preset index returned to the caller; -1 means custom.
	 */
	int size_index = 0;
	String product;// 产品名称，画册，单张

	String para_clong = "";
	String para_cwidth = "";
	// 服装袋开袋尺寸
	String para_openlong = "";
	String para_openwidth = "";
	String para_openheight = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sizeselect);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String sizes = bundle.getString("sizes");
		product = bundle.getString("product");
		size_index = bundle.getInt("index");
		// 默认尺寸赋值
		para_clong = bundle.getString("para_clong");
		para_cwidth = bundle.getString("para_cwidth");
		// 服装袋开袋尺寸
		para_openlong = bundle.getString("para_openlong");
		para_openwidth = bundle.getString("para_openwidth");
		para_openheight = bundle.getString("para_openheight");

		if (sizes.trim().length() > 0)
			Sizes = sizes.split(",");
		int i = 0;
		LayoutInflater inflater = this.getLayoutInflater();

		findView();
		addListener();

		if (Sizes == null) {
			ly_sizes.setVisibility(View.GONE);
		} else {
			for (String tmp : Sizes) {
				View tmpv = inflater.inflate(R.layout.size_list, null);
				LinearLayout ly = (LinearLayout) tmpv
						.findViewById(R.id.sizelist);

				// 以序号作为尺寸行的id
				ly.setId(i);
				TextView tv = (TextView) ly.findViewById(R.id.sizename);
				tv.setText(tmp);

				ly_sizes.addView(tmpv);
				ly.setOnClickListener(listv_click);

				// Only the row matching the incoming index gets the check mark; if -1 is passed,
				// no row matches and the custom mark is set below.
				if (i == size_index) {
					selid = i;
					ImageView img_sel = (ImageView) ly
							.findViewById(R.id.img_sel);
					img_sel.setVisibility(View.VISIBLE);
				}
				i++;
			}
		}
		// 服装袋开袋尺寸
		if (product.equals("bag")) {
			et_cheight.setVisibility(View.VISIBLE);
			tv_start.setVisibility(View.VISIBLE);
			et_clong.setText(para_openlong);
			et_cwidth.setText(para_openwidth);
			et_cheight.setText(para_openheight);
		} else {
			et_clong.setText(para_clong);
			et_cwidth.setText(para_cwidth);
		}

		if (size_index == -1) {
			img_selcumstomer.setVisibility(View.VISIBLE);
			selid = R.id.ly_custom;
		}
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through SelectedSize; the repeat check keeps a held key from running it
		// more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SelectedSize();
		}
		// Back is always consumed, so the screen closes only when SelectedSize finishes, and an
		// incomplete custom size keeps it open.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {

		img_selcumstomer = (ImageView) findViewById(R.id.img_selcumstomer);
		ly_custom = (LinearLayout) findViewById(R.id.ly_custom);

		et_cwidth = (EditText) findViewById(R.id.et_cwidth);
		et_cheight = (EditText) findViewById(R.id.et_cheight);
		et_clong = (EditText) findViewById(R.id.et_clong);

		ly_sizes = (LinearLayout) findViewById(R.id.ly_sizes);
		ibtn_selsizes = (Button) findViewById(R.id.ibtn_selsizes);

		tv_start = (TextView) findViewById(R.id.tv_start);

	}

	private void addListener() {
		ly_custom.setOnClickListener(ly_custom_click);
		ibtn_selsizes.setOnClickListener(ibtn_selsizes_click);
	}

	private View.OnClickListener ibtn_selsizes_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectedSize();
		}
	};

	private View.OnClickListener listv_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setAllCheckedFalse();

			ImageView img_sel = (ImageView) v.findViewById(R.id.img_sel);
			img_sel.setVisibility(View.VISIBLE);
			// The row's id is its index, so the same number serves as the view to look up and as
			// the returned index.
			selid = v.getId();
			size_index = v.getId();
		}
	};

	private View.OnClickListener ly_custom_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setAllCheckedFalse();
			img_selcumstomer.setVisibility(View.VISIBLE);
			selid = v.getId();

			size_index = -1;
		}
	};

	private void SelectedSize() {
		String result = "";

		// For a custom choice the typed values are copied into the para_ fields; for a preset they
		// go back to the caller unchanged.
		if (selid == R.id.ly_custom) {
			// 服装袋判断
			if (product.equals("bag")) {
				result = "自定义" + et_clong.getText().toString() + "*"
						+ et_cwidth.getText().toString() + "*"
						+ et_cheight.getText().toString();
				// 取当前填写值 保存到页面级变量
				para_openlong = et_clong.getText().toString();
				para_openwidth = et_cwidth.getText().toString();
				para_openheight = et_cheight.getText().toString();
			} else {
				result = "自定义" + et_clong.getText().toString() + "*"
						+ et_cwidth.getText().toString();
				// 取当前填写值 保存到页面级变量
				para_clong = et_clong.getText().toString();
				para_cwidth = et_cwidth.getText().toString();
			}

		} else {
			// Looks up the row by its index id, relying on the ids set in onCreate.
			TextView tv = (TextView) findViewById(selid)
					.findViewById(R.id.sizename);
			result = tv.getText().toString();
		}
		// Rejects a custom size with a blank field. For example, an empty length gives "自定义*5", an
		// empty width gives "自定义3*", and an empty middle bag field gives "3**4".
		if (size_index == -1
				&& (result.trim().indexOf("自定义*") > -1
						|| result.trim().indexOf("**") > -1 || result.trim()
						.endsWith("*"))) {
			ActivityTools.Showtips(this, "请填写自定义尺寸");
		} else {
			Intent nextintent = new Intent(SizeselectActivity.this,
					ZhuanbanActivity.class);// 跳转页面位置
			Bundle bundle = new Bundle();

			bundle.putString("result", result);

			// The index and all five dimension values are returned every time, so the caller can
			// reopen this screen with the same selection.
			bundle.putInt("index", size_index);
			// 传输自定义尺寸
			bundle.putString("para_clong", para_clong);
			bundle.putString("para_cwidth", para_cwidth);
			// 服装袋尺寸
			bundle.putString("para_openlong", para_openlong);
			bundle.putString("para_openwidth", para_openwidth);
			bundle.putString("para_openheight", para_openheight);

			nextintent.putExtras(bundle);
			setResult(RESULT_OK, nextintent);

			finish();

		}
	}

	void setAllCheckedFalse() {
		// With no presets nothing is cleared, not even the custom mark; otherwise rows are found
		// through their index ids.
		if (Sizes != null && Sizes.length > 0) {
			for (int j = 0; j < Sizes.length; j++) {
				LinearLayout v = (LinearLayout) findViewById(j);
				if (v != null) {
					ImageView img_sel = (ImageView) v
							.findViewById(R.id.img_sel);
					if (img_sel != null)
						img_sel.setVisibility(View.INVISIBLE);
				}
			}
			img_selcumstomer.setVisibility(View.INVISIBLE);
		}
	}

}
