package com.dorvetra.park.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** The app's HTTP client: signed requests, parsing the last answer, and resolve()'s levels. */
@RunWith(RobolectricTestRunner.class)
public class AccessLevelResolverTest {
	private static final String IDS = "http://app2.picturetales.example/store/getCollectIds.do";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void resolveTellsNoAnswerDoneRefusedAndRecheckApart() {
		assertEquals(AccessLevelResolver.LEVEL_NONE, AccessLevelResolver.resolve(null));
		assertEquals(AccessLevelResolver.LEVEL_OK, AccessLevelResolver.resolve(DataLoader.collect(0x30, "b1006", true)));
		// collecting it again changes nothing: the server's 5000
		assertEquals(AccessLevelResolver.LEVEL_RECHECK, AccessLevelResolver.resolve(DataLoader.collect(0x30, "b1006", true)));
		ApiResponse missing = DataLoader.collect(0x30, "nothing", true);
		assertEquals(AccessLevelResolver.LEVEL_REFUSED, AccessLevelResolver.resolve(missing));
		assertEquals("资源不存在", missing.getMessage());
	}

	@Test
	public void signedRequestsPassAndUnsignedOnesAreRefused() {
		AccessLevelResolver http = AppManager.getHttpClient();
		assertEquals(200, http.connect(IDS, true, new BasicNameValuePair[0]));
		assertEquals(0, codeOf(http));
		assertEquals(200, http.connect(IDS, false, new BasicNameValuePair[0]));
		assertEquals(2, codeOf(http));
		// an address nobody serves: no XML to parse
		assertEquals(404, http.get("http://app2.picturetales.example/store/none.do"));
		assertNotEquals(AccessLevelResolver.PARSE_OK, http.parse(new XmlHandlerBase(new ApiResponse(404))));
	}

	private static int codeOf(AccessLevelResolver http) {
		final ApiResponse r = new ApiResponse(200);
		assertEquals(AccessLevelResolver.PARSE_OK, http.parse(new XmlHandlerBase(r) {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
				super.startElement(uri, localName, qName, atts);
				if (localName.equals("res"))
					response.readAttributes(atts);
			}
		}));
		return r.getCode();
	}
}
