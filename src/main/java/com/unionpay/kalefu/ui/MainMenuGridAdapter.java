/*
 * Supplies a single page of home-menu tiles to a PagedDragDropGrid. Tiles are taken from
 * HPZaker.menuItems in the order of HPZaker.orderedIds, whose strings are parsed as list indices.
 * Swaps made outside a delete drag rewrite orderedIds from the page's new order. A drag onto the
 * delete zone removes the item's id and refreshes the RightSimple kept as the engine view pager's
 * tag. The grid is kept for GridLongClickListener, which hands long presses to it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import ca.laplanete.mobile.pageddragdropgrid.Item;
import ca.laplanete.mobile.pageddragdropgrid.Page;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.data.GridItem;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MainMenuGridAdapter implements PagedDragDropGridAdapter
{
    private Context context;
    List<Page> pages;
    PagedDragDropGrid grid;
    /**
     * draggedItem and dragging are set while a drag toward the delete zone is in progress;
     * dragging stops swapItems from rewriting orderedIds meanwhile.
     */
    private GridItem draggedItem;
    private int itemWidth;
    private boolean dragging;

    public MainMenuGridAdapter(Context context, PagedDragDropGrid grid)
    {
        this.pages = null;
        this.draggedItem = null;
        this.dragging = false;
        this.context = context;
        this.grid = grid;
        this.pages = new ArrayList<Page>();
        // pageCount always returns 1, so exactly one page is built.
        final int pageCount = this.pageCount();
        for (int i = 0; i < pageCount; ++i) {
            final Page page = new Page();
            final List<Item> menu = new ArrayList<Item>();
            for (String item : HPZaker.orderedIds) {
                // Each id must parse as an int and be a valid index into menuItems, or the
                // constructor throws.
                menu.add(HPZaker.menuItems.get(Integer.parseInt(item)));
            }
            page.setItems(menu);
            this.pages.add(page);
        }
        // Tile size is half of the screen width less menu_main_dp, scaled by 7/6; for a 700 px
        // screen and a 60 px margin, 640 / 2 = 320, and 320 × 1.1667 truncates to 373.
        this.itemWidth = (int)(MainMenu.screenWidth - context.getResources().getDimension(R.dimen.menu_main_dp));
        this.itemWidth /= 2;
        this.itemWidth = (int)(this.itemWidth * 1.1666666666666667);
    }
    
    private List<Item> getItemsInPage(final int b) {
        List<Item> list = null;
        // A page index past the list gives an empty list instead of throwing.
        if (this.pages.size() > b) {
            list = this.pages.get(b).getItems();
        }
        else {
            list = Collections.emptyList();
        }
        return list;
    }
    
    private Page getPage(final int n) {
        return this.pages.get(n);
    }
    
    /**
     * Rebuilds page 0 from orderedIds; call it after orderedIds changes elsewhere so the grid
     * shows the new set.
     */
    public final void reloadItems() {
        final Page page = this.pages.get(0);
        final List<Item> menu = new ArrayList<Item>();
        for (final String s : HPZaker.orderedIds) {
            menu.add(HPZaker.menuItems.get(Integer.parseInt(s)));
        }
        page.setItems(menu);
    }
    
    @Override
    public final int columnCount() {
        return -1;
    }
    
    @Override
    public final int deleteDropZoneLocation() {
        return 2;
    }
    
    // The first call remembers the dragged item; the next call removes it from the menu.
    @Override
    public final void deleteItem(final int n, final int n2) {
        if (this.draggedItem == null) {
            this.dragging = true;
            this.draggedItem = (GridItem)this.getPage(n).getItems().get(n2);
        }
        else {
            // Removes the page's last item rather than the one at n2, then takes the dragged
            // item's row out of orderedIds; if that row is not listed, only the page shrinks.
            this.getPage(n).deleteItem(this.getPage(n).getItems().size() - 1);
            if (HPZaker.orderedIds.contains(this.draggedItem.row + "")) {
                HPZaker.orderedIds.remove(this.draggedItem.row + "");
                final Object tag = ClientEngine.getInstance().getViewPager().getTag();
                // With no tag the method returns here and keeps draggedItem and dragging set, so
                // the next deleteItem call takes this branch again.
                if (tag == null) {
                    return;
                }
                ((RightSimple)tag).refresh();
            }
            this.draggedItem = null;
            this.dragging = false;
        }
    }
    
    @Override
    public final int itemCountInPage(final int n) {
        return this.getItemsInPage(n).size();
    }
    
    @Override
    public final void moveItemToNextPage(final int n, final int n2) {
        final int n3 = n + 1;
        // With a single page there is never a next page, so nothing moves; moveItemToPreviousPage
        // likewise moves nothing from page 0.
        if (n3 < this.pageCount()) {
            final Page page = this.getPage(n);
            this.getPage(n3).addItem(page.removeItem(n2));
        }
    }
    
    @Override
    public final void moveItemToPreviousPage(final int n, final int n2) {
        final int n3 = n - 1;
        if (n3 >= 0) {
            final Page page = this.getPage(n);
            this.getPage(n3).addItem(page.removeItem(n2));
        }
    }
    
    @Override
    public final int pageCount() {
        return 1;
    }
    
    @Override
    public final int rowCount() {
        return -1;
    }
    
    @Override
    public final Bitmap showRemoveDropZone() {
        // A skin image wins over the bundled andr_delete drawable, and when it loads the bundled
        // bitmap is recycled because only one is returned; if both fail, null is returned.
        Bitmap bitmap = SkinHelper.loadBitmap("main/andr_delete.png", this.context);
        final Bitmap decodeResource = new BitmapFactory().decodeResource(this.context.getResources(), R.drawable.andr_delete);
        if (bitmap != null && decodeResource != null && !decodeResource.isRecycled()) {
            decodeResource.recycle();
        }
        Bitmap bitmap2;
        if (bitmap != null) {
            bitmap2 = bitmap;
        }
        else {
            bitmap2 = decodeResource;
        }
        return bitmap2;
    }
    
    @Override
    public final void swapItems(final int n, final int n2, final int n3) {
        this.getPage(n).swapItems(n2, n3);
        // During a delete drag the ids are left alone; otherwise orderedIds is rebuilt from each
        // item's row in the new order, so swapping the first two of rows 3, 0, 5 gives "0", "3",
        // "5".
        if (!this.dragging) {
            final List<Item> items = this.getPage(n).getItems();
            HPZaker.orderedIds = new ArrayList<String>();
            for (int i = 0; i < items.size(); ++i) {
                final GridItem gridItem = (GridItem)items.get(i);
                HPZaker.orderedIds.add(gridItem.row + "");
            }
        }
    }
    
    @Override
    public final View view(final int n, final int n2) {
        final LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        // Builds the tile for item n2 on page n; an out-of-range position throws.
        final GridItem gridItem = (GridItem)this.getItemsInPage(n).get(n2);
        final MainImageButton mainImageButton = new MainImageButton(this.context, null, gridItem.description);
        // When the button could not load its own drawables, the item's span resource becomes its
        // background.
        if (!mainImageButton.drawablesLoaded) {
            mainImageButton.setBackgroundResource(gridItem.span);
        }
        linearLayout.addView(mainImageButton);
        // Height is the tile width plus fifth_dp, and width wraps the content.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, this.itemWidth + this.context.getResources().getDimensionPixelSize(R.dimen.fifth_dp)));
        // setBackground exists only from API 16, so older devices get no selector background.
        if (Build.VERSION.SDK_INT >= 16) {
            linearLayout.setBackground(this.context.getResources().getDrawable(R.drawable.list_selector_holo_light));
        }
        linearLayout.setClickable(true);
        mainImageButton.setClickable(true);
        mainImageButton.setLongClickable(true);
        mainImageButton.setOnLongClickListener(new GridLongClickListener(this));
        mainImageButton.setOnClickListener(new GridClickListener(this, gridItem));
        return linearLayout;
    }
}
