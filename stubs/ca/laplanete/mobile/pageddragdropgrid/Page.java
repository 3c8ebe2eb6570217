package ca.laplanete.mobile.pageddragdropgrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in for the paged drag-and-drop grid library: the items of one grid page.
 */
public class Page {

	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item removeItem(int index) {
		return items.remove(index);
	}

	public void deleteItem(int index) {
		items.remove(index);
	}

	public void swapItems(int first, int second) {
		Collections.swap(items, first, second);
	}
}
