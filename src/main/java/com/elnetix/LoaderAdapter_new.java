/*
 * A list adapter over parallel string arrays of news items, where row i is built from element i of
 * each array. The row total comes from the constructor, not the arrays, so every array must hold
 * at least count entries. Each row shows a thumbnail loaded through ImageLoader, plus a title, tag
 * and time. A tap calls open(), which subclasses override to change where the tap leads.
 */
package com.elnetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pribevo.yimi.R;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

//资讯列表：点击打开资讯的网页
public class LoaderAdapter_new extends BaseAdapter {
	private int mCount;
	/**
	 * Protected so that LoaderAdapter_zuowu can start its detail screen from the same context.
	 */
	protected Context mContext;
	private ImageLoader mImageLoader;
	public String[] id, title, tag, web_url, imgs, times;

	public LoaderAdapter_new(int count, Context context, String[] id, String[] title, String[] tag,
			String[] web_url, String[] imgs, String[] times) {
		mCount = count;
		mContext = context;
		this.id = id;
		this.title = title;
		this.tag = tag;
		this.web_url = web_url;
		this.imgs = imgs;
		this.times = times;
		// A single ImageLoader serves all rows of this adapter.
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every view below is set again and the click
		// listener is replaced to point at the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zixun, null);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		// The default image goes in first, so a recycled row does not show the previous row's
		// picture while the new one loads.
		imageView1.setImageResource(R.drawable.default_img1);
		mImageLoader.DisplayImage(imgs[position], imageView1, false);
		((TextView) convertView.findViewById(R.id.textView1)).setText(title[position]);
		((TextView) convertView.findViewById(R.id.textView2)).setText(tag[position]);
		((TextView) convertView.findViewById(R.id.textView3)).setText(times[position]);
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				open(position);
			}
		});
		return convertView;
	}

	//打开第position条资讯
	protected void open(int position) {
		// Opens web_url[position] in whatever app handles ACTION_VIEW for that URI; the context
		// must be an Activity because the next line casts it to apply the fade transition.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web_url[position])));
		((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
