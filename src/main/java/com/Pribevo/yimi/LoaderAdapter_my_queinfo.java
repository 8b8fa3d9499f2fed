/*
 * Binds parallel string arrays, one index per row, into list rows built from the queinfo_list
 * layout. Each row shows an avatar, a name, a level, an address, a relative timestamp, either a
 * voice icon or a text body, up to four images, and agree, disagree and reply counts. Images load
 * through one ImageLoader created in the constructor. Tapping an image opens img_bg with that
 * image's URL, and tapping relativeLayout2 opens que_spk. Tapping the voice icon streams audio
 * through a single MediaPlayer that all rows share, so starting a new clip releases the previous
 * one.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoaderAdapter_my_queinfo extends BaseAdapter {
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	int m = 0;
	public String url = "";
	private MediaPlayer mediaPlayer;
	private Thread thread;
	public int p;
	public int p1;
	public  JSONObject js;

	/**
	 * Stores the flag only; nothing in getView reads mBusy.
	 */
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	
	public String[] myname,level,address,st_time,que_txt,img1,
	img2,img3,img4,spk_url,user_img,caina,img_count,spk_ok,idx,que_user,types,caina_y,u,zan,nozan,huifu;
	public String[] que_id;
	public String username;

	private ImageLoader mImageLoader;

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private Context mContext;

	private int mCount;

	/**
	 * The arrays are stored by reference, not copied. getView indexes every one of them by
	 * position, so each array must have at least count entries. The Context must be an Activity,
	 * because the click handlers cast it to start activities.
	 */
	public LoaderAdapter_my_queinfo(int count, Context context,String[] que_id_id,String[] user_img_id,String[] myname_id,String[] level_id,String[] address_id,
			 String[] st_time_id,String[] que_txt_id,String[] img_count_id,String[] img1_id,String[] img2_id,String[] img3_id,String[] img4_id, String[] spk_ok_id,
			 String[] spk_url_id,String[] caina_id,String[] idx_id,String[] que_user_id,String username_id,String[] types_id,
			 String[] caina_y_id,String[] u_id,String[] zan_id,String[] nozan_id,String[] huifu_id) {
		mCount = count;
		mContext = context;
		this.que_id = que_id_id;
		this.user_img = user_img_id;
		this.myname = myname_id;
		this.level = level_id;
		this.address =address_id;
		this.st_time = st_time_id;
		this.que_txt = que_txt_id;
		this.img_count = img_count_id;
		this.img1 = img1_id;
		this.img2 = img2_id;
		this.img3 = img3_id;
		this.img4 = img4_id;
		this.spk_ok = spk_ok_id;
		this.spk_url = spk_url_id;
		this.caina = caina_id;
		this.idx = idx_id;
		this.que_user = que_user_id;
		this.username = username_id;
		this.types = types_id;
		this.caina_y = caina_y_id;
		this.u = u_id;
		this.zan = zan_id;
		this.nozan = nozan_id;
		this.huifu = huifu_id;
		// A single loader serves every row, and getImageLoader exposes it to callers.
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself as a boxed Integer, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * These fields are overwritten on every getView call and only hold intermediate values for the
	 * elapsed-time calculation.
	 */
	String times;
	long time, lTime, lTime1;

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets its child views looked up once and cached in a ViewHolder tag. A recycled
		// row reuses that holder, so everything below must reset any state a previous position may
		// have left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queinfo_list,null);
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
			// Placeholders are set only when the row is first inflated. Recycled rows keep
			// whatever image they showed last until DisplayImage replaces it.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both image rows and both buttons start hidden on every bind, so a recycled row never
		// shows a previous position's images.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);

		viewHolder.button1.setVisibility(View.GONE);
		viewHolder.button2.setVisibility(View.GONE);

		// The count arrives as a string, and "null" is treated like "0". A value outside "0" to
		// "4" leaves both image rows hidden.
		if (img_count[position].equals("0") || img_count[position].equals("null")) {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if (img_count[position].equals("1")) {
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			// With one image, img2 stays inside the visible first row, so it is painted with the
			// ffffff drawable to blank any leftover image.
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
			// With three images, the same blanking is applied to img4 in the second row.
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

		// "yes" shows the voice icon in place of the text body, and "no" does the reverse. Any
		// other value leaves the visibility the recycled row already had.
		if (spk_ok[position].equals("yes")) {
			viewHolder.imageView3.setVisibility(View.VISIBLE);
			viewHolder.textView5.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("no")) {
			viewHolder.imageView3.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.VISIBLE);
		}
				
		// The current time is formatted and then parsed back with the same pattern. This truncates
		// it to whole seconds, matching the precision of st_time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String xitong = sdf.format(new Date()); 
        times = st_time[position];		
		try {
			Date xitong_date = sdf.parse(xitong);
			lTime = xitong_date.getTime()/1000;
			Date times_date = sdf.parse(times);
			lTime1 = times_date.getTime()/1000;
		    // Elapsed whole minutes. For example, a 95-minute gap gives 95, then 95/60 = 1, which
		    // displays as 1小时前.
		    time = (lTime-lTime1)/60;
		    
		    // 0 or 1 minute, and future timestamps (negative values), show as just now. Values
		    // from 2 to 60 show as minutes.
		    if (time == 0 || time == 1 || time < 0){
		    	viewHolder.textView3.setText("刚刚回答");
		    } else if (time <= 60){
		    	viewHolder.textView3.setText(time+"分钟前");
		    }
		    if (time > 60){
		    	viewHolder.textView3.setText((time/60)+"小时前");
		    }
		    // Past 1440 minutes (one day), the hour text is overwritten with the first 16
		    // characters of st_time, i.e. yyyy-MM-dd HH:mm. This assumes st_time is at least that
		    // long.
		    if (time > 1440){
		    	viewHolder.textView3.setText(st_time[position].substring(0, 16));		    	
		    }
	    		
		} catch (Exception e) {

			e.printStackTrace();
		}
		// The default avatar is set before the asynchronous load, so a recycled row does not
		// briefly show another user's picture.
		viewHolder.imageView1.setImageResource(R.drawable.users);
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1, false);

		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		viewHolder.TextView02.setText("赞同（"+zan[position]+"）");
		viewHolder.TextView01.setText("回复（"+huifu[position]+"）");
		viewHolder.textView7.setText("不同意（"+nozan[position]+"）"); 
		viewHolder.textView5.setText(que_txt[position]);

		// Listeners are replaced on every bind and capture this call's position, so a tap always
		// uses the current row's data. The four image handlers differ only in which URL array they
		// read.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Intent intent = new Intent(mContext, img_bg.class);
				 intent.putExtra("img", img1[position]);
				 ((Activity) mContext).startActivityForResult(intent, 1);
				 ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Intent intent = new Intent(mContext, img_bg.class);
				 intent.putExtra("img", img2[position]);
				 ((Activity) mContext).startActivityForResult(intent, 1);
				 ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img3.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Intent intent = new Intent(mContext, img_bg.class);
				 intent.putExtra("img", img3[position]);
				 ((Activity) mContext).startActivityForResult(intent, 1);
				 ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		viewHolder.img4.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Intent intent = new Intent(mContext, img_bg.class);
				 intent.putExtra("img", img4[position]);
				 ((Activity) mContext).startActivityForResult(intent, 1);
				 ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		viewHolder.imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every row's handler shares this one player field. Releasing the old instance
				// before creating a new one means at most one clip from this adapter plays at a
				// time.
				if (mediaPlayer != null) {
					mediaPlayer.release(); // 先释放上一个播放器
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// prepareAsync returns immediately, and the OnPreparedListener set just above
					// starts playback once buffering finishes. Any setup failure is caught below
					// and only logged, leaving an unstarted player in the field.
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

		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Intent intent = new Intent(mContext, que_spk.class);
				 // The que_id extra is idx and u concatenated as strings, while id carries idx
				 // alone.
				 intent.putExtra("que_id", idx[position]+u[position]);
				 intent.putExtra("id", idx[position]);
				 ((Activity) mContext).startActivityForResult(intent, 1);
				 ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		 
		return convertView;
	}

	/**
	 * Holds the child-view lookups for one inflated row and is attached through setTag. The
	 * buttons and the zan and nozan layouts are looked up but not otherwise used here, apart from
	 * hiding the buttons on each bind.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		ImageView img1, img2, img3, img4, imageView3;
		Button button1, button2;
		LinearLayout img_main1, img_main2;
		RelativeLayout relativeLayout2, nozan, zan;		
		TextView textView1, textView2, textView3, textView5, textView4,TextView02,textView7,TextView01;
	}
}
