/*
 * Tests of the SOAP layer against the server the tests run. They call SoapConnection directly and
 * check how SoapObjectParser maps a reply onto entity classes, including superclass fields. They
 * check that a single header setting becomes the header array. Through LoadDataTask they check
 * which callback fires for a good call, a fault, a wrong number of parameters, and a server that
 * has stopped.
 */
package com.cytarix.tklmobilebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.common.LoadDataTask;
import com.cytarix.tklmobilebox.entity.AppEntity;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.CommonEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;

import java.util.List;

import org.brinonix.util.SoapConnection;
import org.brinonix.util.SoapObjectParser;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

/** The SOAP client stand-in and the server stand-in, through the app's SoapConnection and LoadDataTask. */
public class SoapClientTest extends AppTest {

	@Test
	public void aReplyBecomesTheEntityByFieldName() throws Exception {
		startApp();
		// The address is the host, then the WSDL path, then the service name.
		SoapConnection sc = new SoapConnection("http://" + host() + AppPublicData.getWsdlPath() + "BoxService");
		SoapObject so = new SoapObject(LoadDataTask.namespace, "getAppList");
		so.addProperty("in0", IMEI);
		so.addProperty("in1", "001");
		// connect maps each child of the reply onto the AppEntity field of the same name.
		AppEntity app = (AppEntity) sc.connect(AppEntity.class, so);
		GeneralAppEntity[] list = app.getGeneralAppList();
		assertEquals(5, list.length);
		assertEquals(0, app.getInstallAppList().length);
		assertEquals("http://" + host() + "/files/shot2.png", list[0].getResourceList()[1].getResourceUrl());
		assertEquals(1520, list[0].getDownLoadTimes());
		// appSize is a string holding the byte count.
		assertEquals("58308", list[0].getAppSize());
		// sent as disctription
		assertEquals("随时收发公司邮件，附件可离线查看。", list[0].getDisctription());
		// the link item has no version and an empty system requirement
		assertNull(list[2].getAppVersion());
		assertEquals("", list[2].getAppSupport());
		assertNull(app.getErrorText());
	}

	/**
	 * Reply inherits ids, so the parser must also fill fields of a superclass.
	 */
	public static class Counted {
		List<Long> ids;
	}

	public static class Reply extends Counted {
		Integer count;
	}

	@Test
	public void wrapperFieldsAndListsOfASuperclassAreFilled() throws Exception {
		SoapObject ids = new SoapObject(null, "ids").addProperty("long", "5").addProperty("long", "6");
		Reply reply = (Reply) new SoapObjectParser().toBean(Reply.class, new SoapObject(null, "r").addProperty("ids", ids)
				.addProperty("count", "2"));
		// Repeated long children become a List of Long, and the text 2 becomes an Integer.
		assertEquals(List.of(5L, 6L), reply.ids);
		assertEquals(Integer.valueOf(2), reply.count);
	}

	@Test
	public void aSingleHeaderSettingBecomesTheHeaderToSend() {
		// The header setting is read from this system property; it is cleared in finally so that
		// later tests see no header.
		System.setProperty(SoapConnection.SOAP_HEADER, "token");
		try {
			assertArrayEquals(new String[] { "token" }, new SoapConnection("http://127.0.0.1/").header);
		} finally {
			System.clearProperty(SoapConnection.SOAP_HEADER);
		}
	}

	/**
	 * Runs one operation through LoadDataTask. outcome[0] is set by the success callback and
	 * outcome[1] by the failure callback, and the method returns once either is set.
	 */
	private boolean[] call(String method, Object... params) throws Exception {
		boolean[] outcome = new boolean[2];
		new LoadDataTask(aty, "", "BoxService", method, new CommonClass(CommonEntity.class), v -> outcome[0] = true,
				v -> outcome[1] = true, null, true, true).execute(params);
		waitFor(() -> outcome[0] || outcome[1]);
		return outcome;
	}

	@Test
	public void aFaultOrADeadServerReachesTheFailurePath() throws Exception {
		startApp();
		// A valid call succeeds, while an unknown operation and a call with one parameter instead
		// of three both reach the failure callback.
		assertEquals(true, call("unInstallApp", IMEI, "com.example.box.mail", "001")[0]);
		assertEquals(true, call("noSuchOperation", IMEI)[1]);
		assertEquals(true, call("unInstallApp", IMEI)[1]);
		server.stop();
		// With the server stopped, the same call that succeeded above now fails.
		assertEquals(true, call("unInstallApp", IMEI, "com.example.box.mail", "001")[1]);
	}
}
