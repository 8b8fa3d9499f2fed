/*
 * Checks media in the question feed, with question-images.txt as the server's data. The first test
 * uploads a real 4×4 PNG, then follows a row's image into img_bg and checks which image views it
 * shows. The second test taps a voice clip whose sound cannot be fetched, and checks that the feed
 * stays open.
 */
package com.Pribevo.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class QuestionImagesTest extends AppTestCase {
	@Override
	protected String dataFile() {
		return "src/test/resources/question-images.txt";
	}

	@Test
	public void aRowsImagesOpenInImgBg() throws Exception {
		// the data file's question shows the picture served as /files/1.png
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// This is a real, decodable PNG, so the later BitmapDrawable check can pass.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection upload = (HttpURLConnection) new URL(stub.url() + "/yimi_server/upload?filename=leaf.png").openConnection();
		upload.setDoOutput(true);
		upload.getOutputStream().write(png.toByteArray());
		assertEquals(200, upload.getResponseCode());

		MainActivity feed = start(MainActivity.class);
		waitForList(feed);
		View row = row(feed, 0);
		// The row counts two pictures and, having no video, hides its player button.
		assertEquals("2张图", text(row, R.id.textView12));
		assertEquals(View.GONE, row.findViewById(R.id.player).getVisibility());
		row.findViewById(R.id.ImageView02).performClick();
		img_bg images = next(feed, img_bg.class);
		ImageView first = (ImageView) images.findViewById(R.id.img1);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());
		// img_bg shows one view per picture: two pictures leave img2 visible and hide img3.
		assertEquals(View.VISIBLE, images.findViewById(R.id.img2).getVisibility());
		assertEquals(View.GONE, images.findViewById(R.id.img3).getVisibility());
	}

	@Test
	public void aVoiceClipThatCannotBeLoadedPlaysNothingAndTheFeedStays() {
		MainActivity feed = start(MainActivity.class);
		waitForList(feed);
		View voice = row(feed, 1);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.spk).getVisibility());
		voice.findViewById(R.id.spk).performClick();
		voice.findViewById(R.id.spk).performClick();
		// Runs all queued main-thread work, so anything the two taps set off happens before the
		// check that the feed is still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(feed.isFinishing());
	}
}
