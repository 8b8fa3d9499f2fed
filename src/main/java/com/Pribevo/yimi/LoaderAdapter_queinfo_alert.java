/*
 * Binds answer rows of a list to parallel string arrays, one array per column and one index per
 * row, and wires each row's controls to actions. getView reuses row views through ViewHolder,
 * resets their visibility, then fills in images via ImageLoader, a relative time, text and vote
 * counts. It shows the adopt controls only when the row's que_user matches username. Taps start
 * other activities, play a voice clip with one shared MediaPlayer, or start a background thread
 * that sends an HTTP GET and posts a result code to handler. handler shows toasts and calls
 * returnToQueInfo, which starts que_info_alert and finishes the hosting Activity, so mContext must
 * be an Activity.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoaderAdapter_queinfo_alert extends BaseAdapter {
	/**
	 * Scratch fields reused by every getView call for the relative time: lTime and lTime1 hold
	 * seconds since the epoch for now and for the row, times holds the row's raw text, and time
	 * holds the difference in minutes.
	 */
	long lTime;
	long lTime1;
	/**
	 * Row count returned by getCount; every array below must have at least this many entries,
	 * because getView indexes them by position.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String url = "";
	public String[] user_img;
	public String[] st_time;
	public String[] que_id;
	public String[] zan;
	public String[] nozan;
	public String[] huifu;
	/**
	 * Holder for the row being bound; it is an adapter field rather than a local, so each getView
	 * call overwrites it.
	 */
	ViewHolder viewHolder = null;
	private boolean mBusy = false;
	public int p;
	public int p1;
	public String[] que_txt;
	public String[] img_count;
	public String[] img1;
	public String[] img2;
	public String[] img3;
	public String[] img4;
	public String[] spk_ok;
	public String[] spk_url;
	public String[] idx;
	private Thread thread;
	public String[] caina_y;
	public String[] types;
	public String[] u;
	public String[] myname;
	public String[] address;
	public JSONObject js;
	String times;
	long time;
	public String[] que_user;
	public String[] caina;
	public String[] level;
	public String username;
	/**
	 * Set to 1 by handler after an adopt request returns HTTP 200.
	 */
	int adoptedFlag = 0;
	/**
	 * Single player shared by all rows; starting a clip releases the previous player, so only one
	 * plays at a time.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Builds the adapter without vote and reply counts: zan, nozan and huifu stay null, and
	 * getView then leaves those three labels as the layout has them. The arrays are kept as given,
	 * not copied, so later changes by the caller show on the next getView.
	 */
	public LoaderAdapter_queinfo_alert(int count, Context context, String[] que_id_id, String[] user_img_id, String[] myname_id, String[] level_id, String[] address_id, String[] st_time_id, String[] que_txt_id, String[] img_count_id, String[] img1_id, String[] img2_id, String[] img3_id, String[] img4_id, String[] spk_ok_id, String[] spk_url_id, String[] caina_id, String[] idx_id, String[] que_user_id, String username_id, String[] types_id, String[] caina_y_id, String[] u_id) {
		super();
		mCount = count;
		mContext = context;
		que_id = que_id_id;
		user_img = user_img_id;
		myname = myname_id;
		level = level_id;
		address = address_id;
		st_time = st_time_id;
		que_txt = que_txt_id;
		img_count = img_count_id;
		img1 = img1_id;
		img2 = img2_id;
		img3 = img3_id;
		img4 = img4_id;
		spk_ok = spk_ok_id;
		spk_url = spk_url_id;
		caina = caina_id;
		idx = idx_id;
		que_user = que_user_id;
		username = username_id;
		types = types_id;
		caina_y = caina_y_id;
		u = u_id;
		
		// One loader, built from the same context, serves the avatars and attached images of every
		// row.
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * Same as the first constructor, plus the zan, nozan and huifu arrays that getView shows in
	 * the agree, reply and disagree labels.
	 */
	public LoaderAdapter_queinfo_alert(int count, Context context, String[] que_id_id, String[] user_img_id, String[] myname_id, String[] level_id, String[] address_id, String[] st_time_id, String[] que_txt_id, String[] img_count_id, String[] img1_id, String[] img2_id, String[] img3_id, String[] img4_id, String[] spk_ok_id, String[] spk_url_id, String[] caina_id, String[] idx_id, String[] que_user_id, String username_id, String[] types_id, String[] caina_y_id, String[] u_id, String[] zan_id, String[] nozan_id, String[] huifu_id) {
		super();
		mCount = count;
		mContext = context;
		que_id = que_id_id;
		user_img = user_img_id;
		myname = myname_id;
		level = level_id;
		address = address_id;
		st_time = st_time_id;
		que_txt = que_txt_id;
		img_count = img_count_id;
		img1 = img1_id;
		img2 = img2_id;
		img3 = img3_id;
		img4 = img4_id;
		spk_ok = spk_ok_id;
		spk_url = spk_url_id;
		caina = caina_id;
		idx = idx_id;
		que_user = que_user_id;
		username = username_id;
		types = types_id;
		caina_y = caina_y_id;
		u = u_id;
		
		zan = zan_id;
		nozan = nozan_id;
		huifu = huifu_id;
		
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	/**
	 * URL-encodes a query value as UTF-8. String.valueOf turns null into the text "null", so a
	 * missing value is sent as that word instead of failing. Java always supports UTF-8, so the
	 * checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer; no row object is kept.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Receives result codes from the worker threads. Code 1 means the adopt request got HTTP 200,
	 * and code 3 means it did not. Code 2 follows any vote request, whatever its outcome. The
	 * no-argument Handler binds to the looper of the thread that builds the adapter, so these
	 * toasts and screen switches run there.
	 */
	private Handler handler=new Handler(){

		// 重写handleMessage()方法，此方法在UI线程运行
		@Override 
		public void handleMessage(Message msg) {
			
			if(msg.what==1){
				Toast.makeText(mContext, "已采纳!", Toast.LENGTH_LONG).show();
				returnToQueInfo();
				// Set only after returnToQueInfo has already started finishing the Activity.
				adoptedFlag = 1;
			} else if(msg.what==2){
				returnToQueInfo();
			} else if(msg.what==3){
				Toast.makeText(mContext, "采纳失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Binds one row. A new view has its child lookups stored in a ViewHolder tag, and a recycled
	 * view reuses them. Every listener is set again on each call so that it captures the current
	 * position; otherwise a recycled row would act on the row it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queinfo_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			viewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.img_main1 = (LinearLayout) convertView.findViewById(R.id.img_main1);
			viewHolder.img_main2 = (LinearLayout) convertView.findViewById(R.id.img_main2);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.zan = (RelativeLayout) convertView.findViewById(R.id.zan);
			viewHolder.nozan = (RelativeLayout) convertView.findViewById(R.id.nozan);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.TextView01 = (TextView) convertView.findViewById(R.id.TextView01);
			
			// Placeholders are set only when a row view is first inflated; a recycled row keeps
			// its last images until a branch below replaces them.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Hide both image rows and both buttons first, because a recycled view may still show them
		// from another position; the branches below turn on only what this row needs.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);
		viewHolder.button1.setVisibility(View.GONE);
		viewHolder.button2.setVisibility(View.GONE);

		// img_count is compared as text. "0" or the literal "null" hides both image rows, and any
		// value other than "1" to "4" also ends with both hidden because of the reset above.
		if (img_count[position].equals("0") || img_count[position].equals("null")) {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if(img_count[position].equals("1")){
			// One image: the first row shows img1, and img2 is set to the plain ffffff drawable so
			// that no earlier picture stays beside it.
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			viewHolder.img2.setImageResource(R.drawable.ffffff);
		} else if(img_count[position].equals("2")){
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if(img_count[position].equals("3")){
			// Three images: both rows show, img1 to img3 load, and img4 is blanked with ffffff, as
			// img2 is in the one-image case.
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);
			viewHolder.img4.setImageResource(R.drawable.ffffff);
		} else if(img_count[position].equals("4")){
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			viewHolder.img3.setVisibility(View.VISIBLE);
			viewHolder.img4.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);
			mImageLoader.DisplayImage(img4[position], viewHolder.img4, false);
		}

		// spk_ok "yes" shows the voice icon in place of the text; "no" shows the text and hides
		// the icon.
		if(spk_ok[position].equals("yes")){
			viewHolder.imageView3.setVisibility(View.VISIBLE);
			viewHolder.textView5.setVisibility(View.GONE);
		} else if(spk_ok[position].equals("no")){
			viewHolder.imageView3.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.VISIBLE);
		}
		
//		 获取时间的显示相对时间
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    // Now is formatted and parsed back with the same pattern, so both times are at
	    // whole-second precision before subtracting.
	    String xitong =sdf.format(new Date());
		times = st_time[position];
        try {
        	Date xitong_date=sdf.parse(xitong);
            lTime = xitong_date.getTime()/1000;
        	Date times_date=sdf.parse(times);
        	lTime1 = times_date.getTime()/1000;
        	
        	// Minutes between now and the row's time. The checks run in order, and later ones
        	// overwrite earlier text. A value of 0, 1 or below zero (a future time) gives the
        	// just-now label, and 2 to 60 gives minutes. Over 60 gives whole hours by integer
        	// division, so 90 minutes gives 1. Over 1440 replaces that with the first 16
        	// characters of st_time, which is the yyyy-MM-dd HH:mm part.
        	time = (lTime - lTime1)/60;
        	if(time == 0 || time == 1 || time < 0){
        		viewHolder.textView3.setText("刚刚回答");
        	}
        	if(time <= 60 && time > 1){
        		viewHolder.textView3.setText(time+"分钟前");
        	}
        	if(time > 60){
        		viewHolder.textView3.setText(time/60+"小时前");
        	}
        	if(time > 1440){
        		viewHolder.textView3.setText(st_time[position].substring(0, 16));
        	}
		} catch (Exception e) {
			// A parse failure or an out-of-range substring is caught here and only printed.
			e.printStackTrace();
		}
		
		// The avatar starts as the users drawable and is replaced once the loader delivers
		// user_img.
		viewHolder.imageView1.setImageResource(R.drawable.users);
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		// address is filled in but hidden; it is still sent with an adopt request.
		viewHolder.textView2.setVisibility(View.GONE);
		if(zan!=null){ // 第一个构造方法不带赞同、不同意和回复数
			viewHolder.TextView02.setText("赞同（"+zan[position]+"）");
			viewHolder.TextView01.setText("回复（"+huifu[position]+"）");
			viewHolder.textView7.setText("不同意（"+nozan[position]+"）");
		}
		viewHolder.textView5.setText(que_txt[position]);
		// Adopt controls appear only when the row's que_user equals username. caina "1" shows
		// button2 and hides button1, then caina_y "0" shows button1 again, so a row with caina "1"
		// and caina_y "0" shows both buttons.
		if(que_user[position].equals(username)){
			
			if(caina[position].equals("1")){
				viewHolder.button2.setVisibility(View.VISIBLE);
				viewHolder.button1.setVisibility(View.GONE);
			}
			if(caina_y[position].equals("0")){
				viewHolder.button1.setVisibility(View.VISIBLE); 
			}
			
		} else{
			viewHolder.button1.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE); 
		}
		
		//查看大图
		viewHolder.img1.setOnClickListener(new OnClickListener() {
			// Opens img_bg with this row's first image URL under the key "img"; the three
			// listeners below do the same for img2 to img4.
			public void onClick(View arg0) {
				Intent it = new  Intent();//创建意图对象
				it.setClass(mContext, img_bg.class);//设置Intent对象要启动的Activity
				it.putExtra("img", img1[position]);
				((Activity) mContext).startActivityForResult(it,1);//将Intent传递给Activity
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	        });
		viewHolder.img2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new  Intent();//创建意图对象
				it.setClass(mContext, img_bg.class);//设置Intent对象要启动的Activity
				it.putExtra("img", img2[position]);
				((Activity) mContext).startActivityForResult(it,1);//将Intent传递给Activity
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	        });
		viewHolder.img3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new  Intent();//创建意图对象
				it.setClass(mContext, img_bg.class);//设置Intent对象要启动的Activity
				it.putExtra("img", img3[position]);
				((Activity) mContext).startActivityForResult(it,1);//将Intent传递给Activity
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	        });
		viewHolder.img4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new  Intent();//创建意图对象
				it.setClass(mContext, img_bg.class);//设置Intent对象要启动的Activity
				it.putExtra("img", img4[position]);
				((Activity) mContext).startActivityForResult(it,1);//将Intent传递给Activity
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	        });
		
		//播放语音
		viewHolder.imageView3.setOnClickListener(new OnClickListener() {
			// Each tap builds a new player for this row's spk_url; the previous player is released
			// first so that its resources are not held.
			public void onClick(View arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release(); // 先释放上一个播放器
				}
				mediaPlayer = new MediaPlayer();
				try {
					// Any error while setting the source or starting preparation is only printed,
					// and nothing plays.
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync(); // 在后台缓冲，缓冲完成后才播放
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		
			}
	        });
		
		//对回答采纳
		viewHolder.button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The owner check from binding is repeated at tap time.
				if(que_user[position].equals(username)){
					
					
					// When u[position] equals username, the tap only shows a toast and sends
					// nothing.
					if(u[position].equals(username)){
						Toast.makeText(mContext, "不能采纳自己的回答！", Toast.LENGTH_LONG).show();
					} else{
						// Only rows whose caina_y is "0" get the confirmation dialog; for other
						// values the tap does nothing.
						if(caina_y[position].equals("0")){
							new  AlertDialog.Builder(mContext)
							.setTitle("是否要采纳该回答")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确认采纳", 
								new  DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										p = position;

										// The request runs on a new thread because Android does
										// not allow network calls on the main thread; the thread
										// reads the arrays at the position captured at bind time.
										thread = new Thread(new Runnable(){  
							                @Override  
							                public void run() {  
							                	// Builds a GET URL from this row's fields, each
							                	// encoded by encodeParam. Before encoding, the
							                	// address loses its spaces, has commas and percent
							                	// signs swapped for full-width forms, and has line
							                	// breaks replaced by six spaces.
							                	String info = server.host("http://203.0.113.10")+"/app_server/servlet/add_que_caina?"
												+"idx="+encodeParam(idx[position])
												+"&que_id="+encodeParam(que_id[position])
												+"&t_txt="+encodeParam(que_txt[position])
												+"&username="+encodeParam(username)
												+"&user_address="+encodeParam(address[position].toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
												+"&type="+encodeParam(types[position])
												+"&que_user="+encodeParam(u[position]);
												boolean ok = false; // 请求失败时不显示采纳成功
												HttpGet request = new HttpGet(info);  
							                	HttpParams params = new BasicHttpParams();  
												HttpClient httpClient = new DefaultHttpClient(params);
												try {
													HttpResponse response = httpClient.execute(request);
													// Only a 200 status counts as success; any other
													// status, or an exception, leaves ok false and leads
													// to message 3.
													if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
														String strResult = EntityUtils.toString(response.getEntity());
														ok = true;
													}
												} catch (Exception e) {
													e.printStackTrace();
												} finally{
													// The connection manager is shut down in finally, so
													// the client's connections close whether or not the
													// request threw.
													httpClient.getConnectionManager().shutdown(); 
												}
												//利用消息处理机制适时更新UI 
												Message msg = new Message();
												// The result goes back through handler, because the
												// toasts and screen changes must run on the
												// handler's thread.
												msg.what = ok ? 1 : 3; // 消息(一个整型值) 
												handler.sendMessage(msg);
							                }  
							            }); 
										thread.start();
									}
			                	}) 
							.setNegativeButton("取消", 
								new  DialogInterface.OnClickListener() {
									// Cancel only dismisses the dialog.
									public void onClick(DialogInterface dialog, int which) {
										
									}
			                	}).show();
						}
					}
				}
			}
	        });
		
		
		//添加评论功能
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {
			// Opens que_spk. "que_id" is set to idx and u joined as text, so idx "12" and u "7"
			// give "127", and "id" is set to idx alone.
			public void onClick(View arg0) {
				Intent it = new  Intent();//创建意图对象
				it.setClass(mContext, que_spk.class);//设置Intent对象要启动的Activity
				it.putExtra("que_id", idx[position]+u[position]);
				it.putExtra("id", idx[position]);
				((Activity) mContext).startActivityForResult(it,1);//将Intent传递给Activity
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	        });
		
		//投赞同票
		viewHolder.zan.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// Sends an agree vote for this row's que_id on a background thread.
				p1 = position;
				
				thread = new Thread(new Runnable(){  
	                @Override  
	                public void run() {  
	                	String info = server.host("http://203.0.113.10")+"/app_server/servlet/add_zan?que_id="+encodeParam(que_id[position]);
						HttpGet request = new HttpGet(info);  
	                	HttpParams params = new BasicHttpParams();  
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
								String strResult = EntityUtils.toString(response.getEntity());
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							httpClient.getConnectionManager().shutdown(); 
						}
						//利用消息处理机制适时更新UI 
						Message msg = new Message();
						// Message 2 is sent whether or not the request succeeded, so the screen is
						// reloaded through returnToQueInfo either way.
						msg.what = 2; // 消息(一个整型值) 
						handler.sendMessage(msg);
	                }  
	            });
				thread.start();
			}
	        });
		
		//投不同意票
		viewHolder.nozan.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// Same flow as the agree vote, but against the add_nozan path.
				p1 = position;
				
				thread = new Thread(new Runnable(){  
	                @Override  
	                public void run() {  
	                	String info = server.host("http://203.0.113.10")+"/app_server/servlet/add_nozan?que_id="+encodeParam(que_id[position]);
						HttpGet request = new HttpGet(info);  
	                	HttpParams params = new BasicHttpParams();  
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
								String strResult = EntityUtils.toString(response.getEntity());
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							httpClient.getConnectionManager().shutdown(); 
						}
						//利用消息处理机制适时更新UI 
						Message msg = new Message();
						msg.what = 2; // 消息(一个整型值) 
						handler.sendMessage(msg);
	                }  
	            });
				thread.start();
			}
	        });
		
		// The avatar gets an empty listener, so a tap on it is taken with no action.
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			}
	        });
		

		return convertView;
	}

	// 优化listView
	static class ViewHolder {
		/**
		 * Cached child views of one row, stored as the row view's tag so that findViewById runs
		 * only once per inflated view.
		 */
		ImageView img1, img2, img3, img4;
		public ImageView imageView1;
		ImageView imageView3;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		TextView textView7;
		TextView TextView01, TextView02;
		Button  button1,button2;
		LinearLayout img_main1, img_main2;
		RelativeLayout relativeLayout2;
		RelativeLayout zan, nozan;
	}
	
	/**
	 * Reloads the screen: starts que_info_alert, finishes the hosting Activity and sets a fade.
	 * overridePendingTransition is called after startActivity and finish so that it applies to
	 * this switch. mContext must be an Activity, or the cast throws ClassCastException.
	 */
	public void returnToQueInfo(){
		Intent it = new  Intent();//创建意图对象
		it.setClass(mContext, que_info_alert.class);//设置Intent对象要启动的Activity
		((Activity) mContext).startActivity(it);//将Intent传递给Activity
		((Activity) mContext).finish();
		((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
}
