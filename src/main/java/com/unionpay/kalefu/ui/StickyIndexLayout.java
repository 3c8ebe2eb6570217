/*
 * Layout that pairs a sticky-header list with a SideIndexBar pinned to its right edge. The
 * constructor inflates the list layout and wires the bar to an IndexScrollListener. setLetters
 * must be called before the list shows anything: it installs an IndexListAdapter, which also fills
 * the bar, then builds the header positions and hooks item clicks. A click goes to the page binder
 * found for the anchor view, or else shows the current screen in the engine's drawer.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewBinder;
import com.unionpay.kalefu.ui.stacklist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public final class StickyIndexLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    LayoutInflater inflater = null;
    StickyListHeadersListView listView = null;
    private IndexListAdapter listAdapter = null;
    SideIndexBar indexBar = null;
    private View anchorView = null;
    private List<String> letters = null;

    public StickyIndexLayout(Context context, View view) {
        super(context, null);
        this.anchorView = view;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.listview_with_sticky, this);
        this.listView = (StickyListHeadersListView) findViewById(R.id.list);
        this.indexBar = new SideIndexBar(this, context);
        this.indexBar.setOnLetterSelectedListener(new IndexScrollListener(this));
        // Width comes from allGame_rightbar_width; height -1 is MATCH_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.allGame_rightbar_width), -1);
        // Rule 11 is ALIGN_PARENT_RIGHT and -1 is TRUE.
        layoutParams.addRule(11, -1);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.five_dp);
        // Equal five_dp margins inset the bar at top and bottom.
        layoutParams.bottomMargin = layoutParams.topMargin;
        addView(this.indexBar, layoutParams);
    }

    public final void setLetters(ArrayList<String> arrayList) {
        this.letters = arrayList;
        getContext();
        // Building the adapter also pushes the section letters into indexBar, so no separate bar
        // update is needed.
        this.listAdapter = new IndexListAdapter(this, arrayList);
        this.listView.setAdapter(this.listAdapter);
        // Placed after setAdapter; IndexScrollListener later reads getHeaderPositions() from this
        // list.
        this.listView.buildHeaderPositions();
        this.listView.setOnItemClickListener(this);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The binder is looked up from the anchor view given at construction, not from the clicked
        // row.
        ViewBinder viewBinder = ClientEngine.getInstance().findPageByView(this.anchorView);
        if (viewBinder != null) {
            String position = "" + i;
            viewBinder.onItemSelected(i);
        } else {
            // No binder for the anchor view: show the current screen and put the chosen name into its tagged title view
            ClientEngine.getInstance().drawer.getContent().removeAllViews();
            // Clearing first leaves the drawer content holding only the current screen's content
            // view.
            ClientEngine.getInstance().drawer.getContent().addView(ClientEngine.getInstance().getCurrentScreen().getContentView());
            // A non-null tag must be a TextView or the cast throws; it gets the picked name
            // without its section key, as in the list row.
            Object tag = ClientEngine.getInstance().getCurrentScreen().getContentView().getTag();
            if (tag != null) {
                ((TextView) tag).setText("" + this.letters.get(i).substring(1));
            }
            // Invalidate so the drawer redraws with the swapped content.
            ClientEngine.getInstance().drawer.invalidate();
        }
    }
}
