/*
 * Binds parallel string arrays to list rows showing an avatar, name, text, vote count, timestamp
 * and follower and comment counts. Each row has three actions: voting, opening a comment screen
 * and sharing. Voting runs in two steps. A tap starts a worker thread that asks the server whether
 * this user already voted for the row, and the handler hands that result to toupiao as message 0.
 * toupiao may then send a second request, whose result reaches shuaxin as message 1, with the
 * shared fields m, js and tx_rul carrying the position, parsed reply and raw body between the
 * steps.
 */
package com.velmelio;

import com.Pribevo.yimi.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.example.fenxiang.AndroidShare;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoaderAdapter_my extends BaseAdapter {

	/**
	 * Row count reported to the list; every array must hold at least this many entries, since
	 * getView indexes them without bounds checks.
	 */
	private int mCount;
	private Context mContext;
	ViewHolder viewHolder = null;
	public JSONObject js;
	public JSONArray jsonary;

	/**
	 * Parallel arrays indexed by the same row position: idx is sent as the idx request parameter,
	 * usernames is compared with the logged-in id, and the rest fill the row's views.
	 */
	public String[] usernames, infos, zan, times, photo, myname, pl, fensi, idx;
	public int positions;
	public String username = "";
	public String url;
	public String users;
	public String myid = "";
	/**
	 * Body of the latest request, or null when it threw or returned a status other than 200.
	 */
	public String tx_rul = null;
	/**
	 * Row position saved on tap so the follow-up request in toupiao uses the same idx entry.
	 */
	int m = 0;
	private Thread thread;
	private ImageLoader mImageLoader;

	public LoaderAdapter_my(int count, Context context, String[] idx, String[] username,
			String[] info, String[] zan, String[] time, String[] photo,
			String[] myname, String[] pl, String[] fensi, String user) {
		mCount = count;
		mContext = context;
		this.idx = idx;
		this.usernames = username;
		this.infos = info;
		this.zan = zan;
		this.times = time;
		this.photo = photo;
		this.myname = myname;
		this.pl = pl;
		this.fensi = fensi;
		this.users = user;
		mImageLoader = new ImageLoader(context);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated and searched for child views; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.velmelio_list_my, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.fensi_count = (TextView) convertView
					.findViewById(R.id.fensi_count);
			viewHolder.pl_count = (TextView) convertView
					.findViewById(R.id.pl_count);

			viewHolder.button1 = (Button) convertView
					.findViewById(R.id.button1);
			
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout6 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout6);
			viewHolder.pinglun = (RelativeLayout) convertView
					.findViewById(R.id.pinglun);
			viewHolder.fensi = (RelativeLayout) convertView
					.findViewById(R.id.fensi);

			viewHolder.imageView1.setImageResource(R.drawable.users);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The logged-in id is reread on every bind, and the click listeners read myid only when
		// tapped, so they use the latest value rather than one captured at bind time.
		SharedPreferences share = mContext.getSharedPreferences("user_db",
				Activity.MODE_PRIVATE);
		myid = share.getString("username", "");

		// Null, the text "null" and the empty string all count as no photo and get the placeholder
		// instead of a load.
		if (photo[position] == null || photo[position].equals("null")
				|| photo[position].equals("")) {
			viewHolder.imageView1.setImageResource(R.drawable.users);// 默认头像
		} else {
			mImageLoader.DisplayImage(photo[position], viewHolder.imageView1,
					false);

		}

		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(zan[position]);
		viewHolder.textView5.setText(infos[position]);
		// Keeps the first 19 characters, so a 21-character timestamp loses its last two; an entry
		// shorter than 19 characters makes substring throw.
		viewHolder.textView2.setText(times[position].substring(0, 19));
		viewHolder.fensi_count.setText("粉丝" + "(" + fensi[position] + ")");
		viewHolder.pl_count.setText("评论" + "(" + pl[position] + ")");
		username = usernames[position];

		viewHolder.relativeLayout6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (myid.equals(usernames[position])) {
					Toast.makeText(mContext, "自己不能给自己投票哦！", Toast.LENGTH_LONG)
							.show();
				} else {
					// m is set before the thread starts because toupiao, run later on the
					// handler's thread, builds its request from idx[m].
					m = position;
					thread = new Thread(new Runnable() {
						public void run() {
							tx_rul = null; // 请求失败时不沿用上一次的结果
							// Clearing js too makes a failed request or parse end as null, which
							// toupiao reports as a failure instead of acting on an older reply.
							js = null;
							String path = server.host("http://203.0.113.10")+"/yimi_server/servlet/select_velmelio_exit?idx="
									+ idx[position] + "&username=" + myid;
							HttpGet request = new HttpGet(path);
							HttpParams params = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(
									params);

							try {
								HttpResponse response = httpClient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									tx_rul = EntityUtils.toString(response
											.getEntity());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();
							}

							JSONTokener jsonParser = new JSONTokener(tx_rul);
							try {
								// The cast expects a JSON object; malformed text or another JSON
								// type throws, is caught here, and leaves js null.
								js = (JSONObject) jsonParser.nextValue();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Message 0 is sent even after a failure, so toupiao always shows a
							// toast for the tap.
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		viewHolder.pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, pinglun.class);
				// Request code 1 sends the result back to the hosting Activity; mContext must be
				// an Activity or the cast in the call below throws.
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		viewHolder.button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share text embeds this row's infos entry, and the same logo address is
				// passed for both of the last two arguments.
				AndroidShare as = new AndroidShare(
						mContext,
						"我正在参加田地头-全国农资人诗歌大赛：【" + infos[position] + "】"+"请大家快来帮我点赞赢iphone6S！。 安卓版下载网址：http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app 苹果版参赛网址："+server.host("http://203.0.113.10")+"/velmelio/",
						server.host("http://203.0.113.10")+"/yimi_server/log.png",	server.host("http://203.0.113.10")+"/yimi_server/log.png");
				as.show();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView1;
		TextView textView1, textView2, textView3, textView4, textView5,
				fensi_count, pl_count;
		RelativeLayout relativeLayout2, relativeLayout6, pinglun, fensi;
		Button button1;
	}

	/**
	 * Runs on the handler's thread after the check. A null js means the check failed. A "toupiao"
	 * value of "1" means the user already voted, and any other value submits the vote. A reply
	 * without that key throws JSONException, which is only logged, so no toast appears.
	 */
	public void toupiao() {
		if (js == null) {
			Toast.makeText(mContext, "投票失败，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (js.getString("toupiao").equals("1")) {
				Toast.makeText(mContext, "你已经投过票！请不要重复投票",
						Toast.LENGTH_LONG).show();
			} else {
				thread = new Thread(new Runnable() {
					public void run() {
						// Reset so a failed submit is not mistaken for the check's earlier body.
						tx_rul = null;
						String path = server.host("http://203.0.113.10")+"/yimi_server/servlet/add_velmelio_toupiao?idx="
								+ idx[m] + "&username=" + myid;
						HttpGet request = new HttpGet(path);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);

						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response
										.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Success is judged from tx_rul alone: any 200 body, whatever its content, gives the success
	 * toast, and null gives the retry toast.
	 */
	public void shuaxin() {
		if (tx_rul == null) {
			Toast.makeText(mContext, "投票失败，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(mContext, "投票成功!", Toast.LENGTH_LONG).show();

	}

	/**
	 * Built with the no-argument constructor, the handler binds to the looper of the thread that
	 * creates the adapter. toupiao and shuaxin therefore run there, where Toasts can be shown, not
	 * on the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0: vote check finished, 1: vote submitted
			if (msg.what == 0) {
				toupiao();
			} else if (msg.what == 1) {
				shuaxin();
			}

		}
	};

}
