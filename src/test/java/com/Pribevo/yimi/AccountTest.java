/*
 * Drives the account screens under Robolectric against the stub server that AppTestCase starts for
 * each test: registration with an SMS code, login, expert sign-up and its form, and password
 * recovery. Each flow starts a screen with start or follows the intent the previous screen sent
 * with next. It waits on toasts with toastAfter because the app's requests finish on other
 * threads. Several tests stop the stub partway through, so the steps after stub.stop() check the
 * failure messages.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.obtefen.obtefen_info;

public class AccountTest extends AppTestCase {

	@Test
	public void homeScreenStarts() {
		assertTrue(screenText(start(MainActivity.class)).contains("田地头"));
	}

	@Test
	public void registersFromComeinWithTheTextedCodeThenLogsIn() {
		comein entry = start(comein.class);
		tap(entry, R.id.Button01);
		login screen = next(entry, login.class);
		registerOn(screen, "13800000001", "secret1", "老王");
		type(screen, R.id.EditText02, "00000");
		assertEquals("验证码不正确，请重新输入", toastAfter(() -> tap(screen, R.id.button1)));
		// Only the digits of the last SMS are kept, which yields the code when the message holds
		// no other digits.
		type(screen, R.id.EditText02, lastSms("13800000001").replaceAll("\\D", ""));
		assertEquals("注册成功！请登录", toastAfter(() -> tap(screen, R.id.button1)));
		assertTrue(screen.isFinishing());

		comein again = start(comein.class);
		type(again, R.id.editText1, "13800000001");
		type(again, R.id.EditText01, "wrong");
		assertEquals("手机号码或密码不正确！", toastAfter(() -> tap(again, R.id.button1)));
		assertFalse(again.isFinishing());
		logIn("13800000001", "secret1");
		// Login leaves the phone number under username in user_db, the preference that my and
		// pinglun read.
		assertEquals("13800000001", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_db", 0).getString("username", ""));
	}

	@Test
	public void registrationFlagsAKnownPhoneAndEmptyFields() {
		register("13800000002", "secret2", "小李");
		login screen = start(login.class);
		assertEquals("请输入手机号码！", toastAfter(() -> tap(screen, R.id.button1)));
		// The registered-phone check fires on typing, not on tapping, and it empties the field
		// afterwards.
		assertEquals("该手机号码已被注册！", toastAfter(() -> type(screen, R.id.editText1, "13800000002")));
		assertEquals("", text(screen, R.id.editText1));
		type(screen, R.id.editText1, "13800000003");
		// user_ok showing marks that the fresh number passed the check.
		waitFor(() -> shown(screen, R.id.user_ok));
		assertEquals("请输入验证码", toastAfter(() -> tap(screen, R.id.button1)));
	}

	@Test
	public void expertRegistersAndSavesTheExpertForm() {
		comein entry = start(comein.class);
		tap(entry, R.id.Button02);
		login_1 screen = next(entry, login_1.class);
		registerOn(screen, "13900000001", "expert1", "张专家");
		assertEquals("请认真填写申请专家信息", toastAfter(() -> tap(screen, R.id.button1)));
		obtefen_info form = next(screen, obtefen_info.class);
		type(form, R.id.editText1, "张三");
		type(form, R.id.EditText01, "农科院");
		type(form, R.id.EditText02, "13900000001");
		type(form, R.id.EditText03, "10");
		// Angle brackets in the title must come back unchanged when the form is reloaded below.
		type(form, R.id.EditText04, "高级农艺师<二级>");
		assertEquals("请输入自我介绍（200字以内）", toastAfter(() -> tap(form, R.id.Button01)));
		type(form, R.id.EditText05, "专治果树病虫害");
		assertEquals("修改成功", toastAfter(() -> tap(form, R.id.Button01)));

		obtefen_info reopened = start(obtefen_info.class);
		waitFor(() -> !shown(reopened, R.id.loading));
		assertEquals("张三", text(reopened, R.id.editText1));
		assertEquals("农科院", text(reopened, R.id.EditText01));
		assertEquals("高级农艺师<二级>", text(reopened, R.id.EditText04));
		assertEquals("专治果树病虫害", text(reopened, R.id.EditText05));
		// With the stub stopped, the form loads empty, and saving reports failure while the screen
		// stays open.
		stub.stop();
		obtefen_info offline = start(obtefen_info.class);
		waitFor(() -> !shown(offline, R.id.loading));
		assertEquals("", text(offline, R.id.editText1));
		type(offline, R.id.editText1, "张三");
		type(offline, R.id.EditText02, "13900000001");
		type(offline, R.id.EditText05, "专治果树病虫害");
		assertEquals("修改失败，请重试！", toastAfter(() -> tap(offline, R.id.Button01)));
		assertFalse(offline.isFinishing());
	}

	@Test
	public void passwordFindTextsTheStoredPassword() {
		register("13800000004", "secret4", "小赵");
		comein entry = start(comein.class);
		tap(entry, R.id.TextView01);
		password_find screen = next(entry, password_find.class);
		type(screen, R.id.editText1, "13800000004");
		assertEquals("您的密码已经发送至您的手机中，请注意查收", toastAfter(() -> tap(screen, R.id.button1)));
		assertTrue(lastSms("13800000004").contains("secret4"));
		// After sending, the screen starts comein.
		assertEquals(comein.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationKeepsReservedCharactersAndReportsARejectedOrFailedRequest() {
		// A password holding & and # and a name holding a line break must survive registration and
		// still allow login.
		register("13800000005", "pa&ss#1", "老\n王");
		logIn("13800000005", "pa&ss#1");

		login late = start(login.class);
		registerOn(late, "13800000006", "secret6", "小周");
		login_1 lateExpert = start(login_1.class);
		registerOn(lateExpert, "13800000007", "secret7", "周专家");
		// Both phones get registered elsewhere after their codes were sent, so the two waiting
		// forms must fail on submit.
		register("13800000006", "other6", "抢先");
		register("13800000007", "other7", "抢先");
		type(late, R.id.EditText02, lastSms("13800000006").replaceAll("\\D", ""));
		type(lateExpert, R.id.EditText02, lastSms("13800000007").replaceAll("\\D", ""));
		assertEquals("注册失败，请重试！", toastAfter(() -> tap(late, R.id.button1)));
		assertFalse(late.isFinishing());
		assertEquals("注册失败，请重试！", toastAfter(() -> tap(lateExpert, R.id.button1)));
		assertFalse(lateExpert.isFinishing());
		// No login_server request may carry the word password in its address.
		for (String address : stub.requests()) {
			assertFalse(address, address.contains("login_server") && address.contains("password"));
		}

		login offline = start(login.class);
		registerOn(offline, "13800000008", "secret8", "小吴");
		stub.stop();
		assertEquals("网络连接失败，请重试！", toastAfter(() -> tap(offline, R.id.button1)));
		assertFalse(shown(offline, R.id.loading));
		// The phone check on login_1 also reports a network failure when the stub is down.
		assertEquals("网络连接失败，请重试！", toastAfter(() -> type(start(login_1.class), R.id.editText1, "13800000009")));
	}

	@Test
	public void passwordFindReportsAnUnknownPhoneAndAFailedRequest() {
		password_find screen = start(password_find.class);
		type(screen, R.id.editText1, "13800000010");
		assertEquals("找回密码失败，请检查手机号码！", toastAfter(() -> tap(screen, R.id.button1)));
		stub.stop();
		// A failed request gives the same message as an unknown phone, and neither case opens
		// another screen.
		assertEquals("找回密码失败，请检查手机号码！", toastAfter(() -> tap(screen, R.id.button1)));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
