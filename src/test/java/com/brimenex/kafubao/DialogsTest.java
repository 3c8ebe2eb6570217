package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.widget.TextView;

import com.unionpay.kalefu.ui.KalefuTipDialogBuilder;

/**
 * The app's dialogs: the alert a script asks for with its title, text and buttons, the waiting
 * dialog, and the tip that goes away by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

	private static String text(String id) {
		return ((TextView) Start.find(id)).getText().toString();
	}

	@Test
	public void theScriptAlertShowsItsTextAndAButtonRunsItsCommand() {
		Start.home();
		Start.step("lua:ui.showDialog{ id = 'alert', title = '提示', msg = '确认支付？', commands = {"
				+ " { id = 'ok', label = '确定', onclick = function() seen.dialog = 'ok' end }, { id = 'no', label = '取消' } } }");
		assertEquals("提示", text("title"));
		assertEquals("确认支付？", text("msg"));
		assertEquals("确定", text("dialog_button_ok"));
		assertEquals("取消", text("dialog_button_cancel"));
		Start.step("click:dialog_button_ok");
		assertEquals("ok", TrainPagesTest.seen("dialog"));
		assertFalse(MainMenu.dialog.isShowing());

		Start.step("lua:ui.showDialog{ id = 'wait', msg = '处理中', img = 'loading' }");
		assertEquals("处理中", text("tv"));
		assertTrue(MainMenu.dialog.isShowing());
	}

	@Test
	public void theTipDismissesItself() {
		MainMenu menu = Start.home();
		Dialog tip = new KalefuTipDialogBuilder(menu, "刷卡成功", R.drawable.cardmoren).show();
		assertTrue(tip.isShowing());
		assertEquals("刷卡成功", text("tv"));
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(tip.isShowing());
	}
}
