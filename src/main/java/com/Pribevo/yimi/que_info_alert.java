/*
 * Shows the signed-in user's answers that are waiting to be viewed, and lets the user dismiss
 * these alerts. onCreate starts a worker thread that downloads a JSON array from the app server,
 * appends each JSON field to a comma-joined string field, and then posts message 0 to the handler.
 * On the UI thread, ss splits those strings into the static arrays and hands them to
 * LoaderAdapter_queinfo_alert. The "不再提示" button sends a delete request on another thread and
 * posts message 2, which closes the screen through fanhui. The back key, Button01 and fanhui each
 * return result code 1 with the extra "fanhui" set to "0".
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testpic.TestPicActivity;
import com.jankey.record.AudioRecorder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//问题查看
public class que_info_alert extends Activity {
	private static final String HOST = server.host("http://203.0.113.10")+"/app_server/up_img_queinfo";
	Button Button01,button1,button2 ,souc;
	EditText editText1;
	ImageView imageView1,imageView2,imageView3,img1,img2,img3,img4;
	public TextView textView1;
	public RelativeLayout loading;
	RelativeLayout imageview,relativeLayout1;
	private ListView mListview;
	Bitmap upbitmap1,upbitmap2,upbitmap3,upbitmap4;
	public String requestURL = server.host("http://203.0.113.10")+"/app_server/UploadServl_que_spk"; // 上传图像的地址
	String imgs1="",imgs2="",imgs3="",imgs4="";
	public String que_id="",user_address="";
	public AudioRecorder mr;
	String filename1="",filename2="",filename3="",filename4="";
	public String username="",imgnull="",spk_name="",spk_address="";
	String srcPath="0";
	public int listcount;
	/**
	 * im toggles the picture panel shown by imageView2, and id records which of img1 to img4 was
	 * tapped last (1 to 4).
	 */
	int im=0,id=0,ext=0;
	long st=0,end=0;
	int spk_ok=0;
	double lat=0.0,lng=0.0;
	public String q_user="",baidu_map_key="",adress_url="";
	String info="";
	String url="", img_url="";
	/**
	 * Each accumulator gets one value per JSON row followed by a comma, so that ss can split all
	 * of them into parallel arrays with matching indexes; for example, rows with idx 5 and 9 give
	 * "5,9,".
	 */
	public String idx_id="",que_id_id="",user_img_id="",myname_id="" ,
		 level_id="" ,address_id="" ,st_time_id="" ,que_txt_id="" ,
		 img_count_id="" ,img1_id="" ,img2_id="" ,img3_id="" ,img4_id="" ,
		 spk_ok_id="" ,spk_url_id="" ,caina_id="",que_user_id="",types_id="",caina_y_id="",
		 u_id="",zan_id="", nozan_id="" ,huifu_id="";
	 public JSONObject js ;
		public JSONArray jsonary;
		/**
		 * These arrays are static, so every instance of this activity shares them; ss overwrites
		 * them each time it runs, and they are passed to the adapter.
		 */
		public static String[] 
				 idx , qque_id , user_img , mmyname ,
				 level , address , st_time , que_txt , 
				 img_count , iimg1 , iimg2 , iimg3 , iimg4 , 
				 sspk_ok , spk_url , caina ,que_user,types,caina_y,u,
				 zan,nozan,huifu;
	/**
	 * Raw response body of the queinfo_alert request; it stays null when the status is not 200 or
	 * the request throws.
	 */
	public String tx_rul=null;
	private Thread thread;
	private LoaderAdapter_queinfo_alert adapter;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.que_info);
		
    	// Lifts all thread-policy checks for this thread, so StrictMode applies no penalties here.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		// The login name comes from the "user_db" preferences and defaults to an empty string;
		// both request URLs append it as is.
		SharedPreferences preferences = getSharedPreferences("user_db", 0);
		username = preferences.getString("username", "");
		
		textView1=(TextView)findViewById(R.id.textView1);
		q_user=username;
		textView1.setText("待查看回答");
		imageView1 =(ImageView) findViewById(R.id.imageView1);
		imageView2 =(ImageView) findViewById(R.id.imageView2);
		imageView3 =(ImageView) findViewById(R.id.imageView3);
		imageview =(RelativeLayout) findViewById(R.id.imageview);
		img1 =(ImageView) findViewById(R.id.img1);
		img2 =(ImageView) findViewById(R.id.img2);
		img3 =(ImageView) findViewById(R.id.img3);
		img4 =(ImageView) findViewById(R.id.img4);
		editText1 =(EditText) findViewById(R.id.editText1);
		button1 =(Button) findViewById(R.id.button1);
		button2 =(Button) findViewById(R.id.button2);
		Button01=(Button) findViewById(R.id.Button01);
		souc=(Button) findViewById(R.id.souc);
		souc.setText("不再提示");
		loading=(RelativeLayout) findViewById(R.id.loading);
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		
		mListview=(ListView)findViewById(R.id.listView1);
		 // 00000000 is an octal literal equal to 0, which makes the cache color hint fully
		 // transparent.
		 mListview.setCacheColorHint(00000000);
		// The list stays hidden behind the loading panel until message 0 arrives and ss has
		// attached the adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		loading.setVisibility(View.VISIBLE);
		
			// q_user was set to username just above, so the first branch is taken and the
			// recording row is hidden.
			if(q_user.equals(username)){
				//录音按钮不显示
	    	    	relativeLayout1.setVisibility(View.GONE);
					
	    	    }else if(username ==null||username.equals("")||username.equals("null")){
				//录音按钮不显示
	    	    	relativeLayout1.setVisibility(View.GONE);
	    	    	
	    	   }
		
		
		/*加载待查看的回答*/
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread, so the blocking HTTP call does not hold up the UI;
				// its results reach the UI only through the handler message sent at the end.
				String info = server.host("http://203.0.113.10")+"/app_server/servlet/queinfo_alert?username="+username;
	        	HttpGet request = new HttpGet(info);
	        	HttpParams httpParameters = new BasicHttpParams();
	            HttpClient httpClient = new DefaultHttpClient(httpParameters);
	             try {
	                 HttpResponse response=httpClient.execute(request);
	                 if(response.getStatusLine().getStatusCode()==200){
	                	tx_rul=EntityUtils.toString(response.getEntity());
	                 }
	             } catch (Exception e) {
	             	e.printStackTrace();
	             } finally {
	                 // Shutting down the connection manager in finally releases the connection
	                 // whether or not execute threw.
	                 httpClient.getConnectionManager().shutdown();
	             }
	             //解析json数据
	             try{
	            	 // If tx_rul is still null or is not a JSON array, this throws and the empty
	            	 // catch leaves every accumulator unchanged; message 0 is still sent, so the
	            	 // screen shows an empty list with a count of 0.
	            	 jsonary = new JSONArray(tx_rul);
	            	 for(int i = 0; i < jsonary.length(); ++i){
	 					JSONObject jsonobj = jsonary.getJSONObject(i);
	 					idx_id +=jsonobj.getString("idx")+",";
	 					que_id_id +=jsonobj.getString("que_id")+",";
	 					// Commas inside values would break the later split, so URL-like fields
	 					// turn them into "%2C" and text fields turn them into two spaces.
	 					user_img_id +=jsonobj.getString("user_img").replace(",", "%2C")+",";
	 					myname_id +=jsonobj.getString("myname").replace(",", "  ")+",";
	 					level_id +=jsonobj.getString("level").replace(",", "  ")+",";
	 					address_id +=jsonobj.getString("user_address").replace(",", "  ")+",";
	 					st_time_id +=jsonobj.getString("times")+",";
	 					que_txt_id +=jsonobj.getString("t_txt").replace(",", "  ")+",";
	 					img_count_id +=jsonobj.getString("img_count")+",";
	 					img1_id +=jsonobj.getString("img1").replace(",", "%2C")+",";
	 					img2_id +=jsonobj.getString("img2").replace(",", "%2C")+",";
	 					img3_id +=jsonobj.getString("img3").replace(",", "%2C")+",";
	 					img4_id +=jsonobj.getString("img4").replace(",", "%2C")+",";
	 					spk_ok_id +=jsonobj.getString("spk_ok")+",";
	 					spk_url_id +=jsonobj.getString("spk_url").replace(",", "%2C")+",";
	 					caina_id +=jsonobj.getString("caina")+",";
	 					que_user_id +=jsonobj.getString("que_user")+",";
	 					types_id +=jsonobj.getString("types").replace(",", "  ")+",";
	 					caina_y_id +=jsonobj.getString("caina_y")+",";
	 					u_id +=jsonobj.getString("username")+",";
	 					zan_id +=jsonobj.getString("zan")+",";
	 					nozan_id +=jsonobj.getString("nozan")+",";
	 					huifu_id +=jsonobj.getString("huifu")+",";
	 					// Every row carries "count", and each iteration overwrites listcount, so
	 					// the last row's value becomes the title count and the adapter size.
	 					listcount = Integer.parseInt(jsonobj.getString("count"));	
	 			}
	            	
	            }catch(Exception  ex){
	 		}
	             
	           // Sent after parsing finishes, so handleMessage reads the accumulators only once
	           // they are complete.
	           Message msg = new Message();
	 			msg.what = 0;
	 			handler.sendMessage(msg);
			}
		});
		thread.start();
		
		/*搜索编辑框的显示*/
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imageView3.setVisibility(View.VISIBLE);
				imageView1.setVisibility(View.GONE);
				editText1.setVisibility(View.GONE);
				button2.setVisibility(View.VISIBLE);
			}
		});
		imageView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imageView3.setVisibility(View.GONE);
				imageView1.setVisibility(View.VISIBLE);
				editText1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.GONE);
			}
		});
		
		imageView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first tap shows the picture panel and opens TestPicActivity with request
				// code 4; the next tap hides the panel and resets im to 0.
				if(im==0){
					imageview.setVisibility(View.VISIBLE);
					im=1;
					Intent intent = new Intent(que_info_alert.this,TestPicActivity.class);
					startActivityForResult(intent, 4);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}else{
					imageview.setVisibility(View.GONE);
					im=0;
				}
			}
		});
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike img2 to img4, this only records the slot and does not open the picker.
				id=1;
			}
		});
		img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				id=2;
				
				Intent intent = new Intent(que_info_alert.this,TestPicActivity.class);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				id=3;
				Intent intent = new Intent(que_info_alert.this,TestPicActivity.class);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				id=4;
				Intent intent = new Intent(que_info_alert.this,TestPicActivity.class);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		//返回
		Button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Same result and exit as fanhui and the back key, so the caller sees one result
				 // however the screen closes.
				 Intent data = new Intent(); 
				 data.putExtra("fanhui", "0"); 
				 setResult(1, data); 
				 finish();
				 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		//不再提示
		souc.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View arg0) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Asks the server to clear this user's alerts; the response body is stored
						// in url but not checked.
						String info = server.host("http://203.0.113.10")+"/app_server/servlet/delete_que_xiaoxi?username="+username;
		        		HttpGet request = new HttpGet(info);
		                HttpParams httpParameters = new BasicHttpParams();
		                HttpClient httpClient = new DefaultHttpClient(httpParameters);
		                 try {
		                     HttpResponse response=httpClient.execute(request);
		                     if(response.getStatusLine().getStatusCode()==200){
		                         url=EntityUtils.toString(response.getEntity());
		                     }
		                 } catch (Exception e) {
		                	e.printStackTrace();
		                 }finally {
		                     httpClient.getConnectionManager().shutdown();
		                 }
		                 // Message 2 is posted even when the request fails or returns a status
		                 // other than 200, so the screen closes either way.
		                 Message msg = new Message();
			 			 msg.what = 2;
			 			handler.sendMessage(msg);
					}
				});
				thread.start();
            }
			
		});
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * the views that the worker threads must not change.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
             if (msg.what == 0) {  
                 ss();
                 mListview.setVisibility(View.VISIBLE);
     			loading.setVisibility(View.GONE);
             }
             if (msg.what == 2) {  
                 fanhui();
             }
        }  
   };
   
   
	/**
	 * Runs only after message 0. String.split drops trailing empty strings, so "5,9," yields two
	 * entries; an accumulator that is still empty yields a single empty entry.
	 */
	public void ss() {
		// 更新titlbar的统计
		textView1.setText("待查看回答（"+listcount+"）");
		this.listcount = listcount;
		idx=idx_id.split(",");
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
		caina=caina_id.split(",");
		que_user=que_user_id.split(",");
		types=types_id.split(",");
		caina_y=caina_y_id.split(",");
		u =u_id.split(",");
		zan=zan_id.split(",");
		nozan=nozan_id.split(",");
		huifu=huifu_id.split(",");
		
		// The adapter receives listcount as its size together with the parallel arrays, so index i
		// in each array describes the same answer row.
		adapter = new LoaderAdapter_queinfo_alert(this.listcount, que_info_alert.this, qque_id, user_img, mmyname, 
				level, address, st_time, que_txt, img_count, iimg1, iimg2, iimg3,
				iimg4, sspk_ok, spk_url, caina, idx, que_user, username, types,caina_y,u,zan,nozan,huifu);
		mListview.setAdapter(adapter);
	}
	/**
	 * Measures every row with unspecified specs and sets the list height to the sum of those
	 * heights plus the dividers between rows; for example, three rows of 100 px with divider
	 * height 0, as set in onCreate, give 300.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        // pre-condition  
	        return;  
	    }  
	  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        // A fresh view is inflated for each position because convertView is null, so this runs
	        // getView once for every item.
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}
	/**
	 * Sets result code 1 with "fanhui" = "0" and finishes with a fade; it is reached from message
	 * 2.
	 */
	public void fanhui(){
		 Intent data = new Intent(); 
		 data.putExtra("fanhui", "0"); 
		 setResult(1, data); 
		 finish();
		 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) {    
         // The repeat-count check means only the first back event finishes the screen, not
         // auto-repeats from a held key.
         if (keyCode == KeyEvent.KEYCODE_BACK  
                 && event.getRepeatCount() == 0) {  
        	 	 Intent data = new Intent(); 
            	 data.putExtra("fanhui", "0"); 
            	 setResult(1, data); 
            	 finish();
	 			 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
         }  
         // Returns false for every key, so the event is not reported as consumed even when the
         // back press has already finished the activity.
         return false;  
   } 
}
