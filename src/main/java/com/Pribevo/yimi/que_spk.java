/*
 * Reply thread under one answer of a question. send() uses the two-step server.request: it first
 * posts a reply when given one, then fetches every reply for the question, so the list includes
 * the post just made. The handler rebuilds msgs from the JSON array and marks each entry by
 * whether its author differs from the logged-in user. It then sets a fresh ChatAdapter, which
 * picks one row layout for the other side and another for the user's own messages.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//提问者与回答者之间的回复
public class que_spk extends Activity {
	Button fanhui, button1;
	EditText editText1;
	private ListView mListview;
	/**
	 * que_id and id come from the launching intent. id is sent only with new replies; the list is
	 * fetched by que_id alone.
	 */
	public String username = "", que_id = "", id = "", tx_rul;
	public List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spk_to);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		que_id = getIntent().getStringExtra("que_id");
		id = getIntent().getStringExtra("id");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		mListview = (ListView) findViewById(R.id.listView1);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final String t_txt = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				if (t_txt.equals("")) {
					Toast.makeText(que_spk.this, "请输入回复内容！", Toast.LENGTH_LONG).show();
				} else if (username.equals("")) {
					// The empty-text check comes first, so an empty box reports missing text even
					// when nobody is logged in.
					Toast.makeText(que_spk.this, "请先登录！", Toast.LENGTH_LONG).show();
				} else {
					// Cleared before the request returns, so the typed text is gone whatever the
					// outcome.
					editText1.setText("");
					send(server.host("http://203.0.113.10") + "/yimi_server/servlet/add_que_spk?que_id=" + Uri.encode(que_id)
							+ "&id=" + Uri.encode(id) + "&username=" + Uri.encode(username) + "&t_txt=" + Uri.encode(t_txt));
				}
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// A null post makes this first call only load the existing replies.
		send(null);
	}

	//发送一条回复（info不为null时），再加载所有回复
	public void send(String info) {
		server.request(info, server.host("http://203.0.113.10") + "/yimi_server/servlet/que_spk_list?que_id="
				+ Uri.encode(que_id), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				// Cleared first, so each reply replaces the list instead of appending to it. An
				// unparsable reply leaves only the rows read before the error.
				msgs.clear();
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// The third argument is true for someone else's message; with username u1,
						// a row by u2 gives true and is drawn with spk_to_list1.
						ChatMsgEntity entity = new ChatMsgEntity(jsonobj.getString("t_txt"), jsonobj.getString("times"),
								!jsonobj.getString("username").equals(username));
						entity.setNames(jsonobj.getString("myname"));
						msgs.add(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mListview.setAdapter(new ChatAdapter());
			}
		}
	};

	//对方的消息用spk_to_list1，自己的用spk_to_list2
	class ChatAdapter extends BaseAdapter {
		public int getCount() {
			return msgs.size();
		}

		public Object getItem(int position) {
			return msgs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsgEntity entity = msgs.get(position);
			// convertView is ignored, and each row is inflated anew with the layout its message
			// type needs.
			View view = LayoutInflater.from(que_spk.this).inflate(
					entity.getMsgType() ? R.layout.spk_to_list1 : R.layout.spk_to_list2, null);
			((TextView) view.findViewById(R.id.textView1)).setText(entity.getNames());
			((TextView) view.findViewById(R.id.textView2)).setText(entity.getDate());
			((TextView) view.findViewById(R.id.textView3)).setText(entity.getInfo());
			return view;
		}
	}
}
