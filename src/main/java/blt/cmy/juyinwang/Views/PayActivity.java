/*
 * Online top-up screen showing the pay layout; its top bar is built with both back and logout, and
 * it registers itself with ActivityTools each time it resumes.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.os.Bundle;

import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.TopMenuListener;
import blt.cmy.juyinwang.Tools.ActivityTools;

/**
 * PayActivity 在线充值界面
 */
public class PayActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		new TopMenuListener(this,"在线充值","back,logout");
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}
}
