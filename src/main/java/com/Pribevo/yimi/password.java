/*
 * Change-password form for the username saved in user_db. The old password must be non-empty and
 * the normalised new one at least 5 characters long; both are then sent through server.request.
 * The handler re-enables the submit button. Only a JSON reply whose update field is "1" closes the
 * screen with result 1; any other reply, including a failed request, shows the wrong-password
 * message.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

//修改密码
public class password extends Activity {
	Button fanhui, button1;
	EditText editText1, EditText01; //原密码，新密码
	public String username = "", url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		EditText01 = (EditText) findViewById(R.id.EditText01);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final String old = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				final String now = EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				if (old.equals("")) {
					Toast.makeText(password.this, "请输入原密码！", Toast.LENGTH_LONG).show();
				} else if (now.length() < 5) {
					// The length is checked after normalisation, so removed spaces do not count
					// and each newline counts as six characters.
					Toast.makeText(password.this, "新密码过于简单，长度为5位数以上！", Toast.LENGTH_LONG).show();
				} else {
					// Stays disabled until the handler runs, which prevents duplicate submissions;
					// this screen has no loading overlay.
					button1.setEnabled(false);
					server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/update_password?username=" + Uri.encode(username)
							+ "&password=" + Uri.encode(old) + "&new_password=" + Uri.encode(now), handler, 1);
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
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				url = (String) msg.obj;
				button1.setEnabled(true);
				try {
					if (new JSONObject(url).getString("update").equals("1")) {
						Toast.makeText(password.this, "密码修改成功！", Toast.LENGTH_LONG).show();
						setResult(1);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						// Returning skips the failure toast below. That toast is reached both for
						// update values other than "1" and for unparsable replies.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(password.this, "原密码不正确！", Toast.LENGTH_LONG).show();
			}
		}
	};
}
