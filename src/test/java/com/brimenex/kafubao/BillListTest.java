package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.midario.client.frame.HPMapView;

import android.graphics.Point;
import android.widget.ListView;

/**
 * The bill list of the bill payment form: a bill's office on the map, swipe-to-delete, load-more,
 * pull-to-refresh with the host's bills of the account, and the empty state when it has none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillListTest {

	/** The form of the traffic-fine tile, the account typed, its bills opened; the reader answers the host's queries. */
	private static ListView bills(String account) {
		// Each step depends on the screen the one before it leaves.
		Start.home();
		Start.step("reader");
		Start.step("click:ivSipwer");
		Start.step("scroll:sv_main_view:-700");
		Start.step("click:hpZaker:9");
		Start.step("type:ufee_usr_num=" + account);
		Start.step("click:btnBills");
		return (ListView) Start.find("lvBills");
	}

	private static int rows(ListView list) {
		// The adapter count includes the list's header and footer views, so they are subtracted to
		// count bills only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void aBillShowsItsOfficeOnTheMapIsDeletedBySwipeAndTheRefreshListsTheHostsBills() {
		ListView bills = bills("13800000000");
		// This account has two bills; the one used in the second test has none.
		assertEquals(2, rows(bills));
		Start.step("click:ivLocate");
		assertTrue(Start.top() instanceof HPMapView);
		// centred on the office
		MapView map = (MapView) Start.find("hp_baidu_mapview");
		// The office's point must project to the centre of the map.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), map.getProjection().toPixels(new GeoPoint(39900000, 116400000), null));
		Start.step("back");
		Start.step("swipe:left:lvBills:0");
		Start.step("click:btnDelete");
		assertEquals(1, rows(bills));
		// Scrolling up past the end loads more; after the delete nothing is left to load.
		Start.step("scroll:lvBills:-400");
		assertTrue(Start.texts().contains("没有更多了"));

		// A downward pull refreshes, listing the host's bills for the account.
		Start.step("scroll:lvBills:400");
		assertTrue(Start.texts().contains("电费\nB001 ¥56.7"));
		// The refreshing text is gone, so the refresh has finished.
		assertFalse(Start.texts().contains("正在刷新"));
	}

	@Test
	public void anAccountWithoutBillsShowsTheEmptyStateAfterTheRefresh() {
		bills("13900000000");
		Start.step("scroll:lvBills:400");
		assertTrue(Start.texts().contains("暂无记录"));
		assertFalse(Start.texts().contains("正在刷新"));
	}
}
