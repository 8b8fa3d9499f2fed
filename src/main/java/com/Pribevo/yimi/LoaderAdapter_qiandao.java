/*
 * Feeds a ListView with rows that each show a fixed label followed by one string from the times
 * array. The row count comes from the constructor, not from the array length, and recycled row
 * views are reused.
 */
package com.Pribevo.yimi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//签到时间列表
public class LoaderAdapter_qiandao extends BaseAdapter {
	/**
	 * Row count reported to the ListView; getView reads times at every position below it, so it
	 * must not exceed times.length.
	 */
	private int mCount;
	private Context mContext;
	public String[] times;

	public LoaderAdapter_qiandao(int count, Context context, String[] times) {
		mCount = count;
		mContext = context;
		this.times = times;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return times[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.qiandao_list_list, null);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText("签到时间：" + times[position]);
		return convertView;
	}
}
