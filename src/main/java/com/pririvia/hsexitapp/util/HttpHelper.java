/*
 * Fetches text over HTTP with Apache HttpClient and turns XML text into a TreeNode tree. httpGet
 * and httpPost each build a fresh client, read the whole body as UTF-8 and shut the client down in
 * finally, returning null on an I/O, protocol or encoding failure. loadTree chains parseXml, which
 * yields a DOM Document or null, into toTree, which walks the DOM recursively. Elements whose
 * content is text become named values on their parent node, and other elements become child nodes.
 */
package com.pririvia.hsexitapp.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import lib.xml.tree.TreeNode;

public class HttpHelper {
	public Boolean flag = false;

	public String httpGet(String url) {
		String result = null;
		DefaultHttpClient httpclient = null;
		HttpGet httpget=null;

		try {	
			// A process-wide system property, so it applies to every later connection in the app
			// that reads http.keepAlive, not only to this client.
			System.setProperty("http.keepAlive", "false");
			HttpParams params = new BasicHttpParams();
			
			// Allows 5000 ms to connect and 25000 ms of read inactivity; either timeout surfaces
			// as an IOException and a null result.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 25000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			httpclient = new DefaultHttpClient(params);
			httpget = new HttpGet(url);

			HttpResponse httpresponse = httpclient.execute(httpget);

			HttpEntity responseEntity;
			byte[] bytes;

			responseEntity = httpresponse.getEntity();
			bytes = EntityUtils.toByteArray(responseEntity);

			// The body is decoded as UTF-8 whatever charset the response declares.
			result = new String(bytes, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			// the connection is released whether or not the request succeeded
			try {
				// If construction failed, httpget or httpclient is still null and the resulting
				// NullPointerException is absorbed by the inner catch.
				httpget.abort();
				httpclient.clearRequestInterceptors();
				httpclient.clearResponseInterceptors();
				httpclient.getConnectionManager().shutdown();
			}
			catch (Exception e) {}
		}
		return result;
	}

	public String httpPost(String url, List<NameValuePair> postparam) {
		String result = null;
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;

		try {
			// This client gets default parameters and leaves the keep-alive property untouched.
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost(url);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparam);

			httppost.setEntity(entity);
			HttpResponse httpResponse = httpclient.execute(httppost);

			HttpEntity responseEntity;
			byte[] bytes = null;

			responseEntity = httpResponse.getEntity();
			bytes = EntityUtils.toByteArray(responseEntity);

			result = new String(bytes, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			// the connection is released whether or not the request succeeded
			try {
				httppost.abort();
				httpclient.clearRequestInterceptors();
				httpclient.clearResponseInterceptors();
				httpclient.getConnectionManager().shutdown();
			}
			catch (Exception e) {}
		}
		return result;
	}

	public Document parseXml(String xml) {

		Document doc = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// refuse external entities where the parser supports it
		try {
			// Each feature sits in its own try so that a parser rejecting one still gets the
			// other.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(xml));
			// A parse, configuration or read failure is logged and leaves doc null; a null xml
			// throws from StringReader instead and reaches the caller.
			doc = builder.parse(inputSource);

		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());

		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}

		return doc;
	}
	
	public TreeNode toTree(Document doc) {
		TreeNode result = null;
		try {
			// A null Document does not throw here, because toTree(Node) turns it into an empty
			// TreeNode.
			result = toTree((Node)doc);
		}
		catch (Exception ee) {}
		return result;
	}
	

	
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public TreeNode toTree(Node node) {
		TreeNode result = null;
		try {
			if (node != null) {
				// The node name serves as both arguments of the TreeNode constructor.
				result = new TreeNode(node.getNodeName(), node.getNodeName());
			}
			else result = new TreeNode();
			
			// A null node throws here, and the catch returns the empty TreeNode made above; a
			// failure partway through returns the entries added so far.
			NodeList nl = node.getChildNodes();
			if (nl != null && nl.getLength() > 0) {
				// Example: for <app><NAME>Foo</NAME><logolink/></app>, app's first child is an
				// element, so it recurses; there NAME's first child is text, giving the value
				// NAME=Foo, and the empty logolink becomes a child node named logolink.
				for(int i = 0; i < nl.getLength(); i++) {
					// leaf: no children, or the first child is a text node
					if (nl.item(i).getChildNodes().getLength() == 0
						|| nl.item(i).getChildNodes().item(0).getNodeName().equals("")
						|| nl.item(i).getChildNodes().item(0).getNodeName().equals("#text")) {
						
						String innerValue = "";
						String nodeName = "";
						try { 
							nodeName = nl.item(i).getNodeName();
						}catch (Exception e) {}
						try {
							innerValue = nl.item(i).getTextContent();
						}catch (Exception e) {}
						// Only the first child is tested, so whitespace text ahead of child
						// elements also makes a leaf whose whole text content becomes one value,
						// and whitespace text nodes are stored as #text values.
						if (!(innerValue == null || innerValue.equals(""))) {
							result.addValue(nodeName, innerValue);	
						}
						else {
							result.addChild(new TreeNode(nodeName, nodeName));
						}
					}
					else {
						result.addChild(toTree(nl.item(i)));
					}
				}
			}
		}
		catch (Exception e) {
			
		}
		
		return result;
	}
	public TreeNode loadTree(String xml) {
		TreeNode result = null;
		try {
			// A document that failed to parse yields an empty TreeNode rather than null; null
			// comes only from an exception thrown here.
			Document doc = parseXml(xml);
			result = toTree(doc);
		}
		catch (Exception e) {
			
		}
		return result;
	}
}
