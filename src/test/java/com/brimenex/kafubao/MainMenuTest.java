/*
 * Drives the home screen through Start: each test launches MainMenu, replays user steps given as
 * strings, and checks the engine's current page, view state, HPZaker's tile order, the saved
 * server addresses and the exit toast. The restart step runs the same stop-then-launch as a new
 * process, so a check after it shows what the app restores on its next start.
 */
package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.HPNativeInfo;
import com.unionpay.kalefu.ui.HPZaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	@After
	public void stopApp() {
		// Destroys every activity, top first, and closes their windows and dialogs, so the next
		// test's launch finds nothing of this one left in Start's stack.
		Start.stop();
	}

	private static String page() {
		return ClientEngine.getInstance().getCurrentPage().getPageId();
	}

	private static String title() {
		// Fails with an exception if the current page's view has no hpTitle view.
		return ((TextView) ClientEngine.getInstance().getCurrentPage().getPageView().findViewById(R.id.hpTitle)).getText().toString();
	}

	@Test
	public void theEntryScriptShowsTheHomePageWithItsGridOfServiceTiles() {
		Start.home();
		assertEquals("mainmenu", page());
		// The grid holds one child view per entry of HPZaker.menuItems.
		assertEquals(HPZaker.menuItems.size(), ((ViewGroup) Start.find("hpZaker")).getChildCount());
	}

	@Test
	public void theFirstRunPromptShowsOnceAndNotOnTheNextStart() {
		// Unlike Start.home, firstPrompt is left unset, so this launch counts as a first run; the
		// prompt being gone after the restart shows the app recorded that it was shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainMenu", 0).edit().putString("guideShown", "s1").commit();
		Start.launch();
		assertEquals(View.VISIBLE, Start.find("llPrompt").getVisibility());
		Start.step("restart");
		assertEquals(View.GONE, Start.find("llPrompt").getVisibility());
	}

	@Test
	public void theLeftMenuAndTheRightPanelSlideInAndOut() {
		Start.home();
		// The panels' host: its scrollX goes negative while the left menu is open, positive while
		// the right panel is open, and back to 0 when either closes.
		View content = (View) Start.find("vpMain").getParent();
		Start.step("click:btnMenu");
		assertTrue(content.getScrollX() < 0 && Start.find("btnHelp").isShown());
		Start.step("click:btnMenu");
		assertEquals(0, content.getScrollX());
		Start.step("click:ivMenuRight");
		assertTrue(content.getScrollX() > 0 && Start.find("rightSimple").isShown());
		Start.step("click:ivMenuRight");
		assertEquals(0, content.getScrollX());
	}

	@Test
	public void aHomeTileOpensItsPageOnTheFirstTapAfterALongPressReleasedInPlaceAndBackReturns() {
		Start.home();
		// a long press released where it started ends there: the next tap opens the tile
		Start.step("drag:hpZaker:0:0");
		Start.step("click:hpZaker:0");
		assertEquals("transfer", page());
		assertEquals("超级转账", title());
		Start.step("back");
		assertEquals("mainmenu", page());
	}

	@Test
	public void aTileDraggedToANewPlaceKeepsItsOrderAfterARestart() {
		Start.home();
		List<String> order = new ArrayList<String>(HPZaker.orderedIds);
		// An 800 ms press on tile 0, moved onto tile 1 and lifted there, swaps the first two ids.
		Start.step("drag:hpZaker:0:1");
		assertEquals(order.get(1), HPZaker.orderedIds.get(0));
		assertEquals(order.get(0), HPZaker.orderedIds.get(1));
		List<String> dragged = new ArrayList<String>(HPZaker.orderedIds);
		Start.step("restart");
		assertEquals(dragged, HPZaker.orderedIds);
	}

	@Test
	public void theSettingsScreenSavesTheThreeServerAddressesForTheNextStart() {
		MainMenu menu = Start.home();
		Start.step("open:test");
		// Start.launch stored the hpSft address in the gs setting before the first start, so the
		// field shows it.
		assertEquals(Start.server.url("hpSft"), test.gsEditText.getText().toString());
		Start.step("type:testEditText=http://127.0.0.1:9001/app/");
		Start.step("type:testEditText2=http://127.0.0.1:9002/UPCards/");
		Start.step("type:testEditText3=http://127.0.0.1:9003/mall/");
		Start.step("click:testButton");
		// 确定, the alert's negative button
		Start.step("click:button2");
		assertTrue(menu.isFinishing());
		Start.step("restart");
		assertEquals("http://127.0.0.1:9001/app/", ClientEngine.getInstance().getServerUrl("appserver"));
		assertEquals("http://127.0.0.1:9002/UPCards/", HPNativeInfo.serverUrl);
		assertEquals("http://127.0.0.1:9003/mall/", HPNativeInfo.mallUrl);
	}

	@Test
	public void backOnceShowsTheExitToastAndTwiceExits() {
		Start.home();
		// The first back only warns and keeps the activity; the second finishes it.
		Start.step("back");
		assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(Start.top().isFinishing());
		Start.step("back");
		assertTrue(Start.top().isFinishing());
	}
}
