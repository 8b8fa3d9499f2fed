/*
 * Second step of adding a shop. The choose button stores an image URI from the system picker. The
 * save button uploads that image on a worker thread, then sends one add_dianpu request carrying
 * the username, the upload reply and nine fields copied from the starting intent's extras. The
 * worker then posts message 1 to handler, which enables saving again and, if url was set, opens
 * the dianpu list. picked and url are the state shared between the picker result, the worker and
 * handler.
 */
package com.tortaria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.Pribevo.yimi.server;

import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

//添加店铺第二步：选择店铺图片，保存店铺
public class add_dianpu_img extends Activity {
	/**
	 * Each name is both the intent extra key carried over from the previous step and the query
	 * parameter name sent to the server.
	 */
	private static final String[] EXTRAS = { "jingdu", "weidu", "dianpu_name", "dianpu_sheng", "dianpu_city",
			"dianpu_address", "dianpu_people", "dianpu_phone", "dianpu_info" };
	Button fanhui, button1, Button01; //返回，选择图片，保存店铺
	TextView textView1; //图片状态
	public RelativeLayout loading;
	public String username = "", url;
	public Uri picked;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dianpu_img);
		username = getSharedPreferences("user_db", 0).getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		Button01 = (Button) findViewById(R.id.Button01);
		textView1 = (TextView) findViewById(R.id.textView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, 1);
			}
		});
		Button01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saving needs a picked image; without one, only a toast is shown and no thread
				// starts.
				if (picked == null) {
					Toast.makeText(add_dianpu_img.this, "请选择店铺图片！", Toast.LENGTH_LONG).show();
					return;
				}
				loading.setVisibility(View.VISIBLE);
				// Disabled until handler runs, so a second tap cannot start a second upload and
				// add the shop twice.
				Button01.setEnabled(false);
				thread = new Thread(new Runnable() {
					public void run() {
						try {
							InputStream in = getContentResolver().openInputStream(picked);
							// A length of -1 marks the stream length as unknown; the upload reply
							// is sent as the images parameter.
							String images = server.upload("dianpu.png", new InputStreamEntity(in, -1));
							in.close();
							String info = server.host("http://203.0.113.10") + "/yimi_server/servlet/add_dianpu?username="
									+ Uri.encode(username) + "&images=" + Uri.encode(images);
							// Appends one parameter per EXTRAS entry in array order, so &jingdu=…
							// comes first and the query ends with &dianpu_info=….
							for (String extra : EXTRAS) {
								info += "&" + extra + "=" + Uri.encode(getIntent().getStringExtra(extra));
							}
							// url is set only when every step above succeeds; after an exception
							// it stays null, and handler reports that as a failed save.
							url = server.get(info);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Leaves by starting dianpu and finishing, the same way a successful save does.
				startActivity(new Intent(add_dianpu_img.this, dianpu.class));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps any earlier choice and its status text.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			picked = data.getData();
			textView1.setText("已选择店铺图片");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Button01.setEnabled(true);
				// On failure the picked image is kept, so the user can save again without choosing
				// a new one.
				if (url == null) {
					Toast.makeText(add_dianpu_img.this, "保存失败，请重试！", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(add_dianpu_img.this, "店铺添加成功！", Toast.LENGTH_LONG).show();
				startActivity(new Intent(add_dianpu_img.this, dianpu.class));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	};
}
