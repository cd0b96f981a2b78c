/*
 * Checks the common-problem flow after a real login. It covers the question list and fetching an
 * answer the first time a question opens. It then checks that the answer and the read flag are
 * stored in the database, and that the stored answer shows with the server stopped. List positions
 * and stored indexes address the same questions.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.ProblemModel;
import com.welvatra.sytu.setup.activity.CommonProblemActivity;
import com.welvatra.sytu.setup.activity.ProblemDetailActivity;

import java.util.List;

import org.junit.Test;

public class CommonProblemTest extends AppHost {

	/** Opens the questions screen, taps a question and opens the detail screen that it asks for. */
	private Activity openQuestion(int position) throws Exception {
		Activity questions = AppHost.start(new Intent(app, CommonProblemActivity.class));
		ListView list = (ListView) questions.findViewById(R.id.listViewCommonProblem);
		// The click only queues the detail intent, which is then read from the application's
		// started-activity queue.
		list.performItemClick(list.getChildAt(position), position, position);
		AppHost.settle();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		return AppHost.start(detail);
	}

	private ProblemModel stored(int index) {
		// Reads the database again on every call, so values the screens wrote are seen.
		return DBManager.getInstance(app).selectProblemRecords().get(index);
	}

	@Test
	public void questionFetchesItsAnswerStoresItAndIsMarkedRead() throws Exception {
		AppHost.login("20130001", "123456");
		// Before it is opened, the second question is stored with read flag 0.
		assertEquals(0, stored(1).getReadFlag());
		assertTrue(AppHost.visibleTexts(AppHost.start(new Intent(app, CommonProblemActivity.class)))
				.containsAll(List.of("如何绑定宿舍？", "充值后余额多久更新？")));
		String answer = "充值成功后系统会在半小时内更新宿舍余额，如超过两小时未更新请联系宿舍服务台。";
		List<String> texts = AppHost.visibleTexts(openQuestion(1));
		assertTrue(texts.toString(), texts.containsAll(List.of("充值后余额多久更新？", answer)));
		assertEquals(answer, stored(1).getProblemDetail());
		assertEquals(1, stored(1).getReadFlag());
		// a question the server no longer holds gets no other question's answer
		ProblemModel withdrawn = new ProblemModel();
		// It exists only in the database, as the third row at index 2, so a click on it gets no
		// answer from the server.
		withdrawn.setProblemId("9");
		withdrawn.setProblemTitle("已撤回的问题");
		DBManager.getInstance(app).addProblemRecord(withdrawn);
		ListView list = (ListView) AppHost.start(new Intent(app, CommonProblemActivity.class)).findViewById(R.id.listViewCommonProblem);
		list.performItemClick(list.getChildAt(2), 2, 2);
		AppHost.settle();
		assertNull(stored(2).getProblemDetail());
		// opened again, its answer comes from the phone without asking the server
		server.stop();
		// Any request would now fail, so the answer can come only from the database.
		assertTrue(AppHost.visibleTexts(openQuestion(1)).contains(answer));
	}
}
