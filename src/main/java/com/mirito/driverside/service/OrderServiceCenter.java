/*
 * Order-related calls: claiming an order with a GET, and filing a complaint about an order as an
 * XML document uploaded by PUT. The complaint reads the driver token from CacheCenter and sends it
 * encoded through ServiceCenter.encodePassWord as a header, while the grab call passes the token
 * in the query string.
 */
package com.mirito.driverside.service;

import android.text.TextUtils;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class OrderServiceCenter {

	/**
	 * A null return means the server sent an empty body; otherwise the parsed result carries the
	 * server's error code.
	 */
	public static YLResult<Void> grabOrder(String driverToken,String callGuid, String recordGuid) {
		String parUrl = "sjGetCallAnswer?token=%s&callGuid=%s&recordGuid=%s";
		String formattedUrl = String.format(parUrl, driverToken, callGuid, recordGuid);
		Logger.d("dbg", "grabOrder request");
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "grabOrder:" + response);
		YLResult<Void> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBaseXml(response);
			Logger.d("dbg", "code:"+result.getErrorCode());
		}
		return result;
	}

	public static boolean postComplain(String descId, String remark, String orderGuid)
			throws Exception {
		String uri = "sjput";
		String url = ServiceCenter.getSmartMachineResource(ServiceCenter.encodeUrl(uri));
		// Each field is wrapped in CDATA after escaping. A null field is rendered by String.format
		// as the text "null".
		String xml = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Result><List><Info>"
				+ "<DescID><![CDATA[%s]]></DescID>"
				+ "<Remark><![CDATA[%s]]></Remark>"
				+ "<CallGuid><![CDATA[%s]]></CallGuid>"
				+ "</Info></List></Result>", escapeCdata(descId), escapeCdata(remark), escapeCdata(orderGuid));
		// The token comes from the cache rather than a parameter, so a driver must already be
		// logged in and cached before this call.
		String token = CacheCenter.getDriverToken();
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "text/plain"));
		headers.add(new BasicHeader("X-FB-Mode", "UploadAltText"));
		headers.add(new BasicHeader("X-FB-User", ServiceCenter.encodePassWord(token)));
		headers.add(new BasicHeader("X-FB-Category", "CallOrderReport"));
		Header[] headerAry = new Header[headers.size()];
		headers.toArray(headerAry);
		HttpResponse response = HttpKit.put(url, headerAry, new StringEntity(xml, "utf8"));
		return ResponseHelper.parseBoolean(response);
	}

	// splits any "]]>" so the value cannot close its CDATA section early
	private static String escapeCdata(String value) {
		// A null value passes through unchanged, and String.format then writes it as "null". As an
		// example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
		if (value == null) {
			return null;
		}
		return value.replace("]]>", "]]]]><![CDATA[>");
	}
	
}
