/*
 * Adapter that fills a question list from parallel String arrays, all indexed by row position.
 * getView reuses or inflates a row, decides whether it is a voice-only question or a normal one,
 * and toggles the image, voice, video, reward and latest-reply sections to match. It then fills
 * the text fields and attaches tap handlers. These handlers play the voice clip in place or open
 * the picture, video, detail or obtefen_que screens, passing the row's values as extras. Which
 * constructor is used sets rewardMode, and rewardMode decides whether the reward, update-time and
 * latest-reply arrays are read at all. One MediaPlayer is shared by every row.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;

public class LoaderAdapter_main extends BaseAdapter {
	public String[] que_id;// 问题id
	public String[] user_img;//用户头像
	public String[] myname;//用户昵称
	public String[] level;//用户级别
	public String[] address;//地址
	public String[] st_time;// 时间
	public String[] newtime;// 更新时间
	public String[] que_txt;// 问题内容
	public String[] img_count;//图片数量
	public String[] img1; //图片1
	public String[] img2; //图片2
	public String[] img3; //图片3
	public String[] img4; //图片4
	public String[] spk_ok;//是否有语音
	public String[] spk_url;//语音地址
	public String[] player_ok;//是否有视频
	public String[] player_url;//视频地址
	public String[] que_huida;//问题回答
	public String[] z_type;//模块类型
	public String[] zhuangkuang;//问题状况
	public String[] xuanshang;//悬赏
	public String[] c_type;//小类型
	public String[] q_user;//用户USER
	public String[] usertxt;//最新回复
	/**
	 * 0 means xuanshang, usertxt and newtime were supplied by the longer constructor; 1 means they
	 * are null. getView checks this in three places: the reward badge, the time shown and the
	 * latest reply.
	 */
	public int rewardMode = 0;
	/**
	 * Shared by the voice handlers of all rows; each tap releases the previous instance before
	 * creating a new one, so at most one clip is held at a time.
	 */
	private MediaPlayer mediaPlayer;//在线播放
	/**
	 * Row count reported by getCount, taken as given and not from any array length; every array
	 * getView reads must hold at least this many entries, or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	// ViewHolder本质是一个静态类，避免每次getView时都要重新取出布局中的控件对象，消耗性能。
	ViewHolder viewHolder = null;

	/**
	 * Constructor without reward, reply text or update time. It sets rewardMode to 1, so getView
	 * never reads xuanshang, usertxt or newtime, which stay null: the time shown is st_time and no
	 * latest reply is shown.
	 */
	public LoaderAdapter_main(int count, Context context, String[] que_id,
			String[] user_img, String[] myname, String[] level,
			String[] address, String[] st_time, String[] que_txt,
			String[] img_count, String[] img1, String[] img2, String[] img3,
			String[] img4, String[] spk_ok, String[] spk_url,
			String[] player_ok, String[] player_url, String[] que_huida,
			String[] z_type, String[] zhuangkuang, String[] c_type,
			String[] q_user) {

		mCount = count;
		mContext = context;

		this.que_id = que_id;// 问题id
		this.user_img = user_img;// 用户头像
		this.myname = myname;// 用户昵称
		this.level = level;// 用户级别
		this.address = address;// 地址
		this.st_time = st_time;// 时间
		this.que_txt = que_txt;// 标题
		this.img_count = img_count;//图片数量
		this.img1 = img1;//图片1
		this.img2 = img2;//图片2
		this.img3 = img3;//图片3
		this.img4 = img4;//图片4
		this.spk_ok = spk_ok;//语音
		this.spk_url = spk_url;//语音链接
		this.player_ok = player_ok;//视频
		this.player_url = player_url;//视频地址
		this.que_huida = que_huida;//回复数
		this.z_type = z_type;//大类型
		this.zhuangkuang = zhuangkuang;//状态
		this.c_type = c_type;//小类型
		this.q_user = q_user;//用户ID
		rewardMode = 1;
	
		// One loader per adapter, used for the avatar and the first picture of each row, and
		// returned by getImageLoader.
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * Takes every array, including xuanshang, usertxt and newtime, so rows can show a reward
	 * badge, the update time and the latest reply.
	 */
	public LoaderAdapter_main(int count, Context context, String[] que_id,
			String[] user_img, String[] myname, String[] level,
			String[] address, String[] st_time, String[] que_txt,
			String[] img_count, String[] img1, String[] img2, String[] img3,
			String[] img4, String[] spk_ok, String[] spk_url,
			String[] player_ok, String[] player_url, String[] que_huida,
			String[] z_type, String[] zhuangkuang, String[] c_type,
			String[] q_user, String[] xuanshang,String[] usertxt,String[] newtime) {

		mCount = count;
		mContext = context;

		this.que_id = que_id;// 问题id
		this.user_img = user_img;// 用户头像
		this.myname = myname;// 用户昵称
		this.level = level;// 用户级别
		this.address = address;// 地址
		this.st_time = st_time;// 时间
		this.que_txt = que_txt;// 标题
		this.img_count = img_count;//图片数量
		this.img1 = img1;//图片1
		this.img2 = img2;//图片2
		this.img3 = img3;//图片3
		this.img4 = img4;//图片4
		this.spk_ok = spk_ok;//语音
		this.spk_url = spk_url;//语音链接
		this.player_ok = player_ok;//视频
		this.player_url = player_url;//视频地址
		this.que_huida = que_huida;//回复数
		this.z_type = z_type;//大类型
		this.zhuangkuang = zhuangkuang;//状态
		this.c_type = c_type;//小类型
		this.q_user = q_user;//用户ID
		this.xuanshang = xuanshang;//悬赏
		rewardMode = 0;
		this.usertxt = usertxt;//最新回复
		this.newtime = newtime;//更新时间
	
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position boxed as an Integer, not a row object; callers must look values up in
	 * the public arrays themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Order matters: layout visibility is set first, then the reward badge and the text fields,
	 * then the final latest-reply decision, then the listeners. Listeners are attached anew on
	 * every call, so on a recycled view they capture the current position rather than the one the
	 * view was first built for.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row inflates the layout and looks up its children; they are kept in the
		// view's tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext).inflate(
					R.layout.que_list_main, null));
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);//头像
			viewHolder.ImageView02 = (ImageView) convertView.findViewById(R.id.ImageView02);//图片1
			viewHolder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);//图片状态
			viewHolder.imageView7 = (ImageView) convertView.findViewById(R.id.imageView7);//语音图片
			viewHolder.spk = (RelativeLayout) convertView.findViewById(R.id.spk);//语音
			viewHolder.player = (RelativeLayout) convertView
					.findViewById(R.id.player);//视频
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout6 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout6);
			viewHolder.imgs = (RelativeLayout) convertView.findViewById(R.id.imgs);
			viewHolder.userspk = (RelativeLayout) convertView.findViewById(R.id.userspk);
			viewHolder.textView11 = (TextView) convertView
					.findViewById(R.id.textView11);//悬赏内容
			viewHolder.textView12 = (TextView) convertView.findViewById(R.id.textView12);//图片数量
			viewHolder.textVi = (TextView) convertView.findViewById(R.id.textVi);//回复内容
			viewHolder.huida = (RelativeLayout) convertView
					.findViewById(R.id.huida);//[回答]
			viewHolder.obtefen = (RelativeLayout) convertView
					.findViewById(R.id.obtefen);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);//用户昵称
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);//地址
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);//时间
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);//用户级别
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);//问题内容
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);//[回答]
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);//状态
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);//大类型 小类型
			viewHolder.textView10 = (TextView) convertView.findViewById(R.id.textView10);//语音
			// 下载图片的时候会有个默认的图片显示。
	
			viewHolder.ImageView02.setImageResource(R.drawable.default_img1);
			// 将holder存储到缓冲对象中，以便下次使用。
			convertView.setTag(viewHolder);
		} else {
			// 如果已经缓存过了则直接从缓冲中取。
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A row counts as voice-only when both the question text and the status equal "语音关联". It
		// then shows the play icon and a fixed title and hides the text, tags, pictures and latest
		// reply; spk and player are left as they were.
		if(que_txt[position].equals("语音关联")&&zhuangkuang[position].equals("语音关联")){
			viewHolder.textView5.setVisibility(View.GONE);
			viewHolder.imageView7.setVisibility(View.VISIBLE);//播放语音icon
			viewHolder.textView10.setVisibility(View.VISIBLE);
			viewHolder.textView10.setText("请听语音");//标题
			viewHolder.textView9.setVisibility(View.GONE);//隐藏 标签
			viewHolder.imgs.setVisibility(View.GONE);//图片模块
			viewHolder.userspk.setVisibility(View.GONE);//最新回复
		}else{
			viewHolder.imageView7.setVisibility(View.GONE);//播放语音icon
			viewHolder.textView10.setVisibility(View.GONE);//标题
			viewHolder.textView5.setVisibility(View.VISIBLE);//标题
			viewHolder.userspk.setVisibility(View.VISIBLE);//最新回复
			// The count is compared as text, so both "0" and the literal string "null" hide the
			// pictures. Any other value, such as "3", shows the section, loads only img1 here, and
			// later labels it "3张图".
			if(img_count[position].equals("0")||img_count[position].equals("null")){
				viewHolder.imgs.setVisibility(View.GONE);//图片模块
			}else{
				viewHolder.imgs.setVisibility(View.VISIBLE);//图片模块
				mImageLoader.DisplayImage(img1[position],
						viewHolder.ImageView02, false);
			}
			// Both "yes" shows the voice and video buttons; voice "yes" alone shows only voice;
			// voice "no" shows video only when player_ok is "yes". A spk_ok value that is neither
			// "yes" nor "no" changes neither view, so a recycled row keeps its earlier state.
			if(spk_ok[position].equals("yes")&&player_ok[position].equals("yes")){
				viewHolder.spk.setVisibility(View.VISIBLE);//语音
				viewHolder.player.setVisibility(View.VISIBLE);//视频
				viewHolder.userspk.setVisibility(View.GONE);//最新回复
			}else if(spk_ok[position].equals("yes")){
				viewHolder.spk.setVisibility(View.VISIBLE);//语音
				viewHolder.player.setVisibility(View.GONE);//视频
				viewHolder.userspk.setVisibility(View.GONE);//最新回复
			}else if(spk_ok[position].equals("no")){
				viewHolder.spk.setVisibility(View.GONE);//语音
				viewHolder.player.setVisibility(player_ok[position].equals("yes") ? View.VISIBLE : View.GONE);//视频
				viewHolder.userspk.setVisibility(View.GONE);//最新回复
			}

		}
		
		// Only the longer constructor's rows can show a reward. A null, "0" or empty value hides
		// the badge, and a value such as "50" shows "50积分".
		if (rewardMode == 0) {
			if (xuanshang[position]==null||xuanshang[position].equals("0")||xuanshang[position].equals("")) {
				viewHolder.relativeLayout6
						.setVisibility(View.GONE);
			} else {
				viewHolder.relativeLayout6.setVisibility(View.VISIBLE);
				viewHolder.textView11.setText(xuanshang[position] + "积分");
			}

		} else {
			viewHolder.relativeLayout6.setVisibility(View.GONE);
		}

		// 填充数据
		viewHolder.imageView1.setImageResource(R.drawable.users);// 用户头像图片
		// The users placeholder is set just before each load so a recycled row starts from the
		// default avatar rather than the previous row's.
		mImageLoader.DisplayImage(user_img[position],
				viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);//用户名
		viewHolder.textView4.setText(level[position]);//用户级别
		viewHolder.textView2.setText(address[position]);//地址
		// The address text is filled but the view is hidden on every row.
		viewHolder.textView2.setVisibility(View.GONE);//地址
		viewHolder.textView5.setText(que_txt[position]);//问题内容
		// A count of "3" renders as "回答数(3)".
		viewHolder.textView6.setText("回答数(" + que_huida[position] + ")");//回答数
		viewHolder.textView8.setText("[状况] " + zhuangkuang[position]);//状况
		// Big and small type are joined with " - ", so "A" and "B" give "A - B".
		viewHolder.textView9.setText(z_type[position] + " - " + c_type[position]);
		viewHolder.textView12.setText(img_count[position]+"张图");
		// Rows from the longer constructor show the update time; rows from the shorter one show
		// the start time.
		viewHolder.textView3.setText(rewardMode == 0 ? newtime[position] : st_time[position]);
		
		// This block runs last for userspk on every row, so it fixes the latest reply's final
		// visibility whatever the media branches set. Integer.parseInt throws
		// NumberFormatException when the count is not numeric, for example "null" or an empty
		// string.
		if(Integer.parseInt(que_huida[position])==0){
			viewHolder.userspk.setVisibility(View.GONE);
		}else{
			// This repeats the voice-only test so such rows never show the latest reply, even when
			// they have answers; the constructor without usertxt (rewardMode 1) shows none either.
			if(rewardMode == 1 || que_txt[position].equals("语音关联")&&zhuangkuang[position].equals("语音关联")){
				viewHolder.userspk.setVisibility(View.GONE);
			}else{
				viewHolder.userspk.setVisibility(View.VISIBLE);
				// The reply text is prefixed with the bracketed label, so "ok" shows as
				// "【最新回复】ok".
				viewHolder.textVi.setText("【最新回复】" + usertxt[position]);
			}
		}
		// The picture screen always gets img_count. For counts "1" to "4" it also gets img1 up to
		// that many URLs, for example "2" sends img1 and img2; any other count sends no URLs.
		viewHolder.ImageView02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(mContext,
						img_bg.class);
				mainIntent.putExtra("img_count", img_count[position]);
				if (img_count[position].equals("1")) {
					mainIntent.putExtra("img1", img1[position]);
				} else if (img_count[position].equals("2")) {
					mainIntent.putExtra("img1", img1[position]);
					mainIntent.putExtra("img2", img2[position]);
				} else if (img_count[position].equals("3")) {
					mainIntent.putExtra("img1", img1[position]);
					mainIntent.putExtra("img2", img2[position]);
					mainIntent.putExtra("img3", img3[position]);
				} else if (img_count[position].equals("4")) {
					mainIntent.putExtra("img1", img1[position]);
					mainIntent.putExtra("img2", img2[position]);
					mainIntent.putExtra("img3", img3[position]);
					mainIntent.putExtra("img4", img4[position]);
				}
				((Activity) mContext).startActivityForResult(mainIntent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.scale_translate, R.anim.my_alpha_action);
			}
		});
		// Voice section of a normal row; its code matches the play icon's handler below and uses
		// the same shared player.
		viewHolder.spk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap releases the previous player and plays spk_url once it has buffered.
				if (mediaPlayer != null) {
					mediaPlayer.release(); // 先释放上一个播放器
				}
				mediaPlayer = new MediaPlayer();
				try {
					// Any exception from setDataSource or prepareAsync is only printed. The new
					// player still stays in mediaPlayer and is released on the next tap.
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							// Playback starts only once asynchronous preparation finishes; no
							// completion listener is set, so the player is kept until the next
							// voice tap releases it.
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
		// Play icon shown only on voice-only rows; it streams the same spk_url through the shared
		// player.
		viewHolder.imageView7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release(); // 先释放上一个播放器
				}
				mediaPlayer = new MediaPlayer();
				try {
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

		// Opens player_start with the row's video URL under the "player" extra.
		viewHolder.player.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(mContext,
						player_start.class);
				mainIntent.putExtra("player", player_url[position]);
				((Activity) mContext).startActivityForResult(mainIntent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// Tapping the row body opens que_info with the poster's nickname, the question id under
		// "idx" and q_user. Every screen this adapter opens uses request code 1, so the hosting
		// Activity cannot tell them apart by code.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 直接进行页面跳转
				Intent mainIntent = new Intent(mContext,
						que_info.class);
				// 讲需要传递的值传过去
				mainIntent.putExtra("myname", myname[position]);
				mainIntent.putExtra("idx", que_id[position]);
				mainIntent.putExtra("q_user",q_user[position]);
				((Activity) mContext).startActivityForResult(mainIntent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});
		// The answer button passes the same three extras to que_info as the row body does.
		viewHolder.huida.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(mContext,
						que_info.class);
				// 讲需要传递的值传过去
				mainIntent.putExtra("myname", myname[position]);
				mainIntent.putExtra("idx", que_id[position]);
				mainIntent.putExtra("q_user",q_user[position]);

				((Activity) mContext).startActivityForResult(mainIntent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// Same extras as the detail screen, but it opens obtefen_que.
		viewHolder.obtefen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(mContext,
						obtefen_que.class);
				// 讲需要传递的值传过去
				mainIntent.putExtra("myname", myname[position]);
				mainIntent.putExtra("idx", que_id[position]);
				mainIntent.putExtra("q_user",q_user[position]);
				((Activity) mContext).startActivityForResult(
						mainIntent, 1);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});

		// The avatar handler does nothing when tapped.
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}

		});
		return convertView;
	}

	// ViewHolder静态类
	static class ViewHolder {
		public ImageView imageView1;
		ImageView imageView5;
		ImageView imageView7;
		ImageView ImageView02;
		RelativeLayout spk;
		RelativeLayout player;
		RelativeLayout imgs;
		RelativeLayout userspk;
		RelativeLayout relativeLayout2;
		RelativeLayout relativeLayout6;
		TextView textView12;
		TextView textView11;
		TextView textVi;
		RelativeLayout huida;
		RelativeLayout obtefen;
		TextView textView1;
		TextView textView4;
		TextView textView2;
		TextView textView5;
		TextView textView6;
		TextView textView3;
		TextView textView8;
		TextView textView10;
		TextView textView9;

	}

	/**
	 * 按钮显示Toast
	 */
	public void showToast() {
		// Shows a long toast with fixed text, using the adapter's context.
		Toast.makeText(mContext, "ceshi", Toast.LENGTH_LONG).show();
	}

}
