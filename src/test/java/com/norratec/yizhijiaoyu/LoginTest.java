package com.norratec.yizhijiaoyu;

import com.norratec.yizhijiaoyu.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

	@Test
	public void rightPasswordOpensTheMainScreen() throws Exception {
		assertEquals(MainActivity.class.getName(), logIn("13800000001", "abc123").getComponent().getClassName());
	}
}
