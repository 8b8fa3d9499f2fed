/*
 * Question detail screen. load() starts a thread that fetches the question and then its answer
 * list, stores the raw replies in que_url and tx_rul, and posts message 0. The handler hides the
 * overlay and calls ss(), which sets the title and text from the question and builds a
 * LoaderAdapter_queinfo from the answer columns. The answer button opens huida with this
 * question's id. Any screen returning here triggers load() again, so a new answer appears at once.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

//问题详情：问题和它的回答
public class que_info extends Activity {
	/**
	 * Answer fields in the column order ss() passes to the adapter. count must stay last, since
	 * the total is read from index FIELDS.length - 1.
	 */
	private static final String[] FIELDS = { "que_id", "user_img", "myname", "level", "user_address", "times",
			"t_txt", "img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "caina", "que_user", "types",
			"caina_y", "username", "zan", "nozan", "huifu", "count" };
	Button Button01, button1; //返回，我来回答
	public TextView textView1, textView2; //标题，问题内容
	public RelativeLayout loading;
	private ListView mListview;
	/**
	 * username is the logged-in user from user_db and is passed to the adapter; idx, q_user and
	 * myname come from the launching intent.
	 */
	public String username = "", idx = "", q_user = "", myname = "";
	public String que_url, tx_rul;
	public int listcount;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.que_info);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		idx = getIntent().getStringExtra("idx");
		q_user = getIntent().getStringExtra("q_user");
		myname = getIntent().getStringExtra("myname");
		Button01 = (Button) findViewById(R.id.Button01);
		button1 = (Button) findViewById(R.id.button1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		//与que_info_alert共用的布局：收藏、回答框和图片本页不用，回答在huida
		findViewById(R.id.souc).setVisibility(View.GONE);
		findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		//回答该问题
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(que_info.this, huida.class);
				intent.putExtra("que_id", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		Button01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		load();
	}

	//加载问题和回答
	public void load() {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				String host = server.host("http://203.0.113.10");
				// The two requests run one after the other on the same thread, so the handler
				// receives both replies together; either may be null if its request failed.
				que_url = server.get(host + "/yimi_server/servlet/select_que?idx=" + Uri.encode(idx));
				tx_rul = server.get(host + "/yimi_server/servlet/queinfo_list?idx=" + Uri.encode(idx));
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loading.setVisibility(View.GONE);
				ss();
			}
		}
	};

	public void ss() {
		try {
			// A failed question fetch leaves the title and text unchanged, and the answer list is
			// still built below.
			JSONObject que = new JSONObject(que_url);
			textView1.setText(que.getString("myname") + "的提问");
			textView2.setText(que.getString("t_txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[][] a = server.columns(tx_rul, FIELDS);
		// As on the home screen, the total comes from the count field of the first answer, and an
		// empty or unparsable list gives 0.
		listcount = a[0].length == 0 ? 0 : Integer.parseInt(a[FIELDS.length - 1][0]);
		// idx and the current username are inserted between the columns, so after a[14] the
		// adapter's argument order no longer follows FIELDS one to one.
		mListview.setAdapter(new LoaderAdapter_queinfo(listcount, que_info.this, a[0], a[1], a[2], a[3], a[4], a[5],
				a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14], idx, a[15], username, a[16], a[17], a[18],
				a[19], a[20], a[21]));
	}
}
