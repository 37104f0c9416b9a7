/*
 * Lets the user pick finishing options from a JSON list passed in the launching intent and sends
 * the choices back as an activity result. onCreate parses the list into After models and inflates
 * one row per model, giving each row its index as its view id; tapping a row toggles its checkbox.
 * The select button or the back key runs SelectedAfter. It walks the models by index, reads each
 * row's checkbox and size fields, builds a display string and a request parameter string, and
 * finishes.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import blt.cmy.juyinwang.Model.After;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Tools.ActivityTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterselectActivity extends Activity {
	Button ibtn_selafter;
	LinearLayout ly_after;
	TextView tv_aftername;
	CheckBox cb_sel;
	LinearLayout ly_afterarea;
	EditText et_long;
	EditText et_width;
	String json_after = "";
	String selafter = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.afterselect);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Expects a JSON array of objects with Id, Name and Type strings; on a parse error the
		// models read so far are kept and a tip is shown.
		json_after = bundle.getString("after");
		selafter = bundle.getString("selafter");
		after_models = new ArrayList<After>();
		try {
			JSONArray tmpjtarr = new JSONArray(json_after);
			for (int i = 0; i < tmpjtarr.length(); i++) {
				JSONObject jd = tmpjtarr.getJSONObject(i);
				After tmp = new After();
				tmp.setId(jd.getString("Id"));
				tmp.setName(jd.getString("Name"));
				tmp.setType(jd.getString("Type"));
				after_models.add(tmp);
			}
		} catch (JSONException e) {
			ActivityTools.Showtips(getApplicationContext(), "数据格式错误");
		}

		int i = 0;
		findView();
		addListener();
		LayoutInflater inflater = getLayoutInflater();
		After tmp;
		for (Iterator<After> it = after_models.iterator(); it.hasNext();) {
			tmp = it.next();
			View tmpv = inflater.inflate(R.layout.after_list, null);
			LinearLayout ly = (LinearLayout) tmpv.findViewById(R.id.afterlist);
			tv_aftername = (TextView) ly.findViewById(R.id.tv_aftername);
			tv_aftername.setText(tmp.getName());
			// Only type "4" rows reveal the length and width inputs that SelectedAfter later
			// reads.
			if (tmp.getType().equals("4")) {
				ly_afterarea = (LinearLayout) ly.findViewById(R.id.ly_afterarea);
				ly_afterarea.setVisibility(View.VISIBLE);
			}

			ly_after.addView(tmpv);
			// row index doubles as the view id, looked up again in SelectedAfter
			ly.setId(i++);
			ly.setOnClickListener(ly_selafter_click);
		}
	}

	private OnClickListener ly_selafter_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// findViewById on the tapped row finds that row's own checkbox, so rows toggle
			// independently.
			cb_sel = (CheckBox) v.findViewById(R.id.cb_sel);
			cb_sel.setChecked(!cb_sel.isChecked());

		}
	};

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event builds and returns the result; held-key repeats are still
		// consumed by the return below, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SelectedAfter();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		ly_after = (LinearLayout) findViewById(R.id.ly_after);
		ibtn_selafter = (Button) findViewById(R.id.ibtn_selafter);
	}

	private void addListener() {
		ibtn_selafter.setOnClickListener(ibtn_selafter_click);
	}

	private OnClickListener ibtn_selafter_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectedAfter();
		}
	};

	List<After> after_models = new ArrayList<After>();

	/**
	 * Relies on row ids matching model indexes, so after_models must not change after the rows are
	 * built.
	 */
	private void SelectedAfter() {
		StringBuilder sb = new StringBuilder();
		StringBuilder para_after = new StringBuilder();
		LinearLayout tmpv;
		for (int i = 0; i < after_models.size(); i++) {
			tmpv = (LinearLayout) ly_after.findViewById(i);
			cb_sel = (CheckBox) tmpv.findViewById(R.id.cb_sel);
			if (cb_sel.isChecked()) {
				if (after_models.get(i).getType().equals("4")) {
					et_long = (EditText) tmpv
							.findViewById(R.id.et_long);
					et_width = (EditText) tmpv.findViewById(R.id.et_width);
					String lval = et_long.getText().toString();
					if (lval == null) {
						lval = "";
					}
					String wval = et_width.getText().toString();
					if (wval == null) {
						wval = "";
					}
					// A checked type "4" row with either size blank is left out of both strings.
					if (lval.length() <= 0 || wval.length() <= 0) {

					} else {
						// Example: Id "3", Name "N", Type "4", length 100 and width 50 append
						// "after=3*N*4&N长=100&N宽=50&" here and "N(100mm*50mm)  " to the display
						// text.
						para_after.append("after="
								+ after_models.get(i).getId() + "*"
								+ after_models.get(i).getName() + "*"
								+ after_models.get(i).getType() + "&"
								+ after_models.get(i).getName() + "长=" + lval
								+ "&" + after_models.get(i).getName() + "宽="
								+ wval + "&");
						sb.append(after_models.get(i).getName() + "(" + lval
								+ "mm*" + wval + "mm)  ");
					}
				} else {
					// Example: Id "5", Name "M", Type "1" appends "after=5*M*1&"; every piece ends
					// with &, so the whole string keeps a trailing &.
					para_after.append("after=" + after_models.get(i).getId()
							+ "*" + after_models.get(i).getName() + "*"
							+ after_models.get(i).getType() + "&");
					sb.append(after_models.get(i).getName() + "  ");
				}

			}
		}

		Intent nextintent = new Intent(AfterselectActivity.this,
				ZhuanbanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("aftersel", sb.toString());
		bundle.putString("para_after", para_after.toString());
		nextintent.putExtras(bundle);
		// Returns even when nothing is checked, with both strings empty.
		setResult(RESULT_FIRST_USER, nextintent);
		finish();
	}
}
