/*
 * Runs common.ServerAdaptor's GET, multipart POST and file download against the AppHost server and
 * records each listener call as "success" or "error <code>". The requests are queued together and
 * a single AppHost.settle runs them; the expected lists rely on the answers arriving in call
 * order. The echoed GET and POST answers show how the server saw the query and the parts, and the
 * download is compared byte for byte with the file on disk.
 */
package com.welvatra.sytu.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welvatra.sytu.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;

/** common.ServerAdaptor's GET, multipart POST and download through AsyncRequestTask, against the stand-in. */
public class RequestTaskTest extends AppHost {
	private final List<String> heard = new ArrayList<String>();
	private final List<ActionResponse> answers = new ArrayList<ActionResponse>();

	@Test
	public void getPostAndDownloadAnswerOnSuccess() throws Exception {
		ServerAdaptor.getInstance(app).doGetAction("roomInfo?room=101", listener());
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("room", new StringBody("101"));
		entity.addPart("photo", new ByteArrayBody(new byte[300], "photo.jpg"));
		ServerAdaptor.getInstance(app).doPostAction("upload", entity, listener());
		File saved = new File(app.getCacheDir(), "download/sytu.apk");
		ServerAdaptor.getInstance(app).doDownLoadAction(saved.getPath(), Constants.SERVER_URL + "/files/sytu_1.2.0.apk", listener());
		AppHost.settle();
		// Answer 0 is a parsed JSONObject echoing the GET path's name and its query; answer 1 is a
		// raw string that must be parsed here.
		assertEquals(List.of("success", "success", "success"), heard);
		JSONObject got = (JSONObject) answers.get(0).getData();
		assertEquals("roomInfo", got.getString("name"));
		assertEquals("101", got.getJSONObject("query").getString("room"));
		JSONObject posted = new JSONObject((String) answers.get(1).getData());
		// Part sizes are the body lengths: 3 bytes for "101" and the 300-byte photo.
		assertEquals("[{\"name\":\"room\",\"size\":3},{\"name\":\"photo\",\"size\":300}]", posted.getJSONArray("parts").toString());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/sytu_1.2.0.apk")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void failedRequestsAnswerOnError() throws Exception {
		File saved = new File(app.getCacheDir(), "download/none.apk");
		// A missing file fails even while the server runs, with code -1, the same code the two
		// calls below get once the server is stopped.
		ServerAdaptor.getInstance(app).doDownLoadAction(saved.getPath(), Constants.SERVER_URL + "/files/none.apk", listener());
		AppHost.settle();
		server.stop();
		ServerAdaptor.getInstance(app).doGetAction("roomInfo?room=101", listener());
		ServerAdaptor.getInstance(app).doPostAction("upload", new MultipartEntity(), listener());
		AppHost.settle();
		assertEquals(List.of("error -1", "error -1", "error -1"), heard);
	}

	private ServiceSyncListener listener() {
		return new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse returnObject) {
				heard.add("success");
				answers.add(returnObject);
			}

			@Override
			public void onError(ActionResponse returnObject) {
				heard.add("error " + returnObject.getCode());
			}
		};
	}
}
