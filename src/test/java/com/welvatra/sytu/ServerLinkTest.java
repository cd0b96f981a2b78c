/*
 * Exercises httpconnection.ServerAdaptor against the server that AppHost runs: JSON actions
 * through doAction, file upload and download, config downloads with their MD5 tag, cached page
 * previews and the update check. Each asynchronous call delivers to an Answer listener, and
 * AppHost.settle runs before the answer is read. Stopping the server turns the same calls into
 * onError answers, or into a thrown MAdaptorException for the sync form. setUp resets the static
 * configTag and builds a fresh LoginActivity, so each test gets an adaptor bound to a live
 * activity.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** httpconnection.ServerAdaptor's calls against the server stand-in. */
public class ServerLinkTest extends AppHost {
	private Activity activity;
	private ServerAdaptor adaptor;

	@Before
	public void setUp() throws Exception {
		// configTag is static and would otherwise keep the MD5 from an earlier test; configFiles
		// asserts its value after a download.
		ServerAdaptor.configTag = null;
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		adaptor = ServerAdaptor.getInstance(activity);
	}

	@Test
	public void doActionStoresTheCodeBeforeTheListenerRuns() throws Exception {
		// Room 101 is known and answers code 0 with a balance; room 999 answers code 1. The code
		// is read inside onSuccess, so it shows what the shared AnalyzeJsonData held when the
		// listener ran.
		Answer known = doAction("{actionName:com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData,parameters:{room_id:\"101\",timestamp:\"\"}}");
		assertEquals(Integer.valueOf(0), known.code);
		assertEquals("86.50", new JSONObject(known.success.getStrJsonData()).getJSONObject("data").getString("current_balance"));
		Answer unknown = doAction("{actionName:com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData,parameters:{room_id:\"999\",timestamp:\"\"}}");
		assertEquals(Integer.valueOf(1), unknown.code);
	}

	@Test
	public void answersWithNullsParseWithNullListsAsEmpty() {
		AnalyzeJsonData data = AnalyzeJsonData.getInstance();
		// A null username and a null room list must not throw: the token is kept and the room list
		// reads as empty. A null hourly record list behaves the same way below.
		data.analyzeRoomJson("{\"code\":0,\"room\":{\"token\":\"t1\",\"username\":null,\"room\":null}}");
		assertEquals("t1", data.getToken());
		assertEquals(0, data.getRoomList().size());
		data.analyzeHourRecordJson("{\"code\":0,\"data\":{\"consumer_hour_records\":null,\"current_balance\":\"86.50\",\"use_date\":null}}");
		assertEquals("86.50", data.getHourConsume().getCurrentBalance());
		assertEquals(0, data.getHourConsume().getConsumerHourRecords().size());
	}

	@Test
	public void serverThatDoesNotAnswerGivesOnError() throws Exception {
		server.stop();
		Answer answer = doAction("{actionName:com.dianyitech.sytu.energy.action.UpdateAction$update,parameters:{appVersion:\"1.0\",mobileType:android}}");
		assertNull(answer.success);
		assertNotNull(answer.error);
	}

	@Test
	public void uploadThenDownload() throws Exception {
		byte[] bytes = "a photo".getBytes("UTF-8");
		Answer upload = new Answer();
		adaptor.uploadFile("jpg", new ByteArrayInputStream(bytes), upload);
		AppHost.settle();
		// The upload answer names the stored file. Downloading that name must write back exactly
		// the uploaded bytes, while an unknown name ends in onError.
		String name = new JSONObject(upload.success.getStrJsonData()).getJSONObject("data").getString("file_name");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Answer download = new Answer();
		adaptor.downloadFile(0, out, name, download);
		AppHost.settle();
		assertNotNull(download.success);
		assertArrayEquals(bytes, out.toByteArray());
		Answer missing = new Answer();
		adaptor.downloadFile(0, new ByteArrayOutputStream(), "upload_99.jpg", missing);
		AppHost.settle();
		assertNotNull(missing.error);
		Answer mserver = new Answer();
		adaptor.uploadMServerFile(new ByteArrayInputStream(bytes), mserver);
		AppHost.settle();
		// The MServer upload answer reports the received size: 7 bytes for "a photo".
		assertEquals(bytes.length, new JSONObject(mserver.success.getStrJsonData()).getJSONObject("data").getInt("size"));
	}

	@Test
	public void configFiles() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("stubs/server/data/files/sytu_1.2.0.apk"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Answer answer = new Answer();
		adaptor.downloadConfigFile(out, "sytu_1.2.0.apk", answer);
		AppHost.settle();
		assertNotNull(answer.success);
		assertArrayEquals(file, out.toByteArray());
		adaptor.downloadConfigFileSync("sytu_1.2.0.apk");
		// The sync form writes the file into the activity's cache directory under the same name
		// and sets configTag to the file's MD5 as 32 lowercase hex digits; %032x keeps the leading
		// zeros that BigInteger alone would drop.
		assertArrayEquals(file, Files.readAllBytes(new File(activity.getCacheDir(), "sytu_1.2.0.apk").toPath()));
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))), ServerAdaptor.configTag);
		server.stop();
		try {
			// Without a server the sync form throws MAdaptorException instead of calling a
			// listener.
			adaptor.downloadConfigFileSync("sytu_1.2.0.apk");
			fail();
		} catch (MAdaptorException e) {
			// no answer
		}
	}

	@Test
	public void previewFile() throws Exception {
		byte[] page = Files.readAllBytes(Paths.get("stubs/server/data/files/guide/1.jpg"));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("url", "guide");
		parameters.put("page", 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Answer answer = new Answer();
		adaptor.previewFile(parameters, out, answer);
		AppHost.settle();
		assertNotNull(answer.success);
		assertArrayEquals(page, out.toByteArray());
		// the page form keeps the page under sdcard/previewFile and answers from there next time
		File cache = new File("sdcard/previewFile");
		try {
			Answer fetched = new Answer();
			adaptor.previewFile(0, "guide", 1, fetched);
			AppHost.settle();
			assertEquals("sdcard/previewFile/guide/1.jpg", fetched.success.getData());
			ObjectInputStream in = new ObjectInputStream(new FileInputStream("sdcard/previewFile/guide/1.jpg"));
			// The cached file holds the page as a serialized Base64 string, not as the raw bytes.
			assertEquals(Base64.getEncoder().encodeToString(page), in.readObject());
			in.close();
			server.stop();
			Answer cached = new Answer();
			// After the server stops, the page still comes from the cached file, and the answer is
			// checked without settling.
			adaptor.previewFile(0, "guide", 1, cached);
			assertEquals("sdcard/previewFile/guide/1.jpg", cached.success.getData());
		} finally {
			// Removes the relative sdcard tree so a later run does not start with a cached page.
			delete(new File("sdcard"));
		}
	}

	private static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion; children
		// go first because a directory only deletes once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Test
	public void checkUpdateAsync() throws Exception {
		Answer answer = new Answer();
		adaptor.checkUpdateAsync("1.0", answer);
		AppHost.settle();
		Map<?, ?> map = (Map<?, ?>) answer.success.getData();
		// Version 1.0 is told to update, to the same apk that the config test downloads.
		assertEquals("1", map.get("is_update"));
		assertEquals("sytu_1.2.0.apk", map.get("client_path"));
		server.stop();
		Answer failed = new Answer();
		adaptor.checkUpdateAsync("1.0", failed);
		AppHost.settle();
		assertNull(failed.success);
		assertNotNull(failed.error);
	}

	private Answer doAction(String request) throws Exception {
		Answer answer = new Answer();
		// The answer is read only after AppHost.settle has run the pending work.
		adaptor.doAction(0, "", new JSONObject(request), answer);
		AppHost.settle();
		return answer;
	}

	/** A listener that keeps what it was handed, and the code stored when it ran. */
	private static class Answer extends ServiceSyncListener {
		ActionResponse success;
		ActionResponse error;
		/**
		 * Null until onSuccess runs; holds the AnalyzeJsonData code as it stood at that moment.
		 */
		Integer code;

		@Override
		public void onSuccess(ActionResponse returnObject) {
			success = returnObject;
			code = AnalyzeJsonData.getInstance().getCode();
		}

		@Override
		public void onError(ActionResponse returnObject) {
			error = returnObject;
		}
	}
}
