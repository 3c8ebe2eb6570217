package ca.laplanete.mobile.pageddragdropgrid;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Part of the stand-in for the paged drag-and-drop grid library: what the grid asks of its data.
 * Row and column counts of -1 let the grid choose them from the item size.
 */
public interface PagedDragDropGridAdapter {

	/** Drop zone at the top of the grid. */
	int TOP = 1;
	/** Drop zone at the bottom of the grid. */
	int BOTTOM = 2;

	int pageCount();

	int itemCountInPage(int page);

	View view(int page, int index);

	int rowCount();

	int columnCount();

	void swapItems(int page, int first, int second);

	void moveItemToPreviousPage(int page, int index);

	void moveItemToNextPage(int page, int index);

	void deleteItem(int page, int index);

	/** TOP or BOTTOM. */
	int deleteDropZoneLocation();

	/** The picture of the delete drop zone shown while an item is dragged. */
	Bitmap showRemoveDropZone();
}
