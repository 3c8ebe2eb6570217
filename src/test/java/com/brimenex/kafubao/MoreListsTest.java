package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;

/**
 * The other lists: saved cards with swipe-to-delete, the address chosen by a tap, and the chosen
 * passengers, refund banks and settings menu, each with the rows the script binds and a tap reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreListsTest {

	private static void tapRow(String list, int row, String seenKey) {
		ListView view = (ListView) Start.find(list);
		assertEquals(2, view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount());
		Start.tap(view.getChildAt(view.getHeaderViewsCount() + row));
		Start.settle();
		assertEquals(row + 1.0, TrainPagesTest.seen(seenKey));
	}

	@Test
	public void aSwipedCardIsDeletedThroughThePageScript() {
		Start.home();
		Start.step("lua:toFunctionPage('btnCreditCard')");
		ListView cards = (ListView) Start.find("lvCards");
		assertEquals(2, cards.getCount());
		Start.step("swipe:left:lvCards:0");
		Start.step("click:btnDelete");
		assertEquals(1.0, TrainPagesTest.seen("removed"));
		assertEquals(1, cards.getCount());
	}

	@Test
	public void theListsReportATapToTheScript() {
		Start.home();
		Start.step("lua:showAddresses()");
		ListView addresses = (ListView) Start.find("lvAddress");
		Start.tap(addresses.getChildAt(1));
		Start.settle();
		Start.step("lua:seen.address = ui.readProperty('lvAddress', 'selectedindex')");
		assertEquals(2.0, TrainPagesTest.seen("address"));
		Start.step("lua:showTrainBook()");
		tapRow("lvPassengerInfo", 1, "passenger");
		Start.step("lua:toFunctionPage('btnBalanceList')");
		Start.step("click:btnRefund");
		tapRow("lvRefundBank", 0, "bank");
		Start.step("back");
		Start.step("click:btnMenuSet");
		tapRow("lvMenu", 1, "menu");
	}
}
