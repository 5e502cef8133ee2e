package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norratec.yizhijiaoyu.activity.BindingChildActivity;
import com.norratec.yizhijiaoyu.activity.LoginPromptActivity;
import com.norratec.yizhijiaoyu.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChildrenTest extends KidsAppTest {

	@Test
	public void bindByTheFirstCharacterOfTheRowThenUnbind() throws Exception {
		BindingChildActivity a = open(BindingChildActivity.class, logIn("13800000002", "abc123"));
		idle();
		ListView list = (ListView) a.findViewById(R.id.binding_lsit);
		assertEquals("乐乐", text(row(list, 0), R.id.binding_item_name));
		assertEquals("小雨", text(row(list, 1), R.id.binding_item_name));
		// 钱小雨 with the first character of the other row: refused
		((EditText) row(list, 1).findViewById(R.id.binding_item_edit)).setText("赵");
		a.findViewById(R.id.finishBind).performClick();
		idle();
		assertEquals("孩子名字错误，验证失败", alertMessage());
		((EditText) row(list, 1).findViewById(R.id.binding_item_edit)).setText("钱");
		a.findViewById(R.id.finishBind).performClick();
		idle();
		assertEquals("关联孩子成功", alertMessage());
		assertEquals("[\"p-0002\"]", server.data().getAsJsonArray("children").get(3).getAsJsonObject().get("parents").toString());
		assertEquals("[]", server.data().getAsJsonArray("children").get(2).getAsJsonObject().get("parents").toString());
		View bound = row(list, 1);
		assertEquals("  钱小雨", text(bound, R.id.binding_item_name));
		assertEquals(View.VISIBLE, bound.findViewById(R.id.tv_binded).getVisibility());

		bound.findViewById(R.id.binding_item_orgname).performClick();
		dialog().findViewById(R.id.my_dialog_del).performClick();
		idle();
		assertEquals("解除关联成功", alertMessage());
		alertButton(NO);
		assertEquals("[]", server.data().getAsJsonArray("children").get(3).getAsJsonObject().get("parents").toString());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void finishOpensTheMainScreen() throws Exception {
		logIn("13800000002", "abc123");
		LoginPromptActivity prompt = open(LoginPromptActivity.class, new Intent());
		prompt.findViewById(R.id.login_pro_bt).performClick();
		BindingChildActivity a = open(BindingChildActivity.class, started(prompt));
		idle();
		View finish = a.findViewById(R.id.titleRightButton);
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
