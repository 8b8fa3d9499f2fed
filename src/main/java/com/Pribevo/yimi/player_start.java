/*
 * Plays the video whose address comes in the player extra, with standard media controls, starting
 * as soon as the screen opens. The back button stops playback before closing.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

//播放视频（player为视频地址）
public class player_start extends Activity {
	Button fanhui;
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_start);
		fanhui = (Button) findViewById(R.id.fanhui);
		videoView = (VideoView) findViewById(R.id.surfaceView1);
		videoView.setMediaController(new MediaController(this));
		// The player extra must be present, because the address is parsed straight from it.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player")));
		videoView.start();
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				videoView.stopPlayback();
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
