/*
 * Turns parallel arrays of question data into list rows, one row per index below the count given
 * to the constructor. getView inflates or recycles a row and caches its children in a ViewHolder
 * tag. It hides the optional sections, then reveals image, voice and video parts from that index's
 * flags, fills the text and an age worked out from the posting time, and attaches listeners. Taps
 * open other activities with the row's values; voice plays through one MediaPlayer shared by all
 * rows; a long press can decline the question. The Context must be an Activity, because the
 * listeners cast it.
 */
package com.obtefen;

import com.Pribevo.yimi.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.img_bg;
import com.Pribevo.yimi.player_start;
import com.Pribevo.yimi.que_info;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_new extends BaseAdapter {
	
	
	// 播放  
	private MediaPlayer mediaPlayer;
	
	
	/**
	 * Keeps each array argument as a field. getView indexes every array by position, so each must
	 * hold at least count entries. obtefen_id is a single value for the whole list; it is sent
	 * with the decline request and handed to the restarted list. The ImageLoader is built once
	 * here and reused for all rows.
	 */
	public LoaderAdapter_new(int count,Context context,String[] que_id_id,String[] user_img_id,String[] myname_id,String[] level_id,String[] address_id,String[] st_time_id,String[] que_txt_id,String[] img_count_id,
			String[] img1_id,String[] img2_id,String[] img3_id,String[] img4_id,String[] spk_ok_id,String[] spk_url_id,String[] player_ok_id,String[] player_url_id,String[] que_huida_id,
			String[] z_type_id,String[] zhuangkuang_id,String[] c_type_id,String obtefen_id_id,String[] q_user_id) {
		mCount = count;
		this.mContext = context;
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
		player_ok = player_ok_id;
		player_url = player_url_id;
		que_huida = que_huida_id;
		z_type = z_type_id;
		zhuangkuang = zhuangkuang_id;
		c_type = c_type_id;
		obtefen_id = obtefen_id_id;
		q_user = q_user_id;
		mImageLoader = new ImageLoader(context);
	}

	private boolean mBusy = false;

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	private Context mContext;
	private int mCount;
	/**
	 * Points at the holder of the row bound last; getView reassigns it on every call, and the
	 * listeners read only position and the arrays, not this field.
	 */
	ViewHolder viewHolder = null;
	private ImageLoader mImageLoader;
	
	/**
	 * Scratch values for the age text: times is the posting time string, lTime and lTime1 are the
	 * current and posting times in seconds, and time is their gap in minutes.
	 */
	String times;
    long time,lTime,lTime1;


	/**
	 * Returns the loader built in the constructor, so callers act on the same instance that loads
	 * the row images.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;

	}

	@Override
	public int getCount() {
		// The row count comes from the constructor, not from the array lengths.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer; no row object is built.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		// With no recycled row the layout is inflated and its children looked up once; otherwise
		// the holder saved in the tag is reused and no lookup is needed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.que_list_list, null);	
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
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
			
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			
			// Placeholder pictures so a newly inflated row shows something in each slot before the
			// loader fills it.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// A recycled row keeps the visibility of the row it showed before, so the optional
		// sections are hidden first and only the branches below show them again.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);
		viewHolder.LinearLayout11.setVisibility(View.GONE);
		viewHolder.relativeLayout4.setVisibility(View.GONE);
		
		// img_count is compared as a string. Any value other than "1" to "4", including "0" and
		// "null", leaves both image containers hidden. With 1 or 3 images the unused partner slot
		// (img2 or img4) gets the ffffff drawable, so it does not keep a picture from an earlier
		// row.
		if (img_count[position].equals("0") || img_count[position].equals("null")) {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if (img_count[position].equals("1")) {
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			viewHolder.img2.setImageResource(R.drawable.ffffff);
		} else if (img_count[position].equals("2")) {
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if (img_count[position].equals("3")) {
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);
			viewHolder.img4.setImageResource(R.drawable.ffffff);
		} else if (img_count[position].equals("4")) {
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
		
		// Show the voice and video rows depending on which attachments the question has
		if (spk_ok[position].equals("no") && player_ok[position].equals("no")) {
			viewHolder.LinearLayout11.setVisibility(View.GONE);
			viewHolder.relativeLayout4.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("yes") && player_ok[position].equals("yes")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.VISIBLE);
		} else if (spk_ok[position].equals("yes")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("no")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.GONE);
			viewHolder.player.setVisibility(View.VISIBLE);
		}
		
		// The current time is formatted and parsed back with the same pattern, so both timestamps
		// lose their milliseconds. st_time must match the pattern; otherwise parse throws, the
		// exception is printed, and textView3 is not set in this call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String xitong = sdf.format(new Date());
		
		times = st_time[position];
		
		try {
			Date xitong_date = sdf.parse(xitong);
			lTime= xitong_date.getTime()/1000;
			
			Date times_date = sdf.parse(times);
			lTime1 = times_date.getTime()/1000;
			
			// Minutes elapsed since the question was asked
			time= (lTime-lTime1)/60;
			
			// Later checks overwrite earlier ones, so the last matching threshold wins. Example:
			// 90 minutes skips the first branch, passes time > 60 and shows 90/60 = 1 hour; at
			// 1500 minutes the hour text (25) is replaced by the one-day text because 1500 > 1440.
			// Zero, one or negative minutes, as with a posting time ahead of the device clock,
			// give the just-asked text.
			if (time == 0 || time == 1 || time < 0) {
				viewHolder.textView3.setText("刚刚提问");
			} else if (time <= 60) {
				viewHolder.textView3.setText(time+"分钟前");
			}
			if (time > 60) {
				viewHolder.textView3.setText(time/60+"小时前");
			}
			if (time > 24 * 60) {
				viewHolder.textView3.setText("1天前");
			}
			if (time >  48*60) {
				viewHolder.textView3.setText("2天前");
			}
			if (time >  72*60) {
				viewHolder.textView3.setText("3天前");
			}
			if (time >  96*60) {
				viewHolder.textView3.setText("4天前");
			}
			if (time >  120*60) {
				viewHolder.textView3.setText("5天前");
			}
			if (time >  144*60) {
				viewHolder.textView3.setText("6天前");
			}
			if (time >  168*60) {
				viewHolder.textView3.setText("7天前");
			}
			
			// The limit is one week plus ten minutes (10090). From 10081 to 10090 minutes the
			// seven-day text set above stays.
			if (time >  24*7*60+10) {
				viewHolder.textView3.setText("超过一周");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//头像处理
		viewHolder.imageView1.setImageResource(R.drawable.users);
		// The avatar goes through the same loader as the attachment images, on top of the default
		// drawable set just before.
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1, false);
		
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		
		viewHolder.textView5.setText(que_txt[position]);
		
		viewHolder.textView8.setText("[状况] "+zhuangkuang[position]);
		viewHolder.textView9.setText(z_type[position]+" - "+c_type[position]);
		
		
		// Listeners are reattached on every bind, so a recycled view acts on its current position,
		// captured through the final parameter. Each image tap sends that slot's URL as "img" to
		// img_bg with request code 1.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img1[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img2[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img3[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		viewHolder.img4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img4[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		
		viewHolder.spk.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void onClick(View arg0) {
				// Free the previous player before starting a new one
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
		        try {
					// The row's voice URL feeds a new player. prepareAsync returns at once, so
					// playback starts in onPrepared and the click does not wait for buffering.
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
		
		viewHolder.player.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Video is not played in the list: the URL goes to player_start under the key
				// "player".
				Intent intent = new Intent(mContext, player_start.class);
				intent.putExtra("player", player_url[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				
			}
		});
		
		
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the row body opens que_info with the asker's name, the question id under
				// "idx", and q_user.
				Intent intent = new Intent(mContext,que_info.class);
				intent.putExtra("myname", myname[position]);
				intent.putExtra("idx", que_id[position]);
				intent.putExtra("q_user", q_user[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext ).overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				
			}
		});
		
		viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				new AlertDialog.Builder(mContext).setTitle("不回答该提问吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("不回答", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The request path comes from server.host, and the query carries the
						// list-wide obtefen_id and this row's que_id.
						String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/del_obtefen_que?obtefen_id="+obtefen_id+"&que_id="+que_id[position];
						
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(params);
						HttpResponse httpResponse;
						// ok becomes true only on a 200 status; an exception or any other status
						// leaves it false.
						boolean ok = false;
						try {
							httpResponse = client.execute(request);
							// 若状态码为200 ok
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// 取出响应字符串
								String strResult = EntityUtils.toString(httpResponse.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs in finally, so each attempt's client is shut down whether
							// execute returned or threw.
							client.getConnectionManager().shutdown();
						}
						// On failure a toast is shown and the dialog closes with the current
						// screen left as it was.
						if (!ok) {
							Toast.makeText(mContext, "操作失败，请重试！", Toast.LENGTH_LONG).show();
							return; // 未能取消，留在本页
						}
						
						// On success obtefen_que is started again with the same obtefen_id, and
						// the current activity is finished so the new one takes its place.
						Intent intent = new Intent(mContext, obtefen_que.class);
						intent.putExtra("obtefen_id", obtefen_id);
						((Activity) mContext).startActivity(intent);
						((Activity) mContext).finish();
						((Activity) mContext).overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);

									
					}
				}).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
					
					// The negative button does nothing beyond the dialog's own dismissal.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
					
				}).show();
				
				// Returning true marks the long press as handled, so the click listener on the
				// same view does not also fire.
				return true;
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the child views found at inflate time. It is saved as the row's tag, so recycled rows
	 * skip the findViewById calls.
	 */
	static class ViewHolder {
		ImageView img1,img2,img3,img4,imageView5;
		public ImageView imageView1;
		TextView textView1,textView2,textView3,textView4,textView5,textView8,textView9;
		LinearLayout img_main1,img_main2,LinearLayout11;
		RelativeLayout spk,player,relativeLayout4,relativeLayout2;
	}
	
	
	/**
	 * Row data used by getView: entry i of each array belongs to row i.
	 */
	public String obtefen_id;
	public String[] q_user;
	public String[] que_id;
	public String[] user_img;
	public String[] myname;
	public String[] level;
	public String[] address;
	public String[] st_time;
	public String[] que_txt;
	public String[] img_count;
	public String[] img1;
	public String[] img2;
	public String[] img3;
	public String[] img4;
	public String[] spk_ok;
	public String[] spk_url;
	public String[] player_ok;
	public String[] player_url;
	public String[] que_huida;
	public String[] z_type;
	public String[] zhuangkuang;
	public String[] c_type;
	
	/**
	 * Shows fixed text in a long toast on the adapter's context.
	 */
	public void showToast()
	{
	    Toast.makeText(mContext, "ceshi", Toast.LENGTH_LONG).show();
	}
	

	
}
