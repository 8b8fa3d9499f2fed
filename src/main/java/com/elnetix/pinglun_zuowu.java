/*
 * Lists the follow-up posts for one crop article. The id extra from the starting intent goes into
 * a single list request when the screen is created. handler splits the reply into rows with
 * server.rows and binds them to a SimpleAdapter. The list is requested only once, in onCreate.
 */
package com.elnetix;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

//作物资讯的跟帖
public class pinglun_zuowu extends Activity {
	Button fanhui;
	private ListView mListview;
	public String id = "", tx_rul;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_pinglun);
		// A missing id extra leaves null here in place of the empty default.
		id = getIntent().getStringExtra("id");
		fanhui = (Button) findViewById(R.id.fanhui);
		mListview = (ListView) findViewById(R.id.listView1);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Result code 1 reaches the caller only when the screen closes through fanhui.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		server.request(server.host("http://203.0.113.10") + "/app_server/servlet/zixun_zuowu_pinglun_list?id="
				+ Uri.encode(id), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				// Each row map's myname, times and t_txt values fill textView1, textView2 and
				// textView3 of pinglun_list, in that order.
				mListview.setAdapter(new SimpleAdapter(pinglun_zuowu.this, server.rows(tx_rul), R.layout.pinglun_list,
						new String[] { "myname", "times", "t_txt" }, new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }));
			}
		}
	};
}
