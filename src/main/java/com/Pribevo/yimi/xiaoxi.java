/*
 * Shows the user's new replies. load() shows the loading overlay and requests the reply list for
 * the username stored in user_db. handler keeps the reply text in tx_rul. ss() splits it into one
 * column per FIELDS entry and passes the columns to LoaderAdapter_xiaoxi. Coming back from any
 * activity started for a result calls load() again, which refreshes the list and the title count.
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


//消息：新的回复
public class xiaoxi extends Activity {
	/**
	 * The order here fixes each column index: a[0] is que_id and a[24] is usernames; only the
	 * first value of the last column, count, is read, as the row total.
	 */
	private static final String[] FIELDS = { "que_id", "user_img", "myname", "level", "user_address", "times",
			"t_txt", "img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "player_ok", "player_url",
			"que_huida", "z_type", "zhuangkuang", "c_type", "username", "myname_h", "nicheng", "user_img_h",
			"usernames", "count" };
	Button fanhui;
	TextView textView1;
	private ListView mListview;
	public RelativeLayout loading;
	public String username = "", tx_rul;
	public int listcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		textView1 = (TextView) findViewById(R.id.textView1);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Result code 1 is set only on the fanhui path, not when leaving with the Back
				// key.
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
		// Every returning result reloads the list, whatever its request or result code.
		load();
	}

	public void load() {
		loading.setVisibility(View.VISIBLE);
		server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/xiaoxi_list?username="
				+ Uri.encode(username), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				loading.setVisibility(View.GONE);
				ss();
			}
		}
	};

	public void ss() {
		String[][] a = server.columns(tx_rul, FIELDS);
		// With no rows the count is 0 and nothing is parsed; otherwise the first count value must
		// be a decimal integer, so "3" gives the title 新的回复（3） and an adapter of three rows.
		listcount = a[0].length == 0 ? 0 : Integer.parseInt(a[FIELDS.length - 1][0]);
		textView1.setText("新的回复（" + listcount + "）");
		// Columns 0 to 24 are passed in FIELDS order; the count column is not handed to the
		// adapter.
		mListview.setAdapter(new LoaderAdapter_xiaoxi(listcount, xiaoxi.this, a[0], a[1], a[2], a[3], a[4], a[5], a[6],
				a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14], a[15], a[16], a[17], a[18], a[19], a[20], a[21],
				a[22], a[23], a[24]));
	}
}
