/*
 * Builds request URLs for the server's single handler endpoint, choosing the operation with an
 * action parameter. Other request values are appended as given, without encoding. The frame URL
 * fields point at image folders on the same host.
 */
package com.am.server;

public class ServerUrls {

	public static String baseUrl = "http://server.example:8089";
	public static String largeFramesUrl = "http://server.example:8089/frames/default_large/";
	public static String smallFramesUrl = "http://server.example:8089/frames/defaultsmall/";

	/**
	 * Example: params "x" and top "10" give baseUrl +
	 * "/server.ashx?action=FRAMES_WDPF&GETTOP=10&email=x".
	 */
	public static String buildFramesUrl(String params, String top) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(baseUrl + "/server.ashx?");
		buffer.append(actionPrefix);
		buffer.append(framesAction);
		buffer.append(topParam);
		buffer.append(top);
		buffer.append(emailParam);
		buffer.append(params);
		return buffer.toString();
	}

	/**
	 * params is appended as the id value. buildLikeUrl differs only in the action name.
	 */
	public static String buildDownloadUrl(String params) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(baseUrl + "/server.ashx?");
		buffer.append(actionPrefix);
		buffer.append("SUBMIT_DOWN");
		buffer.append("&id=");
		buffer.append(params);
		return buffer.toString();
	}
	
	public static String buildLikeUrl(String params) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(baseUrl + "/server.ashx?");
		buffer.append(actionPrefix);
		buffer.append("SUBMIT_LIKE");
		buffer.append("&id=");
		buffer.append(params);
		return buffer.toString();
	}
	
	
	public static String buildMenuUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(baseUrl + "/server.ashx?");
		buffer.append(actionPrefix);
		buffer.append(menuAction);

		return buffer.toString();
	}
	
	/**
	 * Static fields declared below the methods are still set during class initialization, before
	 * any method can run.
	 */
	public static String actionPrefix = "action=";
	public static String menuAction = "MENUWDFRAMES";
	public static String framesAction = "FRAMES_WDPF";

	public static String topParam = "&GETTOP=";
	public static String emailParam = "&email=";

}
