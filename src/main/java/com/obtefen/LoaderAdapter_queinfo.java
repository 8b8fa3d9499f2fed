/*
 * Renders one list row per question from parallel string arrays, all indexed by the row position.
 * getView reuses or inflates a row and caches its views in a ViewHolder tag. It then fills in zero
 * to four thumbnails according to img_count, and shows either an icon or the question text
 * according to spk_ok. It also builds a relative-time label from st_time and loads the avatar
 * through the shared ImageLoader. Tapping the row opens huida for that row's idx value, so the
 * Context must be an Activity and every array must hold at least mCount entries.
 */
package com.obtefen;

import android.app.Activity;
import android.content.Context;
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

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.huida;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoaderAdapter_queinfo extends BaseAdapter
{
	private Context mContext;

	private ImageLoader mImageLoader;

	private int mCount;

	private boolean mBusy = false;
	
	/**
	 * Scratch holder reassigned on every getView call; the click listeners capture position, not
	 * this field.
	 */
	ViewHolder viewHolder = null;
	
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
	private MediaPlayer mediaPlayer;
	public String[] img4;
	public String[] spk_ok;
	public String[] idx;
	public String[] spk_url;
	


	public void setFlagBusy( boolean busy )
	{
		mBusy = busy;
	}

	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}

	/**
	 * Keeps the array references as given, so later edits to an array appear the next time a row
	 * is bound. count, not any array length, decides how many rows exist.
	 */
	public LoaderAdapter_queinfo( int count, Context context,String[] que_id_id, String[] user_img_id,String[] myname_id,String[] level_id,String[] address_id,String[] st_time_id,String[] que_txt_id,String[] img_count_id,String[] img1_id,String[] img2_id,String[] img3_id,String[] img4_id,String[] spk_ok_id,String[] spk_url_id,String[] idx_id)
	{
		mCount = count;
		mContext = context;
		que_id=que_id_id;
		user_img=user_img_id;
		myname=myname_id;
		level=level_id;
		address=address_id;
		st_time=st_time_id;
		que_txt=que_txt_id;
		img_count=img_count_id;
		img1=img1_id;
		img2=img2_id;
		img3=img3_id;
		img4=img4_id;
		spk_ok=spk_ok_id;
		spk_url=spk_url_id;
		idx=idx_id;
		

		mImageLoader = new ImageLoader( context );
	}



	@Override
	public int getCount()
	{
		// Returns the constructor's count even if the arrays are shorter, and getView would then
		// index past their end.
		return mCount;
	}

	@Override
	public Object getItem( int position )
	{
		// The item is the position itself, boxed as an Integer; row data is read straight from the
		// arrays by index.
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView(  final  int position, View convertView, ViewGroup parent )
	{
		
		if( convertView == null )
		{

			// Row views are looked up only when a new row is inflated; recycled rows reuse them
			// through the tag.
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.queinfo_list, null );
			viewHolder = new ViewHolder();
						viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
						viewHolder.img1=(ImageView)convertView.findViewById(R.id.img1);
						viewHolder.img2=(ImageView)convertView.findViewById(R.id.img2);
						viewHolder.img3=(ImageView)convertView.findViewById(R.id.img3);
						viewHolder.img4=(ImageView)convertView.findViewById(R.id.img4);
						viewHolder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);
						viewHolder.img_main1=(LinearLayout)convertView.findViewById(R.id.img_main1);
						viewHolder.img_main2=(LinearLayout)convertView.findViewById(R.id.img_main2);
						viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
						
						viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
						viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
						viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);						
						viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
						viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
						// The default picture goes only into freshly inflated rows; recycled rows
						// keep whatever the slots last showed until the branches below reset them.
						viewHolder.img1.setImageResource(R.drawable.default_img1);
						viewHolder.img2.setImageResource(R.drawable.default_img1);
						viewHolder.img3.setImageResource(R.drawable.default_img1);
						viewHolder.img4.setImageResource(R.drawable.default_img1);
			convertView.setTag( viewHolder );

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		

		
		
		// Both image rows are hidden first, because a recycled row may still carry the visibility
		// set for an earlier position.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);
		
		
		// The count is compared as text, so the literal word null counts as no images, and any
		// value outside 0 to 4 also leaves both rows hidden.
		if(img_count[position].equals("0")||img_count[position].equals("null"))
		{
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		}
		else if(img_count[position].equals("1"))
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			// The second slot is reset to the ffffff drawable so it does not keep a picture from
			// an earlier row.
			viewHolder.img2.setImageResource(R.drawable.ffffff);
			
		}
		else if(img_count[position].equals("2"))
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			viewHolder.img_main2.setVisibility(View.GONE);
			
		}
		else if(img_count[position].equals("3"))
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);
			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);
			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);
			// With three images the fourth slot is cleared the same way.
			viewHolder.img4.setImageResource(R.drawable.ffffff);
		}
		else if(img_count[position].equals("4"))
		{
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
		
		
		
		
		// Values other than yes or no change neither view, so they keep the visibility from the
		// row's previous use.
		if(spk_ok[position].equals("yes"))
		{
			viewHolder.imageView3.setVisibility(View.VISIBLE);
			viewHolder.textView5.setVisibility(View.GONE);
		}
		else if(spk_ok[position].equals("no"))
		{
			viewHolder.imageView3.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.VISIBLE);
		}
		
		
	    // The current time is formatted and parsed with the same pattern as st_time, so both sides
	    // are read in the same time zone at whole-second precision.
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String xitong=sDateFormat.format(new java.util.Date());
	    times=st_time[position];
    	try {
    		Date xitong_date=sDateFormat.parse(xitong);
    		// Both instants are turned into seconds since the epoch before their difference is
    		// taken.
    		lTime = xitong_date.getTime()/1000;
        	Date times_date = sDateFormat.parse(times);  	
        	lTime1=times_date.getTime()/1000;
        	// elapsed minutes since the question was posted
        	time=(lTime-lTime1)/60;
        	
			
				// A difference of 0 or 1 minute, or a negative one when st_time lies in the
				// future, gets the just-now label.
				if(time==0||time==1||time<0)
				{
					viewHolder.textView3.setText("刚刚回答");
				}else if(time<=60)
				{
					viewHolder.textView3.setText(time+"分钟前");	    				
				}
				// These checks are separate ifs, not else-ifs, so the last one that matches wins.
				// For example, time 90 gives 90/60 = 1 hour, and time 3000 passes 1440 and 2880
				// but not 4320, giving the 2-day label.
				if(time>60)
				{
					viewHolder.textView3.setText(time/60+"小时前");
				}
				if(time>1440)
				{
					viewHolder.textView3.setText("1天前");
				}
				if(time>2880)
				{
					viewHolder.textView3.setText("2天前");
				}
				if(time>4320)
				{
					viewHolder.textView3.setText("3天前");
				}
				if(time>5760)
				{
					viewHolder.textView3.setText("4天前");
				}
				if(time>7200)
				{
					viewHolder.textView3.setText("5天前");
				}
				if(time>8640)
				{
					viewHolder.textView3.setText("6天前");
				}
				if(time>10080)
				{
					viewHolder.textView3.setText("7天前");
				}
				// Between 10081 and 10090 minutes the 7-day label stays, and only above 10090 does
				// the over-a-week label replace it.
				if(time>10090)
				{
					viewHolder.textView3.setText("超过一周");
				}
        	
		} catch (Exception e) {
			// If st_time cannot be parsed, textView3 is left as it was.
			e.printStackTrace();
		}
		
		// The avatar is reset to the users drawable before the ImageLoader call, so a recycled row
		// does not show the previous user at first.
		viewHolder.imageView1.setImageResource(R.drawable.users);
		
		mImageLoader.DisplayImage( user_img[position], viewHolder.imageView1, false);
		        
		
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		// The question text goes into textView5, which is visible only when spk_ok is no.
		viewHolder.textView5.setText(que_txt[position]);
		
				
				// A new listener replaces the old one on each bind, and it captures the final
				// position so a click uses this row's data.
				viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {		
					

					@Override
					public void onClick(View arg0) {
		        	     Intent it = new Intent();
		        	     it.setClass(mContext, huida.class);
		        	     // The extra is named que_id but carries the idx value. Request code 1
		        	     // sends the result back to the hosting activity's onActivityResult.
		        	     it.putExtra("que_id", idx[position]);
		        	     ((Activity)mContext).startActivityForResult(it, 1);//跳转到指定Activity并返回结果
						((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right); 
					}

				});
				
				
				
				viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {		
					

					@Override
					public void onClick(View arg0) {
					        }
					    });
				

		
		
		

		return convertView;
	}

	/**
	 * Holds the row's views found once at inflation and stored as the row's tag.
	 */
	static class ViewHolder
	{
	public ImageView imageView1;
	ImageView imageView3; 
	LinearLayout img_main1;
	LinearLayout img_main2;
	RelativeLayout relativeLayout2;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	ImageView img4;
	TextView textView1;
	TextView textView2;
	TextView textView3;
	TextView textView4;
	TextView textView5;
	
	
	
	}
	
	
	
	
	
	/**
	 * Instance fields reused as scratch space by each getView call; they hold meaning only during
	 * the call that sets them.
	 */
	long lTime, lTime1;
	long time;
	String times;
}
