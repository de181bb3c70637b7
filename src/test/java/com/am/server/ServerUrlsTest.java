/*
 * Pins the request URLs that ServerUrls builds: each starts with the same server address and
 * action parameter, followed by the action name and its query values. In buildFramesUrl the
 * top-list value comes before the email, though the email is the first argument.
 */
package com.am.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerUrlsTest {

	@Test
	public void buildsTheFramesServersRequests() {
		String server = "http://server.example:8089/server.ashx?action=";
		assertEquals(server + "MENUWDFRAMES", ServerUrls.buildMenuUrl());
		assertEquals(server + "FRAMES_WDPF&GETTOP=TOPLOVE&email=someone@mail.example",
				ServerUrls.buildFramesUrl("someone@mail.example", "TOPLOVE"));
		assertEquals(server + "SUBMIT_DOWN&id=12", ServerUrls.buildDownloadUrl("12"));
		assertEquals(server + "SUBMIT_LIKE&id=12", ServerUrls.buildLikeUrl("12"));
	}
}
