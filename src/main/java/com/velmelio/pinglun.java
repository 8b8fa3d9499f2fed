/*
 * Lists the comments on one item, whose idx arrives as an intent extra, and posts new ones.
 * onCreate calls load with null and the send button calls it with the add_ address, so both paths
 * end in the same list request. Each reply reaches the handler as message 1 and replaces the list
 * adapter. The servlet name builds both addresses: add_ plus the name for posting, and the name
 * plus _list for listing.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

//参赛作品的评论
public class pinglun extends Activity {
	protected int layout = R.layout.velmelio_pinglun;
	protected String servlet = "velmelio_pinglun"; //列表为servlet_list，发表为add_servlet
	Button fanhui, button1;
	EditText editText1;
	private ListView mListview;
	public String username = "", idx = "", tx_rul;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		username = getSharedPreferences("user_db", 0).getString("username", "");
		idx = getIntent().getStringExtra("idx");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		mListview = (ListView) findViewById(R.id.listView1);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Spaces are dropped, ASCII commas and percent signs become full-width ones, and
				// line breaks become runs of spaces, so "好, 100%" becomes "好，100％". Cleaning comes
				// before the empty check, so input of only spaces counts as empty.
				String t_txt = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				if (t_txt.equals("")) {
					Toast.makeText(pinglun.this, "请输入评论内容！", Toast.LENGTH_LONG).show();
				} else if (username.equals("")) {
					Toast.makeText(pinglun.this, "请先登录！", Toast.LENGTH_LONG).show();
				} else {
					// The field is cleared before the request is sent, so the typed text is gone
					// whatever the reply.
					editText1.setText("");
					load(server.host("http://203.0.113.10") + "/yimi_server/servlet/add_" + servlet + "?idx=" + Uri.encode(idx)
							+ "&username=" + Uri.encode(username) + "&t_txt=" + Uri.encode(t_txt));
				}
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		load(null);
	}

	//发表一条评论（info不为null时），再加载全部评论
	public void load(String info) {
		server.request(info, server.host("http://203.0.113.10") + "/yimi_server/servlet/" + servlet + "_list?idx="
				+ Uri.encode(idx), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				// The myname, times and t_txt values of each row map fill textView1 to textView3
				// of pinglun_list.
				mListview.setAdapter(new SimpleAdapter(pinglun.this, server.rows(tx_rul), R.layout.pinglun_list,
						new String[] { "myname", "times", "t_txt" }, new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }));
			}
		}
	};
}
