/*
 * Shows a crop information web page for the id passed in the launching Intent, fetches a reply
 * count in the background and lets the user post a reply. Background threads write their results
 * into the shared fields js and url, then send message 0 (count) or 2 (post) to the main-thread
 * handler. The handler hides the loading layout and calls count or s2 to update the views. Tapping
 * the count label or a successful post opens pinglun_zuowu with the same id. The back key and the
 * fanhui button both return result 1 with a fade.
 */
package com.elnetix;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class zixun_zuowu_info extends Activity {
	
	 public WebView webview;
	 
	 /**
	  * Parsed count response; stays null if the request or the parse fails, which count checks
	  * before reading it.
	  */
	 public JSONObject js;
	 
	 public RelativeLayout loading;
	 
	 Button fanhui;
	 public String id;
	 
	 EditText editText1;
	 TextView textView2;
	 
	 /**
	  * Raw response body of the last request; the post thread clears it first so s2 can tell a
	  * failed post from a leftover count response.
	  */
	 public String url;
	 
	 private Thread thread;
	 public String username;
	 
	 Button Button01;
	 public String web_url;
	 
	 @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hudong_info);
	        // Turns off every StrictMode check for the main thread.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
		 
		 SharedPreferences pre = getSharedPreferences("user_db", Context.MODE_PRIVATE);	
		 // Empty string when no user is saved; it is sent with each posted reply.
		 username=pre.getString("username", "");
		 
		 webview = (WebView)findViewById(R.id.webView1);
		 WebSettings webSettings = webview.getSettings();
		  webSettings.setJavaScriptEnabled(true);
		  webSettings.setAllowFileAccess(true);
		  webSettings.setUseWideViewPort(true);
		  webview.getSettings().setDefaultTextEncodingName("UTF-8");
		  
		  loading=(RelativeLayout) findViewById(R.id.loading);
		  loading.setVisibility(View.VISIBLE);
         
         fanhui = (Button)findViewById(R.id.fanhui);  
         
         Intent intent = this.getIntent();
		  Bundle bundle = intent.getExtras();
		  // This id goes into the page URL and the count request, and is passed on to
		  // pinglun_zuowu.
		  id = bundle.getString("id");
		 
		  String web_url = server.host("http://203.0.113.10")+"/farm_model/nongji/info_zuowu.jsp?id="+id;
		  webview.loadUrl(web_url);
		  editText1 = (EditText)findViewById(R.id.editText1);
		  
		  Button01 = (Button)findViewById(R.id.Button01);
		  
		  textView2 = (TextView)findViewById(R.id.textView2);	  
			 
			    //获取跟帖数量
		      thread = new Thread(new Runnable() {
		        @Override
		        public void run() {
		    	  String uri = server.host("http://203.0.113.10")+"/app_server/servlet/zixun_zuowu_pl_count?id="+id;
		  		  HttpGet request = new HttpGet(uri);  
		  		  HttpParams httpParameters = new BasicHttpParams();
		  		  HttpClient client = new DefaultHttpClient(httpParameters);  
		  		  try 
		  		  {  
		  			 HttpResponse response = client.execute(request);  
		  			 if (response.getStatusLine().getStatusCode() == 200) 
		  			 {  
		  				url = EntityUtils.toString(response.getEntity());
		  			 }  
		  		  } catch (Exception e) 
		  		  {  
		  			  e.printStackTrace();
		  		  }
		  		  finally
		  		  {
		  			  client.getConnectionManager().shutdown();
		  		  }
		  		  
		  		  // Null when the request threw an exception or returned a status other than 200,
		  		  // so parsing is skipped and js stays null.
		  		  if (url != null) {
		  		  JSONTokener jsonTokener = new JSONTokener(url);
					try {
						js = (JSONObject) jsonTokener.nextValue();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		  		  }
			  		   
		          // Sent whether or not the fetch worked, so the loading layout is hidden either
		          // way.
		          Message msg = new Message();
		          msg.what = 0;
		          handler.sendMessage(msg);
		        }
		      });
		      thread.start();
		      
		      textView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			 			Intent intent = new Intent(zixun_zuowu_info.this,pinglun_zuowu.class);
			 			intent.putExtra("id", id);
			 			zixun_zuowu_info.this.startActivityForResult(intent, 1);
			 			zixun_zuowu_info.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				});
		      
		      Button01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Removes spaces, turns ASCII commas and % into full-width forms, and
						// turns each line break into six spaces before the empty check. For
						// example, "  " becomes "" and shows the toast, but a lone newline becomes
						// six spaces and is posted.
						if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ").equals(""))
						 {
							 Toast.makeText(zixun_zuowu_info.this, "输入跟帖内容！", Toast.LENGTH_LONG).show();
						 }
						 else
						 {
						 loading.setVisibility(View.VISIBLE);
						  //提交跟帖内容
					      thread = new Thread(new Runnable() {
						 @Override
					     public void run() {
					    	 url = null;
					    	 // Applies the same normalisation as the check, then percent-encodes
					    	 // the text as UTF-8. For example, "a,b" becomes "a，b" and then
					    	 // "a%EF%BC%8Cb".
					    	 String txt = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
					    	 try {
					    		 txt = URLEncoder.encode(txt, "UTF-8");
					    	 } catch (UnsupportedEncodingException e) {
					    		 e.printStackTrace();
					    	 }
					    	 // The reply is submitted as query parameters of a GET request.
					    	 String uri = server.host("http://203.0.113.10")+"/app_server/servlet/add_zixun_zuowu_pinglun?id="+id+"&username="+username+"&t_txt="+txt;
							  HttpGet request = new HttpGet(uri);  
							  HttpParams httpParameters = new BasicHttpParams();
							  HttpClient client = new DefaultHttpClient(httpParameters);  
							  try 
							  {  
								 HttpResponse response = client.execute(request);  
								 if (response.getStatusLine().getStatusCode() == 200) 
								 {  
									url = EntityUtils.toString(response.getEntity());
								 }  
							  } catch (Exception e) 
							  {  
								  e.printStackTrace();
							  }
							  finally
							  {
								  client.getConnectionManager().shutdown();
							  }
							       
						          // Sent whether or not the post succeeded; s2 decides the outcome
						          // from url.
						          Message msg = new Message();
						          msg.what = 2;
						          handler.sendMessage(msg);
					        }
					      });
					      thread.start();
						 }
					}
					
			   });
		      fanhui.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			 			setResult(1);
	        			finish();
			 			 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
		      });	
	}
	 /**
	  * Created during construction on the main thread, so handleMessage runs where the views may
	  * be changed.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) 
				{
					 loading.setVisibility(View.GONE);
					 count();
				}
				else if(msg.what == 2)
				{
					loading.setVisibility(View.GONE);
					s2();
				}
			};
	};
	
	public void count()
	{
		// The label keeps its layout text when the count could not be fetched.
		if (js == null) {
			return;
		}
		try {
			
			 // For example, a counts value of "5" shows as 跟帖（5）.
			 textView2.setText("跟帖（"+js.getString("counts")+"）");	
			} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
	 }
	public void s2()
	{
		// A null url means the post request failed or returned a status other than 200.
		if (url == null) {
			Toast.makeText(this, "回帖失败，请重试！", Toast.LENGTH_LONG).show(); // 保留输入的内容
			return;
		}
		// The input is cleared only after a successful post, before the reply list is opened.
		editText1.setText("");
		Toast.makeText(this, "回帖成功！", Toast.LENGTH_LONG).show();	
		//传递身份编号
		Intent intent =new Intent(this,pinglun_zuowu.class);
		intent.putExtra("id",id);
		zixun_zuowu_info.this.startActivityForResult(intent, 1);
	    zixun_zuowu_info.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking that the repeat count is 0 makes a held key finish only once; it returns the
		// same result code 1 as fanhui.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			setResult(1);
			finish();

			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		return false;
	}
}
