package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.ui.HPSlidingDrawer;
import com.midario.client.frame.ui.HPViewPager;
import com.unionpay.kalefu.data.GridItem;

public final class HomeViewHolder
{
    public static ImageView adImage;
    public Button menuButton;
    public MultiDirectionSlidingDrawer slidingDrawer;
    private HPViewPager viewPager;
    private HPSlidingDrawer drawer;
    private View rootView;
    
    static {
        HomeViewHolder.adImage = null;
    }
    
    public HomeViewHolder(final Context context) {
        this.menuButton = null;
        this.viewPager = null;
        this.drawer = null;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.home, null);
        this.viewPager = (HPViewPager)this.rootView.findViewById(R.id.vpMain);
        this.drawer = (HPSlidingDrawer)this.rootView.findViewById(R.id.drawer);
    }
    
    public final Button handlePushIntent(final FlipperLayout flipperLayout, final Intent intent) {
        // The first child of the view pager must be the home layout. The scroll view and ad image
        // taken from it are stored in static fields shared by the whole app.
        final RelativeLayout relativeLayout = (RelativeLayout)this.viewPager.getChildAt(0);
        PagedDragDropGrid.scrollView = (ScrollView)relativeLayout.findViewById(R.id.sv_main_view);
        HomeViewHolder.adImage = (ImageView)relativeLayout.findViewById(R.id.ivadbg);
        this.slidingDrawer = (MultiDirectionSlidingDrawer)flipperLayout.findViewById(R.id.drawer);
        this.menuButton = (Button)relativeLayout.findViewById(R.id.btnMenu);
        // The push type selects a menu item by fixed index. "01", "17" and unknown types open
        // nothing, and "16" calls the script directly with "btnBuy".
        if (intent != null && intent.getStringExtra("PUSH_TYPE") != null) {
            final String stringExtra = intent.getStringExtra("PUSH_TYPE");
            // Handled once: the page it opens is shown through this same path again.
            intent.removeExtra("PUSH_TYPE");
            GridItem gridItem = null;
            if (!stringExtra.equals("01")) {
                if (stringExtra.equals("02")) {
                    gridItem = HPZaker.menuItems.get(0);
                }
                else if (stringExtra.equals("03")) {
                    gridItem = HPZaker.menuItems.get(2);
                }
                else if (stringExtra.equals("04")) {
                    gridItem = HPZaker.menuItems.get(1);
                }
                else if (stringExtra.equals("05")) {
                    // "05", "06" and "07" all open the same menu item.
                    gridItem = HPZaker.menuItems.get(6);
                }
                else if (stringExtra.equals("06")) {
                    gridItem = HPZaker.menuItems.get(6);
                }
                else if (stringExtra.equals("07")) {
                    gridItem = HPZaker.menuItems.get(6);
                }
                else if (stringExtra.equals("08")) {
                    gridItem = HPZaker.menuItems.get(9);
                }
                else if (stringExtra.equals("09")) {
                    gridItem = HPZaker.menuItems.get(10);
                }
                else if (stringExtra.equals("10")) {
                    gridItem = HPZaker.menuItems.get(11);
                }
                else if (stringExtra.equals("11")) {
                    gridItem = HPZaker.menuItems.get(5);
                }
                else if (stringExtra.equals("12")) {
                    gridItem = HPZaker.menuItems.get(3);
                }
                else if (stringExtra.equals("13")) {
                    gridItem = HPZaker.menuItems.get(4);
                }
                else if (stringExtra.equals("14")) {
                    gridItem = HPZaker.menuItems.get(14);
                }
                else if (stringExtra.equals("15")) {
                    gridItem = HPZaker.menuItems.get(15);
                }
                else if (stringExtra.equals("16")) {
                    ScriptManager.getInstance().callGlobal("toFunctionPage", new Object[] { "btnBuy" });
                }
                else if (stringExtra.equals("18")) {
                    gridItem = HPZaker.menuItems.get(13);
                }
                else if (stringExtra.equals("19")) {
                    gridItem = HPZaker.menuItems.get(12);
                }
                else if (stringExtra.equals("20")) {
                    gridItem = HPZaker.menuItems.get(16);
                }
            }
            if (gridItem != null) {
                ScriptManager.getInstance().callGlobal("toFunctionPage", new Object[] { gridItem.tag });
            }
        }
        return this.menuButton;
    }
    
    public final HPViewPager getViewPager() {
        return this.viewPager;
    }
    
    public final View getRootView() {
        return this.rootView;
    }
}
