package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the paged drag-and-drop grid library, which no registry serves: a small working
 * grid. The items of all pages are laid out in rows, page after page. A long click on an item
 * (the app forwards it to {@link #onLongClick}) starts a drag: moving over another item of the same
 * page swaps the two through the adapter, and dropping on the delete zone (shown with the adapter's
 * picture at the top or bottom of the grid) deletes the item: the adapter is told the item, the item
 * is swapped to the end of its page, and the adapter is told to delete that last item.
 */
public class PagedDragDropGrid extends ViewGroup implements View.OnLongClickListener {

	/** The vertical scroll view around the grid; it is held still while an item is dragged. */
	public static ScrollView scrollView;

	private PagedDragDropGridAdapter adapter;
	/** Item views in adapter order, page after page. */
	private final List<View> cells = new ArrayList<View>();
	private int columns = 1;
	private int cellWidth;
	private int cellHeight;
	private int dragged = -1;
	private Bitmap dropZone;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/** Rebuilds every item view from the adapter. */
	public void notifyDataSetChanged() {
		removeAllViews();
		cells.clear();
		for (int page = 0; page < adapter.pageCount(); page++) {
			for (int i = 0; i < adapter.itemCountInPage(page); i++) {
				View view = adapter.view(page, i);
				cells.add(view);
				addView(view);
			}
		}
		requestLayout();
	}

	public void disableScroll() {
		if (scrollView != null) {
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		while (view != null && view.getParent() != this) {
			view = (view.getParent() instanceof View) ? (View) view.getParent() : null;
		}
		dragged = cells.indexOf(view);
		if (dragged < 0) {
			return false;
		}
		disableScroll();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		dropZone = adapter.showRemoveDropZone();
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int widest = 1;
		cellHeight = 0;
		for (View cell : cells) {
			measureChild(cell, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightSpec);
			widest = Math.max(widest, cell.getMeasuredWidth());
			cellHeight = Math.max(cellHeight, cell.getMeasuredHeight());
		}
		// Automatic columns: as many as fit items at least as wide as they are tall.
		columns = adapter != null && adapter.columnCount() > 0 ? adapter.columnCount()
				: Math.max(1, Math.round(width / (float) Math.max(widest, cellHeight)));
		cellWidth = width / columns;
		for (View cell : cells) {
			cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		int rows = (cells.size() + columns - 1) / columns;
		setMeasuredDimension(width, rows * cellHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int k = 0; k < cells.size(); k++) {
			int x = (k % columns) * cellWidth;
			int y = (k / columns) * cellHeight;
			cells.get(k).layout(x, y, x + cellWidth, y + cellHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (dragged >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// A long press released where it started: the drag ends there, and nothing is dropped.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			onTouchEvent(cancel);
			cancel.recycle();
			return false;
		}
		return dragged >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragged < 0) {
			return super.onTouchEvent(ev);
		}
		View view = cells.get(dragged);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int target = cellAt(ev.getX(), ev.getY());
			if (target >= 0 && target != dragged && place(target)[0] == place(dragged)[0]) {
				adapter.swapItems(place(dragged)[0], place(dragged)[1], place(target)[1]);
				Collections.swap(cells, dragged, target);
				dragged = target;
				requestLayout();
			}
			view.setTranslationX(ev.getX() - (dragged % columns + 0.5f) * cellWidth);
			view.setTranslationY(ev.getY() - (dragged / columns + 0.5f) * cellHeight);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.setTranslationX(0);
			view.setTranslationY(0);
			int[] at = place(dragged);
			boolean delete = ev.getActionMasked() == MotionEvent.ACTION_UP && overDropZone(ev.getY());
			dragged = -1;
			dropZone = null;
			if (delete) {
				int last = adapter.itemCountInPage(at[0]) - 1;
				adapter.deleteItem(at[0], at[1]);
				for (int i = at[1]; i < last; i++) {
					adapter.swapItems(at[0], i, i + 1);
				}
				adapter.deleteItem(at[0], last);
				notifyDataSetChanged();
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dropZone != null) {
			float top = (adapter.deleteDropZoneLocation() == PagedDragDropGridAdapter.TOP) ? 0 : getHeight() - dropZone.getHeight();
			canvas.drawBitmap(dropZone, (getWidth() - dropZone.getWidth()) / 2f, top, null);
		}
	}

	private boolean overDropZone(float y) {
		int zone = (dropZone != null) ? dropZone.getHeight() : cellHeight / 2;
		return (adapter.deleteDropZoneLocation() == PagedDragDropGridAdapter.TOP) ? y < zone : y > getHeight() - zone;
	}

	private int cellAt(float x, float y) {
		int k = (int) (y / cellHeight) * columns + (int) (x / cellWidth);
		return (x < 0 || y < 0 || x >= columns * cellWidth || k >= cells.size()) ? -1 : k;
	}

	/** The page of the k-th cell and its index in that page. */
	private int[] place(int k) {
		int page = 0;
		while (k >= adapter.itemCountInPage(page)) {
			k -= adapter.itemCountInPage(page++);
		}
		return new int[] { page, k };
	}
}
