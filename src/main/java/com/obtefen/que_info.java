/*
 * Shows one page at a time of records fetched for the stored username, in a ListView backed by
 * LoaderAdapter_queinfo. A worker thread downloads a JSON array, appends each field of every
 * element to its own comma-joined string, and posts message 0. The handler then calls ss() on the
 * main thread, which splits those strings into parallel arrays and installs a new adapter. shang
 * and xia change number_page and call page(), which clears the strings and repeats the fetch with
 * that page number. Button01 and the back key both open obtefen_user and finish this activity.
 */
package com.obtefen;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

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

public class que_info extends Activity {
	public String que_id = "", username = "";
	Button Button01;
	public RelativeLayout loading;
	String info = "", url = "", img_url = "";
	public JSONArray jsonary;
	public JSONObject js;
	/**
	 * Taken from the "count" field of the last parsed element, not from the array length.
	 */
	public int listcount;
	private ListView mListview;
	public ImageView shang, xia;
	/**
	 * One accumulator per JSON field. Each element adds its value followed by a comma, so position
	 * i in every string belongs to the same row.
	 */
	public String que_id_id = "", user_img_id = "", myname_id = "",
			level_id = "", address_id = "", st_time_id = "", que_txt_id = "",
			img_count_id = "", img1_id = "", img2_id = "", img3_id = "",
			img4_id = "", spk_ok_id = "", spk_url_id = "", idx_id = "";
	/**
	 * Parallel arrays rebuilt by ss(): entry i of each describes row i. Being static, they are
	 * shared by every instance of the class.
	 */
	public static String[] qque_id, user_img, mmyname, level, address, st_time,
			que_txt, img_count, iimg1, iimg2, iimg3, iimg4, sspk_ok,
			spk_url, idx;
	private Thread thread;
	public String tx_rul = null;
	/**
	 * Starts at 1 and is sent as page_size by page(). The first load in onCreate sends 1 directly.
	 */
	public int number_page = 1;
	private LoaderAdapter_queinfo adapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caina_que_info);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences share = this.getSharedPreferences("user_db",
				Activity.MODE_PRIVATE);
		username = share.getString("username", "");
		Button01 = (Button) findViewById(R.id.Button01);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		// A cache colour hint of 0 (transparent) stops the list from painting a solid background
		// while scrolling.
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		que_info lis = new que_info();
		lis.setListViewHeightBasedOnChildren(mListview);
		loading.setVisibility(View.VISIBLE);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		shang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible overlay means a fetch is still running. Ignoring the click keeps two
				// workers from appending to the same accumulators.
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				// Decrement first, then check. From page 1 this reaches 0, which is put back to 1,
				// a toast is shown, and no fetch is made.
				number_page--;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(que_info.this, "没有上一页了",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}
			}
		});

		xia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				// No upper limit is checked here. What a page past the end contains depends
				// entirely on the server response.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				// Reset so that a failed request leaves null. new JSONArray then throws inside the
				// try below, and the accumulators stay as they are.
				tx_rul = null;
				String info = server.host("http://203.0.113.10")
						+ "/yimi_server/servlet/caina_queinfo_list?"
						+ "username=" + username + "&page_size=1";
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Commas inside text fields become two spaces and commas inside URL fields become
				// %2C, so the later split on "," yields one entry per element. For example, myname
				// "A,B" is appended as "A  B,". que_id, times, img_count, spk_ok and idx are
				// appended unchanged.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						que_id_id = que_id_id + jsonobj.getString("que_id")
								+ ",";
						user_img_id = user_img_id
								+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id
								+ jsonobj.getString("myname").replace(",",
										"  ") + ",";
						level_id = level_id
								+ jsonobj.getString("level").replace(",", "  ")
								+ ",";
						address_id = address_id
								+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id + jsonobj.getString("times")
								+ ",";
						que_txt_id = que_txt_id + jsonobj.getString("t_txt").replace(",", "  ")
								+ ",";
						img_count_id = img_count_id
								+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id + jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id + jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id + jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id + jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id + jsonobj.getString("spk_ok")
								+ ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url").replace(",", "%2C")
								+ ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Overwritten on every pass, so it ends up holding the count from the last
						// element that parsed.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
				}
				// Code 0 is posted even after a failed fetch or parse. The list then shows
				// whatever the accumulators hold.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		thread.start();

		Button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(que_info.this, obtefen_user.class);
				startActivity(intent);
				finish();
				que_info.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	public void page() {
		mListview.setVisibility(View.VISIBLE);
		// Cleared before the worker starts, so the new page does not append to the previous page's
		// rows. listcount is zeroed for the same reason.
		que_id_id = "";
		user_img_id = "";
		myname_id = "";
		level_id = "";
		address_id = "";
		st_time_id = "";
		que_txt_id = "";
		img_count_id = "";
		img1_id = "";
		img2_id = "";
		img3_id = "";
		img4_id = "";
		spk_ok_id = "";
		spk_url_id = "";
		idx_id = "";
		listcount = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				String info = server.host("http://203.0.113.10")
						+ "/yimi_server/servlet/caina_queinfo_list?"
						+ "username=" + username + "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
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
						que_id_id = que_id_id + jsonobj.getString("que_id")
								+ ",";
						user_img_id = user_img_id
								+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id
								+ jsonobj.getString("myname").replace(",",
										"  ") + ",";
						level_id = level_id
								+ jsonobj.getString("level").replace(",", "  ")
								+ ",";
						address_id = address_id
								+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id + jsonobj.getString("times")
								+ ",";
						que_txt_id = que_txt_id + jsonobj.getString("t_txt").replace(",", "  ")
								+ ",";
						img_count_id = img_count_id
								+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id + jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id + jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id + jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id + jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id + jsonobj.getString("spk_ok")
								+ ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url").replace(",", "%2C")
								+ ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
				}
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Created on the main thread, so ss() and the view changes run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ss();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	public void ss() {
		listcount = listcount;
		// String.split drops trailing empty strings. "3,7," gives two entries, "" gives one empty
		// entry, and ",,," gives none. An array can therefore be shorter than the others when
		// trailing rows hold empty values.
		qque_id = que_id_id.split(",");
		user_img = user_img_id.split(",");
		mmyname = myname_id.split(",");
		level = level_id.split(",");
		address = address_id.split(",");
		st_time = st_time_id.split(",");
		que_txt = que_txt_id.split(",");
		img_count = img_count_id.split(",");
		iimg1 = img1_id.split(",");
		iimg2 = img2_id.split(",");
		iimg3 = img3_id.split(",");
		iimg4 = img4_id.split(",");
		sspk_ok = spk_ok_id.split(",");
		spk_url = spk_url_id.split(",");
		idx = idx_id.split(",");
		// A fresh adapter receives listcount and all fifteen arrays on every load, replacing the
		// previous one.
		adapter = new LoaderAdapter_queinfo(listcount, this, qque_id, user_img,
				mmyname, level, address, st_time, que_txt, img_count, iimg1,
				iimg2, iimg3, iimg4, sspk_ok, spk_url, idx);
		mListview.setAdapter(adapter);
	}

	/**
	 * Sums the measured height of every item and adds one divider between each pair. For 3 items
	 * of 100px each with a 2px divider, the result is 300 + 2×2 = 304. Returns without changes
	 * while the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs for both sides, so each item reports its
			// natural height.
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Mirrors Button01, so the back key also opens obtefen_user instead of simply
			// returning to the previous screen.
			Intent intent = new Intent();
			intent.setClass(que_info.this, obtefen_user.class);
			startActivity(intent);
			finish();
			que_info.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
