/*
 * Question form. Without a saved username it opens login and closes. An optional video is recorded
 * on the player screen, whose result sets filename. On submit, once all four fields pass their
 * checks, a thread uploads the video if there is one, sends the question with the video flags,
 * stores the raw reply in url and posts message 1. The handler treats a reply containing the
 * quoted string "1" as success and returns result 1.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.apache.http.entity.FileEntity;

//提问
public class tiwen extends Activity {
	Button fanhui, button1, button2; //返回，提交，录制视频
	EditText que_txt, type1, type2, zhuangkuang; //问题内容，大类型，小类型，状况
	TextView textView1; //视频状态
	public RelativeLayout loading;
	public String username = "";
	/**
	 * Path sent back by the player screen; "0" means no video and skips the upload.
	 */
	public String filename = "0"; //录制的视频文件，0为未录制
	public String url;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiwen);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		if (username.equals("")) {
			startActivity(new Intent(tiwen.this, comein.class));
			finish();
			return;
		}
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		que_txt = (EditText) findViewById(R.id.que_txt);
		type1 = (EditText) findViewById(R.id.type1);
		type2 = (EditText) findViewById(R.id.type2);
		zhuangkuang = (EditText) findViewById(R.id.zhuangkuang);
		textView1 = (TextView) findViewById(R.id.textView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		//录制视频
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Request code 3 is not checked later; only a result code of 3 with data updates
				// the video state.
				startActivityForResult(new Intent(tiwen.this, player.class), 3);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// All four fields are normalised by clean() before validation, so input made only
				// of spaces counts as empty.
				final String t_txt = clean(que_txt), z_type = clean(type1), c_type = clean(type2), zk = clean(zhuangkuang);
				if (t_txt.equals("")) {
					Toast.makeText(tiwen.this, "请输入问题内容！", Toast.LENGTH_LONG).show();
				} else if (z_type.equals("") || c_type.equals("")) {
					Toast.makeText(tiwen.this, "请输入作物类型！", Toast.LENGTH_LONG).show();
				} else if (zk.equals("")) {
					Toast.makeText(tiwen.this, "请输入问题状况！", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					button1.setEnabled(false);
					thread = new Thread(new Runnable() {
						public void run() {
							// Values sent when there is no video: player_ok is no and the address
							// is the literal text null.
							String player_ok = "no", player_url = "null";
							try {
								if (!filename.equals("0")) { //上传视频
									File video = new File(filename);
									// The upload runs before the question is sent. If it throws,
									// the question is not sent, url keeps its previous value and
									// the handler still runs.
									player_url = server.upload(video.getName(), new FileEntity(video, "video/3gpp"));
									player_ok = "yes";
								}
								String info = server.host("http://203.0.113.10") + "/yimi_server/servlet/add_que?username=" + Uri.encode(username)
										+ "&t_txt=" + Uri.encode(t_txt) + "&z_type=" + Uri.encode(z_type) + "&c_type=" + Uri.encode(c_type)
										+ "&zhuangkuang=" + Uri.encode(zk) + "&player_ok=" + player_ok + "&player_url=" + Uri.encode(player_url);
								url = server.get(info);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 1;
							// Posted even after an exception, so the overlay is hidden and the
							// button re-enabled every time.
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Same normalisation as the other forms: spaces removed, ASCII comma and percent made
	 * full-width, and each CR or LF turned into six spaces.
	 */
	private static String clean(EditText e) {
		return e.getText().toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      ");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3 && data != null) {
			filename = data.getStringExtra("filename");
			// A returned "0" resets the status text to no video.
			textView1.setText(filename.equals("0") ? "未录制视频" : "已录制视频");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				button1.setEnabled(true);
				// Success is a substring test, not JSON parsing: any reply containing "1" in
				// quotes counts, for example one with a field value of "1".
				if (url != null && url.contains("\"1\"")) {
					Toast.makeText(tiwen.this, "提问成功！", Toast.LENGTH_LONG).show();
					setResult(1);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					Toast.makeText(tiwen.this, "提问失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}
