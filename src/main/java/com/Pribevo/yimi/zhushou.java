/*
 * Searches questions on a remote server and shows them in a list. A tap on the image or on the
 * count label checks the query, shows the loading panel, clears the accumulators and starts a
 * thread. That thread fetches a JSON array over HTTP and appends each row's fields to comma-joined
 * strings, then posts message 1 to the handler. On the main thread the handler calls ss(), which
 * splits those strings into the static arrays, builds a LoaderAdapter_new from them and swaps the
 * loading panel for the list. The loading panel's visibility serves as the busy flag that blocks a
 * second search until the handler hides it.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class zhushou extends Activity {
	public String username = "";
	/**
	 * Parallel per-row arrays filled by ss(): index i in every array refers to the same result
	 * row, and the adapter reads them together. Being static, they are shared by every instance of
	 * this class.
	 */
	public static  String[]que_id,user_img,myname,level,address,st_time,que_txt,img_count,img1,img2,img3,img4,spk_ok,spk_url,player_ok,player_url,que_huida,z_type,zhuangkuang,c_type,q_user;
	private LoaderAdapter_new adapter;
	/**
	 * Accumulators, cleared by clear() before each search so that a search shows only its own
	 * rows.
	 */
	public String que_id_id ="";
	public String user_img_id = "";
	public String myname_id = "";
	public String level_id ="";
	public String address_id ="";
	public String st_time_id = "";
	public String que_txt_id = "";
	public String img_count_id = "";
	public String img1_id ="";
	public String img2_id = "";
	public String img3_id = "";
	public String img4_id = "";
	public String spk_ok_id = "";
	public String spk_url_id = "";
	public String player_ok_id ="";
	public String player_url_id = "";
	public String que_huida_id ="";
	public String z_type_id = "";
	public String zhuangkuang_id = "";
	public String c_type_id = "";
	public String q_user_id = "";
	/**
	 * Raw response body of the last search, or null when the request failed or returned a non-200
	 * status.
	 */
	public String tx_rul = null;
	/**
	 * Total shown in the label, taken from the "count" field of the last parsed row; clear()
	 * resets it to 0, so a search with no rows shows 0.
	 */
	public int listcount ;
	public String url;
	public JSONArray jsonary;
	EditText editText1;
	ImageView imageView1;
    private ListView mListview;
    public RelativeLayout loading;
    public TextView textView3;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhushou);

		// Lifts the StrictMode thread checks for this thread, so no policy violation is reported
		// for disk or network access made on it.
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		// Read from the private "user_db" preferences, defaulting to an empty string when no name
		// has been stored.
		username = sp.getString("username", "");	
		editText1 = (EditText) findViewById(R.id.editText1);
		imageView1 =(ImageView) findViewById(R.id.imageView1);
		mListview=(ListView) findViewById(R.id.listView1);
	    mListview.setCacheColorHint(0);
	    // The list stays hidden until the handler receives the first result.
	    mListview.setVisibility(View.GONE);
	    mListview.setDividerHeight(0);
	    // Runs on a fresh instance with a list that has no adapter yet, so the method takes its
	    // null-adapter branch and returns without changing the height.
	    new zhushou().setListViewHeightBasedOnChildren(mListview);
	    loading =  (RelativeLayout) findViewById(R.id.loading);

	    textView3 = (TextView) findViewById(R.id.textView3);
	    
	    imageView1.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					  if (loading.getVisibility() == View.VISIBLE) {
					  	return; // 上一次加载还未完成
					  }
					  // Spaces are stripped before the empty test, so input made only of spaces
					  // counts as empty and shows the toast instead of starting a search.
					  if (editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")) {
						  Toast.makeText(zhushou.this,"请输入搜索内容",Toast.LENGTH_LONG).show();
							}	
						else
						{		
					// Loading is shown and the accumulators cleared on the main thread before the
					// worker starts. The busy guard then holds from this point, and the worker
					// never appends to a previous search's rows.
					loading.setVisibility(View.VISIBLE);
					clear();
					thread = new Thread(
							new Runnable() {
								public void run() { 
									tx_rul = null;
									// The query goes through the same replacements as the empty
									// check, then through Uri.encode, and is sent as the soso
									// parameter.
									String info =
											server.host("http://203.0.113.10")+"/yimi_server/servlet/select_que_zhineng?soso="+ Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));		
									HttpGet request = new HttpGet(info);
									HttpParams httpParameters = new BasicHttpParams();
						    		HttpClient client = new DefaultHttpClient(httpParameters);
						    		try {   
								    	HttpResponse response = client.execute(request);			    	
										// Only a 200 reply sets tx_rul; on any other status or
										// an exception it stays null, so the JSONArray constructor
										// throws and the loop is skipped.
										if(response.getStatusLine().getStatusCode() == 200)
										{			
										tx_rul = EntityUtils.toString(response.getEntity());;																				
										}
						    		} catch (Exception e) {
								    	e.printStackTrace(); 
							        }  finally { 
						        	// Runs on success and failure alike, so the client's
						        	// connections are released before parsing starts.
						        	client.getConnectionManager().shutdown();
						        }
						    	try {

							        	// A null or malformed body throws here; the catch below
							        	// ends parsing silently, and the message is still sent so
							        	// the loading panel is hidden.
							        	jsonary = new JSONArray(tx_rul);
							        	for(int i=0;i<jsonary.length();i++){
											JSONObject jsonobj = jsonary.getJSONObject(i);	
											que_id_id=que_id_id+jsonobj.getString("que_id")+",";
											// Commas inside values are replaced, by %2C in URL
											// fields and two spaces in text fields, so that
											// split(",") in ss() yields exactly one entry per row.
											user_img_id = user_img_id + jsonobj.getString("user_img").replace(",", "%2C")+",";
											myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
											level_id=level_id+jsonobj.getString("level").replace(",", "  ")+",";
											address_id=address_id+jsonobj.getString("user_address").replace(",", "  ")+",";
											st_time_id=st_time_id+jsonobj.getString("times")+",";
											que_txt_id=que_txt_id+jsonobj.getString("t_txt").replace(",", "  ")+",";
											img_count_id=img_count_id+jsonobj.getString("img_count")+",";
											img1_id=img1_id+jsonobj.getString("img1").replace(",", "%2C")+",";
											img2_id=img2_id+jsonobj.getString("img2").replace(",", "%2C")+",";
											img3_id=img3_id+jsonobj.getString("img3").replace(",", "%2C")+",";
											img4_id=img4_id+jsonobj.getString("img4").replace(",", "%2C")+",";
											spk_ok_id=spk_ok_id+jsonobj.getString("spk_ok")+",";	
											spk_url_id=spk_url_id+jsonobj.getString("spk_url").replace(",", "%2C")+",";
											player_ok_id=player_ok_id+jsonobj.getString("player_ok")+",";
											player_url_id=player_url_id+jsonobj.getString("player_url").replace(",", "%2C")+",";
											que_huida_id=que_huida_id+jsonobj.getString("que_huida")+",";
											z_type_id=z_type_id+jsonobj.getString("z_type").replace(",", "  ")+",";
											zhuangkuang_id=zhuangkuang_id+jsonobj.getString("zhuangkuang").replace(",", "  ")+",";
											c_type_id=c_type_id+jsonobj.getString("c_type").replace(",", "  ")+",";
											q_user_id=q_user_id+jsonobj.getString("username")+",";
											// Overwritten on every row, so only the last row's
											// count remains.
											listcount=Integer.parseInt(jsonobj.getString("count"));
							        	}						    
						    	}catch (Exception e) {				    	
						    	
						        };
						        // Sent whether or not parsing succeeded, because only the handler
						        // hides the loading panel and lets the next search begin.
						        Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);			    
								}
								});
								thread.start(); 
					                }
							}});
	    // Same search flow as the image tap, so either view starts a search.
	    textView3.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View arg0) {
			  if (loading.getVisibility() == View.VISIBLE) {
			  	return; // 上一次加载还未完成
			  }
			  if (editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")) {
				  Toast.makeText(zhushou.this,"请输入搜索内容",Toast.LENGTH_LONG).show();
					}	
				else
				{		
			loading.setVisibility(View.VISIBLE);
			clear();
			thread = new Thread(
					new Runnable() {
						public void run() { 
							tx_rul = null;
							String info =
									server.host("http://203.0.113.10")+"/yimi_server/servlet/select_que_zhineng?soso="+ Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));		
							HttpGet request = new HttpGet(info);
							HttpParams httpParameters = new BasicHttpParams();
				    		HttpClient client = new DefaultHttpClient(httpParameters);
				    		try {   
						    	HttpResponse response = client.execute(request);			    	
								if(response.getStatusLine().getStatusCode() == 200)
								{			
								tx_rul = EntityUtils.toString(response.getEntity());;																				
								}
				    		} catch (Exception e) {
						    	e.printStackTrace(); 
					        }  finally { 
				        	client.getConnectionManager().shutdown();
				        }
				    	try {

					        	jsonary = new JSONArray(tx_rul);
					        	for(int i=0;i<jsonary.length();i++){
									JSONObject jsonobj = jsonary.getJSONObject(i);	
									que_id_id=que_id_id+jsonobj.getString("que_id")+",";
									user_img_id = user_img_id + jsonobj.getString("user_img").replace(",", "%2C")+",";
									myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
									level_id=level_id+jsonobj.getString("level").replace(",", "  ")+",";
									address_id=address_id+jsonobj.getString("user_address").replace(",", "  ")+",";
									st_time_id=st_time_id+jsonobj.getString("times")+",";
									que_txt_id=que_txt_id+jsonobj.getString("t_txt").replace(",", "  ")+",";
									img_count_id=img_count_id+jsonobj.getString("img_count")+",";
									img1_id=img1_id+jsonobj.getString("img1").replace(",", "%2C")+",";
									img2_id=img2_id+jsonobj.getString("img2").replace(",", "%2C")+",";
									img3_id=img3_id+jsonobj.getString("img3").replace(",", "%2C")+",";
									img4_id=img4_id+jsonobj.getString("img4").replace(",", "%2C")+",";
									spk_ok_id=spk_ok_id+jsonobj.getString("spk_ok")+",";	
									spk_url_id=spk_url_id+jsonobj.getString("spk_url").replace(",", "%2C")+",";
									player_ok_id=player_ok_id+jsonobj.getString("player_ok")+",";
									player_url_id=player_url_id+jsonobj.getString("player_url").replace(",", "%2C")+",";
									que_huida_id=que_huida_id+jsonobj.getString("que_huida")+",";
									z_type_id=z_type_id+jsonobj.getString("z_type").replace(",", "  ")+",";
									zhuangkuang_id=zhuangkuang_id+jsonobj.getString("zhuangkuang").replace(",", "  ")+",";
									c_type_id=c_type_id+jsonobj.getString("c_type").replace(",", "  ")+",";
									q_user_id=q_user_id+jsonobj.getString("username")+",";
									listcount=Integer.parseInt(jsonobj.getString("count"));
					        	}						    
				    	}catch (Exception e) {				    	
				    	
				        };
				        Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);			    
						}
						});
						thread.start(); 
			                }
					}});
	}
	/**
	 * Holds only the most recently started worker; nothing here joins it or stops it.
	 */
	private Thread thread;

	/**
	 * Resets every accumulator and the count; it must run before a worker starts appending.
	 */
	public void clear() {
		que_id_id = user_img_id = myname_id = level_id = address_id = st_time_id = que_txt_id = "";
		img_count_id = img1_id = img2_id = img3_id = img4_id = spk_ok_id = spk_url_id = "";
		player_ok_id = player_url_id = que_huida_id = z_type_id = zhuangkuang_id = c_type_id = q_user_id = "";
		listcount = 0;
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views that the worker thread must not.
	 */
	private Handler handler = new Handler()
	{
	@Override
	public void handleMessage(Message msg) 
	{
		if(msg.what==1)
		{
			// ss() builds the adapter before the list is shown, and loading is hidden last, which
			// also lifts the busy guard.
			ss();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	}
	};


	
	public void ss()
	{
	    // The label shows listcount as set by the worker, for example "相关提问 (12)" when the last
	    // row's count was 12.
	    textView3.setText("相关提问 ("+listcount+")");		
	    listcount=listcount;
		 // String.split drops trailing empty strings, so "5,9," gives ["5","9"]. An empty
		 // accumulator gives [""], an array of length 1, which is why the row count passed to the
		 // adapter comes from listcount rather than from the array lengths.
		 que_id = que_id_id.split(",");
		 user_img = user_img_id.split(",");
		 myname = myname_id.split(",");
		 level = level_id.split(",");
	     address = address_id.split(",");
		 st_time = st_time_id.split(",");
	     que_txt = que_txt_id.split(",");
		 img_count = img_count_id.split(",");
		 img1 = img1_id.split(",");
		 img2 = img2_id.split(",");
		 img3 = img3_id.split(",");
		 img4 = img4_id.split(",");
		 spk_ok = spk_ok_id.split(",");
		 spk_url = spk_url_id.split(",");
		 player_ok = player_ok_id.split(",");
		 player_url = player_url_id.split(",");
		 que_huida = que_huida_id.split(",");
		 z_type = z_type_id.split(",");
		 zhuangkuang = zhuangkuang_id.split(",");
		 c_type = c_type_id.split(",");
		 q_user = q_user_id.split(",");				
			// The adapter gets listcount plus all the parallel arrays, and each search replaces
			// the previous adapter.
			adapter = new LoaderAdapter_new(listcount, zhushou.this, que_id, user_img, myname, level, address, st_time, 
					que_txt, img_count, img1, img2, img3, img4, spk_ok, spk_url, player_ok, player_url, que_huida, z_type, zhuangkuang, c_type, q_user);
			mListview.setAdapter(adapter);	

	}
	
	/**
	 * Sizes the list to its full content by measuring every item view that the adapter creates.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {         
        ListAdapter listAdapter = listView.getAdapter();         
        if (listAdapter == null) {             
            // pre-condition             
            return;        
            }          
        int totalHeight = 0;         
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {             
            View listItem = listAdapter.getView(i, null, listView);             
            // A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
            listItem.measure(0, 0);  // 计算子项View 的宽高             
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }          
        ViewGroup.LayoutParams params = listView.getLayoutParams();         
        // The height adds dividers between items. For example, three items of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304; with the divider height of 0 set in onCreate, it is just
        // the sum of the items.
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));         // listView.getDividerHeight()获取子项间分隔符占用的高度        // params.height最后得到整个ListView完整显示需要的高度         
        listView.setLayoutParams(params);     
        }

	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the first back event of a press is acted on; repeats from holding the key are
            // ignored.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
    			// Result code 1 is returned to the calling activity before finishing, and the
    			// transition is a fade.
    			setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
            }
            // Returns false for every key, so no key event is reported as consumed here.
            return false;

    }


	


}
