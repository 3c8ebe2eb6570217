/*
 * Scroll view that lists one row view per menu item, built once and later rebound in place. The
 * constructor registers the view in MainMenu.pendingItems, copies HPZaker.menuItems, builds the
 * rows, then stores itself as the tag of the engine's view pager. Later refresh calls reuse the
 * same row views, reapply the skin title color and set each row's check state from
 * HPZaker.orderedIds.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.Item;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Scrolling list with one row per item in HPZaker.menuItems, checked by HPZaker.orderedIds.
 */
public class RightSimple extends ScrollView {

    /**
     * Snapshot taken in the constructor; later changes to HPZaker.menuItems do not change how many
     * rows refresh binds.
     */
    List<Item> items = null;
    private List<RightSimpleItemView> itemViews = null;
    private HPZaker zaker = null;
    Timer timer = null;
    final Handler handler = new Handler();
    private LinearLayout listLayout = null;
    Context context;
    Drawable normalDrawable = null;
    Drawable pressedDrawable = null;
    LayoutInflater inflater;
    private TextView titleView;

    public RightSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainMenu.pendingItems.add(this);
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<Item>();
        items.addAll(HPZaker.menuItems);
        refresh();
        ClientEngine.getInstance().getViewPager().setTag(this);
    }

    /**
     * The first call builds the list; every later call takes the rebind branch because itemViews
     * is no longer null.
     */
    public final void refresh() {
        for (Object item : HPZaker.orderedIds) {
        }
        if (this.itemViews == null) {
            this.listLayout = new LinearLayout(context);
            this.listLayout.setOrientation(LinearLayout.VERTICAL);
            // With listLayout as root, the inflated header is attached to it, so it comes before
            // all item rows.
            LinearLayout topLayout = (LinearLayout) inflater.inflate(
                    R.layout.mainright_item, this.listLayout);

            // title
            titleView = (TextView) topLayout.findViewById(R.id.right_title);
            String skinColorString = SkinHelper.getSkinString(
                    "main/main_color.txt", "main_Application_font_color", context);
            // A null value leaves the layout's color; a value like #FF3366 is parsed, and
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            if (skinColorString != null) {
                titleView.setTextColor(Color.parseColor(skinColorString));
            }

            this.itemViews = new ArrayList<RightSimpleItemView>();

            for (int i = 0; i < this.items.size(); ++i) {

                // Each row view receives this list and is bound to index i.
                RightSimpleItemView itemView = new RightSimpleItemView(this,
                        context);
                itemView.bindView(i);
                this.itemViews.add(itemView);
                this.listLayout.addView(itemView);
            }
            this.addView(listLayout);
        } else {
            if (titleView != null) {
                String skinColorString = SkinHelper.getSkinString(
                        "main/main_color.txt", "main_Application_font_color", context);
                if (skinColorString != null) {
                    titleView.setTextColor(Color.parseColor(skinColorString));
                }
            }

            for (int i = 0; i < this.items.size(); ++i) {
                // Item i sits at child i + 1 because the header inflated first takes child 0.
                RightSimpleItemView itemView = (RightSimpleItemView) this.listLayout
                        .getChildAt(i + 1);// 刷新的时候

                itemView.bindView(i);

                // Membership is tested with the string form of the index, so row 2 is checked when
                // orderedIds contains "2".
                if (HPZaker.orderedIds.contains("" + i)) {
                    itemView.setCheckState(true);
                } else {
                    itemView.setCheckState(false);
                }
            }
        }
    }

    /**
     * Looked up lazily in the first page of the engine's view pager, then cached; if the lookup
     * finds nothing, it returns null and tries again on the next call.
     */
    public final HPZaker getZaker() {
        if (this.zaker == null) {
            RelativeLayout view = (RelativeLayout) ClientEngine.getInstance()
                    .getViewPager().getChildAt(0);
            HPZaker hp = (HPZaker) view.findViewById(R.id.hpZaker);
            zaker = hp;
        }
        return zaker;
    }
}
