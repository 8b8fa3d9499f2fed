/*
 * Changes the user's profile photo in two steps. The choose button opens the system picker for any
 * image type. onActivityResult then uploads the chosen content on a worker thread and records the
 * returned photo value on the server under the username from user_db. After its try block, whether
 * or not an exception was thrown, the worker posts message 1 to handler. handler hides the loading
 * overlay and either shows a failure toast or returns to people_model. url is the state shared
 * between the two threads: the worker writes it, and handler reads it to decide success.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

//修改头像：选择图片，上传
public class user_photo extends Activity {
	Button fanhui, button1; //返回，选择图片
	public RelativeLayout loading;
	public String username = "", url;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo);
		SharedPreferences sp = getSharedPreferences("user_db", MODE_PRIVATE);
		username = sp.getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, 1);
			}
		});
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result with no content URI, leaves the screen unchanged and
		// starts no upload.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		final Uri picked = data.getData();
		loading.setVisibility(View.VISIBLE);
		// Upload and update block on network I/O, so they run off the main thread; UI changes wait
		// for handler, which was created on the main thread and runs its messages there.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = getContentResolver().openInputStream(picked);
					// A length of -1 tells InputStreamEntity the stream length is unknown; the
					// reply from upload becomes the photo parameter of the second request.
					String photo = server.upload("photo.png", new InputStreamEntity(in, -1));
					in.close();
					// url is assigned only when both requests finish without an exception, so
					// after a failure it stays null and handler reports failure.
					url = server.get(server.host("http://203.0.113.10") + "/yimi_server/servlet/update_user_photo?username="
							+ Uri.encode(username) + "&photo=" + Uri.encode(photo));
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

	//回到个人中心
	public void back() {
		startActivity(new Intent(user_photo.this, people_model.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(user_photo.this, url == null ? "上传失败，请重试！" : "头像修改成功", Toast.LENGTH_LONG).show();
				// On failure the user stays on this screen and can pick another image.
				if (url != null) {
					back();
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
