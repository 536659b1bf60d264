/*
 * Exercises BaseActivity's message dialog, its yes/no choice dialog, its response check and the
 * badge helper, and checks that BaseFragment's badge helper behaves the same way. Results are read
 * back through ShadowDialog's latest dialog and through the view tree around the badged views.
 */
package com.obsaren.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsaren.guohongshangcheng.R;

import java.util.function.BiConsumer;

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
		/**
		 * Records that the yes button reached this override.
		 */
		boolean yes;

		@Override
		public void dialogYes() {
			// The super call keeps BaseActivity's own handling, which the test checks by asserting
			// that the dialog has closed.
			super.dialogYes();
			yes = true;
		}
	}

	/**
	 * Throws if the dialog has no view with this id, or if that view is not a TextView.
	 */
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
		// Runs anything the click posted to the main looper before yes and the dialog state are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.yes);
		assertFalse(choice.isShowing());
	}

	@Test
	public void verifyTheNetworkRequest() throws Exception {
		DialogActivity act = Robolectric.buildActivity(DialogActivity.class).setup().get();

		// When result is true, the datas object comes back as a JSON string and no dialog is
		// shown.
		assertEquals("{\"userId\":\"45\"}",
				act.VerifyTheNetworkRequest("{\"result\":true,\"message\":\"\",\"datas\":{\"userId\":\"45\"}}"));
		assertNull(ShadowDialog.getLatestDialog());

		// When result is false, the method returns null and shows message in the message dialog.
		assertNull(act.VerifyTheNetworkRequest("{\"result\":false,\"message\":\"密码错误\",\"datas\":\"\"}"));
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals("密码错误", text(message, R.id.dialog_message_text));
	}

	@Test
	public void aBadgeAgainOnAViewChangesThatViewsBadge() {
		DialogActivity act = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// The same three-badge sequence runs once with the activity's helper and once with the
		// fragment's.
		badgeTwoViewsThenTheFirstAgain(act, act::badgeView);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseFragment fragment = new BaseFragment();
		// The fragment is added by tag with no container, which is enough for it to have an
		// activity to build badges in.
		host.getSupportFragmentManager().beginTransaction().add(fragment, "badges").commitNow();
		badgeTwoViewsThenTheFirstAgain(host, fragment::badgeView);
	}

	private static void badgeTwoViewsThenTheFirstAgain(Activity act, BiConsumer<View, String> badge) {
		LinearLayout row = new LinearLayout(act);
		View a = new View(act), b = new View(act);
		row.addView(a);
		row.addView(b);
		act.setContentView(row);
		// Badging a twice checks that the second badge replaces the first. If it did not, a would
		// not read "3" while b still reads "2".
		badge.accept(a, "1");
		badge.accept(b, "2");
		badge.accept(a, "3");
		assertEquals("3", badgeOf(a));
		assertEquals("2", badgeOf(b));
	}

	/** The badge shows beside its target in the frame that took the target's place. */
	private static String badgeOf(View target) {
		// The target sits at child 0 of that frame and the badge at child 1.
		return ((TextView) ((ViewGroup) target.getParent()).getChildAt(1)).getText().toString();
	}
}
