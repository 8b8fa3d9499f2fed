/*
 * Tests the red-envelope draw and the sign-in list against data from envelopes.txt. envelopes()
 * opens the draw screen from home and waits until the count text has loaded. The first test
 * follows one day's draws across two users until the count reaches zero. The other tests check a
 * failed load and the paged sign-in list.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.mirenor.hongbao_list;
import com.mirenor.hongbao_main;

public class EnvelopesTest extends AppTestCase {
	@Override
	protected String dataFile() {
		return "src/test/resources/envelopes.txt";
	}

	private hongbao_main envelopes() {
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.hongbao);
		hongbao_main screen = next(home, hongbao_main.class);
		waitFor(() -> text(screen, R.id.textView3).startsWith("当前红包数"));
		return screen;
	}

	@Test
	public void aDrawPaysItsPrizeOncePerDayUntilNoneAreLeft() {
		register("13800000081", "secret", "抢红包的");
		logIn("13800000081", "secret");
		hongbao_main screen = envelopes();
		assertEquals("当前红包数：2个", text(screen, R.id.textView3));
		tap(screen, R.id.button1);
		// The prize is ready once Button01 shows and textView6 holds its text.
		waitFor(() -> shown(screen, R.id.Button01) && !text(screen, R.id.textView6).isEmpty());
		String prize = text(screen, R.id.textView6);
		assertEquals("奖品已放入你的红包，请查收！", toastAfter(() -> tap(screen, R.id.Button01)));
		Matcher won = Pattern.compile("积分\\+(\\d+)").matcher(prize);
		// A prize such as 积分+50 yields 50; any other text yields 0, and it must then be the
		// no-prize message.
		int points = won.find() ? Integer.parseInt(won.group(1)) : 0;
		assertTrue(points > 0 || prize.equals("运气不太好，什么也有没有哦!"));
		// The test polls the server's count until it reads 1 before going on.
		waitFor(() -> get("/yimi_server/servlet/select_hongbao_num").contains("\"1\""));

		tap(screen, R.id.textView7);
		hongbao_list mine = next(screen, hongbao_list.class);
		waitFor(() -> rows(mine) == 1);
		// The list shows 积分+ and the points, or its own no-prize wording, which differs from the
		// draw screen's wording.
		assertEquals(points > 0 ? "积分+" + points : "运气不太好，什么也没有", text(row(mine, 0), R.id.textView1));
		people_model profile = start(people_model.class);
		waitFor(() -> text(profile, R.id.textView2).equals("积分：" + points));

		hongbao_main again = envelopes();
		assertEquals("当前红包数：1个", text(again, R.id.textView3));
		tap(again, R.id.button1);
		waitFor(() -> shown(again, R.id.Button02));
		// A second draw on the same day shows Button02 instead of the claim button.
		assertEquals(View.GONE, again.findViewById(R.id.Button01).getVisibility());

		register("13800000082", "secret", "第二个");
		logIn("13800000082", "secret");
		hongbao_main last = envelopes();
		tap(last, R.id.button1);
		waitFor(() -> shown(last, R.id.Button01));
		assertEquals("奖品已放入你的红包，请查收！", toastAfter(() -> tap(last, R.id.Button01)));
		waitFor(() -> get("/yimi_server/servlet/select_hongbao_num").contains("\"0\""));
		hongbao_main empty = envelopes();
		assertEquals("当前红包数：0个", text(empty, R.id.textView3));
		// With no envelopes left, the draw is refused and the loading view is hidden again.
		assertEquals("红包已经被抢空啦！明天再来把", toastAfter(() -> tap(empty, R.id.button1)));
		assertFalse(shown(empty, R.id.loading));
	}

	@Test
	public void envelopesReportAFailedLoadAndTheDrawWaitsForACount() {
		register("13800000083", "secret", "断网的");
		logIn("13800000083", "secret");
		stub.stop();
		hongbao_main screen = start(hongbao_main.class);
		// The load-failure toast is awaited directly because it appears during start, before
		// toastAfter could count it.
		waitFor(() -> "网络连接失败，请重试！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("网络连接失败，请重试！", toastAfter(() -> tap(screen, R.id.button1)));
		assertFalse(shown(screen, R.id.loading));
	}

	@Test
	public void signInsListTheDaysSignInPaged() {
		register("13800000081", "secret", "签到的");
		logIn("13800000081", "secret");
		hongbao_main screen = envelopes();
		tap(screen, R.id.button1);
		waitFor(() -> shown(screen, R.id.Button01));
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.qiandao);
		qiandao_list signIns = next(home, qiandao_list.class);
		waitFor(() -> rows(signIns) == 10);
		// The first sign-in row is today's, from the draw above; the rest come from the seeded
		// data, ten to a page.
		assertTrue(text(row(signIns, 0), R.id.textView1).startsWith("签到时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		assertEquals("签到时间：2026-11-11 07:30:00", text(row(signIns, 1), R.id.textView1));
		tap(signIns, R.id.xia);
		waitFor(() -> rows(signIns) == 2);
		assertEquals("签到时间：2026-11-01 07:30:00", text(row(signIns, 1), R.id.textView1));
	}
}
