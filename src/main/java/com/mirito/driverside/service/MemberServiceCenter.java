/*
 * Client-side calls for the driver's account, itineraries, violations, parking, orders and
 * emergency contacts. Nearly every method follows one pattern: fill a query template with
 * String.format, pass it through ServiceCenter.encodeUrl, prefix the relay or smart server base
 * URL, issue a GET through ServiceCenter.get, and parse the XML reply with XmlUtils. An empty or
 * null reply is never parsed and yields a null result, so callers must check for null before
 * reading the error code or bean. postReport differs: it sends a PUT with custom headers and
 * returns a Boolean from ResponseHelper.
 */
package com.mirito.driverside.service;

import android.text.TextUtils;
import android.util.Base64;

import com.ixnelio.framework.encode.YLBase64;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.DriverToken;
import com.mirito.driverside.bean.Itinerary;
import com.mirito.driverside.bean.MissOrder;
import com.mirito.driverside.bean.MissOrderReportType;
import com.mirito.driverside.bean.MyOrder;
import com.mirito.driverside.bean.Parking;
import com.mirito.driverside.bean.PeccancyAcquire;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.bean.YLTextInfo;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class MemberServiceCenter {

	/**
	 * The verification code comes back as a text field named Vcode. A null phone number is
	 * formatted by String.format as the literal text "null", so it is not rejected here.
	 */
	public static YLResult<YLTextInfo> getCaptcha(String phoneNum) {
		String parUrl = "sjGetDriverVerificationCode?phone=%s";
		String formattedUrl = String.format(parUrl, phoneNum);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getCaptcha:" + response);
		YLResult<YLTextInfo> result = null;
		if (!TextUtils.isEmpty(response)) {
			// Only reached when the body has text; otherwise result stays null.
			result = XmlUtils.parseTextXml(response, "Vcode");
		}
		return result;
	}

	/**
	 * The phone and code are placed in the query unescaped, before the whole path is handed to
	 * encodeUrl.
	 */
	public static YLResult<DriverToken> userLogin(String phoneNum, String captcha) {
		Logger.d("dbg", "userLogin");
		String partUrl = "sjDriverAppUserCheck?phone=%s&code=%s";
		String formattedUrl = String.format(partUrl, phoneNum, captcha);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "userLogin:" + response);
		YLResult<DriverToken> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, DriverToken.class);
		}
		return result;
	}

	/**
	 * The reply is logged and discarded, so a failed registration is invisible to the caller.
	 */
	public static void sendJPushRegId(String driverToken, String jPushRegId) {
		String partUrl = "sjRegisterDriverDevice?token=%s&jpushRegistrationId=%s";
		String formattedUrl = String.format(partUrl, driverToken, jPushRegId);
		Logger.d("dbg", "sendJPushRegId formattedUrl:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_SMART_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "sendJPushRegId:" + response);
	}

	/**
	 * Today's bounds come from TimeUtils, and only the first page is ever requested.
	 */
	public static YLResult<Itinerary> getTodayItinerary(String driverToken) {
		String partUrl = "sjGetDriverDataStatistics?token=%s&start=%s&end=%s&pageNo=1";
		String formattedUrl = String.format(partUrl, driverToken, TimeUtils.getTodayStart(), TimeUtils.getTodayEnd());
		Logger.d("dbg", "getTodayItinerary formattedUrl:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getTodayItinerary:" + response);
		YLResult<Itinerary> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, Itinerary.class);
		}
		return result;
	}

	/**
	 * Same endpoint as the today query, but with caller-supplied bounds and no pageNo parameter at
	 * all.
	 */
	public static YLResult<Itinerary> getHistoryItinerary(String driverToken, String startTime, String endTime) {
		String partUrl = "sjGetDriverDataStatistics?token=%s&start=%s&end=%s";
		String formattedUrl = String.format(partUrl, driverToken, startTime, endTime);
		Logger.d("dbg", "getHistoryItineraryUrl:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getHistoryItinerary:" + response);
		YLResult<Itinerary> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, Itinerary.class);
		}
		return result;
	}

	/**
	 * The doubles go through %s, which uses Double.toString, so 22.54 becomes "22.54" and very
	 * small values switch to exponent form, for example 1.0E-4. This is sent to the smart server,
	 * not the relay server.
	 */
	public static YLResult<Void> reportLocation(String driverToken, double lat, double lon) {
		String parUrl = "sjDriverCurrentLocation?token=%s&latitude=%s&longitude=%s";
		String formattedUrl = String.format(parUrl, driverToken, lat, lon);
		Logger.d("dbg", "reportLocationUrl:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_SMART_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "reportLocation:" + response);
		YLResult<Void> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBaseXml(response);
			Logger.d("dbg", "code:" + result.getErrorCode());
		}
		return result;
	}

	public static YLResult<DriverInfo> getDriverInfo(String driverToken) {
		String parUrl = "sjGetDriverAppUserInfo?token=%s";
		String formattedUrl = String.format(parUrl, driverToken);
		Logger.d("dbg", "getDriverInfo:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getDriverInfoUrl:" + ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getDriverInfo:" + response);
		YLResult<DriverInfo> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, DriverInfo.class);
			Logger.d("dbg", "code:" + result.getErrorCode());
		}
		return result;
	}

	/**
	 * The page number is formatted as its decimal text, so 2 becomes pageNo=2.
	 */
	public static YLResult<PeccancyAcquire> getPeccancyList(String driverToken, String startTime, String endTime, int page) {
		String partUrl = "sjGetViolationInfoList?token=%s&start=%s&end=%s&pageNo=%s";
		String formattedUrl = String.format(partUrl, driverToken, startTime, endTime, page);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getPeccancyList:" + response);
		YLResult<PeccancyAcquire> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, PeccancyAcquire.class);
		}
		return result;
	}

	/**
	 * The template lists longitude before latitude for each corner, so the arguments are passed
	 * reordered: leftTopLon, leftTopLat, rightBottomLon, rightBottomLat. Swapping them back would
	 * send latitudes in the longitude slots. start and end are always sent empty.
	 */
	public static YLResult<Parking> getParkingList(String leftTopLat, String leftTopLon, String rightBottomLat, String rightBottomLon) {
		String partUrl = "sjGetParkingAreaList?LTlongitude=%s&LTlatitude=%s&RDlongitude=%s&RDlatitude=%s&start=&end=";
		String formattedUrl = String.format(partUrl, leftTopLon, leftTopLat, rightBottomLon, rightBottomLat);
		Logger.d("dbg", "getParkingListUrl:" + formattedUrl);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getParkingList:" + response);
		YLResult<Parking> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, Parking.class);
		}
		return result;
	}

	public static YLResult<MyOrder> getMyOrderList(String driverToken, String startTime, String endTime, int page) {
		String partUrl = "sjGetOperationsDataList?token=%s&start=%s&end=%s&pageNo=%s";
		String formattedUrl = String.format(partUrl, driverToken, startTime, endTime, page);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getMyOrderList:" + response);
		YLResult<MyOrder> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, MyOrder.class);
		}
		return result;
	}

	/**
	 * The template has no parameters, so the path ends in a bare question mark before encoding.
	 */
	public static YLResult<MissOrderReportType> getMissOrderReportType() {
		String partUrl = "sjGetOrderReportDesc?";
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_SMART_MACHINE + ServiceCenter.encodeUrl(partUrl));
		Logger.d("dbg", "getMissOrderReportType:" + response);
		YLResult<MissOrderReportType> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, MissOrderReportType.class);
		}
		return result;
	}

	/**
	 * Only the name is Base64-encoded with YLBase64 before it goes into the query; the phone
	 * number is sent as given.
	 */
	public static YLResult<Void> registerEmergencyContact(String driverToken, String phoneNum, String name) {
		String partUrl = "sjRegisterEmergencyPhone?token=%s&emergencyPhone=%s&emergencyName=%s";
		String formattedUrl = String.format(partUrl, driverToken, phoneNum, YLBase64.encode(name));
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_SMART_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "registerEmergencyContact:" + response);
		YLResult<Void> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBaseXml(response);
		}
		return result;
	}

	/**
	 * The SMS text is Base64-encoded with YLBase64 so free text can sit in the query; this call
	 * goes to the relay server while the contact is registered on the smart server.
	 */
	public static YLResult<Void> sendSMS2EmergencyContact(String driverToken, String content) {
		String partUrl = "sjDriverSendEmergencySMS?token=%s&smsContent=%s";
		String formattedUrl = String.format(partUrl, driverToken, YLBase64.encode(content));
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_RELAY_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "sendSMS2EmergencyContact:" + response);
		YLResult<Void> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBaseXml(response);
		}
		return result;
	}

	/**
	 * Report history is read from the smart server, while order history in getMyOrderList is read
	 * from the relay server.
	 */
	public static YLResult<MissOrder> getOrderReportList(String driverToken, String startTime, String endTime, int page) {
		String partUrl = "sjGetOrderReportList?token=%s&start=%s&end=%s&pageNo=%s";
		String formattedUrl = String.format(partUrl, driverToken, startTime, endTime, page);
		String response = ServiceCenter.get(ServiceCenter.URL_SERVER_SMART_MACHINE + ServiceCenter.encodeUrl(formattedUrl));
		Logger.d("dbg", "getOrderReportList:" + response);
		YLResult<MissOrder> result = null;
		if (!TextUtils.isEmpty(response)) {
			result = XmlUtils.parseBeanXml(response, MissOrder.class);
		}
		return result;
	}

	/**
	 * The body travels as UTF-8 plain text in a PUT to the smart server's sjput resource. Network
	 * or parsing failures propagate as exceptions rather than as a false result.
	 */
	public static Boolean postReport(String content, int contact_type, String contact) throws Exception {
		String uri = "sjput";
		String url = ServiceCenter.getSmartMachineResource(ServiceCenter.encodeUrl(uri));

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "text/plain"));
		headers.add(new BasicHeader("X-FB-Mode", "UploadText"));
		// NO_WRAP keeps the Base64 output on one line, which a header value needs. getBytes uses
		// the platform default charset, and a null contact throws NullPointerException here.
		headers.add(new BasicHeader("X-FB-Title", new String(Base64.encode(contact.getBytes(), Base64.NO_WRAP))));
		// The numeric contact type is sent as its decimal text, so 3 becomes "3".
		headers.add(new BasicHeader("X-FB-Category", String.valueOf(contact_type)));
		Header[] headerAry = new Header[headers.size()];
		headers.toArray(headerAry);

		HttpResponse response = HttpKit.put(url, headerAry, new StringEntity(content, "utf8"));
		return ResponseHelper.parseBoolean(response);
	}

}
