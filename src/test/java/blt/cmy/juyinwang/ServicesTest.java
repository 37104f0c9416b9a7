/*
 * Checks that a setting saved through Tools is seen app-wide. Also checks how HttpClientHelper
 * builds queries, posts forms and reports failures, both against ShopServer on port 18080 and
 * against a port where nothing listens.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import blt.cmy.juyinwang.Services.HttpClientHelper;
import blt.cmy.juyinwang.Services.Tools;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Saved settings and the HTTP helper's calls. */
public class ServicesTest extends AppTestBase {
	static final String USER = "http://localhost:18080/user";

	@Test
	public void savedSettingIsReadByAnotherTools() {
		Activity first = Robolectric.buildActivity(Activity.class).get();
		Activity second = Robolectric.buildActivity(Activity.class).get();
		new Tools(first).SaveConfigData("username", "13800000000");
		assertEquals("13800000000", new Tools(second).GetConfig("username"));
		assertEquals("13800000000", app.GetConfigData("username"));
		assertNull(new Tools(second).GetConfig("never"));
	}

	/**
	 * Turns alternating name and value arguments into pairs. An odd count leaves the last name
	 * without a value and throws.
	 */
	private static List<NameValuePair> pairs(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	@Test
	public void postSendsAForm() {
		HttpClientHelper hp = new HttpClientHelper(USER);
		String re = hp.doPost(pairs("action", "login", "username", "13800000000", "password", "123456"));
		assertFalse(hp.GetErr());
		assertEquals("{\"code\":\"0\",\"msg\":\"登录成功\",\"remsg\":\"1001\"}", re);
	}

	@Test
	public void formatParamsEncodesValues() {
		HttpClientHelper hp = new HttpClientHelper("http://localhost:18080/price");
		String params = hp.FormatParams(pairs("product", "singlepage", "areainfo", "210*285", "nums", " 1000 ",
				"colors", "4", "face", "2", "papers", "铜版纸", "papersweight", "157", "username", "13800000000"));
		// FormatParams puts & before every pair, trims each value (" 1000 " becomes 1000) and
		// percent-encodes it as UTF-8, leaving * as it is.
		assertTrue(params, params.startsWith("&product=singlepage&areainfo=210*285&nums=1000&colors=4&face=2&papers=%E9%93%9C%E7%89%88%E7%BA%B8&"));
		// ShopServer prices this as 0.05985 m2 * (0.157 * 9 + 1.5 * 2) * 1000 + 8 plates * 50 =
		// 664.12, less the member's 10%.
		assertEquals("{\"msg\":\"597.71元\"}", hp.doGet(params));
		assertEquals("http://localhost:18080/price", hp.GetUrl());
		assertEquals("", hp.FormatParams(null));
	}

	@Test
	public void aFailedCallLeavesTheHelperReadyForTheNext() {
		HttpClientHelper hp = new HttpClientHelper("http://localhost:18080/set");
		// /set knows no action none, so ShopServer answers 404 and the helper returns the status
		// line after "error: ". The next call succeeds and clears the flag.
		assertEquals("error: HTTP/1.1 404 Not Found", hp.doGet(pairs("action", "none")));
		assertTrue(hp.GetErr());
		String re = hp.doGet(pairs("action", "getpaper", "product", "book"));
		assertFalse(re, hp.GetErr());
		assertTrue(re, re.startsWith("[{\"Id\":\"1\",\"Name\":\"铜版纸\",\"Weight\":\"157\"}"));
	}

	@Test
	public void failuresGiveTheirTexts() throws Exception {
		HttpClientHelper missing = new HttpClientHelper("http://localhost:18080/missing");
		assertEquals("error: HTTP/1.1 404 Not Found", missing.doGetUrl());
		assertTrue(missing.GetErr());

		int port;
		// A port that is bound and released at once is most likely free, so connections to it are
		// refused. GET and POST failures then start with different prefixes, err: and error: .
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HttpClientHelper down = new HttpClientHelper("http://localhost:" + port + "/user");
		assertTrue(down.doGet().startsWith("err:"));
		assertTrue(down.GetErr());
		HttpClientHelper downPost = new HttpClientHelper("http://localhost:" + port + "/user");
		assertTrue(downPost.doPost(pairs("action", "login")).startsWith("error: "));
		assertTrue(downPost.GetErr());
		assertTrue(downPost.GetResultStr().startsWith("error: "));
	}
}
