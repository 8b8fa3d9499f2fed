/*
 * Shows a paged list fetched from a server. On create and on each page change, a background thread
 * requests velmelio_list with page_size set to number_page and flattens each JSON row's fields
 * into comma-terminated string fields, then posts message 1 to handler. On the main thread,
 * handler runs ss(), which splits those strings into the static arrays given to a new
 * LoaderAdapter_new, and swaps the loading view for the list. The loading view's visibility
 * doubles as the busy flag that shang and xia check. page() clears the accumulators before each
 * fetch.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmelio.LoaderAdapter_new;
import com.velmelio.my;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class velmelio_paiming extends Activity{
	TextView TextView04;
	TextView textView1;
	TextView textView7;
	Button button4;
	Button button5;
	Button shige;
	public RelativeLayout loading;
	public ImageView shang;
	public ImageView xia;
	public ImageView imageView11;
	private Thread thread;
	/**
	 * Row total taken from the count field of the last parsed row; page() resets it to 0 and ss()
	 * passes it to the adapter.
	 */
	public int listcount;
	/**
	 * Read once in onCreate from the user_db preferences, empty when no name is stored, and passed
	 * to every adapter that ss() builds.
	 */
	public String username="";
	public String url;
	public JSONArray jsonary;
	public String tx_rul=null;
	/**
	 * Per-field accumulators that the loader thread writes and ss() reads on the main thread;
	 * page() empties them, otherwise a new page would be appended to the old one.
	 */
	public String idx_id="";
	public String usernames_id="";
	public String infos_id="";
	public String zan_id="";
	public String times_id="";
	public String photo_id="";
	public String myname_id="";
	public String pl_id="";
	public String fensi_id="";
	/**
	 * Current page, sent as page_size; starts at 1, shang keeps it from going below 1, and xia has
	 * no upper limit.
	 */
	public int number_page =1;
	/**
	 * Static, so all instances share them; each ss() call replaces all nine arrays, which hold one
	 * element per row at the same index.
	 */
	public static String[] idx=null;
	public static String[] usernames=null;
	public static String[] infos=null;
	public static String[] zan=null;
	public static String[] times=null;
	public static String[] photo=null;
	public static String[] myname=null;
	public static String[] pl=null;
	public static String[] fensi=null;
	private ListView mListview;
	private LoaderAdapter_new adapter;

	@SuppressLint("NewApi")
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velmelio);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		{
			SharedPreferences settings2 = getSharedPreferences("user_db",MODE_PRIVATE);
			username=settings2.getString("username","");
		}

		mListview = (ListView)findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view shown until handler receives message 1 from
		// the first load.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);			
		velmelio_paiming list = new velmelio_paiming();
		list.setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		imageView11=(ImageView)findViewById(R.id.imageView11);
		shang=(ImageView)findViewById(R.id.shang);
		xia=(ImageView)findViewById(R.id.xia);
		TextView04=(TextView)findViewById(R.id.TextView04);
		
		textView1=(TextView)findViewById(R.id.textView1);
		textView1.setBackgroundColor(Color.parseColor("#f5f5f5"));
		textView7=(TextView)findViewById(R.id.textView7);
		textView7.setBackgroundColor(Color.parseColor("#ffffff"));
		
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		shige = (Button) findViewById(R.id.shige);
	
		// Switches to velmelio and finishes this screen, so it is not kept on the back stack.
		textView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(velmelio_paiming.this, velmelio.class);
				velmelio_paiming.this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			});
		
		// Opens my for a result with request code 1 and, unlike the other buttons, leaves this
		// screen open.
		TextView04.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(velmelio_paiming.this, my.class);
				velmelio_paiming.this.startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			});
		
		shang.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// A visible loading view means a fetch is running, so the click is ignored and two
			// threads never fill the same accumulators.
			if (loading.getVisibility() == View.VISIBLE) {
				return; // 上一次加载还未完成
			}
			number_page--;
			// Example: on page 1, number_page drops to 0, is set back to 1 and only a toast is
			// shown; no request is made.
			if (number_page==0)
			{
				number_page=1;
				Toast.makeText(velmelio_paiming.this,"没有上一页了",Toast.LENGTH_LONG).show();
			}
			else
			{
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		}
		});
		
		xia.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();				
			}
			});

		
		// Reloads the current number_page.
		imageView11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				page();
			}
			});
		
		// Like textView1, replaces this screen, here with MainActivity.
		button4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(velmelio_paiming.this, MainActivity.class);
				velmelio_paiming.this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			});
		
		// Replaces this screen with tiwen.
		button5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(velmelio_paiming.this, tiwen.class);
				velmelio_paiming.this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			});

		// First load; it matches page() but needs no clearing because the accumulators are still
		// empty.
		thread = new Thread(new Runnable(){
			@Override
			public void run() {
				tx_rul = null;
				String strURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/velmelio_list?page_size="+number_page; //服务器地址
				HttpGet request = new HttpGet(strURL);
				HttpClient httpClient = null;
				HttpParams httpParameters = new BasicHttpParams();
				httpClient = new DefaultHttpClient(httpParameters);
				try
				{
					// Any failure or a status other than 200 leaves tx_rul null, so the parse
					// below fails and nothing is appended.
					HttpResponse response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode()==200)
					{
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				}
				catch (Exception e) 
				{			
					e.printStackTrace();
				}
				finally
				{
					// The client is created per request, so its connection manager is shut down
					// whatever the outcome.
					httpClient.getConnectionManager().shutdown( );
				}
				try{
					jsonary= new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) 
					{
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Each field is appended with a trailing comma so that ss() can split it
						// back into an array. Three rows give "a,b,c,", and split drops the
						// trailing empty piece. Commas inside the text fields become two spaces and
						// inside the photo address %2C, so no value shifts its array.
						idx_id = idx_id+jsonobj.getString("idx")+",";
						usernames_id =usernames_id+jsonobj.getString("username")+",";
						infos_id =infos_id+jsonobj.getString("infos").replace(",", "  ")+",";
						zan_id =zan_id+jsonobj.getString("zan")+",";
						times_id =times_id+jsonobj.getString("times")+",";
						photo_id =photo_id+jsonobj.getString("photo").replace(",", "%2C")+",";
						myname_id =myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
						pl_id =pl_id+jsonobj.getString("pl")+",";
						fensi_id =fensi_id+jsonobj.getString("fensi")+",";
						// Each row overwrites it, so the value that remains is the last row's.
						listcount = Integer.parseInt(jsonobj.getString("count"));	

					}
				}
			catch(Exception e){}
				// Sent even when the fetch or parse failed, so the loading view is still hidden
				// and the list shows whatever the accumulators hold.
				Message msg = new Message();
				msg.what = 1;
				velmelio_paiming.this.handler.sendMessage(msg);
			}        	
		 });
		 thread.start();  	
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views; only what == 1 is acted on.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			if(msg.what==1)
			{
				ss();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};
	
	public void ss()
	{
		// Example: with no rows, an empty accumulator splits into one empty string, so each array
		// has length 1 while count is 0.
		int count=listcount;
		idx = idx_id.split(",");
		usernames =usernames_id.split(",");
		infos =infos_id.split(",");
		zan =zan_id.split(",");
		times =times_id.split(",");
		photo =photo_id.split(",");
		myname =myname_id.split(",");
		pl =pl_id.split(",");
		fensi =fensi_id.split(",");
		// A new adapter is built for each load from the freshly split arrays instead of refreshing
		// the previous one.
		adapter = new LoaderAdapter_new(count, this, idx, usernames, infos, zan, times, photo, myname, pl, fensi,username);
		mListview.setAdapter(adapter);
	}
	public void page()
	{
		// Set here as well, so a reload from imageView11 is also marked as running.
		loading.setVisibility(View.VISIBLE);
		// Cleared on the main thread before the thread starts, so the new page does not append to
		// the previous one.
		idx_id="";
		usernames_id="";
		infos_id="";
		zan_id="";
		times_id="";
		photo_id="";
		myname_id="";
		pl_id="";
		fensi_id="";
		listcount=0;
		// Same fetch, comma encoding and message as the loader in onCreate.
		thread = new Thread(new Runnable(){
			@Override
			public void run() {
				tx_rul = null;
				String strURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/velmelio_list?page_size="+number_page; //服务器地址
				HttpGet request = new HttpGet(strURL);
				HttpClient httpClient = null;
				HttpParams httpParameters = new BasicHttpParams();
				httpClient = new DefaultHttpClient(httpParameters);
				try
				{
					HttpResponse response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode()==200)
					{
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				}
				catch (Exception e) 
				{			
					e.printStackTrace();
				}
				finally
				{
					httpClient.getConnectionManager().shutdown( );
				}
				try{
					jsonary= new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) 
					{
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id = idx_id+jsonobj.getString("idx")+",";
						usernames_id =usernames_id+jsonobj.getString("username")+",";
						infos_id =infos_id+jsonobj.getString("infos").replace(",", "  ")+",";
						zan_id =zan_id+jsonobj.getString("zan")+",";
						times_id =times_id+jsonobj.getString("times")+",";
						photo_id =photo_id+jsonobj.getString("photo").replace(",", "%2C")+",";
						myname_id =myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
						pl_id =pl_id+jsonobj.getString("pl")+",";
						fensi_id =fensi_id+jsonobj.getString("fensi")+",";
						listcount = Integer.parseInt(jsonobj.getString("count"));	

					}
				}
				catch(Exception e){}

				Message msg = new Message();
				msg.what = 1;
				velmelio_paiming.this.handler.sendMessage(msg);
			}        	
		 });
		 thread.start();  	
		 }
		
		
	
	/**
	 * 根据所有子项的高度计算并设置ListView的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, and the height is left unchanged.
		if (listAdapter == null) 
		{ 
			return; 
		}
		int totalHeight = 0;         for (int i = 0, len = listAdapter.getCount(); i < len; i++) 
		{ // listAdapter.getCount()返回数据项的数目 
			// Each item is inflated fresh with no recycled view and measured with a zero spec,
			// which means unspecified, so it reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);          
			// 统计所有子项的总高度 
			totalHeight += listItem.getMeasuredHeight(); 
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// Example: three items of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		// listView.getDividerHeight()获取子项间分隔符占用的高度 
		// params.height最后得到整个ListView完整显示需要的高度 
		
		listView.setLayoutParams(params);
	}
	/**
	 * Back does not finish directly: it opens a dialog whose confirm button finishes with the
	 * push-up animation and whose other button only closes the dialog.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle("您确定要退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 // 点击“返回”后不做任何操作 
				}
				}).show();
		}

				 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a held back key opens the dialog, so key repeats do not
		// stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
		// 返回键弹出退出确认框 
		onBackPressed();
		} 
		// Returns false for every key, so no key press is reported as consumed here.
		return false;
}

}
