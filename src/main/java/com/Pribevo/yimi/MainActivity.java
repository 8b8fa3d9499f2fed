package com.Pribevo.yimi;

import android.app.Activity;
import android.os.Bundle;

//首页
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
