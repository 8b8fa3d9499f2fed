/*
 * Sends a phone number to a password-recovery servlet and reports the outcome. The button1 click
 * handler normalizes the typed text and rejects input that is empty or not 11 characters long.
 * Otherwise it disables the button and starts a worker thread, which stores the response body in
 * the url field and posts message 1. The handler then re-enables the button and parses url as
 * JSON. A "password_find" value of "1" shows a notice and returns to comein; anything else,
 * including a failed request, shows a failure toast.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class password_find extends Activity {
	 Button button1,fanhui;//找回密码按钮
	 EditText editText1;
	 /**
	  * Written by the worker thread and read by the handler only after message 1 arrives; stays
	  * null when the request throws or the status is not 200.
	  */
	 public String url;//网络请求接收返回信息的变量
	 public TextView textView3; //警告信息
	 private Thread thread=null;//通过异步线程处理数据
	 /**
	  * Created on the main thread, so handleMessage runs there and may touch the views.
	  */
	 private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{
					button1.setEnabled(true);
					try {
						// A null or non-JSON body, or a missing key, throws here and falls through
						// to the failure toast below.
						if(new JSONObject(url).getString("password_find").equals("1")){
							alert();//提示信息
							return;
						}
					} catch (Exception e) {//请求失败（url为null）或返回的不是找回成功
						e.printStackTrace();
					}
					Toast.makeText(password_find.this, "找回密码失败，请检查手机号码！", Toast.LENGTH_LONG).show();
				}
			}
		};
	 @SuppressLint("NewApi")
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.password_find);
		 // 允许在主线程中进行网络操作
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		 StrictMode.setThreadPolicy(policy); 
		  fanhui=(Button)findViewById(R.id.fanhui);
		  button1=(Button)findViewById(R.id.button1);
		  editText1=(EditText)findViewById(R.id.editText1);
		  //回车事件处理
		  editText1.setOnEditorActionListener(new OnEditorActionListener(){
		  @Override
		  public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
		  // Returns true to mark Enter key events as handled; a null event (a plain IME action) or
		  // any other key returns false and keeps the default handling.
		  if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
		   return true;
		  }else{
		   return false;
		  }
		  }
		  });
		  button1.setOnClickListener(new OnClickListener(){
		  public void onClick(View arg0) {
			   // The same normalization is repeated here, at the length check and in the request.
			   // Spaces are removed, ',' and '%' become their full-width forms, and each line
			   // break becomes six spaces. For example "123 4567 8901" becomes "12345678901",
			   // which has 11 characters and passes; one trailing newline would add six characters
			   // and fail the length check.
			   if(editText1.getText().toString().replace(" ","").replace(",","，").replace("%","％").replace("\n","      ").replace("\r","      ").equals(""))
			   {
				   Toast.makeText(password_find.this, "请输入手机号码！", Toast.LENGTH_LONG).show(); 
			   }else if(editText1.getText().toString().replace(" ","").replace(",","，").replace("%","％").replace("\n","      ").replace("\r","      ").length()!=11)
			   {
				   Toast.makeText(password_find.this, "手机号码必须为11位数！", Toast.LENGTH_LONG).show(); 
			   }else{
	            // Stays disabled until the handler runs, so only one request is in flight at a
	            // time.
	            button1.setEnabled(false);
             	thread = new Thread(new Runnable(){
             public void run(){
            	// Cleared first so that a failed request is not judged by an earlier response.
            	url = null;
            	String info=server.host("http://203.0.113.1")+"/yimi_server/servlet/password_find?username="+Uri.encode(editText1.getText().toString().replace(" ","").replace(",","，").replace("%","％").replace("\n","      ").replace("\r","      "));
    			HttpGet request = new HttpGet(info);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpclient = new DefaultHttpClient(httpParameters);
    			try {//发送网络请求
    				HttpResponse response = httpclient.execute(request);
    				if(response.getStatusLine().getStatusCode() == 200){
    					url = EntityUtils.toString(response.getEntity());
    				}
    			} catch (Exception e)
    			{
    				e.printStackTrace();
    			}finally {
    				httpclient.getConnectionManager().shutdown();//关闭链接
    			}			
    			Message msg1 = new Message();
    			msg1.what=1;
    			// Sent whether or not the request succeeded, so the button is re-enabled after
    			// every attempt.
    			handler.sendMessage(msg1);
            }
        
           });  thread.start();//启用线程
			   }
		  }
		  });
		  fanhui.setOnClickListener(new OnClickListener(){
		  public void onClick(View arg0) {
		  Intent intent=new Intent(password_find.this,comein.class);
		  startActivity(intent);//跳转
		  finish();
		  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//添加动画
		  }
		  });
		 }
	 //显示信息
	 public void alert()
	 {
		 Toast.makeText(this, "您的密码已经发送至您的手机中，请注意查收", Toast.LENGTH_LONG).show();
		  Intent intent=new Intent(password_find.this,comein.class);
		  startActivity(intent);
		  finish();
		  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	 }
	 //返回键监听
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Only the first back event returns to comein; repeat events from a held key are
		  // ignored, and false is returned either way.
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		  Intent intent=new Intent(password_find.this,comein.class);
		  startActivity(intent);
		  finish();
		  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  }
		  return false;
		 }
     }
