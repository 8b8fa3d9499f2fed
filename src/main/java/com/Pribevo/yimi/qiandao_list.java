/*
 * Shows a paged list for the user whose name is stored under "username" in the "user_db"
 * preferences. A worker thread sends an HTTP GET for the current page and keeps the body in
 * tx_rul. It parses that body as a JSON array, joins each element's "times" into the
 * comma-separated times_id and stores its "count" in listcount. It then posts message 1 to the
 * handler, and on the main thread ss() splits times_id and binds a new LoaderAdapter_qiandao.
 * onCreate loads page 1; the arrow images change number_page and call page(), which clears the
 * shared fields before fetching again.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class qiandao_list extends Activity {
	public String username = "";
	public String times_id = "";
	public JSONArray jsonary;
	public int listcount;
	/**
	 * Static, so every instance of this activity shares it; ss() replaces it on each bind.
	 */
	public static String[] times;
	public String tx_rul = null;
	public int number_page = 1;
	public RelativeLayout loading;
	public String url;
	public ImageView shang, xia;
	Button fanhui;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views after a worker posts; only what == 1 is handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				ss();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);

			}
		}
	};

	private ListView mListview;
	private Thread thread;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao_list);
		// Replaces the calling thread's StrictMode policy with one that permits everything, so
		// StrictMode flags nothing done on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences userdb = getSharedPreferences("user_db", 0);
		username = userdb.getString("username", "");

		fanhui = (Button) findViewById(R.id.fanhui);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		shang = (ImageView) findViewById(R.id.shang);

		xia = (ImageView) findViewById(R.id.xia);

		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Decrements first and undoes it at 0, so the page never goes below 1; on page 1
				// it goes 1 → 0 → 1 and only a toast is shown.
				number_page--;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(qiandao_list.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}

			}

		});
		xia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();

			}
		});

		thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// page_size is fixed at 1 here, which matches the starting value of number_page;
				// later pages are fetched through page().
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/qiandao_list_page?"
						+ "page_size=" + 1 + "&username=" + username;
				HttpGet request = null;
				request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters); // 建立
				// HttpClient实例

				try {

					HttpResponse response = client.execute(request); // 执行GET请求

					if (response.getStatusLine().getStatusCode() == 200) {

						tx_rul = EntityUtils.toString(response.getEntity());

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown(); // 关闭连接释放资源
				}

				// If tx_rul is null or is not a JSON array, the exception is swallowed and the
				// handler is still notified, so ss() binds whatever times_id and listcount hold.
				try {

					jsonary = new JSONArray(tx_rul);

					for (int ii = 0; ii < jsonary.length(); ii++) {
						JSONObject jsonobj = jsonary.getJSONObject(ii);
						// Each entry gets a trailing comma, so elements "a" and "b" give "a,b,";
						// listcount ends as the last element's "count" because each pass
						// overwrites it.
						times_id += jsonobj.getString("times") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {

				}

				// Sent even when the request or parsing failed, so the loading view is hidden in
				// every case.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

	}

	private LoaderAdapter_qiandao adapter;

	public void ss() {
		listcount = listcount;
		// String.split drops trailing empty strings, so "a,b," becomes ["a","b"]; an empty
		// times_id still yields one empty string.
		times = times_id.split(",");
		adapter = new LoaderAdapter_qiandao(listcount, this, times);
		mListview.setAdapter(adapter);

	}

	// 通过点上下一页来获取数据再次绑定adapter
	public void page() {
		// Must be cleared before the worker starts, because the worker appends to times_id;
		// without this the previous page's entries would stay in the list.
		times_id = "";
		listcount = 0;
		mListview.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {

				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/qiandao_list_page?"
						+ "page_size=" + number_page + "&username=" + username;
				HttpGet request = null;
				request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters); // 建立
				// HttpClient实例

				try {

					HttpResponse response = client.execute(request); // 执行GET请求

					if (response.getStatusLine().getStatusCode() == 200) {

						tx_rul = EntityUtils.toString(response.getEntity());

					}

				} catch (Exception e) {

					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown(); // 关闭连接释放资源
				}

				try {

					jsonary = new JSONArray(tx_rul);

					for (int ii = 0; ii < jsonary.length(); ii++) {
						JSONObject jsonobj = jsonary.getJSONObject(ii);
						times_id += jsonobj.getString("times") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Uses result 1, the same as the fanhui button, so the caller sees one outcome for
			// both ways of leaving.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);// 淡入淡出效果
		}
		// Returns false for every key, including the back key after finish(), so the event is
		// always reported as not consumed.
		return false;
	}

}
