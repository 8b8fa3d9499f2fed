/*
 * Tests the contest screens against data seeded from contest.txt: the newest and by-votes lists
 * with paging, the voting rules, comments, and the user's own entries with sharing. contest()
 * registers and logs in one user, opens the list from the home screen and waits for its first page
 * of 10 rows. Every test starts from that newest list.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import com.velmelio.my;
import com.velmelio.pinglun;

public class ContestTest extends AppTestCase {
	@Override
	protected String dataFile() {
		return "src/test/resources/contest.txt";
	}

	private velmelio contest() {
		register("13800000041", "secret", "我");
		logIn("13800000041", "secret");
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.velmelio);
		velmelio screen = next(home, velmelio.class);
		// Ten rows is a full first page; with 12 entries in all, the next page shows 2.
		waitFor(() -> rows(screen) == 10);
		return screen;
	}

	@Test
	public void entriesShowNewestFirstAndByVotesAndPage() {
		velmelio newest = contest();
		assertEquals("第11首诗", text(row(newest, 0), R.id.textView5));
		assertEquals("诗人11", text(row(newest, 0), R.id.textView1));
		tap(newest, R.id.xia);
		waitFor(() -> rows(newest) == 2);
		assertEquals("第1首诗", text(row(newest, 0), R.id.textView5));
		assertEquals("我的诗：春种一粒粟", text(row(newest, 1), R.id.textView5));

		tap(newest, R.id.textView7);
		velmelio_paiming ranking = next(newest, velmelio_paiming.class);
		waitFor(() -> rows(ranking) == 10);
		assertEquals("第5首诗", text(row(ranking, 0), R.id.textView5));
		// The ranking puts the entry with 11 votes first.
		assertEquals("11", text(row(ranking, 0), R.id.textView4));
		assertEquals("第10首诗", text(row(ranking, 1), R.id.textView5));
		tap(ranking, R.id.xia);
		waitFor(() -> rows(ranking) == 2);
		assertEquals("我的诗：春种一粒粟", text(row(ranking, 1), R.id.textView5));
	}

	@Test
	public void votesCountOnceAndNotForOnesOwnEntry() {
		velmelio screen = contest();
		assertEquals("1", text(row(screen, 4), R.id.textView4));
		// The vote target is relativeLayout6 of each row, and a second vote on the same entry is
		// refused.
		assertEquals("投票成功!", toastAfter(() -> row(screen, 4).findViewById(R.id.relativeLayout6).performClick()));
		assertEquals("你已经投过票！请不要重复投票", toastAfter(() -> row(screen, 4).findViewById(R.id.relativeLayout6).performClick()));
		velmelio again = start(velmelio.class);
		waitFor(() -> rows(again) == 10);
		assertEquals("第7首诗", text(row(again, 4), R.id.textView5));
		// Reloading shows the fifth row at 2 votes, one more than before.
		assertEquals("2", text(row(again, 4), R.id.textView4));
		tap(again, R.id.xia);
		waitFor(() -> rows(again) == 2);
		// Row 1 of the second page is the user's own entry, which cannot be voted for.
		assertEquals("自己不能给自己投票哦！", toastAfter(() -> row(again, 1).findViewById(R.id.relativeLayout6).performClick()));
		stub.stop();
		assertEquals("投票失败，请重试！", toastAfter(() -> row(again, 0).findViewById(R.id.relativeLayout6).performClick()));
	}

	@Test
	public void commentsPostListAndCount() {
		velmelio screen = contest();
		assertEquals("评论(0)", text(row(screen, 0), R.id.pl_count));
		row(screen, 0).findViewById(R.id.pinglun).performClick();
		pinglun comments = next(screen, pinglun.class);
		waitForList(comments);
		assertEquals("请输入评论内容！", toastAfter(() -> tap(comments, R.id.button1)));
		type(comments, R.id.editText1, "写得好");
		tap(comments, R.id.button1);
		waitFor(() -> rows(comments) == 1);
		assertEquals("写得好", text(row(comments, 0), R.id.textView3));
		// The author shown is the name given at registration, not the phone number.
		assertEquals("我", text(row(comments, 0), R.id.textView1));
		velmelio again = start(velmelio.class);
		waitFor(() -> rows(again) == 10);
		// A freshly loaded list counts the new comment.
		assertEquals("评论(1)", text(row(again, 0), R.id.pl_count));
	}

	@Test
	public void myEntriesShowAndShareTheirText() {
		velmelio screen = contest();
		tap(screen, R.id.TextView04);
		my mine = next(screen, my.class);
		waitFor(() -> rows(mine) == 1);
		assertEquals("我的诗：春种一粒粟", text(row(mine, 0), R.id.textView5));
		row(mine, 0).findViewById(R.id.button1).performClick();
		Intent chooser = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps an ACTION_SEND intent in a chooser, and the entry text appears between 【
		// and 】.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("【我的诗：春种一粒粟】"));
	}
}
