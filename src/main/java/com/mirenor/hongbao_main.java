/*
 * An Android screen that loads a count from a server, lets the user start a draw, cycles a random
 * prize on screen every 100 ms until the user stops it, and then sends the drawn number back to
 * the server. Every network call runs on a new background thread that does an HTTP GET, parses the
 * body as JSON and posts a Message to handler1, with what 0 for a count, 1 for a start and 2 for
 * an add. handler1 keeps each JSONObject in js and routes by what, so the button checks, hb and
 * updateSignInView all read that shared field. The draw must have started through date and
 * updateSignInView before Button01 can stop the timer and pass the current Num to add.
 */
package com.mirenor;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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

public class hongbao_main extends Activity {
	Button Button01, Button02;
	TextView textView2, textView3, textView6, textView7;
	Button button1;
	public RelativeLayout loading;
	ImageView imageView1;
	public String username = "";
	/**
	 * Latest random draw, from 0 to 19. The tick handler overwrites it every 100 ms, and Button01
	 * sends whatever value it holds when pressed.
	 */
	int Num = 0;
	int stop = 0;
	/**
	 * Last JSONObject received from any request. It stays null until the first successful
	 * response, so readers must check it before use.
	 */
	public JSONObject js;
	public String url;
	/**
	 * Text of the current draw, rewritten on every tick together with textView6.
	 */
	public String info = "";
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hongbao_main);
		// Lifts every StrictMode thread restriction for this thread, so policy checks do not flag
		// disk or network work done on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The stored username, or an empty string when none is saved, goes URL-encoded into the
		// start and add queries.
		SharedPreferences userSettings = getSharedPreferences("user_db", 0);
		username = userSettings.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		button1 = (Button) findViewById(R.id.button1);
		Button01 = (Button) findViewById(R.id.Button01);
		Button02 = (Button) findViewById(R.id.Button02);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The first count request runs as soon as the screen opens. Its what 0 message makes
		// handler1 update textView3.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/select_hongbao_num";
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpResponse response = null;
				String body = null; // 本次请求的返回，不用同时进行的请求也写的url
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// body stays null when the status is not 200 or execute throws, so the
						// parse below cannot yield an object.
						body = url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				JSONTokener jsonParser = new JSONTokener(body);
				try {
					// If nextValue throws, obj stays null. A valid non-object value such as an
					// array also fails the instanceof test, so handler1 reports a failure instead
					// of reusing an old js.
					msg.obj = jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = 0;
				handler1.sendMessage(msg);
			}
		});
		thread.start();
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				// shuaxin only starts a thread, so the checks below read js as it stood before
				// this refresh. The refreshed count reaches handler1 later.
				shuaxin();
				try {
					if (js == null) {
						loading.setVisibility(View.GONE);
						return; // 红包数还未加载
					}
					// The count is compared as the string "0". A missing key throws JSONException,
					// which is caught below.
					if (js.getString("hongbao_num").equals("0")) {
						loading.setVisibility(View.GONE);
						Toast.makeText(hongbao_main.this, "红包已经被抢空啦！明天再来把",
								Toast.LENGTH_LONG).show();
					} else {
						// Any other count starts a draw. Its what 1 reply leads to
						// updateSignInView.
						date();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling freezes Num at the value of the last tick. For example, if that tick
				// drew 4, add(4) is sent and textView6 keeps the text for 4.
				timer.cancel();
				Button01.setVisibility(View.GONE);
				Button02.setVisibility(View.VISIBLE);
				Toast.makeText(hongbao_main.this, "奖品已放入你的红包，请查收！",
						Toast.LENGTH_LONG).show();
				add(Num);
				shuaxin();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 is returned to the calling activity here and on the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		textView7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(hongbao_main.this, hongbao_list.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Sends the start request for the stored username. The reply is routed with what 1, which
	 * hides loading and calls updateSignInView.
	 */
	public void date() {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/hongbao_start?username="
						+ encodeParam(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpResponse response = null;
				String body = null; // 本次请求的返回，不用同时进行的请求也写的url
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						body = url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				JSONTokener jsonParser = new JSONTokener(body);
				try {
					msg.obj = jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = 1;
				handler1.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Shows the server's "hongbao_num" value. It is called only from handler1, right after js has
	 * been set from a JSONObject.
	 */
	public void hb() {
		try {
			textView3.setText("当前红包数：" + js.getString("hongbao_num") + "个");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void shuaxin() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/select_hongbao_num";
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpResponse response = null;
				String body = null; // 本次请求的返回，不用同时进行的请求也写的url
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						body = url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				JSONTokener jsonParser = new JSONTokener(body);
				try {
					msg.obj = jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = 0;
				handler1.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Reassigned by every request, so it refers only to the most recently started thread.
	 */
	private Thread thread;
	/**
	 * Created on the main thread, so the request results are handled there and can touch views. A
	 * reply carrying a JSONObject replaces js. A failed what 0 or 1 reply hides loading, shows a
	 * toast and returns. An add reply (what 2) has a null obj and matches no case, so it changes
	 * nothing.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			// 每个请求的结果随它的消息传来，同时进行的请求不会互相覆盖js
			if (msg.obj instanceof JSONObject) {
				js = (JSONObject) msg.obj;
			} else if (msg.what == 0 || msg.what == 1) {
				// 请求失败或返回的不是JSON对象：不沿用上一次的结果
				loading.setVisibility(View.GONE);
				Toast.makeText(hongbao_main.this, "网络连接失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			switch (msg.what) {
			case 0:
				hb();
				break;
			case 1:
				loading.setVisibility(View.GONE);
				updateSignInView();
				break;
			}
		}
	};

	/**
	 * When "qiandao" is "0", shows Button01 and starts ticking at once, then every 100 ms. Any
	 * other value shows only Button02.
	 */
	public void updateSignInView() {
		try {
			if (js.getString("qiandao").equals("0")) {
				button1.setVisibility(View.GONE);
				Button01.setVisibility(View.VISIBLE);
				// The Timer fires on its own thread, so it only posts an empty Message and leaves
				// all view changes to handler.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {

						Message mesasge = new Message();

						handler.sendMessage(mesasge);
					}
				}, 0, 100);
			} else {
				button1.setVisibility(View.GONE);
				Button01.setVisibility(View.GONE);
				Button02.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by updateSignInView, Button01 and onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * On each tick, draws Num with nextInt(20), which gives 0 through 19. Values 0 to 6 show image
	 * zz2 with a points amount, for example 5 gives +200. Values 7 to 19 show image ku with the
	 * no-prize text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Random random = new Random();
			Num = random.nextInt(20);
			if (Num == 0) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+100】";
				textView6.setText("恭喜你得到【积分+100】");
			}
			if (Num == 1) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+50】";
				textView6.setText("恭喜你得到【积分+50】");
			}
			if (Num == 2) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+10】";
				textView6.setText("恭喜你得到【积分+10】");
			}
			if (Num == 3) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+1】";
				textView6.setText("恭喜你得到【积分+1】");
			}
			if (Num == 4) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+5】";
				textView6.setText("恭喜你得到【积分+5】");
			}
			if (Num == 5) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+200】";
				textView6.setText("恭喜你得到【积分+200】");
			}
			if (Num == 6) {
				imageView1.setImageResource(R.drawable.zz2);
				info = "恭喜你得到【积分+20】";
				textView6.setText("恭喜你得到【积分+20】");
			}
			if (Num == 7) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 8) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 9) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 10) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 11) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 12) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 13) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 14) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 15) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 16) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 17) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 18) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 19) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			if (Num == 20) {
				imageView1.setImageResource(R.drawable.ku);
				info = "运气不太好，什么也有没有哦!";
				textView6.setText("运气不太好，什么也有没有哦!");
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Reports the drawn number for the stored username, with number appended in decimal, for
	 * example numbers=5. The reply body is only stored in url, and the what 2 message is not acted
	 * on by handler1.
	 */
	public void add(int number) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_hongbao?username="
						+ encodeParam(username) + "&numbers=" + number;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 2;
				handler1.sendMessage(msg);
			}
		});
		thread.start();
	}

	// Encodes a value for use as a URL query parameter.
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * Only the first back press, with a repeat count of 0, finishes the screen with result 1 and a
	 * fade transition.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so that the timer no longer posts to handler after the screen is gone.
		timer.cancel(); // 离开页面时停止转动
	}
}
