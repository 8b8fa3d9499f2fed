/*
 * Runs a phone-number sign-up screen that talks to an HTTP server in three stages. Entering 11
 * characters in the phone field checks whether the number is already registered. The code button
 * builds a code locally, stores it on the server, then sends it by SMS through a gateway. The
 * submit button checks the typed code with the server and, if it matches, posts the registration
 * form, saves the username and opens the next screen. Each request runs on a new worker thread
 * that writes the shared fields url and js, then posts a numbered message to handler1, which reads
 * them back on the main thread.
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
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class login_1 extends Activity {

	/**
	 * Raw body of the latest 200 response, or null when a request failed or returned another
	 * status; worker threads set it before posting and handler1 reads it afterwards.
	 */
	public String url;
	/**
	 * Latest response parsed as a JSON object, or null when there was no body or it did not parse
	 * as an object.
	 */
	public JSONObject js;
	Button fanhui;
	Button Button01;
	Button button1;
	/**
	 * Holds only the most recently started worker; each request overwrites it.
	 */
	private Thread thread;
	EditText editText1,EditText02,EditText01,EditText03,EditText04,EditText05;
	public  RelativeLayout loading;
	random5 ra;
	ImageView user_ok;
	/**
	 * Seconds left in the code-button countdown; reset to 120 when it reaches zero.
	 */
	int number=120;
	/**
	 * Code produced by the code button; it is stored on the server and sent in the SMS.
	 */
	public String yanzhengma="";
	/**
	 * SMS text after GB2312 percent-encoding, ready to append to the gateway URL.
	 */
	public String gbk="";
	public String zt="0";
	public String info=null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
        StrictMode.setThreadPolicy(policy);  
		fanhui=(Button)findViewById(R.id.fanhui);
		Button01=(Button)findViewById(R.id.Button01);
		button1=(Button)findViewById(R.id.button1);
		button1.setText("下一步，申请专家");
		editText1=(EditText)findViewById(R.id.editText1);
		EditText02=(EditText)findViewById(R.id.EditText02);
		EditText01=(EditText)findViewById(R.id.EditText01);
		EditText03=(EditText)findViewById(R.id.EditText03);
		EditText04=(EditText)findViewById(R.id.EditText04);
		EditText05=(EditText)findViewById(R.id.EditText05);
		loading=(RelativeLayout)findViewById(R.id.loading);
		user_ok=(ImageView)findViewById(R.id.user_ok);
		// Created once per screen; its code is sent as the userid in dl(), separate from the code
		// made by each press of the code button.
		ra=new random5().yanzhengma_ok();
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every field is normalized the same way before checking: spaces removed, ASCII
				// comma and percent turned into their full-width forms, CR and LF each turned into
				// six spaces. For example, "138 0013 8000" becomes "13800138000".
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")){
					Toast.makeText(login_1.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").length()!=11){
					Toast.makeText(login_1.this, "手机号码必须为11位数！", Toast.LENGTH_LONG).show();
				}else if(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")){
					Toast.makeText(login_1.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")){
					Toast.makeText(login_1.this, "请输入新密码！", Toast.LENGTH_LONG).show();
				}else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").length()<5){
					Toast.makeText(login_1.this, "新密码过于简单，长度为5位数以上！", Toast.LENGTH_LONG).show();
				}else if(EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")){
					Toast.makeText(login_1.this, "请输入你的昵称！", Toast.LENGTH_LONG).show();
				}else{
					// The spinner and the disabled button stay until handler1 receives message 0.
					loading.setVisibility(View.VISIBLE);
					button1.setEnabled(false);	
					thread = new Thread(new Runnable() {
		                @Override
		                public void run() {
		                	// Clearing url and js first means a failed request leaves null, which
		                	// yanzhengma() reports as a network failure instead of reading an
		                	// earlier answer.
		                	url=null;js=null;
		                	info=server.host("http://203.0.113.10")+"/yimi_server/servlet/yanzhengma?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+"&yanzhengma="+Uri.encode(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));			
			    			HttpGet request=new HttpGet(info);
			    			HttpParams httpParameters=new BasicHttpParams();
			    			HttpClient client=new DefaultHttpClient(httpParameters);
			    			try{
			    				HttpResponse response=client.execute(request);
			    				// Only a 200 body is kept; any other status leaves url null.
			    				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    					url=EntityUtils.toString(response.getEntity());
			    				}
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}finally{
			    				// A new client is built for each request, so its connections are
			    				// released here whether or not the call succeeded.
			    				client.getConnectionManager().shutdown();
			    			}
			    			// A body that is not a JSON object throws inside the try below and
			    			// leaves js null.
			    			JSONTokener tokener=new JSONTokener(url);
			    			try {
								js=(JSONObject)tokener.nextValue();
							} catch (Exception e) {
								e.printStackTrace();
							}
			    	        Message msg = new Message();  
			    	        msg.what = 0;  
			    	        // handler1 runs on the main thread, so the UI is updated there rather
			    	        // than on this worker.
			    	        handler1.sendMessage(msg);
		                }
		            });
	    			thread.start();
				}
			}
		});
		Button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals("")){
					Toast.makeText(login_1.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").length()!=11){
					Toast.makeText(login_1.this, "手机号码必须为11位数！", Toast.LENGTH_LONG).show();
				}else{
					// This local ra hides the field of the same name, so dl() still sends the code
					// created in onCreate.
					random5 ra=new random5().yanzhengma_ok();
					yanzhengma=ra.getYanzhengma();
					// Starts the countdown; its first tick shows 119 after one second.
					handler.postDelayed(runnable, 1000);
					Button01.setEnabled(false);
					thread = new Thread(new Runnable() {
		                @Override
		                public void run() {
		                	url=null;
		                	// The code is appended without Uri.encode, unlike the phone number.
		                	info=server.host("http://203.0.113.10")+"/yimi_server/servlet/add_user_yanzhengma?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+"&yanzhengma="+yanzhengma;			
			    			HttpGet request=new HttpGet(info);
			    			HttpParams httpParameters=new BasicHttpParams();
			    			HttpClient client=new DefaultHttpClient(httpParameters);
			    			try{
			    				HttpResponse response=client.execute(request);
			    				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    					url=EntityUtils.toString(response.getEntity());
			    				}
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}finally{
			    				client.getConnectionManager().shutdown();
			    			}
			    	        Message msg = new Message();  
			    	        msg.what = 8;  
			    	        handler1.sendMessage(msg);
		                }
		            });
	    			thread.start();
				}
			}
			
		});
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 1 is returned both here and for the hardware back key.
				setResult(1);  
		    	login_1.this.finish();
		    	login_1.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		editText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content=editText1.getText().toString();
		        // Uses the raw text length, not the normalized one. While the existence check
		        // runs, the field and the code button stay locked until message 2 re-enables them.
		        if(content.length()==11){
		        	editText1.setEnabled(false);
		        	Button01.setEnabled(false);
		        	thread = new Thread(new Runnable() {
		                @Override
		                public void run() {
		                	url=null;js=null;
		                	info=server.host("http://203.0.113.10")+"/yimi_server/servlet/phone_exit?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "));			
			    			HttpGet request=new HttpGet(info);
			    			HttpParams httpParameters=new BasicHttpParams();
			    			HttpClient client=new DefaultHttpClient(httpParameters);
			    			try{
			    				HttpResponse response=client.execute(request);
			    				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    					url=EntityUtils.toString(response.getEntity());
			    				}
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}finally{
			    				client.getConnectionManager().shutdown();
			    			}
			    			JSONTokener tokener=new JSONTokener(url);
			    			try {
								js=(JSONObject)tokener.nextValue();
							} catch (Exception e) {
								e.printStackTrace();
							}
			    	        Message msg = new Message();  
			    	        msg.what = 2;  
			    	        handler1.sendMessage(msg);
		                }
		            });
	    			thread.start();
		        }else{
		        	// Any other length unlocks the inputs and hides the tick. This includes the
		        	// empty text set by phone_ok().
		        	editText1.setEnabled(true);
		        	Button01.setEnabled(true);
					user_ok.setVisibility(View.GONE);
		        }
			}
		});
	}	
	
	Handler handler=new Handler();
	// Countdown on the verification code button, ticking once per second
	Runnable runnable=new Runnable(){
		  @Override 
		  public void run() { 
		   number--;
		   Button01.setText("获取中... "+number);
		   if(number==0){
		   handler.removeCallbacks(runnable); 
		   Button01.setText("获取验证码");
		   Button01.setEnabled(true);
		   number=120;
		  }else{
		       handler.postDelayed(this, 1000); 
		   }
		   
		 } 
		};


	
	/**
	 * Message codes: 0 is the code check, 1 the registration, 2 the phone-exists check, 8 the code
	 * storage and 9 the SMS send; any other value is ignored.
	 */
	private Handler handler1 = new Handler() {  
	    public void handleMessage(Message msg) { // handle message
	    	if(msg.what==0){
	    		loading.setVisibility(View.GONE);
				button1.setEnabled(true);
				yanzhengma();
	    	}else if(msg.what==1){
	    		loading.setVisibility(View.GONE);
				button1.setEnabled(true);
				alert();
	    	}else if(msg.what==2){
	    		editText1.setEnabled(true);
	        	Button01.setEnabled(true);
				phone_ok();
	    	}else if(msg.what==8){
	    		if(url==null){
	    			duanxin(); // 验证码未能存入服务器：提示失败，不发短信
	    		}else{
	    			// Server storage succeeded, so the code is now texted to the phone; the SMS
	    			// result comes back as message 9.
	    			sms();
	    		}
	    	}else if(msg.what==9){
	    		duanxin();
	    	}
	    }  
	};

	/**
	 * Continues to registration only when the "yanzhengma" key equals "1". If the key is missing,
	 * getString throws, the exception is caught, and no toast is shown.
	 */
	public void yanzhengma(){
		if(js==null){
			Toast.makeText(login_1.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if(js.getString("yanzhengma").equals("1")){
				dl();
			}else{
				Toast.makeText(login_1.this, "验证码不正确，请重新输入", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the registration as a form body, stores the parsed reply in js, then posts message 1
	 * so alert() can inspect it.
	 */
	public void dl(){
		thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	url=null;js=null;
            	info=server.host("http://203.0.113.10")+"/yimi_server/servlet/login_server";
            	// Each value is Uri-encoded, so the body fits application/x-www-form-urlencoded.
            	// Non-ASCII text such as the nickname becomes percent-encoded UTF-8.
            	String form="userid="+
            	ra.getYanzhengma()+"&username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+
            	"&password="+Uri.encode(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+
            	"&myname="+Uri.encode(EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+
            	"&zuowu="+Uri.encode("请设置作物");  //注册资料（含密码）放在请求体中提交，不出现在地址里
            	HttpPost request=new HttpPost(info);
    			HttpParams httpParameters=new BasicHttpParams();
    			HttpClient client=new DefaultHttpClient(httpParameters);
    			try{
    				// StringEntity's default charset is enough here because the Uri-encoded form
    				// contains only ASCII characters.
    				StringEntity body=new StringEntity(form);
    				body.setContentType("application/x-www-form-urlencoded");
    				request.setEntity(body);
    				HttpResponse response=client.execute(request);
    				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    					url=EntityUtils.toString(response.getEntity());
    				}
    			}catch(Exception e){
    				e.printStackTrace();
    			}finally{
    				client.getConnectionManager().shutdown();
    			}
    	        JSONTokener tokener=new JSONTokener(url);
    	        try {
    	        	js=(JSONObject)tokener.nextValue();
    	        } catch (Exception e) {
    	        	e.printStackTrace();
    	        }
    	        Message msg = new Message();  
    	        msg.what = 1;  
    	        handler1.sendMessage(msg);
            }
        });
		thread.start();
	}
	public void alert(){
		// optString returns an empty string for a missing key, so only an explicit "1" counts as
		// success and no JSON exception is possible.
		if(js==null||!js.optString("login").equals("1")){
			Toast.makeText(login_1.this,"注册失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(login_1.this, "请认真填写申请专家信息", Toast.LENGTH_LONG).show();
		// Stores the normalized phone number under "username" in the "user_db" preferences; commit
		// writes it before the next screen starts.
		SharedPreferences mySharedPreferences= getSharedPreferences("user_db",MODE_WORLD_READABLE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        editor.putString("username", editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ")); 
        editor.commit(); 
        Intent intent=new Intent(login_1.this, com.obtefen.obtefen_info.class);  
        login_1.this.startActivity(intent); 
        // Finishing removes this screen from the back stack, so returning from the next screen
        // does not show the form again.
        login_1.this.finish();
        login_1.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Success depends only on url being non-null. After message 9, that means any 200 body from
	 * the SMS gateway, whatever its content.
	 */
	public void duanxin(){
		if(url==null){
			Toast.makeText(login_1.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(login_1.this, "验证码已发，请注意查收！", Toast.LENGTH_LONG).show();
	}
	public void sms(){
		// Encoded once here on the main thread; the worker appends gbk as it is, so it is not
		// encoded a second time.
		gbk="【田地头】您的验证码是："+yanzhengma;
		try {  
			gbk = java.net.URLEncoder.encode(gbk, "gb2312"); 
			} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
			} 
		thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	url=null;
	        	// Only the mobile number goes through Uri.encode; the message is already
	        	// percent-encoded in GB2312.
	        	info=server.host("http://203.0.113.20:8080")+"/sendsms.asp?username=YOUR_USERNAME&password=YOUR_PASSWORD&mobile="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))+"&message="+gbk;			
				HttpGet request=new HttpGet(info);
				HttpParams httpParameters=new BasicHttpParams();
				HttpClient client=new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response=client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					client.getConnectionManager().shutdown();
				}
	        	Message msg = new Message();  
	        	msg.what = 9;  
	        	handler1.sendMessage(msg);
	        }
	    });
		thread.start();

	}
	/**
	 * A "phone" value of "1" means the number is taken, and the field is cleared. Clearing it
	 * re-runs the watcher, which unlocks the inputs and hides the tick. Any other value shows the
	 * tick. A missing key throws, the exception is caught, and nothing is shown.
	 */
	public void phone_ok(){
		if(js==null){
			Toast.makeText(login_1.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if(js.getString("phone").equals("1")){
				Toast.makeText(login_1.this, "该手机号码已被注册！", Toast.LENGTH_LONG).show();
				editText1.setText("");
			}else{
				user_ok.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key behaves like the back button, but only on the first press and not on
	 * auto-repeat. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			setResult(1);  
	    	login_1.this.finish();
	    	login_1.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	   }
		return false;
	}
}
