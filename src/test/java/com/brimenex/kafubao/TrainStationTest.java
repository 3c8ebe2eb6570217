package com.brimenex.kafubao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.ListView;
import android.widget.TextView;

/**
 * The station picker of the train search: the cities of train_list.txt by letter, narrowed by the
 * typed text, and the chosen one shown as the departure station.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainStationTest {

	@Test
	public void aCityPickedFromTheIndexBecomesTheDepartureStation() {
		Start.home();
		Start.step("lua:toFunctionPage('btnTrainTicket')");
		Start.step("click:tfDepStation");
		ListView cities = (ListView) Start.find("list");
		// Nine rows before any text is typed. Typing 成 leaves one.
		assertEquals(9, cities.getCount());
		Start.step("type:etTrainCity=成");
		assertEquals(1, cities.getCount());
		// The row is tapped as a view, and settle runs the pending work so the pick reaches
		// tfDepStation.
		Start.tap(cities.getChildAt(0));
		Start.settle();
		assertEquals("成都", ((TextView) Start.find("tfDepStation")).getText().toString());
	}
}
