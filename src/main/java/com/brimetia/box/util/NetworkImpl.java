/*
 * Reports whether a network is connected and builds an Apache HttpClient for each request. Each
 * client has fixed timeouts, a single-connection manager and the system's default proxy when one
 * is set.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class NetworkImpl {

	/**
	 * Connect and pool-wait timeouts are 15 s and the read timeout is 30 s, all in milliseconds as
	 * RequestConfig expects.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetWorkConneted(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * 每次请求用一个新的 HttpClient。设置了代理（http.proxyHost/http.proxyPort）时经代理访问。
	 * 后台接口都是 http，只注册 http 的连接工厂。
	 */
	public static HttpClient getHttpClient(Context ctx) {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SO_TIMEOUT)
				.build();
		// BasicHttpClientConnectionManager holds one connection, which fits a client built for a
		// single request.
		HttpClientBuilder builder = HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config);

		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		// Proxy.getDefaultHost returns null and the port -1 when no proxy is configured, so both
		// checks must pass before a proxy is set.
		if (proxyHost != null && proxyPort > 0) {
			builder.setProxy(new HttpHost(proxyHost, proxyPort));
		}
		return builder.build();
	}
}
