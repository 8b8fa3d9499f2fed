/*
 * Lists the red packets of the user saved in user_db. onCreate requests hongbao_list for that
 * username. handler then hides the loading overlay and binds the rows from server.rows to the
 * hongbao_list_list layout.
 */
package com.mirenor;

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
import android.widget.SimpleAdapter;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

//我的红包
public class hongbao_list extends Activity {
	Button fanhui;
	private ListView mListview;
	public RelativeLayout loading;
	public String username = "", tx_rul;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_list);
		// Mode 0 is MODE_PRIVATE; if no username was saved, an empty string goes into the query.
		username = getSharedPreferences("user_db", 0).getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Result code 1 is set only on the fanhui path.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/hongbao_list?username="
				+ Uri.encode(username), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				loading.setVisibility(View.GONE);
				// Only the info and times keys of each row are shown, in textView1 and textView2;
				// any other keys in the rows are ignored.
				mListview.setAdapter(new SimpleAdapter(hongbao_list.this, server.rows(tx_rul), R.layout.hongbao_list_list,
						new String[] { "info", "times" }, new int[] { R.id.textView1, R.id.textView2 }));
			}
		}
	};
}
