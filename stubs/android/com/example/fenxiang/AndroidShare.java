// Stand-in for the share dialog library: offers the text through Android's share sheet.
package com.example.fenxiang;

import android.content.Context;
import android.content.Intent;

public class AndroidShare {
	private final Context context;
	private final String text;

	public AndroidShare(Context context, String text, String imageUrl, String thumbUrl) {
		this.context = context;
		this.text = text;
	}

	public void show() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
