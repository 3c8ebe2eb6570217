/*
 * Opens dialogs through page actions and Lua ui.showDialog calls, then reads their views by id.
 * Start.host and Start.server are shared stubs, so a test changes their state directly and asserts
 * against it.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.unionpay.kalefu.ui.KalefuTipDialogBuilder;

/**
 * The app's dialogs: the alert a page asks for with its title, text and buttons, the waiting
 * dialog, a web address's page in the URL drawer, and the tip that goes away by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

	private static String text(String id) {
		return ((TextView) Start.find(id)).getText().toString();
	}

	@Test
	public void theBankCardPageAsksBeforeDeletingACardAndItsButtonsRunTheirCommands() {
		Start.home();
		// The host's live card list for this account; the delete command below removes entries
		// from this same list.
		List<String> cards = Start.host.cards.get("00000000000000000001");
		cards.add("6228480000000000001");
		Start.step("reader");
		Start.step("click:ivSipwer");
		Start.step("click:btnMenu");
		Start.step("click:btnBankCard");
		Start.step("type:tfCard=6228480000000000001");
		Start.step("click:btnDelete");
		assertEquals("提示", text("title"));
		assertEquals("确认删除银行卡 6228480000000000001？", text("msg"));
		assertEquals("确定", text("dialog_button_ok"));
		assertEquals("取消", text("dialog_button_cancel"));
		Start.step("click:dialog_button_cancel");
		// Cancel closes the dialog without running the delete.
		assertTrue(cards.contains("6228480000000000001"));
		Start.step("click:btnDelete");
		Start.step("click:dialog_button_ok");
		assertFalse(cards.contains("6228480000000000001"));
		assertFalse(MainMenu.dialog.isShowing());
		// the host refuses to delete a card it no longer holds: its code shows as a payment's refusal does
		Start.step("click:btnDelete");
		Start.step("click:dialog_button_ok");
		assertTrue(Start.texts().contains("错误提示：[25]"));

		Start.step("lua:ui.showDialog{ id = 'wait', msg = '处理中', img = 'loading' }");
		assertEquals("处理中", text("tv"));
		assertTrue(MainMenu.dialog.isShowing());
	}

	@Test
	public void aDialogOfAWebAddressOpensItInTheUrlDrawerAndBackClosesIt() {
		MainMenu menu = Start.home();
		String url = Start.server.url("mall");
		// A msg that is a URL opens the URL drawer with that page instead of an alert.
		Start.step("lua:ui.showDialog{ id = 'showalert', title = '公告', msg = '" + url + "' }");
		assertTrue(menu.urlDrawer.isOpened());
		assertEquals(url, shadowOf((WebView) Start.find("hpContent")).getLastLoadedUrl());
		Start.step("back");
		assertFalse(menu.urlDrawer.isOpened());
	}

	@Test
	public void theTipDismissesItself() {
		MainMenu menu = Start.home();
		Dialog tip = new KalefuTipDialogBuilder(menu, "刷卡成功", R.drawable.cardmoren).show();
		assertTrue(tip.isShowing());
		assertEquals("刷卡成功", text("tv"));
		// Moves the main looper clock 1.1 s ahead, and the tip has closed itself by then.
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(tip.isShowing());
	}
}
