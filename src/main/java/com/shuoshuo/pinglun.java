/*
 * Sets the inherited layout and servlet fields so that com.velmelio.pinglun serves comments on
 * expert posts.
 */
package com.shuoshuo;

import com.Pribevo.yimi.R;

//专家说说的评论
public class pinglun extends com.velmelio.pinglun {
	public pinglun() {
		layout = R.layout.shuoshuo_pinglun;
		servlet = "shuoshuo_pinglun";
	}
}
