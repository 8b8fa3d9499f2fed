/*
 * Shows a paged list of questions for one obtefen_id, with a second mode that pages the current
 * user's own questions instead. Each load starts a background thread that does an HTTP GET, walks
 * the returned JSON array and appends each record's fields to comma-joined strings, then posts a
 * Message to handler. On the main thread, handler splits those strings into the static arrays and
 * shows the list again. Message 1 goes through ss, which builds the LoaderAdapter_new; message 0
 * goes through ss1. Field m picks which loader the page buttons call.
 */
package com.obtefen;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Pribevo.yimi.LoaderAdapter_my_queinfo;
import com.Pribevo.yimi.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class obtefen_que extends Activity {
	
	 private ListView mListview;
	 public RelativeLayout loading;
	 public ImageView shang,xia;
	 /**
	  * Accumulators filled by the worker threads: one comma-terminated entry per record, so entry
	  * k of every string belongs to the same record. They must be cleared before each load or the
	  * new page is appended to the old one.
	  */
	 public String username="";
	 public String que_id_id="";
	 public String user_img_id="";
	 public String myname_id="";
	 public String level_id="";
	 public String address_id="";
	 public String st_time_id="";
	 public String que_txt_id="";
	 public String img_count_id="";
	 public String img1_id="";
	 public String img2_id="";
	 public String img3_id="";
	 public String img4_id="";
	 public String spk_ok_id="";
	 public String spk_url_id="";
	 public String player_ok_id="";
	 public String player_url_id="";
	 public String que_huida_id="";
	 public String z_type_id="";
	 public String zhuangkuang_id="";
	 public String c_type_id="";
	 public String q_user_id="";
	 /**
	  * Taken from the "count" field of the last parsed record. It stays 0 when the reply is empty
	  * or parsing fails before the first record.
	  */
	 public int listcount;
	 private Thread thread;
	 public JSONArray jsonary;
	 public String url;	
	 /**
	  * Raw reply body. Only a status-200 reply overwrites it, so after a failed request it still
	  * holds the previous body, or null on the first request.
	  */
	 public String tx_rul=null;
	 /**
	  * One-based page numbers. number_page is used by page() and number_page1 by my_huida(). The
	  * back button never lets either drop below 1.
	  */
	 public int number_page=1;
	 public int number_page1=1;
	 /**
	  * 0 makes the page buttons call page(), and 1 makes them call my_huida(). Nothing shown here
	  * changes it.
	  */
	 int m=0;
	 private LoaderAdapter_my_queinfo adapter1;
	 Button fanhui;
	 /**
	  * Arrays with doubled first letters are filled only by ss1. user_img, level, address,
	  * st_time, que_txt, img_count and spk_url are shared with ss, so whichever ran last owns
	  * them.
	  */
	 public static String[] qque_id;//问题序号
    public static String[] user_img;//用户头像
    public static String[] mmyname;//用户名
    public static String[] level;//等级
    public static String[] address;//地址
    public static String[] st_time;//时间
    public static String[] q_user;
    public static String[] que_txt;//问题内容
    public static String[] img_count;//图片数量
    public static String[] iimg1;
    public static String[] iimg2;
    public static String[] iimg3;
    public static String[] iimg4;
    public static String[] sspk_ok;//语音
    public static String[] spk_url;
   
	 private LoaderAdapter_new adapter;
	 /**
	  * Filled by ss and handed to LoaderAdapter_new. Being static, they outlive this Activity
	  * instance.
	  */
	 public static String[] que_id;//问题序号
     public static String[] myname;//用户名
     public static String[] img1;
     public static String[] img2;
     public static String[] img3;
     public static String[] img4;
     public static String[] spk_ok;//语音
     public static String[] player_ok;
     public static String[] player_url;
     public static String[] que_huida;
     public static String[] z_type;
     public static String[] zhuangkuang;
     public static String[] c_type;
     
     /**
      * Read from the launching Intent's extras in onCreate. It is sent with every page request and
      * passed to the adapter.
      */
     public String obtefen_id="";
	 /**
	  * Wires the views and page buttons, then starts the first load of page 1 in list mode. The
	  * list stays hidden behind the loading view until handler receives message 1.
	  */
	 @Override
	 @SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.obtefen_que);
		// Relaxes the thread policy for the main thread. The requests themselves run on the worker
		// threads started below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Falls back to an empty user name if nothing was saved. my_huida() then sends an empty
		// username parameter.
		username=this.getSharedPreferences("user_db", 0).getString("username", "");
		 // The Intent must carry extras with this key. Without any extras, getExtras() returns
		 // null and this line throws.
		 obtefen_id=this.getIntent().getExtras().getString("obtefen_id");
		 Toast.makeText(obtefen_que.this, "长按住可取消回答!", Toast.LENGTH_LONG).show();
		 
		 fanhui=(Button) findViewById(R.id.fanhui);
		 mListview = (ListView) findViewById(R.id.listView1);
		 mListview.setCacheColorHint(Color.TRANSPARENT); 
		 mListview.setVisibility(View.GONE);
		 mListview.setDividerHeight(0);
		 // The list has no adapter yet, so the method returns at its null check and no height is
		 // set.
		 new obtefen_que().setListViewHeightBasedOnChildren(mListview);
		 loading=(RelativeLayout) findViewById(R.id.loading);
		 loading.setVisibility(View.VISIBLE); 
		 
		 shang=(ImageView) findViewById(R.id.shang);
		 xia=(ImageView) findViewById(R.id.xia);
		 
		 // Previous-page button. It decrements the active mode's page number, and a result of 0 is
		 // put back to 1 with a toast instead of triggering a reload. For example, on page 1 the
		 // value goes 1 → 0 → 1 and nothing is fetched.
		 shang.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if(m==0)
				 {
					number_page-=1;
					 if(number_page==0)
					 {
						 number_page=1;
						 Toast.makeText(obtefen_que.this, "没有上一页了",Toast.LENGTH_LONG).show();
					 }else
					 {
						 loading.setVisibility(View.VISIBLE);
						 mListview.setVisibility(View.GONE);	
						page(); 
					 }
					
				 }else if(m==1)
				{
					 number_page1-=1;
					 if(number_page1==0)
					 {
						 number_page1=1;
						 Toast.makeText(obtefen_que.this, "没有上一页了",Toast.LENGTH_LONG).show();
					 }else
					 {
						 loading.setVisibility(View.VISIBLE);
						 mListview.setVisibility(View.GONE);
						 my_huida();
					 }
					
				}
				
			}
		});
		 
		 // Next-page button. There is no upper bound here: past the last page the server's reply
		 // decides what is shown, and an empty array yields an empty list.
		 xia.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				 if(m==0)
				 {
					 number_page+=1;
					 loading.setVisibility(View.VISIBLE);
					 mListview.setVisibility(View.GONE);	 
					 page();
				 }else if(m==1)
				 {
					 number_page1+=1;
					 loading.setVisibility(View.VISIBLE);
					 mListview.setVisibility(View.GONE);	
					 my_huida();
				 }
				
			}
		});
		 
		 
		 // Initial load, with the same body as page() but page 1 hard-coded. The accumulators are
		 // still empty from their field initialisers, so they are not cleared here.
		 thread=new Thread(new Runnable() {
				
				public void run() {

					String  info=server.host("http://203.0.113.10")+"/yimi_server/servlet/obtefen_que_list_page?page_size="+"1&obtefen_id="+obtefen_id;
					HttpGet   request=new HttpGet(info);
					HttpParams  params=new BasicHttpParams();
					HttpClient     httpClient=new DefaultHttpClient(params);
	                 try {
	               	  
						HttpResponse  httpResponse=httpClient.execute(request);
						
						// Any other status leaves tx_rul unchanged. Exceptions are printed and
						// swallowed, and the connection manager is shut down either way.
						if(httpResponse.getStatusLine().getStatusCode()==200)
						{	HttpEntity  entity=httpResponse.getEntity();
							tx_rul=EntityUtils.toString(entity);
						}
				 } catch (Exception e) {
						  e.printStackTrace();
				     }
				     finally
				    {
				    	httpClient.getConnectionManager().shutdown();
				     }
					   
				     try
					{
				    	 // A null or malformed body throws here and is swallowed by the empty
				    	 // catch. The handler message is still sent, so the list is shown with
				    	 // whatever the accumulators hold.
				    	 jsonary=new JSONArray(tx_rul);
				    
				    	for(int i=0;i<jsonary.length();i++)
				    	{
					      JSONObject  jsonobj=jsonary.getJSONObject(i);
					      que_id_id+=jsonobj.getString("que_id")+",";
					      // Commas inside values are replaced so that split(",") in ss/ss1 still
					      // yields one entry per record. URL-like fields get "%2C" and text fields
					      // get two spaces. Example: "a,b" becomes "a%2Cb," and then splits back
					      // to the single entry "a%2Cb".
					      user_img_id+=jsonobj.getString("user_img").replace(",", "%2C")+",";
					      myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
					      level_id+=jsonobj.getString("level").replace(",", "  ")+",";
					      address_id+=jsonobj.getString("user_address").replace(",", "  ")+",";
					      st_time_id+=jsonobj.getString("times")+",";
					      que_txt_id+=jsonobj.getString("t_txt").replace(",", "  ")+",";
					      img_count_id+=jsonobj.getString("img_count")+",";
					      img1_id+=jsonobj.getString("img1").replace(",", "%2C")+",";
					      img2_id+=jsonobj.getString("img2").replace(",", "%2C")+",";
					      img3_id+=jsonobj.getString("img3").replace(",", "%2C")+",";
					      img4_id+=jsonobj.getString("img4").replace(",", "%2C")+",";
					      spk_ok_id+=jsonobj.getString("spk_ok")+",";
					      spk_url_id+=jsonobj.getString("spk_url").replace(",", "%2C")+",";
					      player_ok_id+=jsonobj.getString("player_ok")+",";
					      player_url_id+=jsonobj.getString("player_url").replace(",", "%2C")+",";
					      que_huida_id+=jsonobj.getString("que_huida")+",";
					      z_type_id+=jsonobj.getString("z_type").replace(",", "  ")+",";
					      zhuangkuang_id+=jsonobj.getString("zhuangkuang").replace(",", "  ")+",";
					      c_type_id+=jsonobj.getString("c_type").replace(",", "  ")+",";
					      q_user_id+=jsonobj.getString("username")+",";
					      // Overwritten on every record, so only the last record's count survives.
					      // A non-numeric value throws, skipping any remaining records.
					      listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
				     }catch(Exception e){}

					
					// Sent after parsing whether it succeeded or not. handler was created on the
					// main thread, so the split and adapter work happen there.
					Message m=new Message();
						 m.what=1;
						 handler.sendMessage(m);
				}
			});
			thread.start();
		 
		 
		 
		 
		 
		 
		 //返回-----------------------------------------------------------	
		 fanhui.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Result code 1 plus a fade transition. onKeyDown does the same on the back key.
				obtefen_que.this.setResult(1);
				obtefen_que.this.finish(); //结束Activity方法
				obtefen_que.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//返回--------------------------------------------------------
		
		
		
	}
	 /**
	  * Loads page number_page1 of the current user's questions. It clears only the 14 accumulators
	  * its loop appends to; the player, answer, type and user strings keep their previous
	  * contents. It posts message 0 so the result goes through ss1.
	  */
	 public void my_huida()
		{ 	loading.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
		    que_id_id="";
		    user_img_id="";
		    myname_id="";
		    level_id="";
		    address_id="";
		    st_time_id="";
		    que_txt_id="";
		    img_count_id="";
		    img1_id="";
		    img2_id="";
		    img3_id="";
		    img4_id="";
		    spk_ok_id="";
		    spk_url_id="";
			listcount=0;
			thread=new Thread(new Runnable() {
				
				public void run() {

					// The user name is inserted into the query string as is, without URL encoding.
					String  info=server.host("http://203.0.113.10")+"/yimi_server/servlet/my_queinfo_list?username="+username+"&page_size="+number_page1;
					HttpGet   request=new HttpGet(info);
					HttpParams  params=new BasicHttpParams();
					HttpClient     httpClient=new DefaultHttpClient(params);
	                 try {
	               	  
						HttpResponse  httpResponse=httpClient.execute(request);
						
						if(httpResponse.getStatusLine().getStatusCode()==200)
						{	HttpEntity  entity=httpResponse.getEntity();
							tx_rul=EntityUtils.toString(entity);
						}
				 } catch (Exception e) {
						  e.printStackTrace();
				     }
				     finally
				    {
				    	httpClient.getConnectionManager().shutdown();
				     }
					   
				     try
					{
				    	 jsonary=new JSONArray(tx_rul);
				    
				    	for(int i=0;i<jsonary.length();i++)
				    	{
					      JSONObject  jsonobj=jsonary.getJSONObject(i);
					      que_id_id+=jsonobj.getString("que_id")+",";
					      user_img_id+=jsonobj.getString("user_img").replace(",", "%2C")+",";
					      myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
					      level_id+=jsonobj.getString("level").replace(",", "  ")+",";
					      address_id+=jsonobj.getString("user_address").replace(",", "  ")+",";
					      st_time_id+=jsonobj.getString("times")+",";
					      que_txt_id+=jsonobj.getString("t_txt").replace(",", "  ")+",";
					      img_count_id+=jsonobj.getString("img_count")+",";
					      img1_id+=jsonobj.getString("img1").replace(",", "%2C")+",";
					      img2_id+=jsonobj.getString("img2").replace(",", "%2C")+",";
					      img3_id+=jsonobj.getString("img3").replace(",", "%2C")+",";
					      img4_id+=jsonobj.getString("img4").replace(",", "%2C")+",";
					      spk_ok_id+=jsonobj.getString("spk_ok")+",";
					      spk_url_id+=jsonobj.getString("spk_url").replace(",", "%2C")+",";
					     
					      // Same rule as in the other loaders: only the last record's count is
					      // kept.
					      listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
				     }catch(Exception e){}

					
					Message m=new Message();
						 m.what=0;
						 handler.sendMessage(m);
				}
			});
			thread.start();
		}  
		/**
		 * Both branches split the accumulators and then swap the loading view for the list. The
		 * order matters, because ss builds and installs the adapter before the list is made
		 * visible.
		 */
		private Handler handler=new Handler()
    	{
    		public void handleMessage(Message msg)
    		{
    		         if(msg.what==0)
    		         {
    		        	 ss1();
   						 mListview.setVisibility(View.VISIBLE);
   						 loading.setVisibility(View.GONE);	
    		         }
    		         else if(msg.what==1)
    		         {
   						    ss();
     						 mListview.setVisibility(View.VISIBLE);
     						 loading.setVisibility(View.GONE);						
    		         }
    		         
    		}	  		
    	};
    	
    	/**
    	 * Splits the 14 accumulators written by my_huida() into the doubled-letter and shared
    	 * arrays. It builds no adapter, so the list keeps whatever adapter it already has. The
    	 * value copied into num is not used afterwards.
    	 */
    	public void ss1()
		{	int num=0;
			num=listcount;
		    // String.split drops trailing empty strings, so "3,7," gives ["3","7"]. An empty
		    // accumulator gives [""], an array of length 1.
		    qque_id=que_id_id.split(",");
		    user_img=user_img_id.split(",");
		    mmyname=myname_id.split(",");
		    level=level_id.split(",");
		    address=address_id.split(",");
		    st_time=st_time_id.split(",");
		    que_txt=que_txt_id.split(",");
		    img_count=img_count_id.split(",");
		    iimg1=img1_id.split(",");
		    iimg2=img2_id.split(",");
		    iimg3=img3_id.split(",");
		    iimg4=img4_id.split(",");
		    sspk_ok=spk_ok_id.split(",");
		    spk_url=spk_url_id.split(",");
				
		}
    	/**
    	 * Splits all 21 accumulators and installs a new LoaderAdapter_new. listcount (via num) is
    	 * passed as the row count, separately from the array lengths.
    	 */
    	public void ss()
		{	int num=0;
			num=listcount;		
		    que_id=que_id_id.split(",");
		    user_img=user_img_id.split(",");
		    myname=myname_id.split(",");
		    level=level_id.split(",");
		    address=address_id.split(",");
		    st_time=st_time_id.split(",");
		    que_txt=que_txt_id.split(",");
		    img_count=img_count_id.split(",");
		    img1=img1_id.split(",");
		    img2=img2_id.split(",");
		    img3=img3_id.split(",");
		    img4=img4_id.split(",");
		    spk_ok=spk_ok_id.split(",");
		    spk_url=spk_url_id.split(",");
		    player_ok=player_ok_id.split(",");
		    player_url=player_url_id.split(",");
		    que_huida=que_huida_id.split(",");
		    z_type=z_type_id.split(",");
		    zhuangkuang=zhuangkuang_id.split(",");
		    c_type=c_type_id.split(",");
		    q_user=q_user_id.split(",");
		    // The adapter receives the static arrays themselves. A later ss or ss1 call that
		    // reassigns a shared static field does not replace the arrays this adapter already
		    // holds.
		    adapter=new LoaderAdapter_new(num,obtefen_que.this,que_id,user_img,myname,level,address,st_time,que_txt,img_count,img1,img2,img3,img4,spk_ok,spk_url,player_ok,player_url,que_huida,z_type,zhuangkuang,c_type,obtefen_id,q_user);
	        mListview.setAdapter(adapter); 
		}
    	/**
    	 * Clears all 21 accumulators and listcount, then fetches page number_page for obtefen_id
    	 * on a new thread and posts message 1.
    	 */
    	public void page()
		{
			 que_id_id="";
			 user_img_id="";
			 myname_id="";
			 level_id="";
			 address_id="";
			 st_time_id="";
			 que_txt_id="";
			 img_count_id="";
			 img1_id="";
			 img2_id="";
			 img3_id="";
			 img4_id="";
			 spk_ok_id="";
			 spk_url_id="";
			 player_ok_id="";
			 player_url_id="";
			 que_huida_id="";
			 z_type_id="";
			 zhuangkuang_id="";
			 c_type_id="";
			 q_user_id="";
			 listcount=0;	
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			thread=new Thread(new Runnable() {
				
				public void run() {

					// Unlike the initial load in onCreate, the page number comes from number_page.
					// The field is read when the thread runs, not when page() is called.
					String  info=server.host("http://203.0.113.10")+"/yimi_server/servlet/obtefen_que_list_page?page_size="+number_page+"&obtefen_id="+obtefen_id;
					HttpGet   request=new HttpGet(info);
					HttpParams  params=new BasicHttpParams();
					HttpClient     httpClient=new DefaultHttpClient(params);
	                 try {
	               	  
						HttpResponse  httpResponse=httpClient.execute(request);
						
						if(httpResponse.getStatusLine().getStatusCode()==200)
						{	HttpEntity  entity=httpResponse.getEntity();
							tx_rul=EntityUtils.toString(entity);
						}
				 } catch (Exception e) {
						  e.printStackTrace();
				     }
				     finally
				    {
				    	httpClient.getConnectionManager().shutdown();
				     }
					   
				     try
					{
				    	 jsonary=new JSONArray(tx_rul);
				    
				    	for(int i=0;i<jsonary.length();i++)
				    	{
					      JSONObject  jsonobj=jsonary.getJSONObject(i);
					      que_id_id+=jsonobj.getString("que_id")+",";
					      user_img_id+=jsonobj.getString("user_img").replace(",", "%2C")+",";
					      myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
					      level_id+=jsonobj.getString("level").replace(",", "  ")+",";
					      address_id+=jsonobj.getString("user_address").replace(",", "  ")+",";
					      st_time_id+=jsonobj.getString("times")+",";
					      que_txt_id+=jsonobj.getString("t_txt").replace(",", "  ")+",";
					      img_count_id+=jsonobj.getString("img_count")+",";
					      img1_id+=jsonobj.getString("img1").replace(",", "%2C")+",";
					      img2_id+=jsonobj.getString("img2").replace(",", "%2C")+",";
					      img3_id+=jsonobj.getString("img3").replace(",", "%2C")+",";
					      img4_id+=jsonobj.getString("img4").replace(",", "%2C")+",";
					      spk_ok_id+=jsonobj.getString("spk_ok")+",";
					      spk_url_id+=jsonobj.getString("spk_url").replace(",", "%2C")+",";
					      player_ok_id+=jsonobj.getString("player_ok")+",";
					      player_url_id+=jsonobj.getString("player_url").replace(",", "%2C")+",";
					      que_huida_id+=jsonobj.getString("que_huida")+",";
					      z_type_id+=jsonobj.getString("z_type").replace(",", "  ")+",";
					      zhuangkuang_id+=jsonobj.getString("zhuangkuang").replace(",", "  ")+",";
					      c_type_id+=jsonobj.getString("c_type").replace(",", "  ")+",";
					      q_user_id+=jsonobj.getString("username")+",";
					      listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
				     }catch(Exception e){}

					
					Message m=new Message();
						 m.what=1;
						 handler.sendMessage(m);
				}
			});
			thread.start();
		}  
     /**
      * Sets the list's height to the sum of its rows' measured heights plus the dividers between
      * them. It does nothing if no adapter is set.
      */
     public void setListViewHeightBasedOnChildren(ListView listView) {  
         // 获取ListView对应的Adapter  
         ListAdapter listAdapter = listView.getAdapter();   
         if (listAdapter == null) {  
             return;  
         }  
       
         int totalHeight = 0;  
         int len=listAdapter.getCount();
         for (int i = 0; i<len; i++) { // listAdapter.getCount()返回数据项的数目  
             // Each row view is created fresh, without a recycled view, and measured with
             // unspecified width and height.
             View listItem = listAdapter.getView(i, null, listView);  
             listItem.measure(0, 0); // 计算子项View 的宽高  
             totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
         }  
       
         ViewGroup.LayoutParams params = listView.getLayoutParams();  
         // n rows have n−1 gaps between them. For example, 3 rows of 100 px with a 2 px divider
         // give 300 + 2×2 = 304; with the divider height of 0 set in onCreate it is just 300.
         params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
         // listView.getDividerHeight()获取子项间分隔符占用的高度  
         // params.height最后得到整个ListView完整显示需要的高度  
         listView.setLayoutParams(params);  
     }  

	/**
	 * Handles only the first press of the back key, ignoring auto-repeats. It sets result 1 and
	 * finishes with a fade.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
 			obtefen_que.this.setResult(1);
 			obtefen_que.this.finish(); //结束Activity方法
 			obtefen_que.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		
	  	// Returns false for every key, including the handled back press, and super.onKeyDown is
	  	// not called.
	  	return false;

	}

}
