/*
 * Static network helpers shared by the screens. host() picks the server base address, and get()
 * performs a blocking GET. request() runs get() on a new thread and hands the reply to a Handler.
 * columns() and rows() turn a JSON array reply into column arrays or key maps, and upload() posts
 * a file and returns the address from the reply. get() and upload() each create their own client
 * and shut it down when done.
 */
package com.Pribevo.yimi;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器地址设置：每个地址默认为代码中给出的地址，
 * 设置 yimi.server（如 http://127.0.0.1:8080）后全部指向该服务器。
 */
public class server {
	public static String host(String given) {
		// Returns the yimi.server system property when it is set, and otherwise the address the
		// caller passed.
		return System.getProperty("yimi.server", given);
	}

	/** 发出GET请求，返回服务器的原始数据，不成功时返回null */
	public static String get(String info) {
		// A new client per call; the finally block shuts down its connection manager, so nothing
		// is kept between requests.
		HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = httpClient.execute(new HttpGet(info));
			// Non-200 responses fall through to null, as do exceptions, so every caller can
			// receive a null reply.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/** 在新线程中请求info，完成后把返回的原始数据作为msg.obj、以what发给handler */
	public static void request(String info, Handler handler, int what) {
		request(null, info, handler, what);
	}

	/** 同上，但先发出post（不为null时）并等它完成，例如先发表一条评论再加载全部评论 */
	public static void request(final String post, final String info, final Handler handler, final int what) {
		new Thread(new Runnable() {
			public void run() {
				if (post != null) {
					get(post);
				}
				// The reply, possibly null, becomes msg.obj under the given what; the reply to the
				// post request is discarded.
				handler.obtainMessage(what, get(info)).sendToTarget();
			}
		}).start();
	}

	/** 把返回的JSON数组按字段拆成各列：columns[f][i]为第i行的第f个字段；解析失败时各列为空 */
	public static String[][] columns(String json, String[] fields) {
		// Every column starts as an empty array, so callers can read a[0].length even when parsing
		// fails at once.
		String[][] columns = new String[fields.length][0];
		try {
			JSONArray jsonary = new JSONArray(json);
			for (int f = 0; f < fields.length; f++) {
				// If a row lacks a field, the exception ends both loops: finished columns stay
				// filled, the current one is partly null and later ones stay empty.
				columns[f] = new String[jsonary.length()];
				for (int i = 0; i < jsonary.length(); i++) {
					columns[f][i] = jsonary.getJSONObject(i).getString(fields[f]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/** 返回的JSON数组的各行，供SimpleAdapter显示；解析失败时为空 */
	public static List<Map<String, String>> rows(String json) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			JSONArray jsonary = new JSONArray(json);
			for (int i = 0; i < jsonary.length(); i++) {
				JSONObject jsonobj = jsonary.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				for (Iterator<String> keys = jsonobj.keys(); keys.hasNext();) {
					String key = keys.next();
					row.put(key, jsonobj.getString(key));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** 上传一个文件，返回它在服务器上的地址 */
	public static String upload(String filename, HttpEntity body) throws Exception {
		HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpPost post = new HttpPost(host("http://203.0.113.10") + "/yimi_server/upload?filename=" + Uri.encode(filename));
			post.setEntity(body);
			HttpResponse response = httpClient.execute(post);
			// Throws instead of returning null when the request or the JSON reply fails, so the
			// caller must catch it.
			return new JSONObject(EntityUtils.toString(response.getEntity())).getString("url");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
