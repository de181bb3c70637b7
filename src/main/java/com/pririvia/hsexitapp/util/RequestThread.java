/*
 * Runs one HTTP request on its own thread, a GET when built with only a URL and a form POST
 * otherwise. It then passes the body to onResponse on that same thread. onResponse does nothing
 * here; subclasses override it, receive null after a failed request, and anything they throw is
 * swallowed.
 */
package com.pririvia.hsexitapp.util;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestThread extends Thread {

		String url = "";
		List<NameValuePair> params = null;
		public RequestThread(String url) {
			this.url = url;
		}
		
		public RequestThread(String url, List<NameValuePair> params) {
			this.params = params;
			this.url = url;
		}
		
		@Override
		public void run() {
			String result = null;
			try {
				HttpHelper httpHelper = new HttpHelper();
				if (params == null) {
					result = httpHelper.httpGet(url);
				}
				else {
					result = httpHelper.httpPost(url, params);
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				
				onResponse(result);
			}
			catch (Exception e) {
			}
		}
		
		public void onResponse(String response) {
			
		}
		
		
	}
