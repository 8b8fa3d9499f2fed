/*
 * Makes a random code from 10000 to 99999; yanzhengma_ok sets it and getYanzhengma reads it back.
 */
package com.Pribevo.yimi;

import java.util.Random;

/** 生成五位数字的验证码 */
public class random5 {
	private String yanzhengma = "";

	public random5 yanzhengma_ok() {
		yanzhengma = String.valueOf(10000 + new Random().nextInt(90000));
		return this;
	}

	public String getYanzhengma() {
		return yanzhengma;
	}
}
