/*
 * Tests the news screens against data from news.txt: paged news with crop filters, a crop article
 * with its web page and comments, the experts' posts and their comments, and the encyclopedia
 * reached from the user's crop. news() opens the news list from home and waits for a first page of
 * 10 rows. Tests that post comments register and log in first, since posting uses the stored user.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import com.elnetix.pinglun_zuowu;
import com.elnetix.zixun_main;
import com.elnetix.zixun_zuowu_info;
import com.hudong.hudong_main;
import com.vallavex.baike_list;

public class NewsTest extends AppTestCase {
	@Override
	protected String dataFile() {
		return "src/test/resources/news.txt";
	}

	private zixun_main news() {
		MainActivity home = start(MainActivity.class);
		tap(home, R.id.zixun);
		zixun_main screen = next(home, zixun_main.class);
		waitFor(() -> rows(screen) == 10);
		return screen;
	}

	@Test
	public void newsPagesAndACropFilterShowsOnlyThatCrop() {
		zixun_main screen = news();
		assertEquals("农业新闻11", text(row(screen, 0), R.id.textView1));
		tap(screen, R.id.xia);
		waitFor(() -> rows(screen) == 1);
		assertEquals("农业新闻1", text(row(screen, 0), R.id.textView1));
		// Tapping a plain news row hands its link to a browser through ACTION_VIEW instead of
		// opening an app screen.
		row(screen, 0).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://news.example/1.html", web.getDataString());

		tap(screen, R.id.textView1);
		// Tapping textView1 and then textView3 filters the list to one crop, leaving its two
		// articles.
		tap(screen, R.id.textView3);
		waitFor(() -> rows(screen) == 2);
		assertEquals("苹果冬季管理", text(row(screen, 0), R.id.textView1));
		// The double space inside this title must be kept as sent.
		assertEquals("苹果套袋  技术", text(row(screen, 1), R.id.textView1));
		// textView9 returns to the unfiltered news.
		tap(screen, R.id.textView9);
		waitFor(() -> rows(screen) == 10);
		assertEquals("农业新闻11", text(row(screen, 0), R.id.textView1));
		stub.stop();
		tap(screen, R.id.textView3);
		waitFor(() -> !shown(screen, R.id.loading));
		// A failed filter request leaves the list empty and hides loading.
		assertEquals(0, rows(screen));
	}

	@Test
	public void aCropArticleOpensWithItsCommentsThatPostAndList() {
		register("13800000071", "secret", "读者");
		logIn("13800000071", "secret");
		zixun_main screen = news();
		tap(screen, R.id.textView1);
		tap(screen, R.id.textView4);
		waitFor(() -> rows(screen) == 1);
		row(screen, 0).performClick();
		zixun_zuowu_info article = next(screen, zixun_zuowu_info.class);
		// 跟帖（0） shows that the article's comment count has loaded.
		waitFor(() -> text(article, R.id.textView2).equals("跟帖（0）"));
		WebView web = (WebView) article.findViewById(R.id.webView1);
		String page = shadowOf(web).getLastLoadedUrl();
		// The article body is the stub server's JSP page for id 2, and the WebView is set to
		// UTF-8.
		assertEquals(stub.url() + "/farm_model/nongji/info_zuowu.jsp?id=2", page);
		assertTrue(server.get(page).contains("葡萄修剪要点"));
		assertEquals("UTF-8", web.getSettings().getDefaultTextEncodingName());

		assertEquals("输入跟帖内容！", toastAfter(() -> tap(article, R.id.Button01)));
		type(article, R.id.editText1, "学到了");
		assertEquals("回帖成功！", toastAfter(() -> tap(article, R.id.Button01)));
		// A successful post opens the comment list for the article.
		pinglun_zuowu comments = next(article, pinglun_zuowu.class);
		waitFor(() -> rows(comments) == 1);
		assertEquals("学到了", text(row(comments, 0), R.id.textView3));
		assertEquals("读者", text(row(comments, 0), R.id.textView1));
		zixun_zuowu_info again = start(zixun_zuowu_info.class, new Intent().putExtra("id", "2"));
		waitFor(() -> text(again, R.id.textView2).equals("跟帖（1）"));
		stub.stop();
		type(again, R.id.editText1, "再来一帖");
		assertEquals("回帖失败，请重试！", toastAfter(() -> tap(again, R.id.Button01)));
		// A failed post keeps the typed text, so it can be sent again.
		assertEquals("再来一帖", text(again, R.id.editText1));
	}

	@Test
	public void expertsPostsListAndTheirCommentsPost() {
		register("13800000072", "secret", "网友");
		logIn("13800000072", "secret");
		zixun_main screen = news();
		tap(screen, R.id.textView10);
		hudong_main posts = next(screen, hudong_main.class);
		waitFor(() -> rows(posts) == 2);
		assertEquals("大棚要通风", text(row(posts, 0), R.id.textView5));
		assertEquals("蔬菜专家", text(row(posts, 0), R.id.textView1));
		assertEquals("郑专家", text(row(posts, 0), R.id.textView2));
		// Tapping relativeLayout2 on a post opens that post's comments; the second post has none
		// yet.
		row(posts, 1).findViewById(R.id.relativeLayout2).performClick();
		com.shuoshuo.pinglun comments = next(posts, com.shuoshuo.pinglun.class);
		waitForList(comments);
		assertEquals(0, rows(comments));
		type(comments, R.id.editText1, "谢谢专家");
		tap(comments, R.id.button1);
		waitFor(() -> rows(comments) == 1);
		assertEquals("谢谢专家", text(row(comments, 0), R.id.textView3));
		assertEquals("网友", text(row(comments, 0), R.id.textView1));
	}

	@Test
	public void theEncyclopediaShowsTheUsersCropAndFindsByName() {
		register("13800000073", "secret", "果农");
		logIn("13800000073", "secret");
		people_model profile = start(people_model.class);
		waitFor(() -> text(profile, R.id.textView1).equals("果农"));
		tap(profile, R.id.button2);
		update_userinfo edit = next(profile, update_userinfo.class);
		type(edit, R.id.EditText01, "苹果");
		assertEquals("修改成功", toastAfter(() -> tap(edit, R.id.button1)));
		people_model mine = next(edit, people_model.class);
		// The crop saved on the profile appears in textView7, which opens the encyclopedia for
		// that crop.
		waitFor(() -> text(mine, R.id.textView7).equals("我的作物：苹果"));
		tap(mine, R.id.textView7);
		baike_list baike = next(mine, baike_list.class);
		waitFor(() -> rows(baike) == 2);
		// The button labels carry the number of entries in each category, with disease first.
		assertEquals("病害（2）", text(baike, R.id.button1));
		assertEquals("苹果腐烂病", text(row(baike, 0), android.R.id.text1));
		tap(baike, R.id.button2);
		waitFor(() -> rows(baike) == 1);
		assertEquals("虫害（1）", text(baike, R.id.button2));
		assertEquals("苹果黄蚜", text(row(baike, 0), android.R.id.text1));
		type(baike, R.id.editText1, "霜霉");
		// soso searches by the typed name across crops.
		tap(baike, R.id.soso);
		waitFor(() -> rows(baike) == 1 && text(row(baike, 0), android.R.id.text1).equals("葡萄霜霉病"));
		type(baike, R.id.editText1, "霜\n霉");
		tap(baike, R.id.soso);
		waitFor(() -> !shown(baike, R.id.loading));
		// A name with a line break finds nothing, and loading is hidden again.
		assertEquals(0, rows(baike));
	}
}
