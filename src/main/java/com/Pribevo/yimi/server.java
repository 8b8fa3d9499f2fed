package com.Pribevo.yimi;

/**
 * 服务器地址设置：每个地址默认为代码中给出的地址，
 * 设置 yimi.server（如 http://127.0.0.1:8080）后全部指向该服务器。
 */
public class server {
	public static String host(String given) {
		return System.getProperty("yimi.server", given);
	}
}
