/*
 * Reuses the row layout of LoaderAdapter_new and changes only the tap: instead of a browser, it
 * opens zixun_zuowu_info with the row's id.
 */
package com.elnetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

//作物资讯列表：点击打开zixun_zuowu_info
public class LoaderAdapter_zuowu extends LoaderAdapter_new {
	public LoaderAdapter_zuowu(int count, Context context, String[] id, String[] title, String[] tag,
			String[] web_url, String[] imgs, String[] times) {
		super(count, context, id, title, tag, web_url, imgs, times);
	}

	@Override
	protected void open(int position) {
		// Started for a result with request code 1, so the host activity's onActivityResult runs
		// when the detail screen closes; mContext must be an Activity.
		Intent intent = new Intent(mContext, zixun_zuowu_info.class);
		intent.putExtra("id", id[position]);
		((Activity) mContext).startActivityForResult(intent, 1);
		((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
