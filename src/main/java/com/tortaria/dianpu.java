/*
 * Lists farm supply shops. onCreate reads the last known GPS fix and, when there is one, adds its
 * longitude and latitude as jingdu and weidu to the dianpu_list request. handler turns the reply
 * into columns by FIELDS and hands them to LoaderAdapter_new. The add button replaces this screen
 * with add_dianpu, and add_dianpu_img starts a fresh dianpu after a successful save.
 */
package com.tortaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

//农资店铺：按离我的距离列出店铺
public class dianpu extends Activity {
	/**
	 * Column order matters: a[0] to a[6] go to the adapter, and the first value of the last entry,
	 * count, holds the row total.
	 */
	private static final String[] FIELDS = { "id", "dianpu_name", "dianpu_address", "dianpu_people", "dianpu_phone",
			"images", "juli", "count" };
	Button fanhui, Button01; //返回，添加店铺
	private ListView mListview;
	public RelativeLayout loading;
	public String tx_rul;
	public int listcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpu);
		fanhui = (Button) findViewById(R.id.fanhui);
		Button01 = (Button) findViewById(R.id.Button01);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		Button01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(dianpu.this, add_dianpu.class));
				// Because this screen finishes here, a completed add comes back to a new dianpu
				// instance rather than to this one.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//我的位置：最近一次的GPS定位
		String where = "";
		// getLastKnownLocation does not request a new fix; it can return null, and without
		// location permission it throws SecurityException, which is caught here; either way the
		// request is sent with no position parameters.
		try {
			Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// For example, a fix at longitude 116.4 and latitude 39.9 gives
			// ?jingdu=116.4&weidu=39.9.
			if (location != null) {
				where = "?jingdu=" + location.getLongitude() + "&weidu=" + location.getLatitude();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		final String info = server.host("http://203.0.113.10") + "/yimi_server/servlet/dianpu_list" + where;
		server.request(info, handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tx_rul = (String) msg.obj;
				loading.setVisibility(View.GONE);
				String[][] a = server.columns(tx_rul, FIELDS);
				// With no rows nothing is parsed; otherwise count's first value must be an integer
				// string, such as "5" for five rows.
				listcount = a[0].length == 0 ? 0 : Integer.parseInt(a[FIELDS.length - 1][0]);
				mListview.setAdapter(new LoaderAdapter_new(listcount, dianpu.this, a[0], a[1], a[2], a[3], a[4], a[5], a[6]));
			}
		}
	};
}
