/*
 * Backs an AdapterView list of question rows from about twenty parallel String arrays, all indexed
 * by row position and read only in getView. Each row comes from the que_list layout, and its child
 * views are cached in a ViewHolder stored as the row's tag. getView sets what is shown from
 * per-row flags: text or audio mode, img_count, spk_ok/player_ok and xuanshang. It also computes a
 * relative time from st_time, starts image loads through one shared ImageLoader, and attaches
 * click handlers that start other activities or play audio through one shared MediaPlayer. The
 * constructor used decides, through field i, whether xuanshang is ever read.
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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoaderAdapter_new extends BaseAdapter {


	/**
	 * Every navigation handler casts this to Activity, so the adapter must be built with an
	 * Activity context or a tap throws ClassCastException.
	 */
	private Context mContext;
	/**
	 * Returned by getCount. Every array read in getView must have at least mCount entries, or
	 * binding the last rows throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private boolean mBusy = false;
	/**
	 * One loader per adapter. The constructors create it, and getImageLoader hands it out so the
	 * same instance can be reached from outside.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Shared by all rows. A tap on any spk or imageView7 releases the current player before making
	 * a new one, so at most one clip plays at a time.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Reassigned on every getView call to the holder of the row being bound. The click handlers
	 * read only the arrays and the captured position, never this field.
	 */
	ViewHolder viewHolder = null;

	/**
	 * Set to 1 by the constructor without xuanshang and to 0 by the one with it. getView reads
	 * xuanshang only when this is 0.
	 */
	public int i = 0;
	/**
	 * The arrays are stored by reference, not copied. Changes the caller makes to its arrays later
	 * show up the next time a row is bound.
	 */
	public String[] que_id;
	public String[] user_img;
	public String[] myname;
	public String[] level;
	public String[] address;
	public String[] st_time;
	public String[] que_txt;
	public String[] img_count;
	public String[] img1;
	public String[] img2;
	public String[] img3;
	public String[] img4;
	public String[] spk_ok;
	public String[] spk_url;
	public String[] player_ok;
	public String[] player_url;
	public String[] que_huida;
	public String[] z_type;
	public String[] zhuangkuang;
	public String[] c_type;
	public String[] q_user;
	public String[] xuanshang;

	/**
	 * Builds the adapter without xuanshang, so that field stays null.
	 */
	public LoaderAdapter_new(int count, Context context, String[] que_id_id,
			String[] user_img_id, String[] myname_id, String[] level_id,
			String[] address_id, String[] st_time_id, String[] que_txt_id,
			String[] img_count_id, String[] img1_id, String[] img2_id,
			String[] img3_id, String[] img4_id, String[] spk_ok_id,
			String[] spk_url_id, String[] player_ok_id, String[] player_url_id,
			String[] que_huida_id, String[] z_type_id, String[] zhuangkuang_id,
			String[] c_type_id, String[] q_user_id) {
		mCount = count;
		mContext = context;
		que_id = que_id_id;
		user_img = user_img_id;
		myname = myname_id;
		level = level_id;
		address = address_id;
		st_time = st_time_id;
		que_txt = que_txt_id;
		img_count = img_count_id;
		img1 = img1_id;
		img2 = img2_id;
		img3 = img3_id;
		img4 = img4_id;
		spk_ok = spk_ok_id;
		spk_url = spk_url_id;
		player_ok = player_ok_id;
		player_url = player_url_id;
		que_huida = que_huida_id;
		z_type = z_type_id;
		zhuangkuang = zhuangkuang_id;
		c_type = c_type_id;
		q_user = q_user_id;
		// Setting 1 routes getView to the branch that hides relativeLayout6, which keeps it from
		// indexing the null xuanshang array.
		i = 1;
		mImageLoader = new ImageLoader(context);

	}

	/**
	 * Same as the first constructor but also takes xuanshang, so rows can show relativeLayout6
	 * with that value.
	 */
	public LoaderAdapter_new(int count, Context context, String[] que_id_id,
			String[] user_img_id, String[] myname_id, String[] level_id,
			String[] address_id, String[] st_time_id, String[] que_txt_id,
			String[] img_count_id, String[] img1_id, String[] img2_id,
			String[] img3_id, String[] img4_id, String[] spk_ok_id,
			String[] spk_url_id, String[] player_ok_id, String[] player_url_id,
			String[] que_huida_id, String[] z_type_id, String[] zhuangkuang_id,
			String[] c_type_id, String[] q_user_id, String[] xuanshang_id) {
		mCount = count;
		mContext = context;
		que_id = que_id_id;
		user_img = user_img_id;
		myname = myname_id;
		level = level_id;
		address = address_id;
		st_time = st_time_id;
		que_txt = que_txt_id;
		img_count = img_count_id;
		img1 = img1_id;
		img2 = img2_id;
		img3 = img3_id;
		img4 = img4_id;
		spk_ok = spk_ok_id;
		spk_url = spk_url_id;
		player_ok = player_ok_id;
		player_url = player_url_id;
		que_huida = que_huida_id;
		z_type = z_type_id;
		zhuangkuang = zhuangkuang_id;
		c_type = c_type_id;
		q_user = q_user_id;
		xuanshang = xuanshang_id;
		// Setting 0 enables the xuanshang branch in getView, so xuanshang_id must not be null and
		// must cover mCount rows.
		i = 0;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than any row data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable if the arrays are reordered.
		return position;
	}

	/**
	 * These hold intermediate values of the most recent time calculation. They are overwritten on
	 * every getView call and matter only inside that call.
	 */
	long lTime;
	long lTime1;
	long time;
	String times;

	/**
	 * Binds one row. Visibility is set again on each call because a recycled view still carries
	 * the previous row's state, and click handlers are replaced so they capture the new position.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated only when the list offers no recycled view. The child lookups then
		// run once, and later calls reuse them through the tag.
		if (view == null) {
			// 获取que_list.xml对应的View
			view = LayoutInflater.from(mContext).inflate(R.layout.que_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			viewHolder.img1 = (ImageView) view.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) view.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) view.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView) view.findViewById(R.id.img4);
			viewHolder.imageView5 = (ImageView) view
					.findViewById(R.id.imageView5);
			viewHolder.imageView7 = (ImageView) view
					.findViewById(R.id.imageView7);
			viewHolder.img_main1 = (LinearLayout) view
					.findViewById(R.id.img_main1);
			viewHolder.img_main2 = (LinearLayout) view
					.findViewById(R.id.img_main2);
			viewHolder.LinearLayout11 = (LinearLayout) view
					.findViewById(R.id.LinearLayout11);
			viewHolder.spk = (RelativeLayout) view.findViewById(R.id.spk);
			viewHolder.player = (RelativeLayout) view.findViewById(R.id.player);
			viewHolder.relativeLayout4 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout4);
			viewHolder.relativeLayout2 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout6 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout6);
			viewHolder.textView11 = (TextView) view
					.findViewById(R.id.textView11);
			viewHolder.huida = (RelativeLayout) view.findViewById(R.id.huida);
			viewHolder.obtefen = (RelativeLayout) view
					.findViewById(R.id.obtefen);
			viewHolder.textView1 = (TextView) view.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) view.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) view.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) view.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) view.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) view.findViewById(R.id.textView6);
			viewHolder.textView8 = (TextView) view.findViewById(R.id.textView8);
			viewHolder.textView9 = (TextView) view.findViewById(R.id.textView9);
			viewHolder.textView10 = (TextView) view
					.findViewById(R.id.textView10);
			// The placeholder is set only at inflation. A recycled row keeps whatever image its
			// slots last held until DisplayImage or the ffffff drawable replaces it.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Audio mode applies only when que_txt and zhuangkuang both equal this literal. It hides
		// the text, images and media bars and shows imageView7 with a fixed label in textView10.
		// que_txt and zhuangkuang must be non-null here, or equals throws NullPointerException.
		if (que_txt[position].equals("语音关联")
				&& zhuangkuang[position].equals("语音关联")) {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.GONE);
			viewHolder.LinearLayout11.setVisibility(View.GONE);
			viewHolder.relativeLayout4.setVisibility(View.GONE);
			viewHolder.imageView7.setVisibility(View.VISIBLE);
			viewHolder.textView10.setVisibility(View.VISIBLE);
			viewHolder.textView10.setText("请听语音");
			viewHolder.textView9.setVisibility(View.GONE);
		} else {
			// Text mode undoes the audio-mode visibilities, because this row view may have been
			// used for an audio-mode row before.
			viewHolder.imageView7.setVisibility(View.GONE);
			viewHolder.textView10.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.VISIBLE);
			viewHolder.textView9.setVisibility(View.VISIBLE);

			// 默认隐藏
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.LinearLayout11.setVisibility(View.GONE);
			viewHolder.relativeLayout4.setVisibility(View.GONE);

			// Images and the media bar start hidden, and each branch reveals only what it needs.
			// For example, "3" shows both image rows and loads img1 to img3. "0", the literal
			// "null", or any value other than 1 to 4 leaves both image rows hidden.
			if (img_count[position].equals("0")
					|| img_count[position].equals("null")) {
				viewHolder.img_main1.setVisibility(View.GONE);
				viewHolder.img_main2.setVisibility(View.GONE);
			} else if (img_count[position].equals("1")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.GONE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position], viewHolder.img1,
						false);
				// With a single image, the second slot of the first image row gets the ffffff
				// drawable instead of a loaded picture, which clears any image left by a recycled
				// row.
				viewHolder.img2.setImageResource(R.drawable.ffffff);
			} else if (img_count[position].equals("2")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position], viewHolder.img1,
						false);
				mImageLoader.DisplayImage(img2[position], viewHolder.img2,
						false);
				viewHolder.img_main2.setVisibility(View.GONE);
			} else if (img_count[position].equals("3")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position], viewHolder.img1,
						false);
				mImageLoader.DisplayImage(img2[position], viewHolder.img2,
						false);
				mImageLoader.DisplayImage(img3[position], viewHolder.img3,
						false);
				// With three images, the fourth slot is filled with ffffff so the second image row
				// does not show a stale fourth picture.
				viewHolder.img4.setImageResource(R.drawable.ffffff);
			} else if (img_count[position].equals("4")) {
				viewHolder.img_main1.setVisibility(View.VISIBLE);
				viewHolder.img_main2.setVisibility(View.VISIBLE);
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.VISIBLE);
				viewHolder.img3.setVisibility(View.VISIBLE);
				viewHolder.img4.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(img1[position], viewHolder.img1,
						false);
				mImageLoader.DisplayImage(img2[position], viewHolder.img2,
						false);
				mImageLoader.DisplayImage(img3[position], viewHolder.img3,
						false);
				mImageLoader.DisplayImage(img4[position], viewHolder.img4,
						false);
			}

			// 修改spk player状态
			if (spk_ok[position].equals("no") && player_ok[position].equals("no")) {
				// 默认隐藏
				viewHolder.LinearLayout11.setVisibility(View.GONE);
				viewHolder.relativeLayout4.setVisibility(View.GONE);
			} else if (spk_ok[position].equals("yes") && player_ok[position].equals("yes")) {
				// Both flags "yes" shows the media bar with both the spk and player buttons.
				viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
				viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
				viewHolder.spk.setVisibility(View.VISIBLE);
				viewHolder.player.setVisibility(View.VISIBLE);
			} else if (spk_ok[position].equals("yes")) {
				// Reached when spk_ok is "yes" and player_ok is anything but "yes", for example
				// yes/no: only the spk button is shown.
				viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
				viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
				viewHolder.spk.setVisibility(View.VISIBLE);
				viewHolder.player.setVisibility(View.GONE);
			} else if (spk_ok[position].equals("no")) {
				// Reached when spk_ok is "no" and player_ok is not "no", for example no/yes: only
				// the player button is shown. An spk_ok value other than yes or no leaves both
				// containers hidden by the defaults above.
				viewHolder.LinearLayout11.setVisibility(View.VISIBLE);
				viewHolder.relativeLayout4.setVisibility(View.VISIBLE);
				viewHolder.spk.setVisibility(View.GONE);
				viewHolder.player.setVisibility(View.VISIBLE);
			} 

		}

		// 获取当前系统的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting the current time and then parsing it back gives "now" truncated to whole
		// seconds, in the same pattern st_time is expected to use.
		String xitong = sdf.format(new Date());

		// 获取问题发布的时间
		times = st_time[position];

		try {
			// Both instants are reduced to whole seconds so their difference can be turned into
			// minutes.
			Date xitong_date = sdf.parse(xitong);// 把String转化为date类型
			lTime = xitong_date.getTime() / 1000;

			// st_time must match yyyy-MM-dd HH:mm:ss, or parse throws and the catch below skips
			// the rest of the time display.
			Date times_date = sdf.parse(times);// 把String转化为date类型
			lTime1 = times_date.getTime() / 1000;

			// Integer division truncates the minutes. For example, a current time of 10:30:00 and
			// a st_time of 10:00:00 give 1800 s, then 30. A difference of 119 s gives 1.
			time = (lTime - lTime1) / 60;

			// A difference of 0 or 1 minute, or a st_time in the future, gets the fixed label. Any
			// other value up to 60 gets the minute count followed by a minute suffix.
			if (time == 0 || time == 1 || time < 0) {
				viewHolder.textView3.setText("刚刚提问");
			}
			else 
				if (time <= 60) {
				viewHolder.textView3.setText(time + "分钟前");
			} 
			// This is a separate if, not an else, so it overrides the text set above. For example,
			// 135 minutes gives 135 / 60 = 2, shown with an hour suffix.
			if (time > 60) {
				viewHolder.textView3.setText(time / 60 + "小时前");
			}

			// Beyond 1440 minutes this overrides again and shows the first 16 characters of
			// st_time, the yyyy-MM-dd HH:mm part.
			if (time > 1440) {
				viewHolder.textView3.setText(st_time[position].substring(0, 16));
			}

		} catch (Exception e) {
			// On a parse failure textView3 is left unchanged, so a recycled row keeps the previous
			// row's time text.
			e.printStackTrace();
		}

		if (i == 0) {
			// The null test comes first so equals is never called on a null entry. A null, "0" or
			// empty value hides relativeLayout6.
			if (xuanshang[position] == null || xuanshang[position].equals("0")
					|| xuanshang[position].equals("")) {
				viewHolder.relativeLayout6.setVisibility(View.GONE);
			} else {
				viewHolder.relativeLayout6.setVisibility(View.VISIBLE);
				// For example, a value of "20" is shown as 20 followed by the fixed suffix.
				viewHolder.textView11.setText(xuanshang[position] + "积分");
			}
		} else {
			viewHolder.relativeLayout6.setVisibility(View.GONE);
		}

		// 绑定数据
		viewHolder.imageView1.setImageResource(R.drawable.users);
		// The default avatar is set first, so a recycled row shows it rather than the previous
		// row's picture until DisplayImage replaces it.
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1, false);

		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		// The address text is filled in but the view is hidden on every bind.
		viewHolder.textView2.setVisibility(View.GONE);
		viewHolder.textView5.setText(que_txt[position]);
		viewHolder.textView6.setText("回答数(" + que_huida[position] + ")");
		viewHolder.textView8.setText("[状况] " + zhuangkuang[position]);
		viewHolder.textView9.setText(z_type[position] + " - " + c_type[position]);

		// Each image handler starts the same image screen, passing img_count and as many URLs as
		// the count says. For example, "2" sends img1 and img2. Any other count sends only
		// img_count. All handlers use request code 1.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img_count", img_count[position]);
				if (img_count[position].equals("1")) {
					intent.putExtra("img1", img1[position]);
				} else if (img_count[position].equals("2")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
				} else if (img_count[position].equals("3")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
				} else if (img_count[position].equals("4")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
					intent.putExtra("img4", img4[position]);
				}
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// Same extras as the img1 handler, so tapping either slot opens the same set of images.
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img_count", img_count[position]);
				if (img_count[position].equals("1")) {
					intent.putExtra("img1", img1[position]);
				} else if (img_count[position].equals("2")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
				} else if (img_count[position].equals("3")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
				} else if (img_count[position].equals("4")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
					intent.putExtra("img4", img4[position]);
				}
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// Same extras and transition as the handlers for the first two slots.
		viewHolder.img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img_count", img_count[position]);
				if (img_count[position].equals("1")) {
					intent.putExtra("img1", img1[position]);
				} else if (img_count[position].equals("2")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
				} else if (img_count[position].equals("3")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
				} else if (img_count[position].equals("4")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
					intent.putExtra("img4", img4[position]);
				}
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// Same extras as the other image handlers, but this one uses the app's own scale and alpha
		// animations instead of the platform slide animations.
		viewHolder.img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img_count", img_count[position]);
				if (img_count[position].equals("1")) {
					intent.putExtra("img1", img1[position]);
				} else if (img_count[position].equals("2")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
				} else if (img_count[position].equals("3")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
				} else if (img_count[position].equals("4")) {
					intent.putExtra("img1", img1[position]);
					intent.putExtra("img2", img2[position]);
					intent.putExtra("img3", img3[position]);
					intent.putExtra("img4", img4[position]);
				}
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.scale_translate, R.anim.my_alpha_action);
			}
		});

		// Plays the row's spk_url. The player is prepared with prepareAsync so buffering does not
		// block the UI thread, and start is called only once onPrepared fires.
		viewHolder.spk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 释放上一次的播放器
				if (mediaPlayer != null) {
					// Releasing the old instance first frees its resources and stops any clip from
					// another row before this one begins.
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					// 设置数据源 datasource 网络地址或者本地地址
					// 调用prepare方法，开始缓冲。
					// 缓冲完成之后就进入prepared状态了。
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync(); // 在后台缓冲，缓冲完成后才播放
				} catch (IllegalArgumentException e) {
					// Any setup failure is only logged. The new, unprepared player stays in
					// mediaPlayer and is released on the next tap.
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

		// The audio-mode icon plays the same spk_url, in the same way as the spk button.
		viewHolder.imageView7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 释放上一次的播放器
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					// 设置数据源 datasource 网络地址或者本地地址
					// 调用prepare方法，开始缓冲。
					// 缓冲完成之后就进入prepared状态了。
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

		// Passes player_url under the key "player" to the player_start activity instead of playing
		// it here.
		viewHolder.player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, player_start.class);
				intent.putExtra("player", player_url[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

		// Tapping relativeLayout2 opens que_info with the row's myname, que_id under the key
		// "idx", and q_user.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, que_info.class);
				intent.putExtra("myname", myname[position]);
				intent.putExtra("idx", que_id[position]);
				intent.putExtra("q_user", q_user[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Opens the same screen with the same extras as a tap on relativeLayout2.
		viewHolder.huida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, que_info.class);
				intent.putExtra("myname", myname[position]);
				intent.putExtra("idx", que_id[position]);
				intent.putExtra("q_user", q_user[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// This button opens obtefen_que and passes the same extras as the question screen.
		viewHolder.obtefen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, obtefen_que.class);
				intent.putExtra("myname", myname[position]);
				intent.putExtra("idx", que_id[position]);
				intent.putExtra("q_user", q_user[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// A no-op handler: taps on the avatar are taken but do nothing.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		return view;
	}

	public void showTestToast() {
		// Shows a fixed string for a long duration using the adapter's context.
		Toast.makeText(mContext, "ceshi", Toast.LENGTH_LONG).show();
	}

	/**
	 * Caches the row's child views so getView can skip the findViewById lookups on recycled rows.
	 * Each field maps to the view with the same id in que_list.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		TextView textView6;
		TextView textView8;
		TextView textView9;
		TextView textView10;
		TextView textView11;
		ImageView imageView5;
		ImageView imageView7;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		LinearLayout img_main1;
		LinearLayout img_main2;
		RelativeLayout relativeLayout2;
		RelativeLayout relativeLayout4;
		RelativeLayout relativeLayout6;
		RelativeLayout huida;
		RelativeLayout obtefen;
		LinearLayout LinearLayout11;
		RelativeLayout spk;
		RelativeLayout player;
	}
}
