/*
 * A menu of three entries that does no network work of its own. button1 opens obtefen_que for the
 * current username, button2 opens obtefen_info for a result, and button3 replaces this screen with
 * que_info. The username comes from user_db and is used only as the obtefen_id extra.
 */
package com.obtefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.Pribevo.yimi.R;

//专家首页：待回答的问题，我的专家信息，被采纳的回答
public class obtefen_user extends Activity {
	Button fanhui, button1, button2, button3;
	public String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtefen_user);
		username = getSharedPreferences("user_db", 0).getString("username", "");
		fanhui = (Button) findViewById(R.id.fanhui);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(obtefen_user.this, obtefen_que.class);
				// The stored username goes in as obtefen_id, so obtefen_que opens for the
				// signed-in user; this menu stays on the back stack.
				intent.putExtra("obtefen_id", username);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Request code 1; this class does not override onActivityResult.
				startActivityForResult(new Intent(obtefen_user.this, obtefen_info.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(obtefen_user.this, que_info.class));
				// Calling finish() after starting que_info removes this menu from the back stack,
				// unlike the other two buttons.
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
	}
}
