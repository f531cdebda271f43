/*
 * Shared HTTP plumbing: the two server base URLs, a GET and POST wrapper around HttpKit, and
 * encodeUrl, which hands YLEncode the path, the device UDID and a client description string. lat
 * and lon are static mutable fields read by every encodeUrl call, so whatever was last stored in
 * them travels with each request.
 */
package com.mirito.driverside.service;

import android.os.Build;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.garviDor.YLEncode;
import com.mirito.driverside.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class ServiceCenter {

	private static final String HOST = "http://driver-service.example";

	public static final String URL_SERVER_RELAY_MACHINE = HOST + ":18508/"; // 中继机
	public static final String URL_SERVER_SMART_MACHINE = HOST + ":18008/"; // 智能机

	private static final String TAG_LOG = "http";

	public static final String MARKET = "Yulong";
	public static final String Client = "iCitySZXingDriverSide";
	public static final boolean RELEASE_FLAG = true;
	/**
	 * Formatted with %d, so only whole numbers are sent; the value stays 0 until other code
	 * assigns it.
	 */
	public static int lat = 0;
	public static int lon = 0;

	private static Header[] mHeaderArray;

	/**
	 * Builds an empty header array, so GETs currently carry no extra headers.
	 */
	private static void initHeaders() {
		List<Header> headers = new ArrayList<Header>();
		mHeaderArray = headers.toArray(new Header[headers.size()]);
	}

	public static String encodeUrl(String uri) {
		// The description is rebuilt on every call, so changes to lat, lon or the app version show
		// up on the next request.
		return YLEncode.composeUri(uri, MyApplication.getInstance().getUDID(),
				String.format("Model: Android; Software Version: %s; Client Version: %s-Android-%s-%s; Lat: %d; Lon: %d ", 
						Build.VERSION.RELEASE, Client, MyApplication.getInstance().getAppVersion(), MARKET, lat, lon));
	}

	public static String encodePassWord(String token) {
		return YLEncode.composePassword(token, MyApplication.getInstance().getUDID());
	}

	public static String get(final String uri) {
		Logger.d(TAG_LOG, uri);
		// The header array is built lazily on the first GET and reused afterwards.
		if (mHeaderArray == null) {
			initHeaders();
		}
		return ResponseHelper.parseString(HttpKit.get(uri, mHeaderArray));
	}

	/**
	 * Unlike get, this sends no shared header array.
	 */
	public static String post(String url, List<NameValuePair> param) {
		Logger.d(TAG_LOG, url);
		return ResponseHelper.parseString(HttpKit.postForm(url, param));
	}

	public static String getSmartMachineResource(String uri) {
		return URL_SERVER_SMART_MACHINE + uri;
	}

}
