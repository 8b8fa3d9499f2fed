/*
 * Binds one list row per answer to a question, reading every row's data from parallel string
 * arrays indexed by list position, and wires each row's taps to actions. getView inflates or
 * recycles the row layout through ViewHolder, resets visibility, then fills in images through
 * ImageLoader, the relative time, the counts and the accept buttons. Voice taps share one
 * MediaPlayer. Accept, agree and disagree taps each start a worker thread that sends an HTTP GET
 * and posts a Message to handler, which shows a toast or calls openQueInfo to reopen the question
 * screen. mContext must be an Activity, because the tap paths and openQueInfo cast it.
 */
package com.Pribevo.yimi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Row count comes from mCount, not from the array lengths, so every array passed in must hold at
 * least count entries or getView throws ArrayIndexOutOfBoundsException.
 */
public class LoaderAdapter_queinfo extends BaseAdapter {


	// 图片加载器
	private ImageLoader mImageLoader;

	// listview是否忙
	private boolean mBusy = false;

	// 用来统计数据的数量
	private int mCount;

	// 上下文
	private Context mContext;
	/**
	 * Reassigned on each getView call to the holder of the row being filled; the listeners below
	 * capture position, not this field.
	 */
	ViewHolder viewHolder = null;
	int accepted = 0;// 是否采纳 0:未采纳，1：已经成功采纳。
	public String url = "";
	/**
	 * Arrays from here on are parallel: index i of each describes the answer shown at list
	 * position i.
	 */
	public String[] que_id;//回答ID
	/**
	 * A single value shared by all rows; it is sent with the accept request and passed on to
	 * que_spk and que_info.
	 */
	public String idx;//回答所在问题ID
	public String[] que_txt;//问题内容
	public String[] que_user;//提问者
	public String[] caina;//此回答是否被标识为被采纳
	public String[] caina_y;//提问者是否已经采纳
	public String[] types;//问题类型
	public String[] img1;
	public String[] img2;
	public String[] img3;
	public String[] img4;
	public String[] img_count;
	public String[] myname;
	public String[] spk_url;
	public String[] spk_ok;
	public String[] zan;
	public String[] nozan;
	public String[] address;
	public String[] st_time;
	public String[] level;
	public String[] user_img;
	/**
	 * Viewer's name; compared with que_user to decide whether the viewer asked the question, and
	 * with userIds to block accepting one's own answer.
	 */
	public String username;
	public String[] userIds;
	public String[] huifu;//回复数量
	// 构造方法
	public LoaderAdapter_queinfo(int count, Context context, String[] que_id_id, String[] user_img_id,
			String[] myname_id, String[] level_id, String[] address_id, String[] st_time_id,
			String[] que_txt_id, String[] img_count_id, String[] img1_id, String[] img2_id,
			String[] img3_id, String[] img4_id, String[] spk_ok_id, String[] spk_url_id,
			String[] caina_id, String idx_id, String[] que_user_id, String username_id, String[] types_id,
			String[] caina_y_id, String[] u_id) {
		// This constructor leaves zan, nozan and huifu null, which getView tests at the zan check,
		// so these rows show no vote or reply counts.
		mCount = count;
		this.mContext = context;
		this.que_id = que_id_id;
		this.user_img = user_img_id;
		this.myname = myname_id;
		this.level = level_id;
		this.address = address_id;
		this.st_time = st_time_id;
		this.que_txt = que_txt_id;
		this.img_count = img_count_id;
		this.img1 = img1_id;
		this.img2 = img2_id;
		this.img3 = img3_id;
		this.img4 = img4_id;
		this.spk_ok = spk_ok_id;
		this.spk_url = spk_url_id;
		this.caina = caina_id;
		this.idx = idx_id;
		this.que_user=que_user_id;
		this.username=username_id;
		this.types=types_id;
		this.caina_y=caina_y_id;
		this.userIds = u_id;
		mImageLoader = new ImageLoader(context);
	}
	public LoaderAdapter_queinfo(int count, Context context, String[] que_id_id, String[] user_img_id,
			String[] myname_id, String[] level_id, String[] address_id, String[] st_time_id,
			String[] que_txt_id, String[] img_count_id, String[] img1_id, String[] img2_id,
			String[] img3_id, String[] img4_id, String[] spk_ok_id, String[] spk_url_id,
			String[] caina_id, String idx_id, String[] que_user_id, String username_id, String[] types_id,
			String[] caina_y_id, String[] u_id,String[] zan_id,String[] nozan_id,String[] huifu_id) {
		// Same assignments as the first constructor plus the vote and reply arrays; zan, nozan and
		// huifu must be non-null together, since getView reads all three once zan is non-null.
		mCount = count;
		this.mContext = context;
		this.que_id = que_id_id;
		this.user_img = user_img_id;
		this.myname = myname_id;
		this.level = level_id;
		this.address = address_id;
		this.st_time = st_time_id;
		this.que_txt = que_txt_id;
		this.img_count = img_count_id;
		this.img1 = img1_id;
		this.img2 = img2_id;
		this.img3 = img3_id;
		this.img4 = img4_id;
		this.spk_ok = spk_ok_id;
		this.spk_url = spk_url_id;
		this.caina = caina_id;
		this.idx = idx_id;
		this.que_user=que_user_id;
		this.username=username_id;
		this.types=types_id;
		this.caina_y=caina_y_id;
		this.userIds = u_id;
		this.zan=zan_id;
		this.nozan=nozan_id;
		this.huifu=huifu_id;
		mImageLoader = new ImageLoader(context);
	}
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	// 获取图片加载器
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// 获取Item数量
	public int getCount() {
		return mCount;
	}

	// 获取Item内容
	public Object getItem(int position) {
		// Returns the position itself, boxed, because the row data lives in the parallel arrays
		// rather than in item objects; getItemId mirrors it.
		return position;
	}

	// 获取ItemId
	public long getItemId(int position) {
		return position;
	}

	// 获取每一项的View
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row to reuse, so the layout is inflated,
		// each child is looked up once, and the lookups are cached in a ViewHolder stored as the
		// view's tag.
		if (convertView == null) {
			// 将item中的控件xml文件保存到convertView中
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queinfo_list,
					null);

			viewHolder = new ViewHolder();

			// 初始化item中的控件
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);

			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);

			viewHolder.imageView3 = (ImageView) convertView
					.findViewById(R.id.imageView3);
			viewHolder.button1=(Button) convertView.findViewById(R.id.button1);
			viewHolder.button2=(Button) convertView.findViewById(R.id.button2);
			
			viewHolder.img_main1 = (LinearLayout) convertView
					.findViewById(R.id.img_main1);
			viewHolder.img_main2 = (LinearLayout) convertView
					.findViewById(R.id.img_main2);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.zan = (RelativeLayout) convertView
					.findViewById(R.id.zan);
			viewHolder.nozan = (RelativeLayout) convertView
					.findViewById(R.id.nozan);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.TextView02 = (TextView) convertView
					.findViewById(R.id.TextView02);
			viewHolder.textView7 = (TextView) convertView
					.findViewById(R.id.textView7);
			viewHolder.TextView01 = (TextView) convertView
					.findViewById(R.id.TextView01);
			// Placeholder images are set only for freshly inflated rows; a recycled row keeps its
			// old bitmaps until DisplayImage replaces them.
			viewHolder.img1.setImageResource(R.drawable.default_img1);
			viewHolder.img2.setImageResource(R.drawable.default_img1);
			viewHolder.img3.setImageResource(R.drawable.default_img1);
			viewHolder.img4.setImageResource(R.drawable.default_img1);

			// 将所有item中的控件打包起来
			convertView.setTag(viewHolder);
		} else {
			// 直接取得存储的控件包，这样不需要重新实例化，提高了速度
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility left by their last position, so both image rows and
		// both accept buttons are hidden first and only the branches below show them again; an
		// img_count outside "0" to "4" leaves the images hidden.
		viewHolder.img_main1.setVisibility(View.GONE);
		viewHolder.img_main2.setVisibility(View.GONE);
		viewHolder.button1.setVisibility(View.GONE);
		viewHolder.button2.setVisibility(View.GONE);
		// The text "null" is treated like zero, so a row whose count came through as that string
		// shows no images.
		if (img_count[position].equals("0")||img_count[position].equals("null")) {
			viewHolder.img_main1.setVisibility(View.GONE);
			viewHolder.img_main2.setVisibility(View.GONE);
		} else if (img_count[position].equals("1")) // 1个图片时
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);

			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);

			// With one image, the second slot gets the ffffff drawable so it does not keep a
			// picture from the row's previous position.
			viewHolder.img2.setImageResource(R.drawable.ffffff);

		} else if (img_count[position].equals("2")) // 2个图片时
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);

			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);

			viewHolder.img_main2.setVisibility(View.GONE);
		} else if (img_count[position].equals("3")) // 3个图片时
		{
			// Three images need both image rows visible; img4 is set to the ffffff drawable
			// instead of being loaded.
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);

			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);

			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);

			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);

			viewHolder.img4.setImageResource(R.drawable.ffffff);
		}

		else if (img_count[position].equals("4")) // 4个
		{
			viewHolder.img_main1.setVisibility(View.VISIBLE);
			viewHolder.img_main2.setVisibility(View.VISIBLE);

			viewHolder.img1.setVisibility(View.VISIBLE);
			viewHolder.img2.setVisibility(View.VISIBLE);
			viewHolder.img3.setVisibility(View.VISIBLE);
			viewHolder.img4.setVisibility(View.VISIBLE);

			mImageLoader.DisplayImage(img1[position], viewHolder.img1, false);

			mImageLoader.DisplayImage(img2[position], viewHolder.img2, false);

			mImageLoader.DisplayImage(img3[position], viewHolder.img3, false);

			mImageLoader.DisplayImage(img4[position], viewHolder.img4, false);
		}

		// "yes" shows the voice icon and hides the text view, "no" does the reverse, and any other
		// value leaves whatever a recycled row had.
		if (spk_ok[position].equals("yes")) {
			viewHolder.imageView3.setVisibility(View.VISIBLE);
			viewHolder.textView5.setVisibility(View.GONE);
		} else if (spk_ok[position].equals("no")) {
			viewHolder.imageView3.setVisibility(View.GONE);
			viewHolder.textView5.setVisibility(View.VISIBLE);
		}
		// The current time is formatted and parsed back with the same pattern as st_time, which
		// drops milliseconds so both values are whole seconds before they are subtracted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String xitong = sdf.format(new Date());
		times = st_time[position];
		try {
			Date xitong_date = sdf.parse(xitong);

			lTime = xitong_date.getTime() / 1000;
			Date times_date = sdf.parse(times);
			lTime1 = times_date.getTime() / 1000;
			// Age in whole minutes. Example: a st_time 150 minutes old gives time 150, which
			// passes the 60 test and shows 150/60 = 2 hours; 2000 minutes exceeds 1440 and shows
			// the first 16 characters, the yyyy-MM-dd HH:mm part.
			time = (lTime - lTime1) / 60;
			// Zero, one and negative minutes (a timestamp ahead of the device clock) all show the
			// just-answered text; 2 to 60 show minutes, so exactly 60 still reads as minutes.
			if (time == 0 || time == 1 || time<0) {
				viewHolder.textView3.setText("刚刚回答");
			}
	            else if (time <= 60) {
				viewHolder.textView3.setText(time + "分钟前");
			} 
			// These two tests are separate ifs, not else branches, so past 1440 minutes the hours
			// text is set first and then overwritten by the date.
			if (time > 60) {
				viewHolder.textView3.setText(time/60 + "小时前");
			} 
			if (time > 1440) {
				viewHolder.textView3.setText(st_time[position].substring(0, 16));
			} 
		} catch (Exception e) {
			// A st_time that does not match the pattern lands here and leaves textView3 with the
			// text it already had.
			e.printStackTrace();
		}

		// The generic avatar is set first so a recycled row does not show the previous user's
		// picture while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users);
		mImageLoader.DisplayImage(user_img[position], viewHolder.imageView1,
				false);

		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(level[position]);
		viewHolder.textView2.setText(address[position]);
		viewHolder.textView2.setVisibility(View.GONE);
		if (zan != null) { // 第一个构造方法不带赞同、不同意和回复数
			viewHolder.TextView02.setText("赞同（" + zan[position] + "）");
			viewHolder.TextView01.setText("回复（" + huifu[position] + "）");
			viewHolder.textView7.setText("不同意（" + nozan[position] + "）");
		}
		viewHolder.textView5
				.setText(que_txt[position]);
		
		
		// button1 offers accepting and button2 marks an accepted answer. For the asker, caina "1"
		// shows button2 and hides button1, then the caina_y test runs on its own and can show
		// button1 again, so caina "1" with caina_y "0" shows both. Other viewers never get
		// button1.
		if (que_user[position].equals(username)) {//如果是问题创建者查看
			if (caina[position].equals("1")) {//此回答已经被采纳，则显示为 已采纳。
				viewHolder.button2.setVisibility(View.VISIBLE);
				viewHolder.button1.setVisibility(View.GONE);
			} 
			if (caina_y[position].equals("0")) {//此回答未被采纳，显示按钮
				viewHolder.button1.setVisibility(View.VISIBLE);
			}
		}else{//其他用户查看
			if (caina[position].equals("1")) {//此回答已被采纳
				viewHolder.button2.setVisibility(View.VISIBLE);
				viewHolder.button1.setVisibility(View.GONE);
			}
		}
		
		// Each image tap opens img_bg with that slot's URL as the "img" extra; position is final,
		// so the listener reads the arrays for the row it was bound to, and rebinding the row
		// replaces the listener.
		viewHolder.img1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img1[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		viewHolder.img2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img2[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		viewHolder.img3.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img3[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		viewHolder.img4.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, img_bg.class);
				intent.putExtra("img", img4[position]);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

		// One MediaPlayer field serves every row: a tap releases the player from the previous tap
		// before preparing the new URL, so starting a clip stops the one already playing.
		viewHolder.imageView3.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// 先停止上一次的播放
				MediaPlayer previous = mediaPlayer;
				mediaPlayer = new MediaPlayer();
				try {
					if (previous != null) {
						previous.release();
					}
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// prepareAsync returns at once; the OnPreparedListener set just above starts
					// playback when buffering finishes, so it has to be registered before this
					// call.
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
		viewHolder.button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The asker and self-answer checks run again at tap time; an asker tapping their
				// own answer gets a toast and no dialog.
				if (que_user[position].equals(username)) {//如果是问题创建者查看
					if(userIds[position].equals(username)){
						Toast.makeText(mContext, "不能采纳自己的回答！", Toast.LENGTH_LONG).show();
					}else{
						if (caina_y[position].equals("0")) {//此回答未被采纳，显示按钮
							new AlertDialog.Builder(mContext)
							.setTitle("是否要采纳该回答")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确认采纳", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// Records which row was accepted; the request below captures
									// position directly.
									acceptPos = position;
									thread = new Thread(new Runnable() {
										public void run() {
											// Each query value is passed through Uri.encode. The
											// address is first normalised: spaces are removed,
											// ASCII commas and percent signs are replaced by their
											// full-width forms, and each CR or LF becomes six
											// spaces.
											String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_que_caina?idx="
														+ Uri.encode(idx)
														+ "&que_id="
														+ Uri.encode(que_id[position])
														+ "&t_txt="
														+ Uri.encode(que_txt[position])
														+ "&username="+Uri.encode(username)
														+"&user_address="+Uri.encode(address[position].toString().replace(" ", "").replace(",", "，").replace("%", "％").replace("\n", "      ").replace("\r", "      "))
														+"&type="+Uri.encode(types[position])+"&que_user="+Uri.encode(userIds[position]);
												boolean ok = false; // 请求失败时不显示采纳成功
												HttpGet request = new HttpGet(info);
												HttpParams params = new BasicHttpParams();
												HttpClient httpClient = new DefaultHttpClient(
														params);
												try {
													// 获得HttpResponse对象
													HttpResponse response = httpClient
															.execute(request);
													// Only status 200 counts as success. The body is
													// read and discarded, and any exception or other
													// status leaves ok false, so the handler receives 3.
													if (response
															.getStatusLine()
															.getStatusCode() == HttpStatus.SC_OK) {
														// 读取响应内容
														EntityUtils
																.toString(response
																		.getEntity());
														ok = true;
													}
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													// Shutting the client down in finally closes its
													// connections on success and failure alike.
													httpClient.getConnectionManager()
															.shutdown();
												}
											// The result goes through handler because the toast
											// and activity calls must run on the handler's thread,
											// not on this worker thread.
											Message msg = new Message();
											msg.what = ok ? 1 : 3;
											handler.sendMessage(msg);
										}
									});
						thread.start();
							
				}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.show();
			}
		}}}

		});
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, que_spk.class);
				// que_spk receives idx concatenated with the answerer's id as "que_id", and idx
				// alone as "id".
				intent.putExtra("que_id", idx+userIds[position]);
				intent.putExtra("id", idx);

				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		// Agree and disagree taps append que_id without encoding and post what=2 whether or not
		// the request succeeded, so the screen reloads after every attempt.
		viewHolder.zan.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Records the tapped row; the worker thread reads que_id through the captured
				// position.
				p1 = position;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_zan?que_id="+que_id[position];
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							// 获得HttpResponse对象
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// 读取响应内容
								EntityUtils.toString(response
										.getEntity());

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}
				});
				thread.start();

			}
		});
		viewHolder.nozan.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				p1 = position;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_nozan?que_id="+que_id[position];
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							// 获得HttpResponse对象
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// 读取响应内容
								EntityUtils.toString(response
										.getEntity());

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}
				});
				thread.start();

			}
		});
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				
			}
		});
		return convertView;
	}
	/**
	 * Shared by every row's voice listener; it holds the player from the most recent tap until the
	 * next tap releases it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the worker thread from the last accept or vote tap; each new tap replaces it.
	 */
	private Thread thread;
	public int p1;
	
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the adapter. The adapter must therefore be created on the main thread for handleMessage to
	 * show toasts and start activities. what 1 means accepted, 2 a finished vote, and 3 a failed
	 * accept.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(mContext, "已采纳!积分获得+100", Toast.LENGTH_LONG).show();
				openQueInfo();
				accepted = 1;
			}else if(msg.what == 2){
				// A vote result only reloads, so the updated counts appear on the new que_info
				// screen.
				openQueInfo();
			}else if(msg.what == 3){
				Toast.makeText(mContext, "采纳失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};


	public int acceptPos;
	/*
	 * 列表项控件
	 */
	static class ViewHolder {
		/**
		 * Cached child views for one row, kept as the row's tag so findViewById runs only when a
		 * row is first inflated.
		 */
		public ImageView imageView1;//头像
		ImageView imageView3;//语音
		ImageView img1;//回答图片1
		ImageView img2;//回答图片2
		ImageView img3;//回答图片3
		ImageView img4;//回答图片4
		LinearLayout img_main1;//图片布局
		LinearLayout img_main2;//图片布局
		RelativeLayout relativeLayout2;//录音
		RelativeLayout zan;//赞同
		RelativeLayout nozan;//不同意
		TextView TextView01;//回复
		TextView TextView02;//赞同
		TextView textView7;//不同意
		TextView textView1;//用户名
		TextView textView2;//来自哪里
		TextView textView3;//时间
		TextView textView4;//等级
		TextView textView5;//内容或标题
		Button button1;//采纳
		Button button2;//已采纳
	}

	/**
	 * Restarts the question screen with idx and the viewer's name as "q_user", then finishes the
	 * current activity so the new screen replaces it rather than stacking on top; the fade
	 * replaces the default transition.
	 */
	public void openQueInfo() {
		Intent intent = new Intent(mContext, que_info.class);
		intent.putExtra("idx", idx);
		intent.putExtra("q_user", username);
		((Activity) mContext).startActivity(intent);
		((Activity) mContext).finish();
		((Activity) mContext).overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);

	}

	/**
	 * Scratch values for getView's age calculation: time in minutes, times the raw st_time text,
	 * and lTime and lTime1 the current and posted times in seconds.
	 */
	long time;
	String times;
	long lTime;
	long lTime1;
	public JSONObject js;
}
