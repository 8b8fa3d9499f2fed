package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer stub;

	@Before
	public void startStub() throws Exception {
		stub = new StubServer(0, dataFile());
		System.setProperty("yimi.server", stub.url());
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("yimi.server");
	}

	protected String dataFile() {
		return null;
	}

	/** Runs the main looper, as the phone would, until the condition holds (the app's requests run on threads). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next toast and returns its text. */
	protected String toastAfter(Runnable action) {
		final int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that this one opened, started with the intent it sent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("opened " + intent + ", not " + screen.getName());
		}
		return start(screen, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The text of every view the screen shows, one line each. */
	public static String screenText(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Row i of the screen's list, as its adapter builds it. */
	protected static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		return list.getAdapter().getView(i, null, list);
	}

	protected static int rows(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.listView1)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the screen's list has an adapter (its request came back). */
	protected void waitForList(Activity a) {
		waitFor(() -> ((ListView) a.findViewById(R.id.listView1)).getAdapter() != null);
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected String lastSms(String mobile) {
		List<String> sms = stub.sms(mobile);
		return sms.isEmpty() ? null : sms.get(sms.size() - 1);
	}

	/** Registers a user through the login screen, with the code that the SMS stand-in received. */
	protected void register(String phone, String password, String name) {
		login screen = start(login.class);
		registerOn(screen, phone, password, name);
		assertEquals("注册成功！请登录", toastAfter(() -> tap(screen, R.id.button1)));
	}

	/** Fills the registration form of login or login_1, asking for the code and typing it. */
	protected void registerOn(Activity screen, String phone, String password, String name) {
		type(screen, R.id.editText1, phone);
		waitFor(() -> shown(screen, R.id.user_ok));
		assertEquals("验证码已发，请注意查收！", toastAfter(() -> tap(screen, R.id.Button01)));
		type(screen, R.id.EditText02, lastSms(phone).replaceAll("\\D", ""));
		type(screen, R.id.EditText01, password);
		type(screen, R.id.EditText04, name);
	}

	/** Registers an expert through login_1 and fills the expert form it opens. */
	protected void registerExpert(String phone, String password, String name, String danwei) {
		login_1 screen = start(login_1.class);
		registerOn(screen, phone, password, name);
		assertEquals("请认真填写申请专家信息", toastAfter(() -> tap(screen, R.id.button1)));
		com.obtefen.obtefen_info form = next(screen, com.obtefen.obtefen_info.class);
		type(form, R.id.editText1, name);
		type(form, R.id.EditText01, danwei);
		type(form, R.id.EditText02, phone);
		type(form, R.id.EditText05, "专家介绍");
		assertEquals("修改成功", toastAfter(() -> tap(form, R.id.Button01)));
	}

	/** Asks a question through tiwen. */
	protected void ask(String text) {
		tiwen screen = start(tiwen.class);
		fill(screen, text);
		assertEquals("提问成功！", toastAfter(() -> tap(screen, R.id.button1)));
	}

	protected static void fill(tiwen screen, String text) {
		type(screen, R.id.que_txt, text);
		type(screen, R.id.type1, "果树");
		type(screen, R.id.type2, "苹果");
		type(screen, R.id.zhuangkuang, "叶片发黄");
	}

	/** The asker accepts the first answer to question idx in que_info, confirming the dialog. */
	protected void accept(String idx) {
		que_info question = start(que_info.class, new Intent().putExtra("idx", idx));
		waitForList(question);
		row(question, 0).findViewById(R.id.button1).performClick();
		assertEquals("已采纳!积分获得+100", toastAfter(() -> ((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
	}

	/** Answers question idx through huida. */
	protected void answer(String idx, String text) {
		huida screen = start(huida.class, new Intent().putExtra("que_id", idx));
		type(screen, R.id.editText1, text);
		assertEquals("回答成功！", toastAfter(() -> tap(screen, R.id.button1)));
	}

	/** What the stub server answers to this path. */
	protected String get(String path) {
		return server.get(stub.url() + path);
	}

	/** Logs in through comein. */
	protected void logIn(String phone, String password) {
		comein screen = start(comein.class);
		type(screen, R.id.editText1, phone);
		type(screen, R.id.EditText01, password);
		assertEquals("登录成功！", toastAfter(() -> tap(screen, R.id.button1)));
	}
}
