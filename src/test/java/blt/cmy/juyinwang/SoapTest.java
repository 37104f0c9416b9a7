/*
 * Runs WebServiceHelper, through the ksoap2 classes, against a JDK HttpServer on a free loopback
 * port that is created before each test and stopped after it. The handler records each request
 * body and SOAPAction header into received and action. It answers with the current reply wrapped
 * in a SOAP 1.1 Body, at the current status, so each test sets those fields before calling
 * GetResponse.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blt.cmy.juyinwang.Model.TechList;
import blt.cmy.juyinwang.Model.Technics;
import blt.cmy.juyinwang.Services.WebServiceHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;

/** SOAP calls through WebServiceHelper, against a few lines of SOAP service on this machine. */
public class SoapTest {
	static final String NS = "http://tempuri.org/";
	HttpServer service;
	String url, received, action;
	/**
	 * reply is the XML put inside the Body; status stays 200 unless a test sets it.
	 */
	String reply;
	int status = 200;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/Service.asmx", ex -> {
			received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			action = ex.getRequestHeaders().getFirst("SOAPAction");
			byte[] body = ("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		service.start();
		url = "http://127.0.0.1:" + service.getAddress().getPort() + "/Service.asmx";
	}

	@After
	public void stopService() {
		service.stop(0);
	}

	/**
	 * Block number, width, length and tech number are fixed, so the expected XML below varies only
	 * by id and name.
	 */
	private static Technics tech(int id, String name) {
		Technics t = new Technics();
		t.setTechBlockNumber(1);
		t.setTechId(id);
		t.setTechName(name);
		t.setWidth(50);
		t.setLength(100);
		t.setTechNumber(2);
		return t;
	}

	@Test
	public void sendsParametersAndTechListAndReadsResult() {
		reply = "<SaveResponse xmlns=\"" + NS + "\"><SaveResult>ok 2</SaveResult></SaveResponse>";
		WebServiceHelper ws = new WebServiceHelper(NS, "Save", url);
		ws.addParam("orderId", 42);
		List<Technics> techs = new ArrayList<Technics>();
		techs.add(tech(7, "UV"));
		techs.add(tech(8, "覆膜"));
		PropertyInfo info = new PropertyInfo();
		info.name = "techs";
		info.type = TechList.class;
		info.setValue(new TechList(techs));
		ws.addParamClass(info);

		assertEquals("ok 2", ws.GetResponse().toString());
		assertFalse(ws.getHaserr());
		assertEquals("\"" + NS + "Save\"", action);
		// Parameters go out without a prefix, in the method's namespace, and each list item
		// becomes a Technics element with its properties in index order.
		assertTrue(received, received.contains("<Save xmlns=\"" + NS + "\"><orderId>42</orderId><techs>"
				+ "<Technics><TechBlockNumber>1</TechBlockNumber><TechId>7</TechId><TechName>UV</TechName>"
				+ "<Width>50</Width><Length>100</Length><TechNumber>2</TechNumber></Technics>"
				+ "<Technics><TechBlockNumber>1</TechBlockNumber><TechId>8</TechId><TechName>覆膜</TechName>"));
	}

	@Test
	public void mappedReplyFillsTechnics() {
		reply = "<GetResponse xmlns=\"" + NS + "\"><Technics><TechId>9</TechId><TechName>烫金</TechName>"
				+ "<Width>30</Width><Length>60</Length></Technics></GetResponse>";
		WebServiceHelper ws = new WebServiceHelper(NS, "Get", url);
		// The reply has no xsi:type, so the mapping is found by the result element's name,
		// Technics, in the response's namespace. Properties absent from the reply, such as
		// TechBlockNumber, are not set.
		ws.addMapp("Technics", Technics.class);
		Technics t = (Technics) ws.GetResponse();
		assertEquals(9, t.getTechId());
		assertEquals("烫金", t.getTechName());
		assertEquals(60, t.getLength());
	}

	@Test
	public void faultAndDownServiceAreReportedAsErrors() {
		status = 500;
		reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Order not found</faultstring></soap:Fault>";
		WebServiceHelper ws = new WebServiceHelper(NS, "Get", url);
		// A fault under HTTP 500 gives null, and the fault string is kept in the error message.
		// Once the service stops, the refused connection is reported the same way.
		assertNull(ws.GetResponse());
		assertTrue(ws.getHaserr());
		assertTrue(ws.getErrmsg(), ws.getErrmsg().contains("Order not found"));

		service.stop(0);
		WebServiceHelper down = new WebServiceHelper(NS, "Get", url);
		assertNull(down.GetResponse());
		assertTrue(down.getHaserr());
	}
}
