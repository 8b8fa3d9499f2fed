/*
 * Home screen that fetches one page of questions from the server, lists them, and wires buttons to
 * open each feature screen. page() shows the loading overlay and has server.request fetch the page
 * on a worker thread. The handler then hides the overlay, stores the raw reply in tx_rul and calls
 * ss(), which splits the reply into columns and builds a LoaderAdapter_main. Any screen opened
 * from here reloads the current page when it returns, and the previous and next buttons change
 * number_page before reloading.
 */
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


//首页：问题列表和各模块入口
public class MainActivity extends Activity {
	/**
	 * JSON keys read for each question, in the order the adapter takes its column arrays. count
	 * must stay last, because ss() reads the total at index FIELDS.length - 1.
	 */
	private static final String[] FIELDS = { "que_id", "user_img", "myname", "level", "user_address", "times",
			"t_txt", "img_count", "img1", "img2", "img3", "img4", "spk_ok", "spk_url", "player_ok", "player_url",
			"que_huida", "z_type", "zhuangkuang", "c_type", "username", "xuanshang", "usertxt", "newtime", "count" };
	public int listcount;
	/**
	 * 1-based page number sent to the server; the previous-page button never lets it fall below 1.
	 */
	public int number_page = 1;
	public String tx_rul;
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
		open(R.id.people, people_model.class);
		open(R.id.wenda, que_info_alert.class);
		open(R.id.xiaoxi, xiaoxi.class);
		open(R.id.obtefen, com.obtefen.obtefen_user.class);
		open(R.id.velmelio, velmelio.class);
		open(R.id.zixun, com.elnetix.zixun_main.class);
		open(R.id.hongbao, com.mirenor.hongbao_main.class);
		open(R.id.qiandao, qiandao_list.class);
		open(R.id.nongzidian, com.tortaria.dianpu.class);
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stepping back from page 1 yields 0, which is reset to 1 with a notice and no
				// reload.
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
				// Request code 1 is not checked; onActivityResult reloads the page for any result
				// from any screen.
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
		server.request(server.host("http://203.0.113.10") + "/yimi_server/servlet/que_list_page?page_size=" + number_page, handler, 1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				tx_rul = (String) msg.obj;
				ss();
			}
		}
	};

	public void ss() {
		String[][] a = server.columns(tx_rul, FIELDS);
		// The total comes from the count field of the first row, not from the number of rows. An
		// empty or unparsable reply gives empty columns, and so 0.
		listcount = a[0].length == 0 ? 0 : Integer.parseInt(a[FIELDS.length - 1][0]);
		mListview.setAdapter(new LoaderAdapter_main(listcount, MainActivity.this, a[0], a[1], a[2], a[3], a[4], a[5],
				a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14], a[15], a[16], a[17], a[18], a[19], a[20],
				a[21], a[22], a[23]));
	}
}
