package com.Pribevo.yimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

//首页：问题列表和各模块入口
public class MainActivity extends Activity {
	public static String[] que_id, user_img, myname, level, address, st_time, que_txt, img_count, img1, img2, img3,
			img4, spk_ok, spk_url, player_ok, player_url, que_huida, z_type, zhuangkuang, c_type, q_user, xuanshang,
			usertxt, newtime;
	private static final String[] FIELDS = { "que_id", "user_img", "myname", "level", "user_address", "times",
			"t_txt", "img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "player_ok", "player_url",
			"que_huida", "z_type", "zhuangkuang", "c_type", "username", "xuanshang", "usertxt", "newtime" };
	public String[] rows = new String[FIELDS.length]; //每个字段以逗号连接的值
	public int listcount;
	public int number_page = 1;
	public String tx_rul;
	private Thread thread;
	private ListView mListview;
	public RelativeLayout loading;
	Button shang, xia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mListview = (ListView) findViewById(R.id.listView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		shang = (Button) findViewById(R.id.shang);
		xia = (Button) findViewById(R.id.xia);
		open(R.id.tiwen, tiwen.class);
		open(R.id.soso, zhushou.class);
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				number_page = number_page - 1;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(MainActivity.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				number_page = number_page + 1;
				page();
			}
		});
		page();
	}

	//入口
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, screen), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page();
	}

	//加载第number_page页的问题
	public void page() {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				String info = server.host("http://203.0.113.10") + "/yimi_server/servlet/que_list_page?page_size=" + number_page;
				tx_rul = server.get(info);
				String[] joined = new String[FIELDS.length];
				int count = 0;
				java.util.Arrays.fill(joined, "");
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						for (int f = 0; f < FIELDS.length; f++) {
							joined[f] = joined[f] + jsonobj.getString(FIELDS[f]).replace(",", "  ") + ",";
						}
						count = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = count;
				msg.obj = joined;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				rows = (String[]) msg.obj;
				listcount = msg.arg1;
				ss();
			}
		}
	};

	public void ss() {
		String[][] a = new String[FIELDS.length][];
		for (int f = 0; f < FIELDS.length; f++) {
			a[f] = rows[f].split(",");
		}
		que_id = a[0]; user_img = a[1]; myname = a[2]; level = a[3]; address = a[4]; st_time = a[5];
		que_txt = a[6]; img_count = a[7]; img1 = a[8]; img2 = a[9]; img3 = a[10]; img4 = a[11];
		spk_ok = a[12]; spk_url = a[13]; player_ok = a[14]; player_url = a[15]; que_huida = a[16];
		z_type = a[17]; zhuangkuang = a[18]; c_type = a[19]; q_user = a[20]; xuanshang = a[21];
		usertxt = a[22]; newtime = a[23];
		mListview.setAdapter(new LoaderAdapter_main(listcount, MainActivity.this, que_id, user_img, myname, level,
				address, st_time, que_txt, img_count, img1, img2, img3, img4, spk_ok, spk_url, player_ok, player_url,
				que_huida, z_type, zhuangkuang, c_type, q_user, xuanshang, usertxt, newtime));
	}
}
