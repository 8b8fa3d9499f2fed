/*
 * Loads, shows and saves the signed-in user's profile form. onCreate reads the stored username and
 * fetches the profile on a worker thread, and handler then fills the six fields through info().
 * Button01 checks three fields first, then a second worker sends all six cleaned values and
 * reports back through handler with code 1. The worker threads and the main thread share url, js
 * and info: a worker writes them before it posts its message, and the handler reads them only
 * after the message arrives. Every exit path sets result code 1 before finishing with a fade
 * transition.
 */
package com.obtefen;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Pribevo.yimi.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class obtefen_info extends Activity {
	Button fanhui, Button01;
	EditText editText1, EditText01, EditText02, EditText03, EditText04,
			EditText05;
	public RelativeLayout loading;
	private Thread thread;
	public String username = "";
	/**
	 * The parsed profile object. It stays null until the load succeeds, and also when the response
	 * does not parse, so info() checks it.
	 */
	public JSONObject js;
	/**
	 * Holds the request URL built by each worker, not profile text.
	 */
	public String info = null;
	/**
	 * Holds the raw response body. It is set only on a 200 status, so after a failed request it
	 * keeps its earlier value or null.
	 */
	public String url;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtefen_info);
		// permitAll stops StrictMode from penalising disk or network access on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences share = this.getSharedPreferences("user_db",
				Activity.MODE_PRIVATE);
		// The default "" is sent as the username when nothing has been stored yet.
		username = share.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		Button01 = (Button) findViewById(R.id.Button01);
		editText1 = (EditText) findViewById(R.id.editText1);
		EditText01 = (EditText) findViewById(R.id.EditText01);
		EditText02 = (EditText) findViewById(R.id.EditText02);
		EditText03 = (EditText) findViewById(R.id.EditText03);
		EditText04 = (EditText) findViewById(R.id.EditText04);
		EditText05 = (EditText) findViewById(R.id.EditText05);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The overlay stays visible until the code 0 message hides it.
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				info = server.host("http://203.0.113.10")
						+ "/yimi_server/servlet/select_obtefen_info?"
						+ "username=" + username;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// Any status other than 200 leaves url untouched.
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Called in finally, so connections are released whether execute returned or
					// threw.
					httpclient.getConnectionManager().shutdown();
				}
				// Parsing runs after the HTTP block. If the body is not a JSON object, nextValue
				// or the cast throws, and js stays null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 0 is posted whether the load succeeded or not. The handler relies on js to
				// tell the two apart.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		thread.start();

		Button01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String myname, qq, iinfo;
				// Cleaning removes every space, turns ASCII commas and percent signs into
				// full-width ones, and turns each CR or LF into six spaces. For example, "Li,
				// Wei\n" becomes "Li，Wei" followed by six spaces.
				myname = editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				qq = EditText02.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
				iinfo = EditText05.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");

				// The checks run in order: name, then qq, then intro, then intro length. Only the
				// first failing check shows a toast, and nothing is sent.
				if (myname.equals("")) {
					Toast.makeText(obtefen_info.this, "请输入您的真实姓名",
							Toast.LENGTH_LONG).show();
				} else if (qq.equals("")) {
					Toast.makeText(obtefen_info.this, "请输入您的手机号码",
							Toast.LENGTH_LONG).show();
				} else if (iinfo.equals("")) {
					Toast.makeText(obtefen_info.this, "请输入自我介绍（200字以内）",
							Toast.LENGTH_LONG).show();
				} else if (iinfo.length() > 200) {
					Toast.makeText(obtefen_info.this, "请输入自我介绍（200字以内）",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							// Reset before the request so that any failure leaves null, which the
							// handler reports as a failed update.
							url = null;
							// The worker reads and cleans all six fields again, then applies
							// Uri.encode to each one. danwei, g_age and zhengshu are sent even
							// when empty.
							info = server.host("http://203.0.113.10")
									+ "/yimi_server/servlet/update_obtefen_info?"
									+ "username="
									+ Uri.encode(username)
									+ "&myname="
									+ Uri.encode(editText1.getText().toString().replace(" ", "")
											.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
									+ "&danwei="
									+ Uri.encode(EditText01.getText().toString().replace(" ", "")
											.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
									+ "&qq="
									+ Uri.encode(EditText02.getText().toString().replace(" ", "")
										.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
									+ "&g_age="
									+ Uri.encode(EditText03.getText().toString().replace(" ", "")
											.replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
									+ "&zhengshu="
									+ Uri.encode(EditText04
											.getText()
											.toString().replace(" ", "").replace(",", "，")
											.replace("%", "％").replace("\n", "      ").replace("\r", "      "))
									+ "&info="
									+ Uri.encode(EditText05.getText().toString()
											.replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));
							HttpGet request = new HttpGet(info);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							try {
								HttpResponse response = httpclient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response
											.getEntity());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}
							Message message = new Message();
							// Code 1 marks the end of the update, whatever the outcome.
							message.what = 1;
							handler.sendMessage(message);
						}
					});
					thread.start();
				}
			}
		});

		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				obtefen_info.this.setResult(1);
				finish();
				obtefen_info.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so handleMessage runs
	 * on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loading.setVisibility(View.GONE);
				info();
			} else if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				// Any 200 response counts as success. The body content is not inspected.
				if (url == null) {
					Toast.makeText(obtefen_info.this, "修改失败，请重试！", Toast.LENGTH_LONG).show();
					return;
				}
				showUpdateSuccess();
			}
		}
	};

	public void showUpdateSuccess() {
		Toast.makeText(obtefen_info.this, "修改成功", Toast.LENGTH_LONG).show();
		// setResult runs before finish, so the caller receives code 1.
		obtefen_info.this.setResult(1);
		obtefen_info.this.finish();
		obtefen_info.this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void info() {
		if (js == null) {
			return; // 资料未能加载，表单留空
		}
		// getString throws for a missing key. Fields set before that key stay filled, and the
		// later ones keep their current text.
		try {
			editText1.setText(js.getString("myname"));
			EditText01.setText(js.getString("danwei"));
			EditText02.setText(js.getString("qq"));
			EditText03.setText(js.getString("g_age"));
			EditText04.setText(js.getString("zhengshu"));
			EditText05.setText(js.getString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a press, ignoring auto-repeat
		// events.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			obtefen_info.this.setResult(1);
			obtefen_info.this.finish();
			obtefen_info.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}

}
