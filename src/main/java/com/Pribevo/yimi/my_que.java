/*
 * Shows the logged-in user's own questions, answers and accepted answers as a paged list with
 * three tabs. Each fetch runs on a new background thread: it sends an HTTP GET, parses the JSON
 * array in the reply and appends each record's fields to comma-joined string fields, then posts a
 * message to the handler. On the main thread the handler splits those strings into static arrays
 * and builds a fresh list adapter: message 1 goes through ss to LoaderAdapter_new, and message 0
 * goes through ss1 to LoaderAdapter_my_queinfo. tabIndex decides which fetch runs (page, my_huida
 * or que_caina) and which page counter the arrows move. While the loading overlay is visible, tab
 * and arrow clicks are ignored.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class my_que extends Activity {

	/**
	 * my_tiwen, my_huida and my_caina act as the three tabs (0, 1, 2); obtefen is hidden by any
	 * tab click; fanhui closes the screen.
	 */
	Button fanhui, my_tiwen, my_huida,my_caina, obtefen;
	/**
	 * shang steps the current tab back one page and xia steps it forward one page.
	 */
	public ImageView shang, xia;
	/**
	 * Besides showing progress, its visibility works as a busy flag: every click handler except
	 * fanhui returns early while it is VISIBLE, and only the handler hides it.
	 */
	public RelativeLayout loading;
	// 获取ListView对象
	private ListView mListview;
	private Thread thread;
	/**
	 * Holds the most recently parsed reply; it is reassigned on whichever worker thread ran last.
	 */
	public JSONArray jsonary;
	private LoaderAdapter_new adapter;
	private LoaderAdapter_my_queinfo adapter1;
	/**
	 * Set from the "count" field of each record, so the last record's value wins; it stays 0 when
	 * the reply is empty or fails to parse, and it is passed to the adapter as its size.
	 */
	public int listcount;
	public String username = "";
	/**
	 * Each *_id string collects one value per record followed by a comma, and its array is later
	 * produced with split(","). Commas inside free text become two spaces, and commas inside URL
	 * fields become %2C, so the split keeps records aligned. Example: names "a,b" and "c" give "a
	 * b,c,", which splits into ["a  b", "c"].
	 */
	public String idx_id = "";
	/**
	 * The arrays are static, so they are shared by every instance of the class and are overwritten
	 * each time ss or ss1 runs.
	 */
	public static String[] idx;
	public String que_id_id = "";
	/**
	 * que_id, myname, img1-img4 and spk_ok are filled by ss, while qque_id, mmyname, iimg1-iimg4
	 * and sspk_ok are the copies filled by ss1.
	 */
	public static String[] que_id;
	public static String[] qque_id;
	public String user_img_id = "";
	public static String[] user_img;
	public String myname_id = "";
	public static String[] myname;
	public static String[] mmyname;
	public String level_id = "";
	public static String[] level;
	public String address_id = "";
	public static String[] address;
	public String st_time_id = "";
	public static String[] st_time;
	public String que_txt_id = "";
	public static String[] que_txt;
	public String img_count_id = "";
	public static String[] img_count;
	public String img1_id = "";
	public static String[] img1;
	public static String[] iimg1;
	public String img2_id = "";
	public static String[] img2;
	public static String[] iimg2;
	public String img3_id = "";
	public static String[] img3;
	public static String[] iimg3;
	public String img4_id = "";
	public static String[] img4;
	public static String[] iimg4;
	public String spk_ok_id = "";
	public static String[] spk_ok;
	public static String[] sspk_ok;
	public String spk_url_id = "";
	public static String[] spk_url;
	/**
	 * From player_ok_id down to q_user_id, these fields are appended only by the tab 0 fetches and
	 * read only by ss.
	 */
	public String player_ok_id = "";
	public static String[] player_ok;
	public String player_url_id = "";
	public static String[] player_url;

	public String que_huida_id = "";
	public static String[] que_huida;
	public String z_type_id = "";
	public static String[] z_type;
	public String zhuangkuang_id = "";
	public static String[] zhuangkuang;
	public String c_type_id = "";
	public static String[] c_type;
	public String q_user_id = "";
	public static String[] q_user;
	

	/**
	 * idx_id plus caina_id through huifu_id are appended only by my_huida and que_caina and read
	 * only by ss1.
	 */
	public String caina_id = "";
	public static String[] caina;
	public String que_user_id = "";
	public static String[] que_user;
	public String types_id = "";
	public static String[] types;
	public String caina_y_id = "";
	public static String[] caina_y;
	public String u_id = "";
	public static String[] u;
	public String zan_id = "";
	public static String[] zan;
	public String nozan_id = "";
	public static String[] nozan;
	public String huifu_id = "";
	public static String[] huifu;
	
	public String url;
	/**
	 * Holds the raw reply body; it is null when the request threw or the status was not 200.
	 */
	public String tx_rul = null;
	/**
	 * Holds one-based page numbers for tabs 0, 1 and 2; shang never lets them drop below 1, and
	 * xia checks no upper limit.
	 */
	public int number_page = 1;
	public int number_page1 = 1;
	public int number_page2 = 1;
	
	int tabIndex = 0;
	

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_que);
		// permitAll lifts every thread-policy check on the main thread, including the one that
		// flags network access there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 读取登录用户名
		SharedPreferences settings = getSharedPreferences("user_db", 0);
		// If no user was stored, this is the empty string; it is URL-encoded into every request.
		username = settings.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		obtefen = (Button) findViewById(R.id.obtefen);
		my_tiwen = (Button) findViewById(R.id.my_tiwen);
		my_huida = (Button) findViewById(R.id.my_huida);
		my_caina = (Button) findViewById(R.id.my_caina);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden behind the loading overlay until the first reply has been turned
		// into an adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		new my_que()
				.setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);

		// Decrements the current tab's page and refetches it. Example: with number_page at 1 it
		// becomes 0, is put back to 1 and a toast is shown, and no request is made.
		shang.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				if (tabIndex == 0) {
					number_page = number_page - 1;
					if (number_page == 0) {
						number_page = 1;
						Toast.makeText(my_que.this, "没有上一页了",
								Toast.LENGTH_LONG).show();
					} else {

						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);

						page();
					}
				} else if (tabIndex == 1) {
					number_page1 = number_page1 - 1;
					if (number_page1 == 0) {
						number_page1 = 1;
						Toast.makeText(my_que.this, "没有上一页了",
								Toast.LENGTH_LONG).show();
					} else {

						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);

						my_huida();
					}
				}else if (tabIndex == 2) {
					number_page2 = number_page2 - 1;
					if (number_page2 == 0) {
						number_page2 = 1;
						Toast.makeText(my_que.this, "没有上一页了",
								Toast.LENGTH_LONG).show();
					} else {

						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);

						que_caina();
					}
				}

			}
		});

		// Increments the current tab's page, hides the list and refetches that tab.
		xia.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}

				if (tabIndex == 0) {
					number_page = number_page + 1;

					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);

					page();
				} else if (tabIndex == 1) {
					number_page1 = number_page1 + 1;

					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);

					my_huida();
				}else if (tabIndex == 2) {
					number_page2 = number_page2 + 1;

					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);

					que_caina();
				}

			}
		});

		// The first load asks for page 1 of the question list (the literal 1, not number_page) and
		// ends with message 1. The *_id strings are not cleared here because they start out empty.
		thread = new Thread(new Runnable() {
			public void run() {
				// Resetting first means a failed request leaves null, so parsing fails, the empty
				// catch swallows it, and the handler still receives its message and shows an empty
				// list.
				tx_rul = null;
				String queURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/my_que_list_page?page_size="
						+ 1 + "&username=" + Uri.encode(username);
				HttpGet request = new HttpGet(queURL);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally, so the connection manager is shut down whether execute returned
					// or threw.
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					// If a record lacks a key, getString throws and the loop stops at that record.
					// Records before it stay appended, along with any fields of that record
					// already added.
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						que_id_id = que_id_id 
								+ jsonobj.getString("que_id") + ",";
						user_img_id = user_img_id	+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id	+ jsonobj.getString("myname").replace(",", "  ") + ",";
						level_id = level_id	+ jsonobj.getString("level").replace(",", "  ") + ",";
						address_id = address_id	+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id	+ jsonobj.getString("times") + ",";
						que_txt_id = que_txt_id	+ jsonobj.getString("t_txt").replace(",", "  ") + ",";
						img_count_id = img_count_id	+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id	+ jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id	+ jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id	+ jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id	+ jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id	+ jsonobj.getString("spk_ok") + ",";
						spk_url_id = spk_url_id	+ jsonobj.getString("spk_url").replace(",", "%2C") + ",";
						player_ok_id = player_ok_id + jsonobj.getString("player_ok") + ",";
						player_url_id = player_url_id + jsonobj.getString("player_url").replace(",", "%2C") + ",";
						que_huida_id = que_huida_id	+ jsonobj.getString("que_huida") + ",";
						z_type_id = z_type_id	+ jsonobj.getString("z_type").replace(",", "  ") + ",";
						zhuangkuang_id = zhuangkuang_id	+ jsonobj.getString("zhuangkuang").replace(",", "  ") + ",";
						c_type_id = c_type_id	+ jsonobj.getString("c_type").replace(",", "  ") + ",";
						q_user_id = q_user_id	+ jsonobj.getString("username") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
					
				} catch (Exception e) {
				}
				// Sent whether the parse worked or not, so the overlay is always hidden again
				// afterwards.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		

		// Switches to tab 0 and swaps the highlight colours. It fetches the tab's current page
		// without resetting number_page.
		my_tiwen.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				obtefen.setVisibility(View.GONE);
				tabIndex = 0;

				my_tiwen.setBackgroundResource(R.drawable.color_27ade7);
				my_tiwen.setTextColor(Color.parseColor("#ffffff"));
				my_huida.setBackgroundResource(R.drawable.color_cccccc);
				my_huida.setTextColor(Color.parseColor("#666666"));
				my_caina.setBackgroundResource(R.drawable.color_cccccc);
				my_caina.setTextColor(Color.parseColor("#666666"));
				page();
				
			}
		});

		// Switches to tab 1 and refetches page number_page1 through my_huida.
		my_huida.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				obtefen.setVisibility(View.GONE);
				tabIndex = 1;

				my_tiwen.setBackgroundResource(R.drawable.color_cccccc);
				my_tiwen.setTextColor(Color.parseColor("#666666"));
				my_huida.setBackgroundResource(R.drawable.color_27ade7);
				my_huida.setTextColor(Color.parseColor("#ffffff"));
				my_caina.setBackgroundResource(R.drawable.color_cccccc);
				my_caina.setTextColor(Color.parseColor("#666666"));

				my_huida();

				
			}
		});
		
		// Switches to tab 2 and refetches page number_page2 through que_caina.
		my_caina.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return; // 上一次加载还未完成
				}
				obtefen.setVisibility(View.GONE);
				tabIndex = 2;

				my_tiwen.setBackgroundResource(R.drawable.color_cccccc);
				my_tiwen.setTextColor(Color.parseColor("#666666"));
				my_huida.setBackgroundResource(R.drawable.color_cccccc);
				my_huida.setTextColor(Color.parseColor("#666666"));
				my_caina.setBackgroundResource(R.drawable.color_27ade7);
				my_caina.setTextColor(Color.parseColor("#ffffff"));

				que_caina();

				
			}
		});

		// Ends the screen with result code 1 and extra "fanhui" = "0", the same way onKeyDown does
		// for the back key.
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent data = new Intent();
				data.putExtra("fanhui", "0");
				setResult(1, data);

				// 结束当前的Actviity
				finish();
				// 切换动画
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
	}
	
	/**
	 * Fetches page number_page1 of the user's answers and posts message 0, so ss1 builds the list.
	 */
	public void my_huida() {
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		// These must be cleared because the worker appends to them; without this, the previous
		// page's rows would stay at the front of every array.
		idx_id = "";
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
		spk_url_id= "";
		que_user_id= "";
		caina_id= "";
		types_id= "";
		caina_y_id= "";
		u_id= "";
		zan_id= "";
		nozan_id= "";
		huifu_id= "";
		// Reset so that an empty or failed reply leaves the adapter with a size of 0.
		listcount = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				// The page number travels in the page_size parameter.
				String queURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/my_queinfo_list?username=" + Uri.encode(username) + "&page_size="
						+ number_page1;
				HttpGet request = new HttpGet(queURL);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id = idx_id 
								+ jsonobj.getString("idx") + ",";
						que_id_id = que_id_id 
								+ jsonobj.getString("que_id") + ",";
						user_img_id = user_img_id	+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id	+ jsonobj.getString("myname").replace(",", "  ") + ",";
						level_id = level_id	+ jsonobj.getString("level").replace(",", "  ") + ",";
						address_id = address_id	+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id	+ jsonobj.getString("times") + ",";
						
						que_txt_id = que_txt_id	+ jsonobj.getString("t_txt").replace(",", "  ") + ",";
						img_count_id = img_count_id	+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id	+ jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id	+ jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id	+ jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id	+ jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id	+ jsonobj.getString("spk_ok") + ",";
						spk_url_id = spk_url_id	+ jsonobj.getString("spk_url").replace(",", "%2C") + ",";
						
						caina_id = caina_id	+ jsonobj.getString("caina") + ",";
						que_user_id = que_user_id	+ jsonobj.getString("que_user") + ",";
						types_id = types_id	+ jsonobj.getString("types").replace(",", "  ") + ",";
						caina_y_id = caina_y_id	+ jsonobj.getString("caina_y") + ",";
						u_id = u_id	+ jsonobj.getString("username") + ",";
						zan_id = zan_id	+ jsonobj.getString("zan") + ",";
						nozan_id = nozan_id	+ jsonobj.getString("nozan") + ",";
						huifu_id = huifu_id	+ jsonobj.getString("huifu") + ",";
						
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
					
				} catch (Exception e) {
				}
				Message msg = new Message();
				// Message 0 routes to ss1 and LoaderAdapter_my_queinfo.
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Works like my_huida, but requests my_quecaina_list with number_page2.
	 */
	public void que_caina() {
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		idx_id = "";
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
		spk_url_id= "";
		que_user_id= "";
		caina_id= "";
		types_id= "";
		caina_y_id= "";
		u_id= "";
		zan_id= "";
		nozan_id= "";
		huifu_id= "";
		listcount = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				String queURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/my_quecaina_list?username=" + Uri.encode(username) + "&page_size="
						+ number_page2;
				HttpGet request = new HttpGet(queURL);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id = idx_id 
								+ jsonobj.getString("idx") + ",";
						que_id_id = que_id_id 
								+ jsonobj.getString("que_id") + ",";
						user_img_id = user_img_id	+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id	+ jsonobj.getString("myname").replace(",", "  ") + ",";
						level_id = level_id	+ jsonobj.getString("level").replace(",", "  ") + ",";
						address_id = address_id	+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id	+ jsonobj.getString("times") + ",";
						
						que_txt_id = que_txt_id	+ jsonobj.getString("t_txt").replace(",", "  ") + ",";
						img_count_id = img_count_id	+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id	+ jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id	+ jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id	+ jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id	+ jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id	+ jsonobj.getString("spk_ok") + ",";
						spk_url_id = spk_url_id	+ jsonobj.getString("spk_url").replace(",", "%2C") + ",";
						
						caina_id = caina_id	+ jsonobj.getString("caina") + ",";
						que_user_id = que_user_id	+ jsonobj.getString("que_user") + ",";
						types_id = types_id	+ jsonobj.getString("types").replace(",", "  ") + ",";
						caina_y_id = caina_y_id	+ jsonobj.getString("caina_y") + ",";
						u_id = u_id	+ jsonobj.getString("username") + ",";
						zan_id = zan_id	+ jsonobj.getString("zan") + ",";
						nozan_id = nozan_id	+ jsonobj.getString("nozan") + ",";
						huifu_id = huifu_id	+ jsonobj.getString("huifu") + ",";
						
						// As in the other fetches, the last record's "count" becomes listcount.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
					
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	
	/**
	 * Splits the tab 1 and 2 strings into static arrays and binds them, together with username, to
	 * a new LoaderAdapter_my_queinfo. String.split drops trailing empty strings: "" becomes a
	 * single empty entry, and three records whose img4 is empty give ",,," which splits into a
	 * zero-length array. So an array's length can differ from listcount.
	 */
	public void ss1() {
		listcount = listcount;
		
		idx = idx_id.split(",");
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
		caina = caina_id.split(",");
		que_user = que_user_id.split(",");
		types = types_id.split(",");
		caina_y = caina_y_id.split(",");
		u = u_id.split(",");
		zan = zan_id.split(",");
		nozan = nozan_id.split(",");
		huifu = huifu_id.split(",");

		adapter1 = new LoaderAdapter_my_queinfo(listcount, my_que.this, qque_id, user_img,
				mmyname, level, address, st_time,
				que_txt, img_count, iimg1, iimg2, iimg3, iimg4, sspk_ok, spk_url,
				caina, idx, que_user, username, types, caina_y, u, zan, nozan, huifu);
		// Replacing the adapter makes the list show only the newly fetched page.
		mListview.setAdapter(adapter1);
		

	}

	/**
	 * Does the tab 0 counterpart of ss1: the same splitting into the unprefixed arrays, bound to a
	 * new LoaderAdapter_new.
	 */
	public void ss() {
		listcount = listcount;
		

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
		

		adapter = new LoaderAdapter_new(listcount, my_que.this, que_id, user_img,
				myname, level, address, st_time,
				que_txt, img_count, img1, img2, img3, img4, spk_ok, spk_url,
				player_ok, player_url, que_huida, z_type, zhuangkuang, c_type, q_user);
		mListview.setAdapter(adapter);

	}

	/**
	 * Clears the tab 0 strings and listcount, then fetches page number_page of the question list
	 * and posts message 1.
	 */
	public void page() {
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
		player_ok_id = "";
		player_url_id = "";
		que_huida_id = "";
		z_type_id = "";
		zhuangkuang_id = "";
		c_type_id = "";
		q_user_id = "";
		listcount = 0;
		
		// This call makes the list visible again even when an arrow handler has just hidden it.
		// The overlay is still shown, so clicks stay blocked until the handler runs.
		mListview.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				// The same endpoint as the first load, but with number_page instead of a fixed 1.
				String queURL = server.host("http://203.0.113.10")+"/yimi_server/servlet/my_que_list_page?page_size="
						+ number_page + "&username=" + Uri.encode(username);
				HttpGet request = new HttpGet(queURL);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						que_id_id = que_id_id 
								+ jsonobj.getString("que_id") + ",";
						user_img_id = user_img_id	+ jsonobj.getString("user_img").replace(",", "%2C") + ",";
						myname_id = myname_id	+ jsonobj.getString("myname").replace(",", "  ") + ",";
						level_id = level_id	+ jsonobj.getString("level").replace(",", "  ") + ",";
						address_id = address_id	+ jsonobj.getString("user_address").replace(",", "  ") + ",";
						st_time_id = st_time_id	+ jsonobj.getString("times") + ",";
						
						
						
						que_txt_id = que_txt_id	+ jsonobj.getString("t_txt").replace(",", "  ") + ",";
						img_count_id = img_count_id	+ jsonobj.getString("img_count") + ",";
						img1_id = img1_id	+ jsonobj.getString("img1").replace(",", "%2C") + ",";
						img2_id = img2_id	+ jsonobj.getString("img2").replace(",", "%2C") + ",";
						img3_id = img3_id	+ jsonobj.getString("img3").replace(",", "%2C") + ",";
						img4_id = img4_id	+ jsonobj.getString("img4").replace(",", "%2C") + ",";
						spk_ok_id = spk_ok_id	+ jsonobj.getString("spk_ok") + ",";
						spk_url_id = spk_url_id	+ jsonobj.getString("spk_url").replace(",", "%2C") + ",";
						player_ok_id = player_ok_id + jsonobj.getString("player_ok") + ",";
						player_url_id = player_url_id + jsonobj.getString("player_url").replace(",", "%2C") + ",";
						que_huida_id = que_huida_id	+ jsonobj.getString("que_huida") + ",";
						z_type_id = z_type_id	+ jsonobj.getString("z_type").replace(",", "  ") + ",";
						zhuangkuang_id = zhuangkuang_id	+ jsonobj.getString("zhuangkuang").replace(",", "  ") + ",";
						c_type_id = c_type_id	+ jsonobj.getString("c_type").replace(",", "  ") + ",";
						q_user_id = q_user_id	+ jsonobj.getString("username") + ",";
						// listcount is overwritten on every pass, so a reply with records ends
						// with the last record's count.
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

	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread,
	 * where adapters and views may be changed. Hiding the overlay after binding re-enables the tab
	 * and arrow clicks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				ss1();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 1) {

				ss();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Sets the list's layout height to the sum of every row's measured height plus one divider
	 * between each pair of rows. It returns unchanged when no adapter is set. Example: three rows
	 * of 80 px with 2 px dividers give 240 + 2 × 2 = 244.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Only the first back-key event (repeat count 0) closes the screen, with the same result as
	 * the fanhui button. The method returns false for every key, marking the event as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("fanhui", "0");
			setResult(1, data);

			// 结束当前的Actviity
			finish();
			// 切换动画
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
