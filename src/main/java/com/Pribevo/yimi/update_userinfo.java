/*
 * Lets the signed-in user change the nickname and crop fields. onCreate reads the username from
 * the user_db preferences and fills the nickname box from the myname extra. The save button cleans
 * both inputs and sends them in one server request. handler returns to people_model once the reply
 * with code 1 arrives. back() is the one exit used by the fanhui button, the Back key and a
 * finished save.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

//修改个人信息：昵称和作物
public class update_userinfo extends Activity {
	Button fanhui, button1;
	EditText editText1, EditText01; //昵称，作物
	public String username = "", url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userinfo);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		EditText01 = (EditText) findViewById(R.id.EditText01);
		editText1.setText(getIntent().getStringExtra("myname"));
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Spaces are removed, ASCII comma and percent become their full-width forms, and
				// each line break becomes six spaces, so "a b,c" is sent as "ab，c"; Uri.encode
				// then escapes what remains for the query.
				final String myname = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				final String zuowu = EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				// The empty check runs after cleaning, so input made only of spaces counts as
				// empty and no request is sent.
				if (myname.equals("")) {
					Toast.makeText(update_userinfo.this, "请输入你的昵称！", Toast.LENGTH_LONG).show();
				} else if (zuowu.equals("")) {
					Toast.makeText(update_userinfo.this, "请输入你的作物！", Toast.LENGTH_LONG).show();
				} else {
					// Disabled so repeated taps cannot send duplicate updates while the request is
					// pending; handler enables it again.
					button1.setEnabled(false);
					server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/update_userinfo?username=" + Uri.encode(username)
							+ "&myname=" + Uri.encode(myname) + "&zuowu=" + Uri.encode(zuowu), handler, 1);
				}
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
	}

	//回到个人中心
	public void back() {
		startActivity(new Intent(update_userinfo.this, people_model.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message with code 1 counts as success; the reply text is kept in url and does
			// not change the outcome.
			if (msg.what == 1) {
				url = (String) msg.obj;
				button1.setEnabled(true);
				Toast.makeText(update_userinfo.this, "修改成功", Toast.LENGTH_LONG).show();
				back();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back (repeat count 0) calls back(); the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
