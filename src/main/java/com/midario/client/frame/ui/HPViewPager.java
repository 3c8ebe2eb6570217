/*
 * ViewPager that holds FramePages. setPages installs a PagerAdapterImpl over the list and records
 * the first page count. dispatchPageChanged reports a position to ClientEngine, shows that page
 * and hides every other. setCurrentItem tells the FrameActivity listener before switching, so
 * setPageSelectionListener has to be called first.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;

import java.util.List;

public class HPViewPager extends ViewPager {
	/**
	 * Stays -1 until the first setPages; later calls replace the pages but keep the first count.
	 */
	public int pageCount = -1;
	private PagerAdapterImpl pagerListener;
	private FrameActivity pageSelectionListener;
	List<FramePage> pages;

	public HPViewPager(Context context) {
		this(context, null);
	}

	public HPViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new PagerPageListener(this));
	}

	// Reports the current page to the engine, shows it and hides all others
	static void dispatchPageChanged(HPViewPager pager, int position) {
		ClientEngine.getInstance().setCurrentPage(position);
		// pages must already be set; a position outside the list hides every page.
		for (int i = 0; i < pager.pages.size(); i++) {
			FramePage page = pager.pages.get(i);
			if (i == position) {
				page.onShow();
			} else {
				page.onHide();
			}
		}
	}

	@Override
	public final void setCurrentItem(int position) {
		this.pageSelectionListener.onStatus(position);
		super.setCurrentItem(position);
	}

	public final void onPageSelected(int position) {
		setCurrentItem(position);
	}

	public final PagerAdapter getPageAdapter() {
		return pagerListener;
	}

	public final void setPageSelectionListener(FrameActivity listener) {
		this.pageSelectionListener = listener;
	}

	public final void setPages(List<FramePage> pages) {
		this.pages = pages;
		this.pagerListener = new PagerAdapterImpl(this);
		setAdapter(this.pagerListener);
		if (this.pageCount == -1)
			this.pageCount = pages.size();
	}
}
