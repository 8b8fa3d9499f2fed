/*
 * Login screen. It validates the phone number and password and sends them to the server on a
 * background thread. When the reply's login field is "1", it stores the username in the user_db
 * preferences, returns result 1 and closes. The worker thread parses the reply into the js field
 * and posts message 1 carrying the username. The main-thread handler then hides the overlay,
 * re-enables the button and calls login_ok, which reads js. Other buttons open registration,
 * expert application or password recovery.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//登录
public class comein extends Activity {
	Button fanhui, button1, Button01, Button02; //返回，登录，注册，申请专家
	TextView TextView01; //找回密码
	EditText editText1, EditText01; //手机号码，密码
	public RelativeLayout loading;
	public String url; //返回的原始数据
	public JSONObject js;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comein);
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		Button01 = (Button) findViewById(R.id.Button01);
		Button02 = (Button) findViewById(R.id.Button02);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		editText1 = (EditText) findViewById(R.id.editText1);
		EditText01 = (EditText) findViewById(R.id.EditText01);
		loading = (RelativeLayout) findViewById(R.id.loading);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Input is normalised before sending: spaces are removed, ASCII comma and percent
				// become full-width forms, and each CR or LF becomes six spaces. The password gets
				// the same treatment.
				final String username = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				final String password = EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				if (username.equals("")) {
					Toast.makeText(comein.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				} else if (password.equals("")) {
					Toast.makeText(comein.this, "请输入密码！", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					// Stays disabled until the handler runs, so a second tap cannot start another
					// request while one is pending.
					button1.setEnabled(false);
					thread = new Thread(new Runnable() {
						public void run() {
							String info = server.host("http://203.0.113.10") + "/yimi_server/servlet/user_login?username="
									+ Uri.encode(username) + "&password=" + Uri.encode(password);
							url = server.get(info);
							try {
								// If the request failed, url is null or not JSON. Parsing then
								// throws, js keeps its previous value (null on the first attempt),
								// and login_ok shows the failure toast.
								js = (JSONObject) new JSONTokener(url).nextValue();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 1;
							// The username travels in the message, so login_ok stores exactly the
							// value that was sent.
							msg.obj = username;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		//注册
		Button01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Started for result with code 1, but this screen does not override
				// onActivityResult, so the returned result is not read here.
				startActivityForResult(new Intent(comein.this, login.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//申请专家
		Button02.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivityForResult(new Intent(comein.this, login_1.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//找回密码
		TextView01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(comein.this, password_find.class));
				// Password recovery replaces this screen instead of returning to it.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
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
				login_ok((String) msg.obj);
			}
		}
	};

	//登录结果
	public void login_ok(String username) {
		try {
			// A reply without a login key makes getString throw JSONException, caught below, so
			// neither toast appears in that case.
			if (js != null && js.getString("login").equals("1")) {
				// huida, tiwen and que_spk read this stored username to decide whether someone is
				// logged in.
				SharedPreferences.Editor editor = getSharedPreferences("user_db", MODE_PRIVATE).edit();
				editor.putString("username", username);
				editor.commit();
				Toast.makeText(comein.this, "登录成功！", Toast.LENGTH_LONG).show();
				// Result 1 is set only on success; the back button leaves the default result.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Toast.makeText(comein.this, "手机号码或密码不正确！", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
