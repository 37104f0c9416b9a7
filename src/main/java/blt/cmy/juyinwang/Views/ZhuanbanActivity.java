/*
 * Builds a print-price quote form for the product kind given in the launching intent's "product"
 * extra. onCreate binds the views, wires the clicks, fills the per-product size lists and row
 * visibility, then starts a worker thread that fills the cached paper and finishing lists (keys
 * product+"_paper" and product+"_after") from the server when they are empty. A Handler then
 * either parses the cached paper JSON into name and weight arrays, or shows an error and opens
 * MainActivity. Paper is picked in a wheel dialog, while size and finishing come back from
 * SizeselectActivity and AfterselectActivity through onActivityResult into the para_ fields. The
 * result button checks those fields, looks up the paper ids and sends everything to ResultActivity
 * in one bundle.
 */
package blt.cmy.juyinwang.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import blt.cmy.juyinwang.App.CMYApp;
import blt.cmy.juyinwang.Model.After;
import blt.cmy.juyinwang.Model.Paper;
import blt.cmy.juyinwang.Model.Technics;
import blt.cmy.juyinwang.R;
import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Services.TopMenuListener;
import blt.cmy.juyinwang.Tools.ActivityTools;
import blt.wheel.widget.ArrayWheelAdapter;
import blt.wheel.widget.OnWheelChangedListener;
import blt.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanbanActivity extends Activity {
	
	String product; //产品名称
	/**
	 * Comma-separated display labels for the sizes; split into Sizes and sent as-is to the size
	 * screen.
	 */
	String sizesname="";
	/**
	 * Comma-separated dimension strings kept in the same order as sizesname; the entry at
	 * size_index becomes para_areainfo on submit.
	 */
	String sizesarr="";
	CMYApp app; //全局变量
	/**
	 * Every paper row parsed from the cached JSON, with repeated names kept; used on submit to map
	 * a name plus weight back to an id.
	 */
	List<Paper> paper_models=new ArrayList<Paper>();
	List<After> after_models=new ArrayList<After>();
	Thread thread_data;  //访问程序线程
	/**
	 * Distinct paper names in first-seen order; null until InitData runs, which the paper dialog
	 * checks.
	 */
	String[] papers_arr;
	/**
	 * papersweight_arr[i] holds the weights of every row whose name is papers_arr[i], in row
	 * order.
	 */
	String[][] papersweight_arr;
	ProgressDialog loading; //进度条
	LinearLayout ly_papersel;
	LinearLayout ly_sizesel;
	LinearLayout ly_aftersel;
	LinearLayout ly_bookdn_papersel;
	LinearLayout ly_bookcn_papersel;
	
	LinearLayout ly_face;
	LinearLayout ly_pages;
	
	TextView tv_selsize;
	TextView tv_paper;
	TextView tv_aftersel;
	TextView tv_papers_title;
	TextView tv_bookdn_paper;
	TextView tv_bookcn_paper;
	
	RadioButton rb_face1;
	RadioButton rb_colors1;
	ImageView btn_result;
	EditText et_nums;
	EditText et_bookcn_pages;
	EditText et_bookdn_pages;
	
	/**
	 * Index into Sizes and sizesarr; -1 means no preset size, which the submit handler turns into
	 * a custom size.
	 */
	int size_index=0; //尺寸列表序号
	String[] Sizes;
	List<Technics> selectafterlist=new ArrayList<Technics>();
//	结果参数
	String para_pname="";
	/**
	 * "0" for a preset size, "1" for a custom one; set on submit from size_index.
	 */
	String para_ifcustom="0";
	String para_areainfo="";
	String para_clong="";
	String para_cwidth="";
	String para_nums="";
	/**
	 * Set on submit to "1" when rb_face1 is checked, otherwise "2"; para_colors likewise becomes
	 * "1" or "4".
	 */
	String para_face="2";
	String para_colors="4";
	String para_papers="";
	String para_papersweight="";
	String para_papersid="";
	String para_after="";
	String para_pages="";
	//画册参数
	String para_caipapers="";
	String para_caipages="";
	String para_caipapersweight="";
	String para_caipapersid="";
	String para_danpapers="";
	String para_danpages="";
	String para_danpapersweight="";
	String para_danpapersid="";
	
	/**
	 * Filled from the size screen's result and passed back to it on the next visit, so the screen
	 * can show the earlier choice.
	 */
	String para_openlong="";
	String para_openwidth="";
	String para_openheight="";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanban);
		ActivityTools.AddActivity(this);  //将Activity添加到活动集合队列
		app=(CMYApp)getApplication();
		Intent intent = getIntent();
		// The "product" extra must be present, because Setting and the network thread call
		// product.equals and build cache keys from it.
		product= intent.getExtras().getString("product");
		// The view lookups must come first, because addListener and Setting use the view fields.
		findView(); //获取所有控件引用
		addListener(); //添加所有控件事件
		Setting(); //页面特殊信息设置
		// Started last, after Setting, so that the loading dialog covers a page that is already
		// laid out.
		VisitorService(); //初始化数据
	}
	
	public void onResume() {
		ActivityTools.AddActivity(this);  //将Activity添加到活动集合队列
		super.onResume();
	}
	
	public void onPause() { 
		super.onPause();
	}
	
	//获取页面所有控件引用
	private void findView(){
		ly_sizesel=(LinearLayout)findViewById(R.id.ly_sizesel);
		ly_papersel=(LinearLayout)findViewById(R.id.ly_papersel);
		ly_aftersel=(LinearLayout)findViewById(R.id.ly_aftersel);
		
		ly_bookdn_papersel=(LinearLayout)findViewById(R.id.ly_bookdn_papersel);
		ly_bookcn_papersel=(LinearLayout)findViewById(R.id.ly_bookcn_papersel);
		
		ly_face=(LinearLayout)findViewById(R.id.ly_face);
		ly_pages=(LinearLayout)findViewById(R.id.ly_pages);
		
		tv_selsize=(TextView)findViewById(R.id.tv_selsize);
		tv_paper=(TextView)findViewById(R.id.tv_paper);
		tv_aftersel=(TextView)findViewById(R.id.tv_aftersel);
		tv_papers_title=(TextView)findViewById(R.id.tv_papers_title);
		
//		画册额外信息确定
		tv_bookdn_paper=(TextView)findViewById(R.id.tv_bookdn_paper);
		tv_bookcn_paper=(TextView)findViewById(R.id.tv_bookcn_paper);
		
		rb_face1=(RadioButton)findViewById(R.id.rb_face1);
		rb_colors1=(RadioButton)findViewById(R.id.rb_colors1);
		
		btn_result=(ImageView)findViewById(R.id.btn_result);
		et_nums=(EditText)findViewById(R.id.et_nums);
		
		et_bookcn_pages=(EditText)findViewById(R.id.et_bookcn_pages);
		et_bookdn_pages=(EditText)findViewById(R.id.et_bookdn_pages);
	}
	
	//给所有控件添加事件
	private void addListener(){
		ly_sizesel.setOnClickListener(ly_sizesel_click);
		ly_papersel.setOnClickListener(ly_papersel_click);
		ly_aftersel.setOnClickListener(ly_aftersel_click);
		btn_result.setOnClickListener(btn_result_click);
		ly_bookdn_papersel.setOnClickListener(ly_papersel_click);
		ly_bookcn_papersel.setOnClickListener(ly_papersel_click);
	}
	
	//页面特殊信息设置
	private void Setting(){
		String titlename="未知";
		// Each branch sets the default size index, the labels, the matching values and the title.
		// For "book", size_index 1 shows Sizes[1] "16开(210*285)A4", and on submit sizesarr entry 1
		// gives "210*285".
		if(product.equals("singlepage")){
			size_index=1;
			sizesname="32开(210*140)A5,16开(210*285)A4,8开(420*285)A3,4开(420*580)A2,2开(860*580)A1,"
					+ "正度32开(185*125),正度16开(260*185),正度8开(260*380),正度4开(530*380),正度2开(530*760),展开630*285,大4开840*285" + " ,210*297";
			sizesarr="210*140,210*285,420*285,420*580,860*580,185*125,260*185,260*380,530*380,530*760,630*285,840*285,210*297";
			titlename="单张";
		}
		else if(product.equals("book")){
			size_index=1;
			sizesname="32开(210*140)A5,16开(210*285)A4,8开(420*285)A3,4开(420*580)A2,2开(860*580)A1,正度32开(185*125),"
					+ "正度16开(260*185),正度8开(260*380),正度4开(530*380),正度2开(530*760),210*297";
			sizesarr="210*140,210*285,420*285,420*580,860*580,185*125,260*185,260*380,530*380,530*760,210*297";
			// Only a book shows the extra colour-inner paper row, and its main paper row is
			// retitled for the cover.
			ly_bookcn_papersel.setVisibility(View.VISIBLE);
			tv_papers_title.setText("封面封底");
			titlename="画册";
		}
		else if(product.equals("envelope")){
			sizesname="210*285*70mm,210*300*70mm,215*300*75mm,215*305*75mm";
			sizesarr="210*285*70,210*300*70,215*300*75,215*305*75";
			titlename="封套";
		}
		else if(product.equals("bag")){
			size_index=1;
			sizesname="正度4开手袋(290*200*60),大度4开手袋(340*220*65),正度3开手袋(280*260*70),大度3开手袋(340*270*80),正度2开手袋(400*290*90),大度2开手袋(450*320*100)";
			sizesarr="290*200*60,340*220*65,280*260*70,340*270*80,400*290*90,450*320*100";
			// The face row is hidden, but submit still reads rb_face1, so its layout default
			// decides para_face.
			ly_face.setVisibility(View.GONE);
			titlename="手提袋";
		}
		else if(product.equals("table")){
			size_index=1;
			sizesname="32开(210*140)A5, 16开(210*285)A4,8开(420*285)A3, "
					+ "4开(420*580)A2, 2开(860*580)A1,正度32开(185*125), 正度16开(260*185), 正度8开(260*380),"
					+ "正度4开(530*380), 正度2开(530*760)";
			sizesarr="210*140,210*285,420*285,420*580,860*580,185*125,260*185,260*380,530*380,530*760";
			ly_pages.setVisibility(View.VISIBLE);
			titlename="便签表格";
		}
		else if(product.equals("mailer")){
			sizesname="DL号(220*110)(现5号信封),C5号(229*162)(现7号信封),C4号(324*229)(现9号信封)";
			sizesarr="250*240,270*350,370*480";
			titlename="信封";
			size_index=2;
			// Mailers are forced to one face before the face row is hidden, so submit sends
			// para_face "1".
			rb_face1.setChecked(true);
			ly_face.setVisibility(View.GONE);
		}
		else if(product.equals("tag")){
			// No preset sizes: sizesname stays empty, so submit sends ifcustom "1" unless the size
			// screen returns another index.
			size_index=-1;
			titlename="挂历";
		}
		
//		设置页面标题栏
		titlename+="报价";
		new TopMenuListener(this,titlename);
		
//		设置尺寸信息
		Sizes=sizesname.split(",");
		if(size_index>-1){
			tv_selsize.setText(Sizes[size_index]);
		}
		
	}

//	网络访问线程控制
	private void VisitorService() {
		// Indeterminate and not cancelable; it is dismissed only by handler_data, for either
		// outcome.
		loading = ProgressDialog.show(this, null, null, true,false);
        thread_data= new Thread(runnable_data);
        thread_data.start(); 
	}
	
	//访问数据代码段
	Runnable runnable_data=new Runnable(){
        @Override
        public void run(){
        	// These run on the worker thread; the two lists are fetched one after the other, never
        	// in parallel.
        	String re_paper="",re_after="";
        	Boolean flag_paper=false;
        	//从缓存获取数据
        	String papers=app.getCacheData(product+"_paper");
//        	若无缓存数据，则访问服务器
        	if(papers==null || papers.length()<1){
        		HttpClientHelper hp_paper=new HttpClientHelper(getResources().getString(R.string.ser_seturl));
	        	List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
	        	params_paper.add(new BasicNameValuePair("action","getpaper"));
	            params_paper.add(new BasicNameValuePair("product",product));
	            //发送请求
	            re_paper=hp_paper.doGet(params_paper);
	            flag_paper=hp_paper.GetErr(); //是否访问错误
	            //保存数据到缓存
	            if(!flag_paper){
	            	app.setCacheData(product+"_paper", re_paper);
	            }
        	}
        	
        	Boolean flag_after=false;
        	//从缓存获取数据
        	String after=app.getCacheData(product+"_after");
//        	若无缓存数据，则访问服务器
        	if(after==null || after.length()<1){
        		HttpClientHelper hp_after=new HttpClientHelper(getResources().getString(R.string.ser_seturl));
	        	List<NameValuePair> params_after= new ArrayList<NameValuePair>();
	        	params_after.add(new BasicNameValuePair("action","gettechnics"));
	            params_after.add(new BasicNameValuePair("product", product));
	            //发送请求
	            re_after=hp_after.doGet(params_after); 
	            flag_after=hp_after.GetErr(); //是否访问错误
	            //保存数据到缓存
	            if(!flag_after){
	            	app.setCacheData(product+"_after", re_after);
	            }
        	}
          
        	//判断两个接口的状况，都请求成功才会继续
        	if(flag_paper || flag_after){
        		handler_data.obtainMessage(1,null).sendToTarget();
        	}else{
        		handler_data.obtainMessage(0,null).sendToTarget();
        	}
          
        }
    };
    
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and dialogs.
     */
    private Handler handler_data=new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what){
                case 0:
                	loading.dismiss();
                	// InitData reads the paper list back from the cache, not from re_paper, so
                	// cached and fetched data take the same path.
                	InitData();
                    break;
                case 1:
                	loading.dismiss();
                	ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
                	Intent nextintent=new Intent(ZhuanbanActivity.this, MainActivity.class);
                	startActivity(nextintent);
                	break;
                default:
                    break;
            }
            thread_data=null;
        }
    };
    
    //数据初始化
    void InitData(){
    	// Only reached after message 0, so the paper cache was either already filled or has just
    	// been stored.
    	String json_papers=app.getCacheData(product+"_paper");
//    	纸张数据初始化
    	List<String> papers=new ArrayList<String>();
    	// A JSON error is swallowed; rows parsed before it stay in paper_models, and the later
    	// ones are lost.
    	try{
			JSONArray tmpjtarr=new JSONArray(json_papers);
			for(int i=0;i<tmpjtarr.length();i++){
				JSONObject jd=tmpjtarr.getJSONObject(i);
				Paper tmp=new Paper();
				tmp.setId(jd.getString("Id"));
				tmp.setName(jd.getString("Name"));
				tmp.setWeight(jd.getString("Weight"));
				paper_models.add(tmp);
				// Keeps each distinct name once, in first-seen order. For example, rows (A,80),
				// (B,105), (A,128) give papers_arr [A,B] and papersweight_arr [[80,128],[105]].
				if(!papers.contains(tmp.getName())){
					papers.add(tmp.getName());
				}
			}
		} catch (JSONException e1) {
		}
    	
    	int len=papers.size();
    	papers_arr=papers.toArray(new String[len]);
//		纸张克重信息构建
    	papersweight_arr=new String[len][];
    	for(int i=0;i<len;i++){
    		List<String> papersweight=new ArrayList<String>();
    		int j=0;
    		for(Paper tmp:paper_models){
    			if(tmp.getName().equals(papers_arr[i])){
    				j++;
    				papersweight.add(tmp.getWeight());
    			}
    		}
    		// j equals the list size, so toArray fills an array of exactly the right length.
    		papersweight_arr[i]=papersweight.toArray(new String[j]);
    	}
    	
//		默认画册内页纸为封面封底纸
		if(papers_arr!=null&&papers_arr.length>0){
	    	para_papers=papers_arr[0];
	    	para_papersweight=papersweight_arr[0][0];
			tv_paper.setText(para_papers + " "+ para_papersweight + "克");
	    	para_caipapers=para_papers;
	    	para_caipapersweight=para_papersweight;
	    	tv_bookcn_paper.setText(para_papers + " "+ para_papersweight + "克");
		}
    }
    
    //选择纸张事件
    private View.OnClickListener ly_papersel_click=new View.OnClickListener(){
		public void onClick(View v) {
			// Guards against a list that has not loaded yet or is empty, since the wheels below
			// index element 0.
			if(papers_arr==null||papers_arr.length<1){
				ActivityTools.Showtips(getApplicationContext(), "此产品尚未设置纸张");
			}else{
//			弹出列表框供选择
			final View v_click=v;
			final View tmpv = getLayoutInflater().inflate(R.layout.papers,null); // 每次对话框都引用新的组件，便于更新组件的数据
			final WheelView wheel_papers=(WheelView)tmpv.findViewById(R.id.wheel_papers);
			wheel_papers.setCyclic(false);
			wheel_papers.setAdapter(new ArrayWheelAdapter<String>(papers_arr));
			wheel_papers.setCurrentItem(0);
			final WheelView wheel_papersweight=(WheelView)tmpv.findViewById(R.id.wheel_papersweight);
			wheel_papersweight.setCyclic(false);
			// Starts with the first paper's weights, to match the name wheel at item 0.
			wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(papersweight_arr[0]));
			wheel_papers.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Replaces the weights with the new paper's list and resets to item 0, so the
					// weight index stays in range for a shorter list.
					wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(papersweight_arr[newValue]));
					wheel_papersweight.setCurrentItem(0);
				}
			});
			new AlertDialog.Builder(ZhuanbanActivity.this).setView(tmpv)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
//							如果是画册，能判断需要填充哪些控件
							if(product.equals("book")){
//								画册单页
								if(v_click.getId()==ly_bookdn_papersel.getId()){
									para_danpapers=papers_arr[wheel_papers.getCurrentItem()];
									para_danpapersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
									tv_bookdn_paper.setText(para_danpapers + " "+ para_danpapersweight + "克");
								}
//								画册彩页
								else if(v_click.getId()==ly_bookcn_papersel.getId()){
									para_caipapers=papers_arr[wheel_papers.getCurrentItem()];
									para_caipapersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
									tv_bookcn_paper.setText(para_caipapers + " "+ para_caipapersweight + "克");
								}
//								封面封底
								else{
									para_papers=papers_arr[wheel_papers.getCurrentItem()];
									para_papersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
									tv_paper.setText(para_papers + " "+ para_papersweight + "克");
								}
							}
//							其他产品填充公共纸张信息
							else{
								// Other products have only the common paper row, so every choice
								// writes the common fields.
								para_papers=papers_arr[wheel_papers.getCurrentItem()];
								para_papersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
								tv_paper.setText(para_papers + " "+ para_papersweight + "克");
							}
						}
					}).show();
			}
		}
	};
	
	//选择尺寸事件
    private View.OnClickListener ly_sizesel_click=new View.OnClickListener(){
		public void onClick(View v) {
			Intent nextintent=new Intent(ZhuanbanActivity.this, SizeselectActivity.class);
			Bundle bundle=new Bundle();
			// Passes the current labels, index and dimensions so the size screen can start from
			// them; its result returns as RESULT_OK.
			bundle.putString("sizes", sizesname);
			bundle.putInt("index", size_index);
			bundle.putString("product", product);
			bundle.putString("para_clong", para_clong);
			bundle.putString("para_cwidth", para_cwidth);
			bundle.putString("para_openlong", para_openlong);
			bundle.putString("para_openwidth", para_openwidth);
			bundle.putString("para_openheight", para_openheight);
			nextintent.putExtras(bundle);
			// Both child screens use request code 0, so onActivityResult tells them apart by
			// result code only.
			startActivityForResult(nextintent, 0);
		}
	};
	
	//选择后道工艺事件
    private View.OnClickListener ly_aftersel_click=new View.OnClickListener(){
		public void onClick(View v) {
			Intent nextintent=new Intent(ZhuanbanActivity.this, AfterselectActivity.class);
			Bundle bundle=new Bundle();
			// Passes the raw cached finishing JSON; the choice returns as RESULT_FIRST_USER with
			// para_after and a display label.
			bundle.putString("after",app.getCacheData(product+"_after"));
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0);
		}
	};
	
	//提交结果事件
	private View.OnClickListener btn_result_click=new View.OnClickListener(){
		public void onClick(View v) {
//			设置传递数据
			para_pname=tv_selsize.getText().toString();
			if(size_index!=-1){
				para_ifcustom="0";
				// With the "book" default index 1, this takes "210*285" from sizesarr.
				para_areainfo=sizesarr.split(",")[size_index];
			}else{
				para_ifcustom="1";
				para_areainfo="";
			}
			
			para_nums=et_nums.getText().toString();
			para_face=rb_face1.isChecked()?"1":"2";
			para_colors=rb_colors1.isChecked()?"1":"4";
			// Scans every row, so the last row matching both name and weight gives the id; when
			// nothing matches, the id keeps its earlier value.
			for(Paper tmp:paper_models){
				if(tmp.getName().equals(para_papers)&&tmp.getWeight().equals(para_papersweight)){
					para_papersid=tmp.getId();
				}
				if(tmp.getName().equals(para_caipapers)&&tmp.getWeight().equals(para_caipapersweight)){
					para_caipapersid=tmp.getId();
				}
				if(tmp.getName().equals(para_danpapers)&&tmp.getWeight().equals(para_danpapersweight)){
					para_danpapersid=tmp.getId();
				}
			}
			
			if(product.equals("book")){
				// Books send a fixed "4" for pages and need at least one inner page count, colour
				// or single-colour.
				para_pages="4";
				para_caipages=et_bookcn_pages.getText().toString();
				para_danpages=et_bookdn_pages.getText().toString();
				if(para_caipages.length()<1&&para_danpages.length()<1){
					ActivityTools.Showtips(getApplicationContext(), "请选择内页纸张和P数");
					return;
				}
			}
			// Needs a cover or common paper id and a size label; for non-book products the inner
			// page counts stay empty, so the checks below are skipped.
			if(para_papersid.length()<1||para_pname.length()<1){
				ActivityTools.Showtips(getApplicationContext(), "请选择尺寸和纸张");
				return;
			}else{
				if(para_caipages.length()>0){
					// Inner page counts must be multiples of 4, for example 20 passes and 18
					// leaves 2 and is rejected.
					if(Integer.parseInt(para_caipages)%4>0){
						ActivityTools.Showtips(getApplicationContext(), "彩色内页P数必须为4的整数倍");
						return;
					}
					// A colour page count needs a matched colour paper id, which InitData's
					// default usually provides.
					if(para_caipapersid.length()<1){
						ActivityTools.Showtips(getApplicationContext(), "请选择彩色内页纸张");
						return;
					}
				}
				if(para_danpages.length()>0){
					if(Integer.parseInt(para_danpages)%4>0){
						ActivityTools.Showtips(getApplicationContext(), "单色内页P数必须为4的整数倍");
						return;
					}
					// Single-colour pages have no default paper, so the user must pick one in the
					// dialog first.
					if(para_danpapersid.length()<1){
						ActivityTools.Showtips(getApplicationContext(), "请选择单色内页纸张");
						return;
					}
				}
				Intent nextintent=new Intent(ZhuanbanActivity.this, ResultActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("product", product);
				
				bundle.putString("pname", para_pname);
				bundle.putString("ifcustom", para_ifcustom);
				bundle.putString("areainfo", para_areainfo);
				bundle.putString("clong", para_clong);
				bundle.putString("cwidth", para_cwidth);
				bundle.putString("nums", para_nums);
				bundle.putString("face", para_face);
				bundle.putString("colors", para_colors);
				bundle.putString("papers", para_papers);
				bundle.putString("papersweight", para_papersweight);
				bundle.putString("papersid", para_papersid);
				bundle.putString("after", para_after);
				bundle.putString("pages", para_pages);
				bundle.putString("caipapers", para_caipapers);
				bundle.putString("caipages", para_caipages);
				bundle.putString("caipapersweight", para_caipapersweight);
				bundle.putString("caipapersid", para_caipapersid);
				bundle.putString("danpapers", para_danpapers);
				bundle.putString("danpages", para_danpages);
				bundle.putString("danpapersweight", para_danpapersweight);
				bundle.putString("danpapersid", para_danpapersid);
				bundle.putString("openlong", para_openlong);
				bundle.putString("openwidth", para_openwidth);
				bundle.putString("openheight", para_openheight);

				
				// Sends the finishing label as shown, next to the para_after value from the
				// finishing screen.
				bundle.putString("aftersel", tv_aftersel.getText().toString());
				
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回时未带数据（如按返回键取消）则不处理
		if(data==null){
			return;
		}
		Bundle bundle=data.getExtras();
		// RESULT_OK comes from the size screen, RESULT_FIRST_USER from the finishing screen. Any
		// other result code is ignored.
		switch(resultCode){
			case RESULT_OK: //尺寸选择返回
				// Replaces the index chosen in Setting, so submit reads sizesarr and the custom
				// flag from the size screen's choice.
				size_index=bundle.getInt("index");
	
				para_openlong=bundle.getString("para_openlong");
				para_openwidth=bundle.getString("para_openwidth");
				para_openheight=bundle.getString("para_openheight");
				para_clong=bundle.getString("para_clong");
				para_cwidth=bundle.getString("para_cwidth");
				// The returned label is shown and later read back as para_pname on submit.
				tv_selsize.setText(bundle.getString("result"));
				break;
			case RESULT_FIRST_USER: //工艺选择返回
				// Sent unchanged to ResultActivity as "after"; the label beside it goes as
				// "aftersel".
				para_after=bundle.getString("para_after");
				tv_aftersel.setText(bundle.getString("aftersel"));
				break;
		}
	}
}
