// Stand-in for the map SDK's MapActivity (a host service): a plain Activity.
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
	protected boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}
}
