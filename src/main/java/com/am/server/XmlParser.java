package com.am.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.pririvia.hsexitapp.util.HttpHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fetches the server's XML and reads it as a DOM.
 */
public class XmlParser {

	/**
	 * Returns the body of a GET on url, decoded as UTF-8.
	 */
	public String fetchXml(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Null when the text is not XML.
	 */
	public Document parseDocument(String xml) {
		return new HttpHelper().parseXml(xml);
	}

	/**
	 * Returns "" when the element has no such attribute.
	 */
	public String readAttribute(Element element, String name) {
		return element.getAttribute(name);
	}
}
