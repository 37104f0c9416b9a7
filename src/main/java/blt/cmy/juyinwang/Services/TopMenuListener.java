/*
 * Sets up a shared title bar on an activity by filling in the title, showing the icons named in a
 * spec string, and wiring the dial, back, home and logout actions. The layout must contain all
 * five views under these ids, because every icon gets a click listener whether it is shown or not.
 */
package blt.cmy.juyinwang.Services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Views.LoginActivity;
import blt.cmy.juyinwang.Views.MainActivity;

public class TopMenuListener {
	private Activity mainav;
	public TopMenuListener(Activity av,String title) {
		// By default the back and dial icons are shown.
		Init(av,title,"back,tel");
	}
	public TopMenuListener(Activity av,String title,String str) {
		Init(av,title,str);
	}
	public void Init(Activity av,String title,String str) {
		mainav=av;
		TextView tv_title=(TextView)mainav.findViewById(R.id.tv_title);
		tv_title.setText(title);
		ImageView ico_back=(ImageView)mainav.findViewById(R.id.ico_back);
		ImageView ico_tel=(ImageView)mainav.findViewById(R.id.ico_tel);
		ImageView ico_home=(ImageView)mainav.findViewById(R.id.ico_home);
		ImageView ico_logout=(ImageView)mainav.findViewById(R.id.ico_logout);
		// Matching is by substring, so "back,tel" shows back and tel; icons not named keep the
		// visibility set in the layout.
		if(str.indexOf("back")>-1)ico_back.setVisibility(View.VISIBLE);
		if(str.indexOf("home")>-1)ico_home.setVisibility(View.VISIBLE);
		if(str.indexOf("tel")>-1)ico_tel.setVisibility(View.VISIBLE);
		if(str.indexOf("logout")>-1)ico_logout.setVisibility(View.VISIBLE);
		ico_tel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone=((CMYApp)mainav.getApplication()).getCacheData("WebsitePhone400");
				// Dials only when the cached number has at least two characters; ACTION_DIAL opens
				// the dialer without placing the call.
				if(phone!=null&&phone.length()>1){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
					mainav.startActivity(intent);
				}
			}
		});
		ico_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A userid of "0" marks no logged-in user, so back opens MainActivity instead of
				// closing this screen.
				if("0".equals(((CMYApp)mainav.getApplication()).getUserid())){
					Intent nextintent = new Intent(mainav,MainActivity.class);
					mainav.startActivity(nextintent);
				}else{
					mainav.finish();
				}
			}
		});
		ico_home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent nextintent = new Intent(mainav,MainActivity.class);
				mainav.startActivity(nextintent);
			}
		});
		ico_logout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CMYApp app=(CMYApp)mainav.getApplication();
				// Clears the userid and password both in memory and in saved config, so the
				// cleared state survives a restart, then opens the login screen without finishing
				// this one.
				app.setUserid("0");
				app.SaveConfigData("userid", "0");
				app.setCacheData("password", "");
				app.SaveConfigData("password", "");
				Intent nextintent = new Intent(mainav,LoginActivity.class);
				mainav.startActivity(nextintent);
			}
		});
	}

}
