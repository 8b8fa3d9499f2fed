package com.Pribevo.yimi;

import org.junit.Test;

/**
 * The README's start command: the stub server with the sample data, the app's server setting
 * pointed at it, the launcher MainActivity opened under Robolectric, and the text it shows printed.
 */
public class StartApp extends AppTestCase {
	@Override
	protected String dataFile() {
		return "stubs/sample-data.txt";
	}

	@Test
	public void start() {
		MainActivity home = start(MainActivity.class);
		waitForList(home);
		System.out.println("MainActivity shows:\n" + screenText(home));
	}
}
