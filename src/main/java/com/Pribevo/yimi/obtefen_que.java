/*
 * Hands a question to an expert. On start it fetches the expert list, and the handler fills two
 * parallel lists, usernames and display names, and shows the names. Tapping a row sends the
 * matching username together with the question id from the idx extra. The reply to that second
 * request closes the screen with result 1. Both requests go through request(), which shows the
 * loading overlay, and the handler hides it for every message.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//把问题交给一位专家：列出专家，选择一位
public class obtefen_que extends Activity {
	Button fanhui;
	private ListView mListview;
	public RelativeLayout loading;
	public String idx = "";
	/**
	 * Kept index-aligned with names, so the tapped row position picks the expert's username from
	 * here.
	 */
	public List<String> obtefen_id = new ArrayList<String>(); //专家的用户名
	public List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtefen_que);
		idx = getIntent().getStringExtra("idx");
		fanhui = (Button) findViewById(R.id.fanhui);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				request(server.host("http://203.0.113.10") + "/yimi_server/servlet/add_obtefen_que?obtefen_id="
						+ Uri.encode(obtefen_id.get(position)) + "&que_id=" + Uri.encode(idx), 2);
			}
		});
		request(server.host("http://203.0.113.10") + "/yimi_server/servlet/obtefen_list", 1);
	}

	public void request(String info, int what) {
		loading.setVisibility(View.VISIBLE);
		server.request(info, handler, what);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				try {
					JSONArray jsonary = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						obtefen_id.add(jsonobj.getString("username"));
						// Display text is myname followed by danwei in full-width parentheses; for
						// example, myname A and danwei B gives A（B）.
						names.add(jsonobj.getString("myname") + "（" + jsonobj.getString("danwei") + "）");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set even after a parse error. Rows read before the error are shown, and a null
				// or non-array reply leaves the list empty.
				mListview.setAdapter(new ArrayAdapter<String>(obtefen_que.this, android.R.layout.simple_list_item_1, names));
			} else if (msg.what == 2) {
				Toast.makeText(obtefen_que.this, "已交给专家回答！", Toast.LENGTH_LONG).show();
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	};
}
