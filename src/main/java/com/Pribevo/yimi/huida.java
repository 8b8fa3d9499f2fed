/*
 * Answer form for one question. Without a saved username it opens the login screen and closes
 * itself. Otherwise the normalised answer text is sent with the question id and username through
 * server.request. When the reply message arrives, the screen reports success, returns result 1 and
 * closes.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;


//回答问题
public class huida extends Activity {
	Button fanhui, button1;
	EditText editText1;
	public RelativeLayout loading;
	public String username = "", que_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huida);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		// que_info supplies the question id as the que_id extra.
		que_id = getIntent().getStringExtra("que_id");
		// The redirect returns before any view is looked up, so no listeners are set on a screen
		// that is already finishing.
		if (username.equals("")) {
			startActivity(new Intent(huida.this, comein.class));
			finish();
			return;
		}
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final String t_txt = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				if (t_txt.equals("")) {
					Toast.makeText(huida.this, "请输入回答内容！", Toast.LENGTH_LONG).show();
					return;
				}
				loading.setVisibility(View.VISIBLE);
				button1.setEnabled(false);
				server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/add_huida?que_id=" + Uri.encode(que_id)
						+ "&username=" + Uri.encode(username) + "&t_txt=" + Uri.encode(t_txt), handler, 1);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				button1.setEnabled(true);
				// The reply in msg.obj is not read, so this toast appears once the request
				// finishes, whatever the server returned.
				Toast.makeText(huida.this, "回答成功！", Toast.LENGTH_LONG).show();
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	};
}
