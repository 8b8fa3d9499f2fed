/*
 * Tests the expert side: questions given to an expert, declining one, accepted answers, and
 * editing the expert form. Each test registers one expert with registerExpert and one farmer, and
 * switches between them with logIn. The tests rely on the stub numbering questions from 1 in the
 * order they were asked, which is why give and answer take String.valueOf(i).
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.obtefen.obtefen_info;
import com.obtefen.obtefen_user;

public class ExpertTest extends AppTestCase {

	/** Gives question idx to the only expert, as the obtefen button of a question row does. */
	private void give(String idx) {
		// The question idx travels in the intent, and clicking the list item, not a button, hands
		// the question over.
		obtefen_que experts = start(obtefen_que.class, new Intent().putExtra("idx", idx));
		waitForList(experts);
		ListView list = (ListView) experts.findViewById(R.id.listView1);
		assertEquals("已交给专家回答！", toastAfter(() -> list.performItemClick(row(experts, 0), 0, 0)));
	}

	private obtefen_user expertHome() {
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.obtefen);
		return next(home, obtefen_user.class);
	}

	@Test
	public void givenQuestionsPageAndADeclinedOneLeavesTheList() {
		registerExpert("13900000031", "secret", "李专家", "农技站");
		register("13800000031", "secret", "果农");
		logIn("13800000031", "secret");
		for (int i = 1; i <= 11; i++) {
			ask("问题" + i);
			give(String.valueOf(i));
		}
		logIn("13900000031", "secret");
		obtefen_user home = expertHome();
		tap(home, R.id.button1);
		com.obtefen.obtefen_que given = next(home, com.obtefen.obtefen_que.class);
		// Given questions are listed newest first, ten to a page, so 11 of them fill one page and
		// leave one for the next.
		waitFor(() -> rows(given) == 10);
		assertEquals("问题11", text(row(given, 0), R.id.textView5));
		tap(given, R.id.xia);
		waitFor(() -> rows(given) == 1);
		assertEquals("问题1", text(row(given, 0), R.id.textView5));
		tap(given, R.id.shang);
		waitFor(() -> rows(given) == 10);

		// A long press on a row's relativeLayout2 asks for confirmation, and confirming declines
		// the question.
		assertTrue(row(given, 0).findViewById(R.id.relativeLayout2).performLongClick());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> given.isFinishing());
		// After declining, the screen finishes and restarts itself, so the test follows the new
		// list with next.
		com.obtefen.obtefen_que again = next(given, com.obtefen.obtefen_que.class);
		waitFor(() -> rows(again) == 10);
		assertEquals("问题10", text(row(again, 0), R.id.textView5));
		tap(again, R.id.xia);
		// With 10 left, the second page is empty.
		waitFor(() -> rows(again) == 0);
		tap(again, R.id.shang);
		waitFor(() -> rows(again) == 10);
		stub.stop();
		row(again, 0).findViewById(R.id.relativeLayout2).performLongClick();
		AlertDialog offline = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("操作失败，请重试！", toastAfter(() -> offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		// A failed decline keeps the screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void acceptedAnswersPageAndOpenHuidaAndTheFormEdits() {
		registerExpert("13900000032", "secret", "周专家", "农大");
		register("13800000032", "secret", "菜农");
		logIn("13800000032", "secret");
		for (int i = 1; i <= 11; i++) {
			ask("菜的问题" + i);
		}
		logIn("13900000032", "secret");
		for (int i = 1; i <= 11; i++) {
			answer(String.valueOf(i), "专家回答" + i);
		}
		logIn("13800000032", "secret");
		for (int i = 1; i <= 11; i++) {
			// Each accept confirms the dialog on the first answer, which is the expert's.
			accept(String.valueOf(i));
		}
		logIn("13900000032", "secret");
		obtefen_user home = expertHome();
		tap(home, R.id.button3);
		com.obtefen.que_info accepted = next(home, com.obtefen.que_info.class);
		waitFor(() -> rows(accepted) == 10);
		assertEquals("专家回答11", text(row(accepted, 0), R.id.textView5));
		tap(accepted, R.id.xia);
		waitFor(() -> rows(accepted) == 1);
		row(accepted, 0).findViewById(R.id.relativeLayout2).performClick();
		huida answer = next(accepted, huida.class);
		// The row on the second page is the oldest answer, so huida opens for question 1.
		assertEquals("1", answer.getIntent().getStringExtra("que_id"));

		obtefen_user again = expertHome();
		tap(again, R.id.button2);
		obtefen_info form = next(again, obtefen_info.class);
		// The form is filled from the server, so the test waits for the unit saved at
		// registration.
		waitFor(() -> text(form, R.id.EditText01).equals("农大"));
		type(form, R.id.EditText01, "省农科院");
		assertEquals("修改成功", toastAfter(() -> tap(form, R.id.Button01)));
		obtefen_info reopened = start(obtefen_info.class);
		waitFor(() -> text(reopened, R.id.EditText01).equals("省农科院"));
	}
}
