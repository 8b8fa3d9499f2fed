/*
 * Shows one page of entries fetched as JSON from a server, with previous and next buttons to
 * change pages and buttons that switch to other screens. onCreate and page() each start a worker
 * thread that sends an HTTP GET carrying number_page, joins each JSON field of every row into a
 * comma-separated string buffer, and then posts message 1 to handler. On the UI thread, handler
 * calls ss(), which splits the buffers into the static parallel arrays, builds the list adapter,
 * and swaps the loading view for the list. The worker writes the string buffers and listcount and
 * ss() reads them, so page() must clear them before each new fetch.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmelio.my;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class velmelio extends Activity {

	Button button4;
	Button button5;
	Button shige;
	ImageView imageView11;
	TextView TextView04;
	TextView textView1;
	TextView textView7;
	/**
	 * Holds the "count" value of the last row parsed, because each row overwrites it; it is passed
	 * to the adapter as its first argument.
	 */
	public int listcount;
	public String username = "";
	public String url;
	/**
	 * Raw response body; it stays null when the request throws or the status is not 200.
	 */
	public String tx_rul = null;
	private Thread thread;
	public JSONArray jsonary;
	/**
	 * Accumulators filled row by row on the worker thread and read by ss() on the UI thread;
	 * page() resets them to empty before each fetch.
	 */
	public String idx_id = "";
	public String usernames_id = "";
	public String infos_id = "";
	public String zan_id = "";
	public String times_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String pl_id = "";
	public String fensi_id = "";
	/**
	 * Parallel arrays built by ss(), where index i of every array describes row i; being static,
	 * they are shared by all instances of the class.
	 */
	public static String[] idx;
	public static String[] usernames;
	public static String[] infos;
	public static String[] zan;
	public static String[] times;
	public static String[] photo;
	public static String[] myname;
	public static String[] pl;
	public static String[] fensi;
	/**
	 * Page number, starting at 1, sent to the server as page_size; the previous-page handler keeps
	 * it at 1 or more.
	 */
	public int number_page=1;
	public ImageView shang;
	public ImageView xia;
	/**
	 * Visible while a fetch is in progress; the previous and next handlers treat its visibility as
	 * a busy flag.
	 */
	public RelativeLayout loading;

	private com.velmelio.LoaderAdapter_new adapter;
	private ListView mListview = null;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velmelio);
		// 允许读取Internet文件
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Saved user name, defaulting to empty, handed to the adapter as its last argument.
		username = getSharedPreferences("user_db", 0).getString("username","");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view shown until handler receives the first
		// message.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		new velmelio().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		imageView11 = (ImageView) findViewById(R.id.imageView11);
		shang=(ImageView) findViewById(R.id.shang);
		xia=(ImageView) findViewById(R.id.xia);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setBackgroundColor(Color.parseColor("#ffffff"));
		textView7 = (TextView) findViewById(R.id.textView7);
		textView7.setBackgroundColor(Color.parseColor("#f5f5f5"));
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		shige = (Button) findViewById(R.id.shige);

		textView7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(velmelio.this, velmelio_paiming.class);
				velmelio.this.startActivity(intent);
				velmelio.this.finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		// Unlike the other navigation handlers, this one starts my with request code 1 and does
		// not call finish(), so this screen stays underneath.
		TextView04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(velmelio.this, my.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				// Decrement, then clamp. From page 1 the value drops to 0, is reset to 1 and a
				// toast is shown with no request; from page 3 it becomes 2 and that page is
				// fetched.
				number_page=number_page-1;
				if(number_page==0){
					number_page=1;
					Toast.makeText(velmelio.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				// No upper bound is checked here; a page past the end gives whatever rows the
				// server returns, possibly none.
				number_page=number_page+1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		});
		// Refetches the current number_page; page() shows the loading view itself.
		imageView11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page();
			}
		});
		// Replaces this screen with MainActivity; finish() removes this activity from the back
		// stack.
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(velmelio.this, MainActivity.class);
				velmelio.this.startActivity(intent);
				velmelio.this.finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		button5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(velmelio.this, tiwen.class);
				velmelio.this.startActivity(intent);
				velmelio.this.finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		// Initial fetch for number_page 1; the buffers start empty, so nothing needs resetting
		// here.
		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				// The page number travels in the query string as page_size.
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/velmelio_list_new?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the connection whether execute returned or
					// threw.
					httpClient.getConnectionManager().shutdown();
				}
				// If the request failed or returned a non-200 status, tx_rul is null, the JSONArray
				// throws, and the empty catch lets the handler message go out with an empty list.
				try{
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						// Each field is appended with a trailing comma, and ss() splits on commas
						// later, so commas inside the text fields become two spaces and inside the photo
						// address %2C. For two rows "a" and "b", the buffer
						// becomes "a,b," and split gives [a, b].
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						usernames_id = usernames_id + jsonobj.getString("username") + ",";
						infos_id = infos_id + jsonobj.getString("infos").replace(",", "  ") + ",";
						zan_id = zan_id + jsonobj.getString("zan") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						photo_id = photo_id + jsonobj.getString("photo").replace(",", "%2C")+ ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
						pl_id = pl_id + jsonobj.getString("pl")+ ",";
						fensi_id = fensi_id + jsonobj.getString("fensi")+ ",";
						// If parsing throws partway through, the buffers keep the rows already
						// appended, and listcount keeps the last count that was parsed.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
		            }catch(Exception e){
		            	
		            }
				// Posted even after a failure, so the loading view is always replaced by the list,
				// which may be empty.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}

	/**
	 * Created without an explicit Looper while the activity is being constructed, so it binds to
	 * the UI thread's Looper and handleMessage can safely touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ss();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Turns the comma-joined buffers into arrays. String.split drops trailing empty strings, so
	 * "a,b," gives two elements, while an empty buffer "" gives one empty string.
	 */
	public void ss() {
		listcount=listcount;
		idx = idx_id.split(",");
		usernames = usernames_id.split(",");
		infos = infos_id.split(",");
		zan = zan_id.split(",");
		times = times_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		pl = pl_id.split(",");
		fensi = fensi_id.split(",");
		// Each call builds a new adapter from the freshly split arrays, replacing the previous
		// page's contents.
		adapter = new com.velmelio.LoaderAdapter_new(listcount, this,idx,usernames,infos,zan,times,photo,myname,pl,fensi,username);
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Clearing the buffers and listcount first is required; otherwise the new page's rows would be
	 * appended after the previous page's rows.
	 */
	public void page() {
			loading.setVisibility(View.VISIBLE);
			idx_id="";
			usernames_id="";
			infos_id="";
			zan_id = "";
			times_id = "";
			photo_id = "";
			myname_id = "";
			pl_id = "";
			fensi_id = "";
			listcount=0;
		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/velmelio_list_new?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// Same parsing as in onCreate; see the comments there on comma handling and
				// failure.
				try{
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						usernames_id = usernames_id + jsonobj.getString("username") + ",";
						infos_id = infos_id + jsonobj.getString("infos").replace(",", "  ") + ",";
						zan_id = zan_id + jsonobj.getString("zan") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						photo_id = photo_id + jsonobj.getString("photo").replace(",", "%2C")+ ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
						pl_id = pl_id + jsonobj.getString("pl")+ ",";
						fensi_id = fensi_id + jsonobj.getString("fensi")+ ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
		            }catch(Exception e){
		            	
		            }
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}

	/**
	 * Sums the measured heights of all children, then adds the dividers: n items have n-1
	 * dividers. For example, three items of 100 px with a 2 px divider give 300 + 2×2 = 304.
	 * Passing 0 to measure is an UNSPECIFIED spec, so each item reports its natural height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Asks for confirmation. The positive button finishes the activity with the push-up animation;
	 * the negative button only dismisses the dialog.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("您确定要退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}
	
	 /**
	  * Only the first, non-repeated back key event opens the dialog, so holding the key down does
	  * not stack several dialogs.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {    
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {    
			 onBackPressed();   
		 } return false;   
	 }
}
