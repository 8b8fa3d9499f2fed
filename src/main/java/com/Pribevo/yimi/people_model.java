/*
 * Shows the logged-in user's profile and links to pages for that user's questions, answers, crop,
 * photo, details and password. The username comes from the "user_db" preferences, and when it is
 * empty or "null" comein is opened for a result. The load runnable fetches select_user_info for
 * that name on a worker thread, parses the body into js and posts message 1. The handler then
 * calls showUserInfo to fill the views. Because js is shared between threads, the click handlers
 * that read it return early until it is set, and onActivityResult reruns load when a different
 * user has logged in.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simon.img.AsyncImageLoader3;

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

public class people_model extends Activity {
	//积分，用户名，当前用户，我的提问，我的回答，被采纳的回答
	TextView textView1,textView3,textView2,textView7,textView11,textView12,textView13,textView14,textView15;
	Button button1,button2,button3,button4;//我的提问，修改个人信息，我的回答，被采纳回答
	public String url,username;//网络请求接收返回信息的变量，username为当前用户
	public String info = null; // 网络请求字符串
	ImageView imageView1;
	RelativeLayout mima;
	/**
	 * Null until a load parses a JSON object, and reset to null at the start of every load.
	 */
	public JSONObject js; // 用于接收返回的用户信息
	private Thread thread = null; // 异步线程
	/**
	 * Kept as a field so onActivityResult can run it again on a new thread.
	 */
	private Runnable load; // 加载当前用户资料
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 消息处理
			if (msg.what == 1) {
				showUserInfo();
			}
		}
	};

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_model);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE); // 初始化Android存储管理
		username = sp.getString("username", ""); // 获取当前登陆的用户名
		// The load below still starts with this empty or "null" name; the result from comein
		// decides whether a second load follows.
		if (username == null || username.equals("") || username.equals("null")) { // 判断用户是否登陆
			Intent intent = new Intent(people_model.this, comein.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		button2=(Button) findViewById(R.id.button2);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		mima = (RelativeLayout) findViewById(R.id.mima); //密码修改
		button1 = (Button) findViewById(R.id.button1);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView11 = (TextView) findViewById(R.id.textView11);	
		textView12 = (TextView) findViewById(R.id.textView12);
		textView13 = (TextView) findViewById(R.id.textView13);	
		textView14 = (TextView) findViewById(R.id.textView14);	
		textView15 = (TextView) findViewById(R.id.textView15);	
		load = new Runnable() {
			public void run() {
				url = null; // 请求失败时不解析上一次返回的资料
				// Also cleared, so a failed load makes showUserInfo report a network error instead
				// of showing the previous user.
				js = null;
				info = server.host("http://203.0.113.1")+"/yimi_server/servlet/select_user_info?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info); // 网络请求
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {// 发送网络请求
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity()); // 返回字符
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}	
				// If url is still null or the body is not a JSON object, nextValue or the cast
				// throws and js stays null.
				JSONTokener jsonParser = new JSONTokener(url); // 对返回的字符进行解析
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				} 
				Message msg = new Message();
				msg.what = 1;
				// Posted on both success and failure; showUserInfo tells the two apart by whether
				// js is null.
				handler.sendMessage(msg);

			}
		};
		thread = new Thread(load);
		thread.start();//启用线程
		// button1, button3 and button4 open the same my_que_1 page and differ only in the "m"
		// extra ("0", "1", "2"). Each uses request code 1, so its return also passes through
		// onActivityResult.
		button1.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent intent=new Intent(people_model.this,my_que_1.class);
				intent.putExtra("m", "0");//参数为0（获取用户自己的提问）
				startActivityForResult(intent,1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		  button3.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					Intent intent=new Intent(people_model.this,my_que_1.class);
					intent.putExtra("m", "1");//参数1 （获取所有的回答）
					startActivityForResult(intent,1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		  button4.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					Intent intent=new Intent(people_model.this,my_que_1.class);
					intent.putExtra("m", "2");//参数为2 （获取被采纳的问题回答）					
					startActivityForResult(intent,1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		  imageView1.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					Intent intent=new Intent(people_model.this,user_photo.class);		
					startActivity(intent);//跳转	
					// Unlike the question buttons, this click finishes this page instead of
					// waiting for a result.
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		  button2.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					// Ignores clicks before the first load finishes or after a failed one.
					if (js == null) {
						return; // 资料未加载
					}
					Intent intent=new Intent(people_model.this,update_userinfo.class);
					try {
						// On a missing key the exception is logged and update_userinfo is still
						// started, just without the extra.
						intent.putExtra("myname", js.getString("myname"));//将获取到的个人信息传到个人信息更改页面
					} catch (JSONException e) {
						e.printStackTrace();
					}		
					startActivity(intent);//跳转	
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		  //我的作物：打开该作物的百科
		  textView7.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					if (js == null) {
						return; // 资料未加载
					}
					Intent intent=new Intent(people_model.this,com.vallavex.baike_list.class);
					try {
						intent.putExtra("zuowu", js.getString("zuowu"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivityForResult(intent,1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		  mima.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					Intent intent=new Intent(people_model.this,password.class);			
					startActivityForResult(intent,1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
	}
    /**
     * Runs on the main thread from the handler. Each getString throws JSONException when its key
     * is absent, and the catch then skips every later field, so views after a missing key keep
     * their previous text. For example, if "jifen" is missing, the name and invite code are set
     * but the points, counts and details are not.
     */
    public void showUserInfo() {
		if (js == null) {
			Toast.makeText(this, "网络连接失败，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (js.getString("photo")!=null)
			{
			  loadImage(js.getString("photo"), R.id.imageView1);//异步加载处理头像
			}			
			textView1.setText(js.getString("myname"));	
			textView3.setText("我的邀请码："+js.getString("que_id"));	
			textView2.setText("积分："+js.getString("jifen"));	
			button1.setText("我的提问("+js.getString("que_count")+")");	
			button3.setText("我的回答("+js.getString("huida_count")+")");	
			button4.setText("被采纳("+js.getString("caina_count")+")");	
			textView7.setText("我的作物："+js.getString("zuowu"));	
			textView11.setText("单位："+js.getString("danwei"));				
			textView12.setText("Q  Q："+js.getString("qq"));	
			textView13.setText("工龄："+js.getString("g_age"));	
			textView14.setText("证书："+js.getString("zhengshu"));
			textView15.setText("介绍："+js.getString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
}
	/**
	 * A non-null drawable returned at once by the loader is applied immediately. The callback
	 * applies a drawable delivered later, finding the view again by id at that time.
	 */
	private void loadImage(final String url, final int id) {//异步加载图片头像
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() { 
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageView = (ImageView) findViewById(id);
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cacheImage);
		}
	}
	//comein登录成功后，加载登录用户的资料
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the stored name again and compares it with the one last loaded. Only resultCode 1
		// together with a changed name starts a new load, so returning from my_que_1 or password
		// as the same user does not refetch.
		String name = getSharedPreferences("user_db", MODE_PRIVATE).getString("username", "");
		if (resultCode == 1 && !name.equals(username)) {
			username = name;
			thread = new Thread(load);
			thread.start();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Sets result 1 before finishing; false is returned for every key.
			people_model.this.setResult(1);
			people_model.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
