/*
 * Adapter that shows one line of text per entry, taken from named. The row total comes from count,
 * so named must hold at least count entries.
 */
package com.vallavex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//百科条目名称列表
public class LoaderAdapter_info extends BaseAdapter {
	private int mCount;
	private Context mContext;
	public String[] id, named;

	public LoaderAdapter_info(int count, Context context, String[] id, String[] named) {
		mCount = count;
		mContext = context;
		this.id = id;
		this.named = named;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		// getItem returns the row's text, while getItemId returns the position.
		return named[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform simple_list_item_1 layout, whose single TextView has the id
			// android.R.id.text1.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(named[position]);
		return convertView;
	}
}
