/*
 * Static company intro screen: shows the intro layout under a top bar titled by TopMenuListener,
 * and registers itself with ActivityTools each time it resumes.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.os.Bundle;

import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.TopMenuListener;
import blt.cmy.juyinwang.Tools.ActivityTools;

/**
 * IntroActivity 公司简介界面
 */
public class IntroActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		new TopMenuListener(this,"公司简介");
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}
}
