/*
 * Runs the game top-up pages through Start steps and checks their views. It covers the quantity
 * stepper's limits, the lists' contents, a card payment whose text reaches Start.host.services,
 * and the A-Z index bar's jump.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The game top-up pages: the quantity stepper, the game and recharge-type lists, the A-Z
 * index of all games, and a chosen recharge type and game paid by card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePageTest {

	@Test
	public void theStepperStaysWithinOneTo999999AndTheGamesAreListed() {
		Start.home();
		Start.step("lua:toFunctionPage('btnGame')");
		TextView number = (TextView) Start.find("tv_number");
		Start.step("click:btn_sub");
		// Subtracting at 1 keeps 1, the lower bound.
		assertEquals("1", number.getText().toString());
		Start.step("click:btn_add");
		assertEquals("2", number.getText().toString());
		Start.step("type:tv_number=99999999999");
		Start.step("click:btn_add");
		// An over-long typed value is capped at 999999 by the next add.
		assertEquals("999999", number.getText().toString());

		ListView games = (ListView) Start.find("lvGames");
		assertEquals(2, games.getCount());
		assertEquals("剑侠情缘", games.getAdapter().getItem(1));
	}

	@Test
	public void aChosenStyleAndGameHandTheirTitleAccountAndQuantityWithTheirPayment() {
		Start.home();
		Start.step("reader");
		Start.step("click:ivSipwer");
		Start.step("scroll:sv_main_view:-150");
		Start.step("click:hpZaker:4");
		Start.step("type:tfGameUser=player1");
		Start.step("click:btn_add");
		// The add made the quantity 2; row 1 picks the recharge type.
		Start.step("click:lvStyles:1");
		Start.step("click:btnMoreGames");
		Start.step("click:list:3");
		assertTrue(Start.texts().contains("冰川时代直充\n"));
		Start.step("type:tfAmount=20");
		Start.step("click:btnPurchase");
		Start.step("card:6222021234567890123=2512");
		Start.step("type:tfPin=123456");
		Start.step("click:btnOk");
		// The host receives title, account and quantity joined in one string.
		assertTrue(Start.host.services.containsValue("冰川时代直充，账号player1，数量2"));
	}

	@Test
	public void theIndexBarJumpsToItsLetter() {
		Start.home();
		Start.step("lua:showAllGames()");
		ListView list = (ListView) Start.find("list");
		assertEquals(14, list.getCount());
		// The index bar is the second child of the list's grandparent, and its fourth cell is D.
		android.view.ViewGroup index = (android.view.ViewGroup) ((android.view.ViewGroup) list.getParent().getParent()).getChildAt(1);
		assertEquals("D", ((TextView) index.getChildAt(3)).getText().toString());
		// A touch 2 px below the top of D's cell, sent as down then up.
		float y = index.getChildAt(3).getTop() + 2;
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		Start.settle();
		// The list jumps to row 6, where the games under D begin.
		assertEquals(6, list.getFirstVisiblePosition());
		assertTrue(Start.texts().contains("地下城"));
	}
}
