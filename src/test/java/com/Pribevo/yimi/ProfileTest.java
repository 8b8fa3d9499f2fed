/*
 * Exercises the profile screen, people_model, and the screens it opens, under Robolectric against
 * the server held in stub. Each test builds its users, questions and answers through the inherited
 * helpers (register, logIn, ask, answer, accept). It then opens screens with start or next and
 * reads their views once waitFor sees the asynchronous load finish. The only data a test reads is
 * what its own calls create, so the counts and points it checks follow directly from those calls.
 * Two tests stop stub midway to check how screens behave when requests fail.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends AppTestCase {

	/**
	 * Returns the profile only once textView2 has its points text, which the screen fills after
	 * its data loads; reading any view earlier would see layout defaults.
	 */
	private people_model profile() {
		people_model screen = start(people_model.class);
		waitFor(() -> text(screen, R.id.textView2).startsWith("积分"));
		return screen;
	}

	@Test
	public void profileSendsStrangersToComeinAndShowsPointsAndCounts() {
		// Nobody is logged in yet, so opening the profile leads straight to the login screen
		// comein.
		people_model stranger = start(people_model.class);
		comein door = next(stranger, comein.class);
		register("13800000021", "secret", "提问者");
		register("13800000022", "secret", "回答者");
		type(door, R.id.editText1, "13800000021");
		type(door, R.id.EditText01, "secret");
		assertEquals("登录成功！", toastAfter(() -> tap(door, R.id.button1)));
		// The login result is handed back to the waiting profile by hand, using comein's own
		// intent and result code; the profile then loads the new user.
		shadowOf(stranger).receiveResult(door.getIntent(), shadowOf(door).getResultCode(), null);
		waitFor(() -> text(stranger, R.id.textView1).equals("提问者"));
		// A new account starts with 0 points and nothing after the unit label.
		assertEquals("积分：0", text(stranger, R.id.textView2));
		assertEquals("单位：", text(stranger, R.id.textView11));

		ask("白菜软腐病");
		ask("黄瓜白粉病");
		logIn("13800000022", "secret");
		answer("1", "换茬种植");
		answer("2", "喷三唑酮");
		logIn("13800000021", "secret");
		// After the asker accepts on id "2", the checks below show the answerer going from 0 to
		// 100 points with one accepted answer, while the asker's answer count stays 0.
		accept("2");

		people_model asker = profile();
		assertEquals("提问者", text(asker, R.id.textView1));
		assertEquals("我的提问(2)", text(asker, R.id.button1));
		assertEquals("我的回答(0)", text(asker, R.id.button3));
		logIn("13800000022", "secret");
		people_model answerer = profile();
		assertEquals("积分：100", text(answerer, R.id.textView2));
		assertEquals("我的回答(2)", text(answerer, R.id.button3));
		assertEquals("被采纳(1)", text(answerer, R.id.button4));
	}

	@Test
	public void changesPasswordNicknameCropAndAvatar() throws Exception {
		register("13800000023", "oldpass", "小张");
		logIn("13800000023", "oldpass");
		people_model screen = profile();
		tap(screen, R.id.mima);
		password change = next(screen, password.class);
		type(change, R.id.editText1, "wrongpass");
		type(change, R.id.EditText01, "newpass");
		// A wrong old password is refused and changes nothing, so the retry with the right one
		// succeeds.
		assertEquals("原密码不正确！", toastAfter(() -> tap(change, R.id.button1)));
		type(change, R.id.editText1, "oldpass");
		assertEquals("密码修改成功！", toastAfter(() -> tap(change, R.id.button1)));
		// The old password must now fail at login, while the new one works.
		comein old = start(comein.class);
		type(old, R.id.editText1, "13800000023");
		type(old, R.id.EditText01, "oldpass");
		assertEquals("手机号码或密码不正确！", toastAfter(() -> tap(old, R.id.button1)));
		logIn("13800000023", "newpass");

		people_model before = profile();
		tap(before, R.id.button2);
		update_userinfo edit = next(before, update_userinfo.class);
		assertEquals("小张", text(edit, R.id.editText1));
		type(edit, R.id.editText1, "张大哥");
		type(edit, R.id.EditText01, "葡萄");
		assertEquals("修改成功", toastAfter(() -> tap(edit, R.id.button1)));
		// Saving opens a fresh profile from the editor, which must show both new values once it
		// has loaded.
		people_model after = next(edit, people_model.class);
		waitFor(() -> text(after, R.id.textView1).equals("张大哥"));
		assertEquals("我的作物：葡萄", text(after, R.id.textView7));

		tap(after, R.id.imageView1);
		user_photo photo = next(after, user_photo.class);
		tap(photo, R.id.button1);
		// Choosing an avatar starts a GET_CONTENT picker for a result; the test answers that
		// request itself.
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 4×4 PNG is registered as the content behind a made-up media Uri, so when the app opens
		// that Uri it reads these bytes.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
		// Delivering RESULT_OK with that Uri makes the screen read and submit the image, which
		// raises the success toast.
		assertEquals("头像修改成功", toastAfter(() -> shadowOf(photo).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked))));
		people_model withPhoto = next(photo, people_model.class);
		ImageView avatar = (ImageView) withPhoto.findViewById(R.id.imageView1);
		// The new profile's avatar must end up as a bitmap 4 pixels wide: the picked image, not a
		// default picture.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 4);
	}

	@Test
	public void myQuestionsOpenOnTheChosenTabAndEachTabPages() {
		register("13800000024", "secret", "老赵");
		register("13800000025", "secret", "老钱");
		logIn("13800000025", "secret");
		ask("别人的问题");
		logIn("13800000024", "secret");
		// One user asks 11 questions and posts 11 answers through answer("1", ...), enough to
		// spill each list past one page of 10.
		for (int i = 1; i <= 11; i++) {
			ask("我的问题" + i);
			answer("1", "我的回答" + i);
		}
		logIn("13800000025", "secret");
		// The other user accepts on id "1"; the accepted tab below then holds exactly one answer,
		// 我的回答1.
		accept("1");
		logIn("13800000024", "secret");

		people_model profile = profile();
		tap(profile, R.id.button1);
		my_que_1 mine = next(profile, my_que_1.class);
		// Pages hold 10 rows, newest first: page one shows items 11 down to 2, and the next page
		// shows the single oldest item (11 − 10 = 1).
		waitFor(() -> rows(mine) == 10);
		assertEquals("我的问题11", text(row(mine, 0), R.id.textView5));
		tap(mine, R.id.xia);
		waitFor(() -> rows(mine) == 1);
		assertEquals("我的问题1", text(row(mine, 0), R.id.textView5));

		tap(profile, R.id.button3);
		my_que_1 answers = next(profile, my_que_1.class);
		waitFor(() -> rows(answers) == 10);
		assertEquals("我的回答11", text(row(answers, 0), R.id.textView5));
		tap(answers, R.id.xia);
		// Two next-page taps in a row, with no wait between them, still leave the one-row last
		// page.
		tap(answers, R.id.xia);
		waitFor(() -> rows(answers) == 1);
		assertEquals("我的回答1", text(row(answers, 0), R.id.textView5));
		tap(answers, R.id.shang);
		waitFor(() -> rows(answers) == 10);

		tap(profile, R.id.button4);
		my_que_1 accepted = next(profile, my_que_1.class);
		waitFor(() -> rows(accepted) == 1);
		assertEquals("我的回答1", text(row(accepted, 0), R.id.textView5));
		tap(accepted, R.id.xia);
		// On the accepted tab, the page after its only row loads empty rather than being refused.
		waitFor(() -> rows(accepted) == 0);
		tap(accepted, R.id.shang);
		waitFor(() -> rows(accepted) == 1);
		// my_tiwen switches this same screen to the questions list, and my_caina switches it back
		// to accepted answers.
		tap(accepted, R.id.my_tiwen);
		waitFor(() -> rows(accepted) == 10);
		// With stub stopped, the accepted list fails to load: the spinner hides and no rows
		// remain.
		stub.stop();
		tap(accepted, R.id.my_caina);
		waitFor(() -> !shown(accepted, R.id.loading));
		assertEquals(0, rows(accepted));
	}

	@Test
	public void answersWaitInQueInfoAlertAndRepliesInXiaoxi() {
		register("13800000026", "secret", "问");
		register("13800000027", "secret", "答");
		logIn("13800000026", "secret");
		ask("茄子黄萎病");
		logIn("13800000027", "secret");
		answer("1", "嫁接防治");
		// que_id is the question id followed by the answerer's phone number, and id is the
		// question id alone; the reply typed here is meant for the asker.
		que_spk chat = start(que_spk.class, new Intent().putExtra("que_id", "1" + "13800000027").putExtra("id", "1"));
		waitForList(chat);
		type(chat, R.id.editText1, "还可以轮作");
		tap(chat, R.id.button1);
		waitFor(() -> rows(chat) == 1);

		logIn("13800000026", "secret");
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.wenda);
		que_info_alert alerts = next(home, que_info_alert.class);
		waitFor(() -> rows(alerts) == 1);
		assertEquals("嫁接防治", text(row(alerts, 0), R.id.textView5));
		// Tapping souc finishes the alert screen, and a newly opened one lists nothing, so the
		// alert does not come back.
		tap(alerts, R.id.souc);
		waitFor(() -> alerts.isFinishing());
		que_info_alert cleared = start(que_info_alert.class);
		waitForList(cleared);
		assertEquals(0, rows(cleared));

		tap(home, R.id.xiaoxi);
		xiaoxi messages = next(home, xiaoxi.class);
		waitFor(() -> rows(messages) == 1);
		assertEquals("答", text(row(messages, 0), R.id.TextView02));
		assertEquals("LV1", text(row(messages, 0), R.id.textView4));
		assertEquals("还可以轮作", text(row(messages, 0), R.id.TextView03));
		row(messages, 0).findViewById(R.id.relativeLayout2).performClick();
		que_spk opened = next(messages, que_spk.class);
		waitFor(() -> rows(opened) == 1);
		// Opening the message marks it read: the asker's message list on the server becomes an
		// empty JSON array, and a new xiaoxi screen shows no rows.
		waitFor(() -> get("/yimi_server/servlet/xiaoxi_list?username=13800000026").equals("[]"));
		xiaoxi read = start(xiaoxi.class);
		waitForList(read);
		assertEquals(0, rows(read));
	}

	@Test
	public void profileReportsAFailedLoadAndOpensNoEditor() {
		register("13800000024", "secret", "小刘");
		logIn("13800000024", "secret");
		// stub is stopped before the profile loads, so its request fails with the network toast.
		stub.stop();
		people_model screen = start(people_model.class);
		waitFor(() -> "网络连接失败，请重试！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// With no data loaded, neither the edit button nor the crop text opens another screen.
		tap(screen, R.id.button2);
		tap(screen, R.id.textView7);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
