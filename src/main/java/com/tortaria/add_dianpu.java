/*
 * Collects a shop form from seven text fields and, once a location fix has arrived, sends the
 * cleaned values and coordinates to add_dianpu_img. onCreate wires the views, reads the stored
 * username and starts Baidu map location updates. onLocationChanged stores longitude in jingdu and
 * latitude in weidu, which the submit button checks before continuing. The map manager is started
 * in onResume, stopped in onPause and destroyed in onDestroy. Button01 and the back key both open
 * dianpu and finish this screen.
 */
package com.tortaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;

public class add_dianpu extends MapActivity implements LocationListener {
	Button Button01, Button02;
	public String username = "";
	EditText city, EditText01, EditText02, EditText03, EditText04, editText1,
			sheng;

	private MKLocationManager mLocationManager = null;
	/**
	 * Zero means no fix has arrived yet; only onLocationChanged sets them.
	 */
	double weidu = 0, jingdu = 0;
	TextView textView3;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dianpu);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences prefs2 = getSharedPreferences("user_db",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no username has been saved.
		username = prefs2.getString("username", "");

		Button01 = (Button) findViewById(R.id.Button01);

		Button02 = (Button) findViewById(R.id.Button02);
		textView3 = (TextView) findViewById(R.id.textView3);
		editText1 = (EditText) findViewById(R.id.editText1);
		sheng = (EditText) findViewById(R.id.sheng);
		city = (EditText) findViewById(R.id.city);
		EditText01 = (EditText) findViewById(R.id.EditText01);
		EditText02 = (EditText) findViewById(R.id.EditText02);
		EditText03 = (EditText) findViewById(R.id.EditText03);
		EditText04 = (EditText) findViewById(R.id.EditText04);

		Button02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Each field is cleaned before the empty check: spaces are removed, ASCII commas
				// and percent signs become full-width forms, and each line break becomes six
				// spaces; "a, b\n" becomes "a，b      ". A field holding only a line break
				// therefore counts as filled. Fields are checked in order, and the first empty one
				// shows its toast and stops.
				if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入店铺名称！", Toast.LENGTH_LONG).show();
				} else if (sheng.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入所在省份！", Toast.LENGTH_LONG).show();
				} else if (city.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入所在城市！", Toast.LENGTH_LONG).show();
				} else if (EditText01.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入店铺详细地址！", Toast.LENGTH_LONG)
							.show();
				} else if (EditText02.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入联系人名称！", Toast.LENGTH_LONG)
							.show();
				} else if (EditText03.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入店铺联系电话！", Toast.LENGTH_LONG)
							.show();
				} else if (EditText04.getText().toString().replace(" ", "")
						.replace(",", "，").replace("%", "％").replace("\n", "      ")
						.replace("\r", "      ").equals("")) {
					Toast.makeText(add_dianpu.this, "请输入店铺简介内容 ！", Toast.LENGTH_LONG)
							.show();
				} else {

					// Submission waits until both coordinates are nonzero.
					if (jingdu == 0 || weidu == 0) {
						Toast.makeText(add_dianpu.this, "获取定位坐标失败！请开起定位功能或检查你的网络",
								Toast.LENGTH_LONG).show();
					} else {
						// The same cleaning is applied again to each value sent; the coordinates
						// are sent as strings, so 116.4 travels as "116.4".
						Intent intent = new Intent();
						intent.setClass(add_dianpu.this, add_dianpu_img.class);
						intent.putExtra("jingdu", jingdu + "");// 将位置坐标传递到下一个页面
						intent.putExtra("weidu", weidu + ""); // 将位置坐标传递到下一个页面
						intent.putExtra("dianpu_name", editText1.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_sheng", sheng.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_city", city.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_address", EditText01.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_people", EditText02.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_phone", EditText03.getText()
								.toString().replace(" ", "").replace(",", "，")
								.replace("%", "％").replace("\n", "      ")
								.replace("\r", "      "));
						intent.putExtra("dianpu_info",

						EditText04.getText().toString().replace(" ", "")
								.replace(",", "，").replace("%", "％")
								.replace("\n", "      ").replace("\r", "      "));

						// Finishing here means going back from the next screen does not return to
						// this form.
						add_dianpu.this.startActivity(intent);
						add_dianpu.this.finish();
						add_dianpu.this.overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				}
			}
		});

		// The manager is created and initialized before it is passed to initMapActivity and before
		// the location manager is taken from it.
		mapManager = new BMapManager(getApplication());
		mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mapManager);

		mLocationManager = mapManager.getLocationManager();
		// Registers this activity as the receiver of location updates.
		mLocationManager.requestLocationUpdates(add_dianpu.this);
		mLocationManager.enableProvider(0);

		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(add_dianpu.this, dianpu.class);
				add_dianpu.this.startActivity(intent);
				add_dianpu.this.finish();
				add_dianpu.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	protected boolean isRouteDisplayed() {

		return false;
	}

	private BMapManager mapManager;

	@Override
	protected void onDestroy() {
		// The null check and reset ensure destroy runs at most once for this manager.
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		mLocationManager = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with onResume so location work stops while the screen is not visible.
		if (mapManager != null) {
			mapManager.stop();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapManager != null) {
			mapManager.start();
		}

		super.onResume();
	}

	protected boolean isLocationDisplayed() {

		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location only shows a toast and leaves the earlier coordinates, so a previous fix
		// still allows submission.
		if (location != null) {

			jingdu = location.getLongitude();
			weidu = location.getLatitude();

			textView3.setText(location.getLongitude() + " ， "
					+ location.getLatitude());

		} else {

			Toast.makeText(this, "我的位置：定位失败，请检查你的网络", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count makes a held back key act once instead of on each repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(add_dianpu.this, dianpu.class);
			add_dianpu.this.startActivity(intent);
			add_dianpu.this.finish();
			add_dianpu.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}

		// Returns false for every key, so the system still handles the event, including back after
		// finish has already been called.
		return false;

	}

}
