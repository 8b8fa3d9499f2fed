/*
 * Binds one row per index of the parallel string arrays passed to the constructor into recycled
 * rows of the shuoshuo_list layout, for a list of posts. For each row, getView resolves the views
 * once through a ViewHolder, hides the optional blocks and then shows as many image slots as the
 * row's count asks for, plus an audio and/or video bar chosen by the "yes"/"no" flags. It also
 * turns the post time into a relative label. Tapping an image, the video bar or the comment area
 * starts another activity with the row's URL or id as an extra. Tapping the audio bar plays the
 * clip in place through one MediaPlayer shared by all rows. The Context must be an Activity,
 * because every click handler casts it to one.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.shuoshuo.pinglun;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoaderAdapter_shuoshuo extends BaseAdapter {


	private boolean mBusy = false;

	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only means
	 * anything during that call.
	 */
	ViewHolder viewHolder = null;

	private Context mContext;

	/**
	 * Number of rows reported to the list; every array below needs at least this many entries or
	 * getView fails with an index error.
	 */
	private int mCount;

	private ImageLoader mImageLoader;

	/**
	 * Parallel arrays indexed by row position: entry i of each array describes the same post, and
	 * the constructor stores the caller's arrays rather than copies.
	 */
	public String[] que_id;
	public String[] user_img;
	public String[] types;
	public String[] myname;
	public String[] st_time;
	public String[] que_txt;

	/**
	 * Image count as text; only "1" to "4" show images, and img1 to img4 hold the URLs for the
	 * slots in order.
	 */
	public String[] img_count;
	public String[] img1;
	public String[] img2;
	public String[] img3;
	public String[] img4;

	/**
	 * Flags compared against "yes" and "no" to decide which media bars appear; spk_url is played
	 * in place and player_url is handed to player_start.
	 */
	public String[] spk_ok;
	public String[] spk_url;
	public String[] player_ok;
	public String[] player_url;
	public String[] u;

	/**
	 * Scratch values from the most recent time calculation in getView, kept as fields and
	 * overwritten for each row.
	 */
	String times;

	long time;

	long lTime;

	long lTime1;

	public LoaderAdapter_shuoshuo(int count, Context context,
			String[] que_id_s, String[] user_img_s, String[] types_s,
			String[] myname_s, String[] st_time_s, String[] que_txt_s,
			String[] img_count_s, String[] img1_s, String[] img2_s,
			String[] img3_s, String[] img4_s, String[] spk_ok_s,
			String[] spk_url_s, String[] player_ok_s, String[] player_url_s,
			String[] u_s) {
		mCount = count;
		mContext = context;

		que_id = que_id_s;
		user_img = user_img_s;
		types = types_s;
		myname = myname_s;
		st_time = st_time_s;
		que_txt = que_txt_s;

		img_count = img_count_s;
		img1 = img1_s;
		img2 = img2_s;
		img3 = img3_s;
		img4 = img4_s;

		spk_ok = spk_ok_s;
		spk_url = spk_url_s;
		player_ok = player_ok_s;
		player_url = player_url_s;
		u = u_s;
		mImageLoader = new ImageLoader(context);

	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed, rather than a post object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single player for the whole adapter: each audio tap replaces it, so only the clip started
	 * most recently is referenced.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			// Inflates with a null parent, so the row is not attached here and the list view adds
			// it itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shuoshuo_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			viewHolder.imageView5 = (ImageView) convertView
					.findViewById(R.id.imageView5);
			viewHolder.img_main1 = (LinearLayout) convertView
					.findViewById(R.id.img_main1);
			viewHolder.img_main2 = (LinearLayout) convertView
					.findViewById(R.id.img_main2);
			viewHolder.LinearLayout11 = (LinearLayout) convertView
					.findViewById(R.id.LinearLayout11);
			viewHolder.spk = (RelativeLayout) convertView
					.findViewById(R.id.spk);
			viewHolder.player = (RelativeLayout) convertView
					.findViewById(R.id.player);
			viewHolder.relativeLayout4 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout4);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);

			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);

			// Slot placeholders are set only when a row is first inflated, not on reuse.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			// Stores the holder in the row so later reuse skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All optional blocks start hidden so a recycled row does not keep the previous row's images
		// or media bar.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);
		viewHolder.LinearLayout11.setVisibility(View.GONE);
		viewHolder.relativeLayout4.setVisibility(View.GONE);

		// "0" or the literal text "null" means no images; other values with no matching branch
		// below leave both image blocks hidden by the reset above.
		if (!img_count[position].equals("0")&&!img_count[position].equals("null")) {
			if (img_count[position].equals("1")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.GONE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position],
						viewHolder.img1, false);
				// One image shows only the first row block, and the second slot's old bitmap is
				// replaced by the ffffff drawable.
				viewHolder.img2.setImageResource(R.drawable.ffffff);
			} else if (img_count[position].equals("2")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position],
						viewHolder.img1, false);
				mImageLoader.DisplayImage(img2[position],
						viewHolder.img2, false);
				viewHolder.img_main2.setVisibility(View.GONE);
			} else if (img_count[position].equals("3")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position],
						viewHolder.img1, false);
				mImageLoader.DisplayImage(img2[position],
						viewHolder.img2, false);
				mImageLoader.DisplayImage(img3[position],
						viewHolder.img3, false);
				// With three images both blocks show, and the fourth slot's old bitmap is replaced
				// by the ffffff drawable.
				viewHolder.img4.setImageResource(R.drawable.ffffff);
			} else if (img_count[position].equals("4")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.VISIBLE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.VISIBLE);
				viewHolder.img3.setVisibility(View.VISIBLE);
				viewHolder.img4.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position],
						viewHolder.img1, false);
				mImageLoader.DisplayImage(img2[position],
						viewHolder.img2, false);
				mImageLoader.DisplayImage(img3[position],
						viewHolder.img3, false);
				mImageLoader.DisplayImage(img4[position],
						viewHolder.img4, false);
			}
		} else {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		}

		// Branches are checked in order: both "no" hides the bars, both "yes" shows both, spk
		// "yes" alone shows only audio, and spk "no" with player not "no" shows only video; any
		// other spk value keeps the bars hidden from the reset.
		if (spk_ok[position].equals("no") && player_ok[position].equals("no")) {
			viewHolder.LinearLayout11.setVisibility(View.GONE);
			viewHolder.relativeLayout4.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("yes")
				&& player_ok[position].equals("yes")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.VISIBLE);
		} else if (spk_ok[position].equals("yes")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.VISIBLE);
			viewHolder.player.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("no")) {
			viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
			viewHolder.spk.setVisibility(View.GONE);
			viewHolder.player.setVisibility(View.VISIBLE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Formatting now and parsing it back drops the milliseconds, so both times are compared at
		// whole-second precision.
		String xitong = sdf.format(new Date());

		times = st_time[position];

		try {
			Date xitong_date = sdf.parse(xitong);
			// Both instants are turned into seconds before subtracting, so the difference divided
			// by 60 gives whole minutes, rounded toward zero.
			lTime = (xitong_date.getTime() / 1000);

			Date times_date = sdf.parse(times);
			lTime1 = times_date.getTime() / 1000;

			// elapsed minutes since publishing
			time = ((lTime - lTime1) / 60);

			if (time == 0 || time == 1 || time < 0) {
				viewHolder.textView3.setText("刚刚发布");
			}

			// Example: now 12:30:00 and posted 12:00:00 gives 1800 s, 30 minutes, so the label
			// shows 30 followed by the minutes-ago text.
			if (time > 1 && time <= 60) {
				viewHolder.textView3.setText(time + "分钟前");
			}

			if (time > 60) {
				// Example: 90 minutes gives 90 / 60 = 1 hour; the integer division rounds down.
				viewHolder.textView3.setText(time / 60 + "小时前");
			}

			// Past one day this check runs after the hours check and overwrites it with the first
			// 16 characters of the stored time, the "yyyy-MM-dd HH:mm" part.
			if (time > 1440) {
				viewHolder.textView3.setText(st_time[position].substring(0, 16));
			}

		} catch (Exception e) {
			// If st_time does not parse, the label is not set in this call, and a reused row shows
			// whatever text it had before.
			e.printStackTrace();
		}


		// The users drawable is set before DisplayImage, so a reused row's previous avatar is
		// replaced first.
		viewHolder.imageView1.setImageResource(R.drawable.users);
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1,
				false);

		// The row's type is shown with the 专家 suffix appended.
		viewHolder.textView1.setText(types[position] + "专家");
		viewHolder.textView2.setText(myname[position]);

		viewHolder.textView5.setText(que_txt[position]);

		// Listeners are reattached on every bind so that a reused row opens the URL of its current
		// position, which each anonymous class captures as the final position.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Opens img_bg with the tapped slot's URL under the "img" extra, using request
				// code 1 and a slide transition; the cast fails if mContext is not an Activity.
				intent.setClass(mContext, img_bg.class);
				intent.putExtra("img", img1[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, img_bg.class);
				intent.putExtra("img", img2[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, img_bg.class);
				intent.putExtra("img", img3[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, img_bg.class);
				intent.putExtra("img", img4[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.spk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// stop a clip that is still playing before starting another
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.release();
				}
				// A new player is created even when the previous one was not released because it
				// had stopped playing.
				mediaPlayer = new MediaPlayer();
				try {
					// Errors from an unusable URL or a bad player state are only logged, so the
					// tap then plays nothing.
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync(); // 在后台缓冲，缓冲完成后才播放
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		viewHolder.player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Hands the video URL to player_start under the "player" extra rather than playing
				// it here.
				intent.setClass(mContext, player_start.class);
				intent.putExtra("player", player_url[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Opens pinglun with the post id under the "idx" extra.
				intent.setClass(mContext, pinglun.class);
				intent.putExtra("idx", que_id[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that binding a reused row avoids repeated lookups; one
	 * instance is kept as each row's tag.
	 */
	static class ViewHolder {

		public ImageView imageView1;
		ImageView imageView5;

		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;

		LinearLayout img_main1;
		LinearLayout img_main2;

		LinearLayout LinearLayout11;

		RelativeLayout spk;
		RelativeLayout player;

		RelativeLayout relativeLayout2;
		RelativeLayout relativeLayout4;

		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView5;

	}

}
