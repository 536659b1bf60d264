package com.obsaren.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obsaren.guohongshangcheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** BaseActivity's dialogs, as its screens use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** A screen that overrides dialogYes, as MoreActivity does. */
	public static class DialogActivity extends BaseActivity {
		boolean yes;

		@Override
		public void dialogYes() {
			super.dialogYes();
			yes = true;
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showMessageAndShowMessageX() {
		DialogActivity act = Robolectric.buildActivity(DialogActivity.class).setup().get();

		act.showMessage("感谢关注，这是最新版本!");
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals("感谢关注，这是最新版本!", text(message, R.id.dialog_message_text));
		message.findViewById(R.id.dialog_message_btn).performClick();
		assertFalse(message.isShowing());

		act.showMessageX("确定清理缓存吗？", "提示");
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("提示", text(choice, R.id.dialog_xuanze_title));
		assertEquals("确定清理缓存吗？", text(choice, R.id.dialog_xuanze_text));
		choice.findViewById(R.id.dialog_xuanze_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.yes);
		assertFalse(choice.isShowing());
	}

	@Test
	public void verifyTheNetworkRequest() throws Exception {
		DialogActivity act = Robolectric.buildActivity(DialogActivity.class).setup().get();

		assertEquals("{\"userId\":\"45\"}",
				act.VerifyTheNetworkRequest("{\"result\":true,\"message\":\"\",\"datas\":{\"userId\":\"45\"}}"));
		assertNull(ShadowDialog.getLatestDialog());

		assertNull(act.VerifyTheNetworkRequest("{\"result\":false,\"message\":\"密码错误\",\"datas\":\"\"}"));
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals("密码错误", text(message, R.id.dialog_message_text));
	}
}
