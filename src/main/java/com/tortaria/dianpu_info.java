/*
 * Shows one shop's details. The id extra selects the shop in a dianpu_info request. handler parses
 * the reply as a single JSON object, fills five text views and loads the shop image through
 * ImageLoader.
 */
package com.tortaria;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import org.json.JSONObject;

//店铺详情
public class dianpu_info extends Activity {
	Button fanhui;
	ImageView imageView1;
	TextView textView1, textView2, textView3, textView4, textView5; //名称，地址，联系人，电话，简介
	public String id = "", url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpu_info);
		id = getIntent().getStringExtra("id");
		fanhui = (Button) findViewById(R.id.fanhui);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Result code 1 is set only when closing through fanhui.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/dianpu_info?id="
				+ Uri.encode(id), handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				url = (String) msg.obj;
				try {
					// getString throws when a key is missing, so filling stops at the first
					// missing key; views set before it keep their new text, the rest keep the
					// layout's text, and the exception is only printed.
					JSONObject js = new JSONObject(url);
					textView1.setText(js.getString("dianpu_name"));
					// dianpu_sheng, dianpu_city and dianpu_address are joined with no separator
					// after the 地址： label.
					textView2.setText("地址：" + js.getString("dianpu_sheng") + js.getString("dianpu_city") + js.getString("dianpu_address"));
					textView3.setText("联系人：" + js.getString("dianpu_people"));
					textView4.setText("电话：" + js.getString("dianpu_phone"));
					textView5.setText(js.getString("dianpu_info"));
					// A new ImageLoader is made for this one image; images is read last, so a
					// missing image key cannot stop the text fields from filling.
					new ImageLoader(dianpu_info.this).DisplayImage(js.getString("images"), imageView1, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
