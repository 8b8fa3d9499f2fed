/*
 * Full-screen viewer for up to four images given as extras img1 to img4, or a single img extra
 * that takes precedence over them. Each image is loaded through ImageLoader, and slots that get no
 * address are hidden.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

//查看图片：一张（img），或img_count张（img1..img4）
public class img_bg extends Activity {
	Button fanhui;
	ImageView[] imgs = new ImageView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_bg);
		fanhui = (Button) findViewById(R.id.fanhui);
		imgs[0] = (ImageView) findViewById(R.id.img1);
		imgs[1] = (ImageView) findViewById(R.id.img2);
		imgs[2] = (ImageView) findViewById(R.id.img3);
		imgs[3] = (ImageView) findViewById(R.id.img4);
		Intent intent = getIntent();
		String[] urls = { intent.getStringExtra("img1"), intent.getStringExtra("img2"),
				intent.getStringExtra("img3"), intent.getStringExtra("img4") };
		if (intent.getStringExtra("img") != null) {
			// When img is present the other four extras are ignored, so only the first slot is
			// shown.
			urls = new String[] { intent.getStringExtra("img"), null, null, null };
		}
		ImageLoader imageLoader = new ImageLoader(this);
		for (int i = 0; i < 4; i++) {
			// Set to GONE rather than left empty, so a missing image takes no space in the layout.
			if (urls[i] == null) {
				imgs[i].setVisibility(View.GONE);
			} else {
				imageLoader.DisplayImage(urls[i], imgs[i], false);
			}
		}
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
