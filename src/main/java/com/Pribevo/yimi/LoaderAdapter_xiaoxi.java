/*
 * Binds rows of a list to parallel string arrays that share one index: slot i of every array
 * belongs to row i, and getView reads each array at the same position. getView reuses row views
 * through a ViewHolder stored as the view's tag. Each time it binds a row, it resets that row's
 * image and media panels and shows them again based on the image count and the yes/no flags. It
 * computes a relative "asked" time, loads pictures through the ImageLoader, and attaches click
 * handlers. Those handlers open other activities, play audio through one MediaPlayer shared by all
 * rows, or send an HTTP GET on a background thread whose completion message reaches the handler.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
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

public class LoaderAdapter_xiaoxi extends BaseAdapter{
	
	private boolean mBusy = false;
	/**
	 * Row count reported to the list. Each array passed to the constructor needs at least this
	 * many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;
	/**
	 * Shared by every getView call and reassigned at the start of each call, so it only ever
	 * refers to the holder of the row being bound right now.
	 */
	ViewHolder viewHolder = null;
	/**
	 * One player for the whole adapter: tapping the voice panel on any row releases whatever
	 * player was here before, so only one clip plays at a time.
	 */
	private MediaPlayer mediaPlayer;

	//item所有控件
	public String url = "";
	public String[] que_id;//1
	public String[] user_img;//2
	public String[] myname;	//3
	public String[] level;//4
	public String[] address;//5
	public String[] st_time;//6
	public String[] que_txt;//7
	public String[] img_count;//8
	public String[] img1;//9
	public String[] img2;//10
	public String[] img3;//11
	public String[] img4;//12
	public String[] spk_ok;//13
	public String[] spk_url;//14
	public String[] player_ok;//15
	public String[] player_url;//16
	
	public String[] que_huida; //18
	public String[] z_type;//19
	public String[] zhuangkuang;//20
	public String[] c_type;//21
	public String[] q_user;//22
	public String[] myname_h;//23
	public String[] nicheng;//24
	public String[] user_img_h;//25
	public String[] usernames; //26
	
	private ImageLoader mImageLoader;
	/**
	 * Holds the most recently started request thread; each tap on a question panel replaces it
	 * with a new one.
	 */
	private Thread thread;
	
	/**
	 * Stores each array reference as given, without copying and without checking lengths. The
	 * ImageLoader is built here once and is then used by every row.
	 */
	public LoaderAdapter_xiaoxi(
			int count, 
			Context context, 
			String[] que_id_id, 
			String [] user_img_id, 
			String[] myname_id, 
			String[] level_id,

			String[] address_id,
			String[] st_time_id,
			String[] que_txt_id,
			String[] img_count_id,
			
			String[] img1_id,
			String[] img2_id,
			String[] img3_id,
			String[] img4_id,
			String[] spk_ok_id,
			
			String[] spk_url_id,
			String[] player_ok_id,
			String[] player_url_id,
			String[] que_huida_id,
			String[] z_type_id,
			
			String[] zhuangkuang_id,
			String[] c_type_id,
			String[] q_user_id,
			String[] myname_h_id,
			String[] nicheng_id,
			
			String[] user_img_h_id,
			String[] usernames_id) {
		
		mCount = count;
		mContext = context;
		
		que_id =  que_id_id;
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
		player_ok = player_ok_id;
		player_url = player_url_id;
		que_huida = que_huida_id;
		z_type = z_type_id;
		
		zhuangkuang = zhuangkuang_id;
		c_type = c_type_id;
		q_user = q_user_id;
		myname_h = myname_h_id;
		nicheng = nicheng_id;
		
		user_img_h = user_img_h_id;
		usernames = usernames_id;
		
		mImageLoader = new ImageLoader(mContext);
	}
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}
	/**
	 * Returns the position itself, boxed, rather than any row data.
	 */
	@Override
	public Object getItem(int position) { return position; }
	@Override
	public long getItemId(int position) { return position; }
	
	//文件时间
	long lTime; //当前时间
	long lTime1; //问题
	/**
	 * Minutes between now and the row's st_time, set in getView. textView3's wording depends on
	 * it.
	 */
	long time;
	String times;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
		// saved in the tag avoids repeating the findViewById lookups.
		if (convertView == null) {
			//添加listview
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaoxi_list, null);
			//初始化控件
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);//问题头像
			viewHolder.ImageView02 = (ImageView) convertView.findViewById(R.id.ImageView02); //回复头像
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			viewHolder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
			viewHolder.img_main1 = (LinearLayout) convertView.findViewById(R.id.img_main1);
			viewHolder.img_main2 = (LinearLayout) convertView.findViewById(R.id.img_main2);
			viewHolder.LinearLayout11 = (LinearLayout) convertView.findViewById(R.id.LinearLayout11);
			
			viewHolder.spk = (RelativeLayout) convertView.findViewById(R.id.spk);
			viewHolder.player = (RelativeLayout) convertView.findViewById(R.id.player);
			viewHolder.relativeLayout4 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.huida = (RelativeLayout) convertView.findViewById(R.id.huida);
			viewHolder.obtefen = (RelativeLayout) convertView.findViewById(R.id.obtefen);
			
			viewHolder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);//回复用户名
			viewHolder.TextView03 = (TextView) convertView.findViewById(R.id.TextView03);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			
			// These placeholders are applied only when a row is first inflated. A recycled row
			// keeps its last pictures until DisplayImage or the ffffff resets below replace them.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//是否显示语音小时
		viewHolder.img_main1.setVisibility(View.GONE); //默认不显示第一行
		// Everything starts hidden because a recycled convertView still carries the previous row's
		// visibility. The branches below only switch on what this row needs.
		viewHolder.img_main2.setVisibility(View.GONE); //默认不显示第二行
		viewHolder.LinearLayout11.setVisibility(View.GONE); //默认不显示语音播放
		viewHolder.relativeLayout4.setVisibility(View.GONE); //是否显示语音和视频
		
		// Entries must be non-null strings: the literal text "null" counts as no images, as "0"
		// does. Any count other than "1"-"4", for example "5", leaves both rows hidden from the
		// reset above.
		if(!img_count[position].equals("0") && !img_count[position].equals("null")){
			if(img_count[position].equals("1")){
				viewHolder.img_main1.setVisibility(View.VISIBLE); //显示第一行
				viewHolder.img_main2.setVisibility(View.GONE); //默认不显示第二行
				viewHolder.img1.setVisibility(View.VISIBLE); //显示1图片
				mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
				// With one image, img2 still sits in the visible first row, so it is blanked with
				// the ffffff drawable instead of keeping a recycled picture.
				viewHolder.img2.setImageResource(R.drawable.ffffff); //不显示2图片
			}else if(img_count[position].equals("2")){
				viewHolder.img_main1.setVisibility(View.VISIBLE); //显示第一行
				viewHolder.img1.setVisibility(View.VISIBLE); //显示图片1
				viewHolder.img2.setVisibility(View.VISIBLE); //显示图片2
				mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
				mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
				viewHolder.img_main2.setVisibility(View.GONE);
				
			}else if(img_count[position].equals("3")){
				viewHolder.img_main1.setVisibility(View.VISIBLE); 
				viewHolder.img_main2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
				mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
				mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);
				// With three images both rows show, so the unused fourth slot is blanked the same
				// way img2 is in the one-image case.
				viewHolder.img4.setImageResource(R.drawable.ffffff); //不显示4图片
			}else if(img_count[position].equals("4")){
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
		}else{
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		}
		// Two "no" flags hide both panels. Two "yes" flags show both. spk "yes" alone shows only
		// voice. The last branch means spk is "no" while player is not "no", so only video shows.
		// If spk is neither value, the panels stay hidden but spk and player keep their recycled
		// visibility.
		if(spk_ok[position].equals("no") && player_ok[position].equals("no")){
			viewHolder.LinearLayout11.setVisibility(View.GONE); //默认不显示
			viewHolder.relativeLayout4.setVisibility(View.GONE); //是否显示语音和视频
			
		}else if(spk_ok[position].equals("yes") && player_ok[position].equals("yes")){
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE); //显示语音播放
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE); //是否显示语音和视频
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.VISIBLE);
		}else if(spk_ok[position].equals("yes")){
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE); //显示语音播放
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE); //是否显示语音和视频
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.GONE);
		}else if(spk_ok[position].equals("no")){
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE); //显示语音播放
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE); //是否显示语音和视频
			viewHolder.spk.setVisibility(View.GONE);
			viewHolder.player.setVisibility(View.VISIBLE);
		}
		
		//关于时间设置
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing the current time drops milliseconds, so both timestamps are
		// compared at one-second precision.
		String xitong = sdf.format(new Date());  //系统时间
		times = st_time[position]; //提问时间
		try {
			Date xitong_date = sdf.parse(xitong);
	        lTime = xitong_date.getTime() / 1000;
	        
			Date times_date = sdf.parse(times);
			lTime1 = times_date.getTime() / 1000;
			
	        // Integer minutes. Example: asked at 10:00:00, now 12:30:59 gives 9059 seconds,
	        // 9059/60 = 150 minutes, which the branches below show as 2 hours.
	        time = (lTime - lTime1)/60;  //当前时间减去问题时间
	        // Up to one minute, or a timestamp in the future, reads as just asked. Exactly 60
	        // still falls into the minutes branch as "60分钟前".
	        if(time == 0 || time == 1 || time < 0){
	        	viewHolder.textView3.setText("刚刚提问"); 
	        }else if(time <= 60){
	        	viewHolder.textView3.setText(time + "分钟前");  
	        }
	        // These two are separate ifs, not else-ifs, so for more than 1440 minutes the hours
	        // text is set and then overwritten by the date.
	        if(time > 60){
	        	viewHolder.textView3.setText((time/60)+"小时前");
	        }
	        // After one day the raw st_time is shown cut to 16 characters, which in the yyyy-MM-dd
	        // HH:mm:ss pattern is the date plus hours and minutes.
	        if(time > 60 * 24){
	        	viewHolder.textView3.setText(st_time[position].substring(0, 16)); 
	        }
		} catch (Exception e) { 
			// If st_time is null or does not match the pattern, the error is only printed and
			// textView3 keeps whatever text it had before, possibly from a recycled row.
			e.printStackTrace();
		}
		
		//显示各控件
		viewHolder.imageView1.setImageResource(R.drawable.users); //问题头像
		// The users drawable is set before each load so that a recycled row shows the default
		// avatar, not the previous row's, until DisplayImage replaces it.
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1, false); 
		viewHolder.ImageView02.setImageResource(R.drawable.users); //回复头像
		mImageLoader.DisplayImage(user_img_h[position], viewHolder.ImageView02, false); 
		
		viewHolder.TextView02.setText(nicheng[position]); //回复昵称
		viewHolder.TextView03.setText(myname_h[position]); //回复人
		viewHolder.textView1.setText(myname[position]);//提问人
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		viewHolder.textView5.setText(que_txt[position]);
		// Example: que_huida "3" shows as 回答数(3).
		viewHolder.textView6.setText("回答数(" + que_huida[position] +")");
		viewHolder.textView8.setText("[状况] "+zhuangkuang[position]);
		viewHolder.textView9.setText(z_type[position]+ " - " +c_type[position]);
		
		// Each listener captures the final position, so a recycled view gets new listeners bound
		// to its current row. Every launch casts mContext to Activity, so the adapter must be
		// built with an Activity context or the tap throws ClassCastException.
		viewHolder.img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,img_bg.class);
				intent.putExtra("img", img1[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,img_bg.class);
				intent.putExtra("img", img2[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,img_bg.class);
				intent.putExtra("img", img3[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,img_bg.class);
				intent.putExtra("img", img4[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.spk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Release comes before replacement, so the old native player is freed even if it
				// is still playing or preparing.
				if (mediaPlayer != null) {
					mediaPlayer.release(); // 先释放上一个播放器
				}
				// If setDataSource or prepareAsync throws, the error is only printed. The failed
				// player stays in the field until the next tap releases it.
				mediaPlayer = new MediaPlayer();
				try {
				    mediaPlayer.setDataSource(spk_url[position]);
				    
				    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				    	public void onPrepared(MediaPlayer mp) {
				    		mp.start();
				    	}
				    });
				    // Preparation runs asynchronously and the listener above starts playback only
				    // once it completes, so onClick returns without blocking the UI thread.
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
		
		viewHolder.player.setOnClickListener(new OnClickListener() {  //视频播放事件
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,player_start.class);
				intent.putExtra("player", player_url[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {  //去评论问题
			@Override
			public void onClick(View arg0) {
			    // The request runs on a fresh thread because a network call on the main thread is
			    // not allowed. The activity launch below does not wait for it.
			    thread = new Thread(new Runnable(){
			    	@Override
					public void run() {
			    		// The query carries this row's que_id and usernames entries, which are
			    		// concatenated without URL encoding.
			    		String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/update_xiaoxi?que_id="+que_id[position]+"&username="+usernames[position];
			    	    HttpGet request = new HttpGet(info);
			    	    HttpParams httpParameters = new BasicHttpParams();
			    	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
		                try {
		                    HttpResponse response = httpclient.execute(request);
		                    // The body is read only on a 200 response. Other status codes and
		                    // exceptions are not reported back beyond the printed stack trace.
		                    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		                    	String strResult = EntityUtils.toString(response.getEntity()); 
		                    }
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }finally{
		                	// The client is shut down in finally, so its connections are closed
		                	// whether the request succeeded, failed or threw.
		                	httpclient.getConnectionManager().shutdown();
		                }
		                // This message is sent in every case, success or failure, after the
		                // request finishes.
		                Message msg = new Message();
		                msg.what = 1;
		                handler.sendMessage(msg);
					}
	            });
			    thread.start();
				
				Intent intent = new Intent(mContext,que_spk.class);
				// The "que_id" extra joins the two values with no separator. For example, id "12"
				// and user "u7" give "12u7". The plain id goes in "id".
				intent.putExtra("que_id", que_id[position]+usernames[position]);
				intent.putExtra("id", que_id[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.ImageView02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		return convertView;
	}
	public void showTestToast() {
        Toast.makeText(mContext, "ceshi", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Holds the views looked up once per inflated row so that rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public ImageView ImageView02;
		RelativeLayout spk;
		RelativeLayout player;
		RelativeLayout relativeLayout4;
		
		LinearLayout img_main1;
		LinearLayout img_main2;
		LinearLayout LinearLayout11;
		RelativeLayout relativeLayout2;
		RelativeLayout huida;
		RelativeLayout obtefen;
		
		TextView TextView02;
		TextView TextView03, textView1, textView2, textView3, textView4, textView5, textView6;
		TextView textView8, textView9;
		
		ImageView img1, img2, img3, img4;
		ImageView imageView5;
	}
	/**
	 * Created by the no-argument constructor when the adapter is built, so it runs on the Looper
	 * of the constructing thread, and that thread must have one. Messages with what 1 from the
	 * request thread arrive here.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			case 1:
				
				break;
			}

		}
	};
	


}
