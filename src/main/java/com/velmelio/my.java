/*
 * Shows one user's contest entries. onCreate reads the username saved under user_db, wires the
 * back button and sends the entries request, and the handler turns the reply into a list. The
 * handler is a field, so it already exists when onCreate passes it to server.request, and the
 * reply reaches it as message 1 carrying the raw text.
 */
package com.velmelio;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

//我的参赛作品
public class my extends Activity {
	/**
	 * Reply columns, in order; the indices used below follow these positions, and count is read
	 * only for the row total.
	 */
	private static final String[] FIELDS = { "idx", "username", "infos", "zan", "times", "photo", "myname", "pl", "fensi", "count" };
	Button fanhui;
	private ListView mListview;
	public RelativeLayout loading;
	public String username = "", tx_rul;
	public int listcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		username = getSharedPreferences("user_db", 0).getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/velmelio_my?username="
				+ Uri.encode(username), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				loading.setVisibility(View.GONE);
				String[][] a = server.columns(tx_rul, FIELDS);
				// An empty first column gives 0 without reading the count column; otherwise the
				// first count value is used, so one entry whose count is "1" gives 1.
				listcount = a[0].length == 0 ? 0 : Integer.parseInt(a[FIELDS.length - 1][0]);
				mListview.setAdapter(new LoaderAdapter_my(listcount, my.this, a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], username));
			}
		}
	};
}
