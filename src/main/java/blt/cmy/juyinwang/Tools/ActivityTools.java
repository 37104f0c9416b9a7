/*
 * Keeps a static registry of the app's activities and remembers the most recently resumed or
 * errored one as the owner of the exit dialog; it also offers helpers to return to the main
 * screen, confirm and exit the whole app, and show centered toasts.
 */
package blt.cmy.juyinwang.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import blt.cmy.juyinwang.Views.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTools {
	/**
	 * Each activity is stored once and entries are never removed, so Finish reaches every activity
	 * registered so far.
	 */
	static List<Activity> avlist = new ArrayList<Activity>();
	static Activity av_current;
	public static void AddActivity(Activity av) {
		av_current=av;
		if(!avlist.contains(av)){
			avlist.add(av);
		}
	}
	public static void ErrorBack(Activity av){
		av_current=av;
		Intent nextintent=new Intent(av,MainActivity.class);
		av.startActivity(nextintent);
	}
	/**
	 * AddActivity or ErrorBack must have run first, because the dialog is built on av_current;
	 * confirming finishes every registered activity and then ends the process.
	 */
	public static void Finish(){
			new AlertDialog.Builder(av_current).setMessage("确定退出软件么？")
	        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	           if(!(avlist==null)){
					for(Activity av:avlist){
						if(!(av==null)){
						av.finish();
						}
					}
				}
				System.exit(0);
	           }
	        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	            }
	        }).show();
	}
	
	public static void Showtips(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public static void Showtips(Context context, String msg,int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
