/*
 * Tests the farm-supply shop screens from com.tortaria, with shops.txt holding one shop. Locations
 * come from Robolectric's LocationManager: setLastKnownLocation sets where the user is, and
 * simulateLocation pushes a live fix, which MKLocationManager relays to its listener. The test
 * adds a shop with a picture, then checks its place in the list by distance, its details and its
 * call button.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.tortaria.add_dianpu;
import com.tortaria.add_dianpu_img;
import com.tortaria.dianpu;
import com.tortaria.dianpu_info;

public class ShopsTest extends AppTestCase {
	@Override
	protected String dataFile() {
		return "src/test/resources/shops.txt";
	}

	/**
	 * Builds a GPS fix at longitude jingdu and latitude weidu, stamped with the current time.
	 */
	private static Location fix(double jingdu, double weidu) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(jingdu);
		location.setLatitude(weidu);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Reads the kilometres from a distance label; for example, "距离我：8.5千米" gives 8.5.
	 */
	private static double km(String juli) {
		return Double.parseDouble(juli.replace("距离我：", "").replace("千米", ""));
	}

	@Test
	public void aNewShopIsStoredWithItsPictureAndListedByDistance() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.40, 39.90));
		register("13800000091", "secret", "店主");
		logIn("13800000091", "secret");
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.nongzidian);
		dianpu shops = next(home, dianpu.class);
		waitFor(() -> rows(shops) == 1);
		// The shop from shops.txt lies about 8.5 km from 116.40, 39.90.
		assertEquals(8.5, km(text(row(shops, 0), R.id.textView2)), 0.1);

		tap(shops, R.id.Button01);
		add_dianpu form = next(shops, add_dianpu.class);
		assertEquals("请输入店铺名称！", toastAfter(() -> tap(form, R.id.Button02)));
		type(form, R.id.editText1, "王记种子店");
		type(form, R.id.sheng, "北京");
		type(form, R.id.city, "北京");
		type(form, R.id.EditText01, "长安街2号");
		type(form, R.id.EditText02, "老王");
		type(form, R.id.EditText03, "13800000091");
		type(form, R.id.EditText04, "良种化肥");
		// With only a last known location and no live update yet, saving fails with the location
		// toast.
		assertEquals("获取定位坐标失败！请开起定位功能或检查你的网络", toastAfter(() -> tap(form, R.id.Button02)));
		shadowOf(gps).simulateLocation(fix(116.41, 39.90));
		// The form shows the live fix it received, longitude first and then latitude.
		waitFor(() -> text(form, R.id.textView3).equals("116.41 ， 39.9"));
		tap(form, R.id.Button02);
		add_dianpu_img picture = next(form, add_dianpu_img.class);
		assertEquals("王记种子店", picture.getIntent().getStringExtra("dianpu_name"));
		assertEquals("请选择店铺图片！", toastAfter(() -> tap(picture, R.id.Button01)));
		tap(picture, R.id.button1);
		Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/2");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
		// The content behind the picked Uri is the 4×4 PNG registered just above.
		shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("店铺添加成功！", toastAfter(() -> tap(picture, R.id.Button01)));

		// The user is put back at 116.40, 39.90 before the list reloads.
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.40, 39.90));
		dianpu listed = next(picture, dianpu.class);
		waitFor(() -> rows(listed) == 2);
		assertEquals("王记种子店", text(row(listed, 0), R.id.textView1));
		// The new shop lies 0.01° of longitude to the east: 111.32 km × cos 39.9° × 0.01 ≈ 0.85
		// km, which is less than 8.5, so it comes first.
		assertEquals(0.85, km(text(row(listed, 0), R.id.textView2)), 0.01);
		assertEquals("老李农资", text(row(listed, 1), R.id.textView1));

		row(listed, 0).findViewById(R.id.info).performClick();
		dianpu_info details = next(listed, dianpu_info.class);
		waitFor(() -> text(details, R.id.textView1).equals("王记种子店"));
		assertEquals("地址：北京北京长安街2号", text(details, R.id.textView2));
		assertEquals("电话：13800000091", text(details, R.id.textView4));
		// details.url holds the shop's JSON text; the regex takes its images value, and the server
		// must return content for that path.
		assertTrue(server.get(details.url.replaceAll(".*\"images\":\"([^\"]*)\".*", "$1")).length() > 0);

		row(listed, 0).findViewById(R.id.hujiao).performClick();
		Intent call = shadowOf(listed).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000091", call.getDataString());
	}
}
