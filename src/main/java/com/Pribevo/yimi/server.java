package com.Pribevo.yimi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 服务器地址设置：每个地址默认为代码中给出的地址，
 * 设置 yimi.server（如 http://127.0.0.1:8080）后全部指向该服务器。
 */
public class server {
	public static String host(String given) {
		return System.getProperty("yimi.server", given);
	}

	/** 发出GET请求，返回服务器的原始数据，不成功时返回null */
	public static String get(String info) {
		HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = httpClient.execute(new HttpGet(info));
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
}
