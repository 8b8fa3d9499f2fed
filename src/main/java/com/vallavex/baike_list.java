/*
 * Shows a list of entries for the name passed in the launch intent, in three modes: one type (病害),
 * another type (虫害), or a free-text search by name. Each mode resets the shared fields on the UI
 * thread, then starts a background thread that makes an HTTP GET and parses a JSON array into
 * comma-terminated id and name strings plus a count. The thread then posts a message whose code
 * picks a method. That method splits the strings and sets the list adapter. The loading view is
 * visible from request start to message handling, and the button listeners ignore taps while it is
 * shown.
 */
package com.vallavex;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pribevo.yimi.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class baike_list extends Activity {
	Button button1,button2;
	LinearLayout linearLayout1;
	public String username="";
	public String bname="";
	public String url;
	public JSONArray jsonary;
	/**
	 * Raw response body; reset to null at the start of each request so a failed request yields
	 * null here.
	 */
	public String tx_rul=null;
	/**
	 * Ids of the current result, each followed by a comma, e.g. "7,9,"; names are kept the same
	 * way in named_id, in the same order.
	 */
	public String id_id="";
	public String named_id="";

	/**
	 * Taken from the "count" field of the last parsed array element, not from the array length.
	 */
	public int listcount;
	/**
	 * Static, so shared by every instance of this class; replaced on each result.
	 */
	public static String[] id,named;
	private ListView mListview;
	EditText editText1;
	Button soso;
	/**
	 * Holds only the most recently started request thread.
	 */
	private Thread thread;
	 RelativeLayout loading;

	private LoaderAdapter_info adapter;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_list);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences share=getSharedPreferences("user_db", MODE_PRIVATE);
		username=share.getString("username", "");
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this line throws.
		bname = getIntent().getExtras().getString("zuowu");
		editText1=(EditText)findViewById(R.id.editText1);
		soso=(Button)findViewById(R.id.soso);
		loading=(RelativeLayout)findViewById(R.id.loading);
		// The list stays hidden and the loading view shown until the first result message arrives.
		loading.setVisibility(View.VISIBLE);
		mListview =(ListView)findViewById(R.id.listView1);
		mListview.setCacheColorHint(0); 
		mListview.setVisibility(View.GONE); 
		mListview.setDividerHeight(0);	
		baike_list list=new baike_list();
		list.setListViewHeightBasedOnChildren(mListview);
		editText1.setLongClickable(false);  
		// Enter key events are reported as handled, so the editor takes no further action on them;
		// every other action returns false and keeps default handling.
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
				if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){    //判断是否是回车键  
					return true;  
				}  
				return false;  
			}  
		});  
		
		// First load of the 病害 list; the fields still hold their initial empty values, so unlike
		// binghai() nothing is reset first.
		thread=new Thread(new Runnable(){
			public void run(){
				tx_rul = null;
				String url=server.host("http://203.0.113.10")+"/yimi_server/servlet/baike_list_new?bname="+Uri.encode(bname)+"&types=病害";

				HttpGet httpRequest=new HttpGet(url);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpclient=new DefaultHttpClient(httpParams);
				try{
					HttpResponse httpResponse=httpclient.execute(httpRequest);
					// Only a 200 response body is kept; any other status leaves tx_rul null.
					if(httpResponse.getStatusLine().getStatusCode()==200){
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs whether execute succeeded or threw, so the client's connections are
					// released on every path.
					httpclient.getConnectionManager().shutdown();
				}
				try {

					// If the request threw or returned a status other than 200, tx_rul is null and
					// the JSONArray throws, so no earlier response is parsed here.
					jsonary = new JSONArray(tx_rul);

					// Example:
					// [{"id":"7","named":"A","count":"2"},{"id":"9","named":"B","count":"2"}]
					// gives id_id "7,9,", named_id "A,B," and listcount 2. If an element fails
					// mid-loop, the catch below keeps what was appended so far.
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						named_id = named_id + jsonobj.getString("named") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}
				}	catch (Exception e) {	

				}

							

				// Sent even when the request or parsing failed, so the handler still hides the
				// loading view.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

				
			}
		});
		thread.start();
		
		

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignoring taps while loading stops a second thread from writing the shared fields
				// while the first is still appending to them.
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}

				button1.setBackgroundResource(R.drawable.color_27ade7);
				button1.setTextColor(Color.parseColor("#ffffff"));
				button2.setBackgroundResource(R.drawable.color_f0f0f0);
				button2.setTextColor(Color.parseColor("#444444"));
				binghai();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				button1.setBackgroundResource(R.drawable.color_f0f0f0);
				button1.setTextColor(Color.parseColor("#444444"));
				button2.setBackgroundResource(R.drawable.color_27ade7);
				button2.setTextColor(Color.parseColor("#ffffff"));
				chonghai();
			}
		});
		
		soso.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				// Hides linearLayout1 and shows loading before the search starts; the reset below
				// must run before the thread appends to the fields.
				linearLayout1.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				listcount = 0;
				id_id = "";
				named_id = "";
				thread = new Thread(new Runnable() {

					public void run() {
						tx_rul = null;
						// The query is cleaned in order: spaces removed, ASCII commas and percent
						// signs replaced by full-width ones, line breaks replaced by six spaces.
						// Space removal runs first, so those six spaces remain; e.g. "a b,c%"
						// becomes "ab，c％".
						String url = server.host("http://203.0.113.10")+"/yimi_server/servlet/baike_list_new?named="
								+ Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));
						HttpGet httpRequest = new HttpGet(url);
						HttpParams httpParams = new BasicHttpParams();
						HttpClient httpclient = new DefaultHttpClient(httpParams);
						try {
							HttpResponse httpResponse = httpclient.execute(httpRequest);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(httpResponse.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}						

						try {

							jsonary = new JSONArray(tx_rul);

							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id = id_id + jsonobj.getString("id") + ",";
								named_id = named_id + jsonobj.getString("named") + ",";
								listcount = Integer.parseInt(jsonobj.getString("count"));

							}
						} 

						catch (Exception e) {

						}

						Message msg = new Message();
						// Code 3 makes the handler call ss3(), which leaves both button labels
						// unchanged.
						msg.what = 3;
						handler.sendMessage(msg);
					}
				});

				thread.start();
			}
		});
	}

	/**
	 * Loads the 虫害 list. The fields are reset here on the UI thread before the thread starts,
	 * because the thread only appends to them.
	 */
	public void chonghai() {
		id_id = "";
		named_id = "";
		listcount = 0;
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {

			public void run() {
				tx_rul = null;
				String url = server.host("http://203.0.113.10")+"/yimi_server/servlet/baike_list_new?bname="	+ Uri.encode(bname) + "&types=虫害";

				HttpGet httpRequest = new HttpGet(url);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {

					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						named_id = named_id + jsonobj.getString("named") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}
				} catch (Exception e) {
				}

				Message msg = new Message();
				// Code 2 makes the handler call ss1(), which writes the count into button2's
				// label.
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});

		thread.start();

	}

	/**
	 * Same flow as the initial load in onCreate, but resets the fields first so a reload does not
	 * append to the previous result.
	 */
	public void binghai() {
		id_id = "";
		named_id = "";
		listcount = 0;
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {

			public void run() {
				tx_rul = null;

				String url = server.host("http://203.0.113.10")+"/yimi_server/servlet/baike_list_new?bname="
						+ Uri.encode(bname) + "&types=病害";
				HttpGet httpRequest = new HttpGet(url);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {

					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						named_id = named_id + jsonobj.getString("named") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}
				} catch (Exception e) {
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		thread.start();

	}

	



	// 1: 病害列表, 2: 虫害列表, 3: 搜索结果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The handler is built without a Looper argument during activity construction, so messages
		// run on the main thread, where the views may be touched. Each code shows its list and
		// hides the loading view.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				ss();
				mListview.setVisibility(View.VISIBLE); 
				 loading.setVisibility(View.GONE);
			}
			if (msg.what == 2) {
				ss1();	
				mListview.setVisibility(View.VISIBLE); 
				 loading.setVisibility(View.GONE);
			}
			if (msg.what == 3) {
				ss3();	
				mListview.setVisibility(View.VISIBLE); 
				 loading.setVisibility(View.GONE);
			}

			
		}

	};
	public void ss() {
		// Example: listcount 2 makes the label 病害（2）.
		button1.setText("病害（" + listcount + "）");

		listcount = listcount;

		// split drops trailing empty strings, so "7,9," becomes ["7","9"]. An empty string gives
		// [""], length 1; itemCount() still returns 0 there because listcount was reset to 0.
		id = id_id.split(",");
		named = named_id.split(",");
		adapter = new LoaderAdapter_info(itemCount(), this, id, named);
		mListview.setAdapter(adapter);

	}

	public void ss1() {

		button2.setText("虫害（" + listcount + "）");
		listcount = listcount;

		id = id_id.split(",");
		named = named_id.split(",");
		adapter = new LoaderAdapter_info(itemCount(), this, id, named);
		mListview.setAdapter(adapter);

	}
	public void ss3() {

		listcount = listcount;

		id = id_id.split(",");
		named = named_id.split(",");
		adapter = new LoaderAdapter_info(itemCount(), this, id, named);
		mListview.setAdapter(adapter);

	}

	private int itemCount() {
		// Clamps the reported count to the number of parsed ids and names and to at least 0.
		// Example: listcount 5 with two ids and two names gives 2.
		return Math.max(0, Math.min(listcount, Math.min(id.length, named.length)));
	}
	  /**
	   * Sums each item's natural height, measured with unspecified specs via measure(0, 0), and
	   * adds one divider between each pair of items. Example: three items of 40 px with a 2 px
	   * divider give 3*40 + 2*2 = 124. Returns early without an adapter.
	   */
	  public  void setListViewHeightBasedOnChildren(ListView listView)  
	    {  
	        // 获取listview的adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null)   
	        {  
	            return;  
	        }   
	        int totalHeight = 0;   
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++)   
	        { // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);
	            // 计算子项View 的宽高  
	            listItem.measure(0, 0);    
	            // 统计所有子项的总高度  
	            totalHeight += listItem.getMeasuredHeight();    
	        }   
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        //listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	    }  
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back event of a press, not auto-repeats, sets result 1 and closes with
		  // a fade.
		  if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	
			}
	  // False is returned for every key, including back after finish(), so the event is reported
	  // as unhandled.
	  return false;

	  }





	}
