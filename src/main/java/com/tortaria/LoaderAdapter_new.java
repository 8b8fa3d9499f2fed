/*
 * Turns parallel string arrays, one entry per row, into list rows inflated from a layout. Each row
 * caches a view holder in its tag, so recycled rows skip the view lookups. getView loads the row
 * image through an ImageLoader, fills the text views from the arrays at that position, and binds
 * three click targets: two open a detail screen for the row's id and one places a phone call. The
 * row count comes from the constructor rather than from the arrays, so every array must hold at
 * least that many entries.
 */
package com.tortaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pribevo.yimi.R;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

public class LoaderAdapter_new  extends BaseAdapter {
	private  MediaPlayer mediaPlayer =null;

	/**
	 * Parallel arrays indexed by list position; getView reads entry position from each, so any
	 * array shorter than mCount throws ArrayIndexOutOfBoundsException when that row is shown.
	 */
	private boolean mBusy = false;public String[] id,dianpu_name,dianpu_address,dianpu_people,dianpu_phone,images,juli;
	/**
	 * Shared across getView calls but reassigned on every call before use, so it only ever refers
	 * to the row being bound.
	 */
	ViewHolder viewHolder = null;
	
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private Context mContext;
	private int mCount;
	private ImageLoader mImageLoader;
	
	/**
	 * Keeps the given array references as they are and builds one ImageLoader bound to the
	 * context; mcount alone decides getCount, whatever the array lengths are.
	 */
	public LoaderAdapter_new(int mcount,Context context,String[] id_id,String[] dianpu_name_id,String[] dianpu_address_id,String[] dianpu_people_id,String[] dianpu_phone_id,String[] images_id,String[] juli_id) {
		
		mCount = mcount;
		mContext = context;
		id=id_id;
		dianpu_name=dianpu_name_id;
		dianpu_address=dianpu_address_id;
		dianpu_people=dianpu_people_id;
		dianpu_phone=dianpu_phone_id;
		images=images_id;
		juli=juli_id;
		mImageLoader = new ImageLoader(context);
	}
    
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the boxed position itself, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
	
		
		// A new row gets its holder built and stored once; recycled rows fetch it back from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dianpu_list, null);
			
			viewHolder = new ViewHolder();
		 
			
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			// The placeholder is set only when the row is created; recycled rows keep whatever
			// image they last showed until DisplayImage replaces it.
			viewHolder.imageView1.setImageResource(R.drawable.default_img1);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.relativeLayout01 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout01);
			viewHolder.hujiao = (RelativeLayout) convertView
					.findViewById(R.id.hujiao);
			viewHolder.info = (RelativeLayout) convertView
					.findViewById(R.id.info);
			convertView.setTag(viewHolder); 
			}else{ 
				viewHolder = (ViewHolder) convertView.getTag(); 
				} 
		
           
        mImageLoader.DisplayImage(images[position], viewHolder.imageView1, false);
        
		viewHolder.textView1.setText(dianpu_name[position]);
		// The raw value is parsed and divided by 1000, so "2500" shows as 2.5; a non-numeric entry
		// throws NumberFormatException and a null one throws NullPointerException.
		viewHolder.textView2.setText("距离我："+Double.parseDouble(juli[position])/1000+"千米");
		viewHolder.textView3.setText("地址："+dianpu_address[position]);
	    viewHolder.textView4.setText("联系人："+dianpu_people[position] );

		// Listeners are rebound on every call so a recycled row captures the current position;
		// mContext must be an Activity or the cast throws, and request code 1 comes back to that
		// activity's onActivityResult.
		viewHolder.relativeLayout01.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				Intent intent=new Intent();
				
			    intent.setClass(mContext,dianpu_info.class);
		        intent.putExtra("id", id[position]);
			    
		        ((Activity) mContext).startActivityForResult(intent, 1);
			((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
			}
			
		});
		
		viewHolder.info.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				Intent intent=new Intent();
				
			    intent.setClass(mContext,dianpu_info.class);
		        intent.putExtra("id", id[position]);
			    
		        ((Activity) mContext).startActivityForResult(intent, 1);
			((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
			}
			
		});

		// ACTION_CALL dials directly; any exception from starting it, such as a missing call
		// permission, is printed and the call does not happen.
		viewHolder.hujiao.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				
              try{
                 Intent intent   = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+dianpu_phone[position]));
			      ((Activity) mContext).startActivity(intent);
              } catch (Exception e) {
					
					e.printStackTrace();
				}
		}
	});
		
		return convertView;
	}

	
	 static class ViewHolder{  
		
		public ImageView imageView1;
		public TextView textView3, textView1, textView2, textView4;
		RelativeLayout relativeLayout01, hujiao,info;
		
		}
	}
