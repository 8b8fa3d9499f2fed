/*
 * Covers asking, listing, searching, answering and accepting questions, driving the screens under
 * Robolectric with the inherited helpers against the server in stub. Each test reads only the
 * accounts and questions it creates, so the feed order, counts, levels and points it checks follow
 * from its own calls. Results from child screens such as the recorder are passed back by hand with
 * receiveResult. A screen that closes on success is followed, through next, to the activity it
 * started.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class QuestionsTest extends AppTestCase {

	/**
	 * Opens the feed and waits for its list to load, so that rows can be read.
	 */
	private MainActivity home() {
		MainActivity home = start(MainActivity.class);
		waitForList(home);
		return home;
	}

	@Test
	public void asksTwoQuestionsOneWithAVideoAndTheFeedShowsThemNewestFirstPaged() throws Exception {
		register("13800000011", "secret", "老王");
		logIn("13800000011", "secret");
		MainActivity home = home();
		tap(home, R.id.tiwen);
		tiwen first = next(home, tiwen.class);
		fill(first, "苹果树叶子发黄怎么办");
		assertEquals("提问成功！", toastAfter(() -> tap(first, R.id.button1)));

		tiwen second = start(tiwen.class);
		fill(second, "苹果花期怎么防冻");
		// button2 opens the recorder for a result; the recorder's intent is kept so the result can
		// later be delivered against it.
		tap(second, R.id.button2);
		Intent toPlayer = shadowOf(second).getNextStartedActivityForResult().intent;
		// External storage is marked mounted before the recorder starts, so the recording can get
		// a path under /sdcard.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		player recorder = start(player.class, toPlayer);
		tap(recorder, R.id.record);
		tap(recorder, R.id.player_stop);
		Intent recorded = shadowOf(recorder).getResultIntent();
		// Stopping a recording returns result code 3, with a file name under /sdcard/yimi_player
		// made of digits and .3gp.
		assertEquals(3, shadowOf(recorder).getResultCode());
		assertTrue(recorded.getStringExtra("filename").matches("/sdcard/yimi_player/\\d+\\.3gp"));
		// no camera writes here: the test puts the video's bytes where the recording would be
		File video = File.createTempFile("video", ".3gp");
		video.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write("3gp video bytes".getBytes());
		}
		// The result handed to tiwen points at the temp file instead, so the question is posted
		// with these known bytes.
		shadowOf(second).receiveResult(toPlayer, 3, new Intent().putExtra("filename", video.getPath()));
		assertEquals("已录制视频", text(second, R.id.textView1));
		assertEquals("提问成功！", toastAfter(() -> tap(second, R.id.button1)));

		MainActivity feed = home();
		assertEquals(2, rows(feed));
		assertEquals("苹果花期怎么防冻", text(row(feed, 0), R.id.textView5));
		assertEquals("苹果树叶子发黄怎么办", text(row(feed, 1), R.id.textView5));
		assertEquals("果树 - 苹果", text(row(feed, 0), R.id.textView9));

		row(feed, 0).findViewById(R.id.player).performClick();
		player_start playing = next(feed, player_start.class);
		String url = shadowOf((VideoView) playing.findViewById(R.id.surfaceView1)).getVideoURIString();
		// The player's video Uri serves exactly the bytes that were posted, so the video reached
		// the server and came back unchanged.
		assertEquals("3gp video bytes", new String(new java.net.URL(url).openStream().readAllBytes()));

		// Nine more questions make 11 in all: the first page holds the 10 newest, from 问题9 down to
		// the second question asked, and the next page holds the oldest alone.
		for (int i = 1; i <= 9; i++) {
			ask("问题" + i);
		}
		MainActivity paged = home();
		assertEquals(10, rows(paged));
		assertEquals("问题9", text(row(paged, 0), R.id.textView5));
		tap(paged, R.id.xia);
		waitFor(() -> rows(paged) == 1);
		assertEquals("苹果树叶子发黄怎么办", text(row(paged, 0), R.id.textView5));
		tap(paged, R.id.shang);
		waitFor(() -> rows(paged) == 10);
		// On the first page, the previous button only gives a toast.
		assertEquals("没有上一页了", toastAfter(() -> tap(paged, R.id.shang)));
	}

	@Test
	public void zhushouFindsQuestionsByAWordOfTheirText() {
		register("13800000012", "secret", "老李");
		logIn("13800000012", "secret");
		ask("桃树流胶怎么治");
		ask("葡萄霜霉病");
		MainActivity home = home();
		tap(home, R.id.soso);
		zhushou search = next(home, zhushou.class);
		// An empty search is refused with a toast.
		assertEquals("请输入搜索内容", toastAfter(() -> tap(search, R.id.imageView1)));
		type(search, R.id.editText1, "桃树");
		tap(search, R.id.imageView1);
		waitFor(() -> rows(search) == 1);
		assertEquals("桃树流胶怎么治", text(row(search, 0), R.id.textView5));
		assertEquals("相关提问 (1)", text(search, R.id.textView3));
		type(search, R.id.editText1, "葡萄");
		// Tapping the count label runs the search again, using the new text.
		tap(search, R.id.textView3);
		waitFor(() -> "相关提问 (1)".equals(text(search, R.id.textView3)) && rows(search) == 1
				&& text(row(search, 0), R.id.textView5).equals("葡萄霜霉病"));
		// A query containing a newline matches nothing; the wait is on the spinner, because the
		// expected row count is 0.
		type(search, R.id.editText1, "桃树\n流胶");
		tap(search, R.id.imageView1);
		waitFor(() -> !shown(search, R.id.loading));
		assertEquals(0, rows(search));
	}

	@Test
	public void anotherUserAnswersAndTheAskerAgreesAcceptsAndReplies() {
		register("13800000013", "secret", "提问者");
		register("13800000014", "secret", "回答者");
		logIn("13800000013", "secret");
		ask("玉米叶斑病用什么药");

		logIn("13800000014", "secret");
		MainActivity feed = home();
		assertEquals("LV1", text(row(feed, 0), R.id.textView4));
		row(feed, 0).findViewById(R.id.relativeLayout2).performClick();
		que_info question = next(feed, que_info.class);
		waitForList(question);
		// A user who did not ask sees the question and the answer button, but relativeLayout1
		// stays hidden.
		assertEquals("返回\n提问者的提问\n玉米叶斑病用什么药\n我来回答\n", screenText(question));
		assertFalse(shown(question, R.id.relativeLayout1));
		tap(question, R.id.button1);
		huida answer = next(question, huida.class);
		assertEquals("请输入回答内容！", toastAfter(() -> tap(answer, R.id.button1)));
		type(answer, R.id.editText1, "用多菌灵喷施");
		assertEquals("回答成功！", toastAfter(() -> tap(answer, R.id.button1)));

		logIn("13800000013", "secret");
		// The asker opens the question directly, with idx as the question id and q_user as the
		// asker's number.
		que_info mine = start(que_info.class, new Intent().putExtra("idx", "1").putExtra("q_user", "13800000013"));
		waitFor(() -> rows(mine) == 1);
		View theirs = row(mine, 0);
		assertEquals("用多菌灵喷施", text(theirs, R.id.textView5));
		assertEquals("回答者", text(theirs, R.id.textView1));
		assertEquals("LV1", text(theirs, R.id.textView4));
		assertEquals("赞同（0）", text(theirs, R.id.TextView02));
		theirs.findViewById(R.id.zan).performClick();
		// Agreeing finishes the screen; waitForNext waits for that before next fetches the
		// reloaded que_info.
		que_info agreed = next(waitForNext(mine), que_info.class);
		waitFor(() -> rows(agreed) == 1);
		assertEquals("赞同（1）", text(row(agreed, 0), R.id.TextView02));

		// the asker answers too, and may not accept that answer
		tap(agreed, R.id.button1);
		huida own = next(agreed, huida.class);
		type(own, R.id.editText1, "我自己试试");
		assertEquals("回答成功！", toastAfter(() -> tap(own, R.id.button1)));
		que_info both = start(que_info.class, new Intent().putExtra("idx", "1").putExtra("q_user", "13800000013"));
		waitFor(() -> rows(both) == 2);
		// Row 1 is the asker's own answer and is refused; row 0, the other user's answer, asks for
		// confirmation in a dialog first.
		assertEquals("不能采纳自己的回答！", toastAfter(() -> row(both, 1).findViewById(R.id.button1).performClick()));
		row(both, 0).findViewById(R.id.button1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("已采纳!积分获得+100", toastAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		que_info accepted = next(both, que_info.class);
		waitFor(() -> rows(accepted) == 2);
		assertEquals(View.VISIBLE, row(accepted, 0).findViewById(R.id.button2).getVisibility());
		assertEquals(View.GONE, row(accepted, 0).findViewById(R.id.button1).getVisibility());
		// The accepted row swaps button1 for button2, and its author rises from LV1 to LV2 with
		// the 100 points.
		assertEquals("LV2", text(row(accepted, 0), R.id.textView4));

		// replies between asker and answerer
		row(accepted, 0).findViewById(R.id.relativeLayout2).performClick();
		que_spk chat = next(accepted, que_spk.class);
		waitForList(chat);
		type(chat, R.id.editText1, "喷几次？");
		tap(chat, R.id.button1);
		waitFor(() -> rows(chat) == 1);
		logIn("13800000014", "secret");
		que_spk reply = start(que_spk.class, new Intent().putExtra("que_id", "1" + "13800000014").putExtra("id", "1"));
		waitFor(() -> rows(reply) == 1);
		assertEquals("喷几次？", text(row(reply, 0), R.id.textView3));
		type(reply, R.id.editText1, "七天一次，喷两次");
		tap(reply, R.id.button1);
		waitFor(() -> rows(reply) == 2);
		assertEquals("回答者", text(row(reply, 1), R.id.textView1));
		que_info counted = start(que_info.class, new Intent().putExtra("idx", "1").putExtra("q_user", "13800000013"));
		waitFor(() -> rows(counted) == 2);
		// The two replies, one from each side, show as the reply count on the answer's row.
		assertEquals("回复（2）", text(row(counted, 0), R.id.TextView01));
	}

	@Test
	public void acceptingAnAnswerReportsAFailedRequest() {
		register("13800000015", "secret", "提问者");
		register("13800000016", "secret", "回答者");
		logIn("13800000015", "secret");
		ask("番茄早疫病");
		logIn("13800000016", "secret");
		answer("1", "多菌灵加代森锰锌");
		logIn("13800000015", "secret");
		que_info question = start(que_info.class, new Intent().putExtra("idx", "1").putExtra("q_user", "13800000015"));
		waitFor(() -> rows(question) == 1);
		// Both screens list the same answer with an accept button, so the loop checks each against
		// the failing request.
		que_info_alert alerts = start(que_info_alert.class);
		waitFor(() -> rows(alerts) == 1);
		stub.stop();
		for (android.app.Activity screen : new android.app.Activity[] { question, alerts }) {
			row(screen, 0).findViewById(R.id.button1).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("采纳失败，请重试！", toastAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
			// On failure the screen stays open, unlike a success, which moves on to a new
			// que_info.
			assertFalse(screen.isFinishing());
		}
	}

	/**
	 * Waits until the given screen is finishing and returns it, so the caller can ask next for the
	 * activity it started.
	 */
	private que_info waitForNext(que_info from) {
		waitFor(() -> from.isFinishing());
		return from;
	}

	@Test
	public void theObtefenButtonGivesTheQuestionToAnExpert() {
		registerExpert("13900000011", "secret", "王专家", "农科院");
		register("13800000016", "secret", "果农");
		logIn("13800000016", "secret");
		ask("梨树黑星病");
		MainActivity feed = home();
		// obtefen opens the expert list, where each row reads nickname（unit）; here it shows the
		// one expert registered.
		row(feed, 0).findViewById(R.id.obtefen).performClick();
		obtefen_que experts = next(feed, obtefen_que.class);
		waitForList(experts);
		assertEquals(1, rows(experts));
		assertEquals("王专家（农科院）", text(row(experts, 0), android.R.id.text1));
		ListView list = (ListView) experts.findViewById(R.id.listView1);
		assertEquals("已交给专家回答！", toastAfter(() -> list.performItemClick(row(experts, 0), 0, 0)));
	}
}
