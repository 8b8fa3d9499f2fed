/*
 * Runs a registration screen in three flows. Typing an 11-character number checks it against the
 * server. The code button takes a code from a new random5, stores it on the server, then has an
 * SMS gateway send it. The register button confirms the typed code before posting the account
 * data. Each request runs on its own worker thread, writes its raw reply into the shared field url
 * (and, where JSON is expected, the parsed object into js), then sends a numbered Message to
 * handler1, which picks the next step on the UI thread: 0 leads to yanzhengma() and dl(), whose
 * reply 1 goes to alert(), while 8 leads to sms() and then 9.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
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

@SuppressWarnings({ "unused", "deprecation" })
public class login extends Activity {
	Button fanhui;
	Button Button01;   //发送验证码
	Button button1;   //注册
	EditText editText1,EditText02,EditText01,EditText03,EditText04,EditText05;
	public RelativeLayout loading;  //正在加载...
	public JSONObject js;   //返回的js
	public String info = null;	//请求地址
	private Thread thread;	 //用于不堵塞当前UI
	public String url;	  //返回的原始数据
	// Set by the code button before the store request; sms() later reads it to build the message
	// text, so the stored code and the texted code are the same value.
	public String yanzhengma="";  //短信的验证码
	// Holds the message text after sms() percent-encodes it in gb2312, ready to append to the
	// gateway URL.
	public String gbk="";    //短信的编码
	ImageView user_ok;   //判断该用户是否存在的图标
	// Created once in onCreate; dl() sends its getYanzhengma() value as userid.
	random5 ra;  //获取验证码
	public String zt="0";   //状态
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	        // permitAll relaxes the thread policy, so StrictMode reports no violation for disk or
	        // network work on this thread.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
		fanhui=(Button) findViewById(R.id.fanhui);
		Button01=(Button) findViewById(R.id.Button01);
		button1=(Button) findViewById(R.id.button1);
		editText1=(EditText) findViewById(R.id.editText1);
		EditText02=(EditText) findViewById(R.id.EditText02);
		EditText01=(EditText) findViewById(R.id.EditText01);
		EditText03=(EditText) findViewById(R.id.EditText03);
		EditText04=(EditText) findViewById(R.id.EditText04);
		EditText05=(EditText) findViewById(R.id.EditText05);
        loading=  (RelativeLayout) findViewById(R.id.loading);
        user_ok=(ImageView) findViewById(R.id.user_ok);
        ra=new random5().yanzhengma_ok();
		button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Every field is normalised the same way before checking and sending: spaces
				// removed, ASCII comma and percent made full-width, each CR or LF turned into six
				// spaces. So " 138 0013 8000" becomes "13800138000" and passes the 11-length
				// check, while ten digits plus a newline give length 16 and fail.
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").equals("")) {
					Toast.makeText(login.this,"请输入手机号码！",
				             Toast.LENGTH_LONG).show();	
				}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").length()!=11){
					Toast.makeText(login.this,"手机号码必须为11位数！",
				             Toast.LENGTH_LONG).show();	
				}else if(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").equals("")) {
					Toast.makeText(login.this,"请输入验证码",
				             Toast.LENGTH_LONG).show();	
				}else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").equals("")) {
					Toast.makeText(login.this,"请输入新密码！",
				             Toast.LENGTH_LONG).show();	
				}else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").length()<5) {
					Toast.makeText(login.this,"新密码过于简单，长度为5位数以上！",
				             Toast.LENGTH_LONG).show();	
				}else if(EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").equals("")) {
					Toast.makeText(login.this,"请输入你的昵称！",
				             Toast.LENGTH_LONG).show();	
				}else{
					// Spinner and disabled button stay until handler1 receives message 0.
					loading.setVisibility(View.VISIBLE);
					button1.setEnabled(false);	
					thread = new Thread(new Runnable(){
						public void run() {	
							// Clearing both first means a network error, non-200 status or
							// unparsable body leaves them null, which the UI-thread checks test
							// for.
							url=null;js=null;
							info = server.host("http://203.0.113.10")+"/yimi_server/servlet/yanzhengma?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&yanzhengma="+Uri.encode(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "));
							 HttpGet request = new HttpGet(info);  //发出Http请求
						     HttpParams params = new BasicHttpParams();   //提交的HTTP的参数
						     HttpClient httpClient = new DefaultHttpClient(params); //取HTTP客户端
					       	 try {
					        	//获得服务器返回的Http响应
					        HttpResponse response = httpClient.execute(request);
					        //判断是否连接成功
					        if (response.getStatusLine().getStatusCode() == 200){          	 
					                      //返回的原始数据
					           			    url= EntityUtils.toString(response.getEntity());	 
					        }	
					       	 }
					       	 catch (Exception e) {  //不成功记录log
					        // Errors only print the trace; url stays null and the parse step still
					        // runs.
					        e.printStackTrace();
					       	}
					       	finally{
					        	httpClient.getConnectionManager().shutdown();  //请求结束后，关闭连接
					       	}
					

							 // 获得json数据
							 JSONTokener jsonParser = new JSONTokener(url);
						      // A reply that is not a JSON object makes the cast throw; the catch
						      // leaves js null.
						      try {
								js = (JSONObject) jsonParser.nextValue();				
							} catch (Exception e) {
								e.printStackTrace();
							}
						      // Sent even on failure, so the spinner is always hidden;
						      // yanzhengma() then reports a null js.
						      Message msg = new Message();
				               msg.what = 0;
				               handler1.sendMessage(msg);
						}});
					       thread.start();
				}
			}});
		
		//获取短信验证码
		Button01.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").equals("")) {
					Toast.makeText(login.this,"请输入手机号码！",
				             Toast.LENGTH_LONG).show();	
				}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      ").length()!=11){
					Toast.makeText(login.this,"手机号码必须为11位数！",
				             Toast.LENGTH_LONG).show();	
				}else{
					// This local ra shadows the field, so the code made here is not the value dl()
					// sends as userid.
					random5 ra=new random5().yanzhengma_ok();
				    yanzhengma=ra.getYanzhengma();
				    // Starts the countdown; its first tick comes one second later and it
				    // re-enables the button at zero.
				    handler.postDelayed(runnable, 1000);
				    Button01.setEnabled(false);
					thread = new Thread(new Runnable(){
						public void run() {	
							url=null;
							info = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_user_yanzhengma?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&yanzhengma="+yanzhengma;
							 HttpGet request = new HttpGet(info);  //发出Http请求
						     HttpParams params = new BasicHttpParams();   //提交的HTTP的参数
						     HttpClient httpClient = new DefaultHttpClient(params); //取HTTP客户端
					       	 try {
					        	//获得服务器返回的Http响应
					        HttpResponse response = httpClient.execute(request);
					        //判断是否连接成功
					        if (response.getStatusLine().getStatusCode() == 200){          	 
					                      //返回的原始数据
					           			    url= EntityUtils.toString(response.getEntity());	 
					        }	
					       	 }catch (Exception e) {  //不成功记录log
					        e.printStackTrace();
					       	}finally{
					        	httpClient.getConnectionManager().shutdown();  //请求结束后，关闭连接
					       	}

						      // Sent whether or not the store succeeded; handler1 uses url == null
						      // to choose between the failure toast and sms().
						      Message msg = new Message();
				               msg.what = 8;
				               handler1.sendMessage(msg);
						}});
					       thread.start();
				}
			}});
		//返回
		fanhui.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The back key and a successful registration also set result 1 before finishing.
				setResult(1);
				login.this.finish();  //结束本页面
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}});
		//实时监控填写手机号码是否合法
		editText1.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Uses the raw text, not the normalised form, so "138 0013800" reaches 11
				// characters and triggers a lookup of the 10-digit normalised number.
				String content=editText1.getText().toString();
				if(content.length()==11){
					// Field and code button stay disabled while the lookup runs; message 2
					// re-enables both.
					editText1.setEnabled(false);
					Button01.setEnabled(false);
					//判断该手机号码是否存在
					thread = new Thread(new Runnable(){
						public void run() {	
							url=null;js=null;
							info = server.host("http://203.0.113.10")+"/yimi_server/servlet/phone_exit?username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "));
						     HttpGet request = new HttpGet(info);  //发出Http请求
						     HttpParams params = new BasicHttpParams();   //提交的HTTP的参数
						     HttpClient httpClient = new DefaultHttpClient(params); //取HTTP客户端
					       	 try {
					        	//获得服务器返回的Http响应
					        HttpResponse response = httpClient.execute(request);
					        //判断是否连接成功
					        if (response.getStatusLine().getStatusCode() == 200){          	 
					                      //返回的原始数据
					           			    url= EntityUtils.toString(response.getEntity());	 
					        }	
					       	 }
					       	 catch (Exception e) {  //不成功记录log
					        e.printStackTrace();
					       	}
					       	finally{
					        	httpClient.getConnectionManager().shutdown();  //请求结束后，关闭连接
					       	}
					

							 // 获得json数据
							 JSONTokener jsonParser = new JSONTokener(url);
						      try {
								js = (JSONObject) jsonParser.nextValue();				
							} catch (Exception e) {
								e.printStackTrace();
							}
						      Message msg = new Message();
				               msg.what = 2;
				               handler1.sendMessage(msg);
						}});
					       thread.start();
				}else{
					// Any length other than 11 re-enables the controls and hides the icon, so an
					// edited number must be checked again.
					editText1.setEnabled(true);
					Button01.setEnabled(true);
					user_ok.setVisibility(View.GONE);
				}
			}});		
	}
	// 判断该手机号码是否存在
		public void phone_ok(){
			// Handles message 2: null js means the lookup or parse failed; "phone" equal to "1"
			// means already taken, any other value shows the icon; a missing key throws
			// JSONException, which only prints.
			if(js==null){
			Toast.makeText(login.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		try {
				if(js.getString("phone").equals("1")){
					Toast.makeText(login.this,"该手机号码已被注册！",
				             Toast.LENGTH_LONG).show();	
					// Clearing the text fires afterTextChanged with length 0, whose else branch
					// re-enables the controls and hides the icon.
					editText1.setText("");
				}else{		
					user_ok.setVisibility(View.VISIBLE);
				}
				} catch (JSONException e) {
				e.printStackTrace();
				}
		}
	// 判断验证码是否正确
	public void yanzhengma(){
		// Handles message 0: only "yanzhengma" equal to "1" continues to dl(); other values show
		// the wrong-code toast.
		if(js==null){
			Toast.makeText(login.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		try {
		if(js.getString("yanzhengma").equals("1")){
			dl();
		}else{
			Toast.makeText(login.this,"验证码不正确，请重新输入",
		             Toast.LENGTH_LONG).show();	
		}
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
	// 注册成功提示
	public void alert(){		
		 // optString yields an empty string for a missing "login" key instead of throwing, so such
		 // a reply counts as failure and the screen stays open.
		 if(js==null||!js.optString("login").equals("1")){
			Toast.makeText(login.this,"注册失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(login.this,"注册成功！请登录",
	             Toast.LENGTH_LONG).show();	
		 setResult(1);
		 login.this.finish();  //结束本页面	
		 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	} 
	// 在线登陆
	public void dl(){
			// Runs only after a confirmed code; the reply returns as message 1 to alert().
			thread = new Thread(new Runnable(){
				public void run() {	
					url=null;js=null;
					info = server.host("http://203.0.113.10")+"/yimi_server/servlet/login_server";
					String form = "userid="+ra.getYanzhengma()+"&username="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&password="+Uri.encode(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&myname="+Uri.encode(EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&zuowu="+Uri.encode("请设置作物");  //注册资料（含密码）放在请求体中提交，不出现在地址里
					 HttpPost request = new HttpPost(info);  //发出Http请求
				     HttpParams params = new BasicHttpParams();   //提交的HTTP的参数
				     HttpClient httpClient = new DefaultHttpClient(params); //取HTTP客户端
			       	 try {
			        // The content type tells the server to read the body as name=value pairs
			        // joined by &.
			        StringEntity body = new StringEntity(form);
			        body.setContentType("application/x-www-form-urlencoded");
			        request.setEntity(body);
			        	//获得服务器返回的Http响应
			        HttpResponse response = httpClient.execute(request);
			        //判断是否连接成功
			        if (response.getStatusLine().getStatusCode() == 200){          	 
			                      //返回的原始数据
			           			    url= EntityUtils.toString(response.getEntity());	 
			        }	
			       	 }catch (Exception e) {  //不成功记录log
			        e.printStackTrace();
			       	}finally{
			        	httpClient.getConnectionManager().shutdown();  //请求结束后，关闭连接
			       	}
			
					
					JSONTokener jsonParser=new JSONTokener(url);
					try {
						js=(JSONObject)jsonParser.nextValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
	               msg.what = 1;
	               handler1.sendMessage(msg);  //传递信息
			}});
		       thread.start();	
	} 
	//发送短信
		public void sms(){
			// Uses the code that the message 8 step already stored on the server.
			gbk="【田地头】您的验证码是："+yanzhengma;
					try {
						// gb2312 percent-encoding makes gbk URL-ready, so the gateway URL appends
						// it directly; passing it through Uri.encode would encode the percent
						// signs a second time. On failure gbk keeps the raw text.
						gbk=URLEncoder.encode(gbk,"gb2312");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
			thread = new Thread(new Runnable(){
				public void run() {	
					url=null;
					info = server.host("http://203.0.113.20:8080")+"/sendsms.asp?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&mobile="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n","      ").replace("\r","      "))+"&message="+gbk;
					 HttpGet request = new HttpGet(info);  //发出Http请求
				     HttpParams params = new BasicHttpParams();   //提交的HTTP的参数
				     HttpClient httpClient = new DefaultHttpClient(params); //取HTTP客户端
			       	 try {
			        	//获得服务器返回的Http响应
			        HttpResponse response = httpClient.execute(request);
			        //判断是否连接成功
			        if (response.getStatusLine().getStatusCode() == 200){          	 
			                      //返回的原始数据
			           			    url= EntityUtils.toString(response.getEntity());	 
			        }	
			       	 }catch (Exception e) {  //不成功记录log
			        e.printStackTrace();
			       	}finally{
			        	httpClient.getConnectionManager().shutdown();  //请求结束后，关闭连接
			       	}
			
					
					// Sent whatever the gateway returned; duanxin() only separates a null url from
					// any body.
					Message msg = new Message();
	               msg.what = 9;
	               handler1.sendMessage(msg);  //传递信息
			}});
		       thread.start();		
		} 		
		//验证码已经发送
		public void duanxin(){
			// For message 8 this is reached only with url null, so there it always shows the
			// failure toast.
			if(url==null){
			Toast.makeText(login.this,"网络连接失败，请重试！",Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(login.this,"验证码已发，请注意查收！",
		             Toast.LENGTH_LONG).show();	
		} 
		  // Built while the activity is constructed on the main thread, so messages are handled
		  // there and every view change from a request happens here. Codes: 0 code check, 1
		  // registration, 2 number lookup, 8 code stored, 9 SMS sent.
		  private Handler handler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) { 
						loading.setVisibility(View.GONE);
						button1.setEnabled(true);
						yanzhengma();
					}
					if (msg.what == 1) { 
						loading.setVisibility(View.GONE);
						button1.setEnabled(true);
						alert();
					}
					if (msg.what == 2) { 
						editText1.setEnabled(true);
						Button01.setEnabled(true);
						phone_ok();
					}
					// The SMS goes out only when the store request returned a 200 body.
					if (msg.what == 8) { 
						if (url == null) {
							duanxin(); // 验证码未能存入服务器：提示失败，不发短信
						} else {
							sms();
						}
					}
					if (msg.what == 9) { 
						duanxin();
					}
				}
			};  
			// Seconds left; set back to 120 at the end so the next request waits the full time.
			int number=120;
			Handler handler=new Handler();
			//请稍等120秒后进行下次操作
			Runnable runnable=new Runnable(){
		        @Override
		        public void run() {
		        	// Decrement comes before display: the first tick shows 119, the 119th shows 1,
		        	// and the 120th reaches 0, restores the label and re-enables the button, about
		        	// 120 seconds in all.
		        	number--; 
	            	Button01.setText("已发送... "+number);
		            if(number==0){
		           	  // Drops any pending post of runnable; since nothing is reposted, the chain
		           	  // stops here.
		           	  handler.removeCallbacks(runnable);
		           	Button01.setText("获取验证码");  
		              Button01.setEnabled(true);
		              number=120;
		            }else{
		            	  handler.postDelayed(this,1000);  
		            }
		        }
		    };
		 	// 捕捉返回键  
			public boolean onKeyDown(int keyCode, KeyEvent event)  
			{  
				// Only the first press, not auto-repeats, closes the screen, with the same result
				// and fade as the back button.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){  
					setResult(1);
					login.this.finish();  //结束本页面
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}  
				// Returns false for every key, so no key press is marked as handled here.
				return false;  
			}
}
