package com.unionpay.kalefu.ui;

import script.engine.core.data.DataRecord;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BuySwiper extends LinearLayout implements Bindable {

	LinearLayout tipsLayout = null;
	private ViewPager viewPager = null;
	private Context context = null;
	List<View> pageViews = null;

	List<String> imageUrls = null;
	private AsyncImageLoader imageLoader = null;

	private int pageIndex = 0;

	public BuySwiper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.buy_top, this);

		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		// The pager height is a third of the screen, e.g. 1920 px gives 640.
		viewPager.getLayoutParams().height = MainMenu.screenHeight / 3;
		tipsLayout = (LinearLayout) this.findViewById(R.id.llTips);
		pageViews = new ArrayList<View>();
	}

	/**
	 * Each page holds two images, so n URLs give ceil(n/2) pages. On an odd count the second slot
	 * of the last page is hidden.
	 */
	private void buildPages() {
		while (true) {
			LinearLayout viewItem = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.swiper_item, null);
			ImageView imageView = (ImageView) viewItem
					.findViewById(R.id.iv_swiper1);
			ImageView imageView2 = (ImageView) viewItem
					.findViewById(R.id.iv_swiper2);

			// Tags are absolute image indexes, which lets the shared click listener tell which
			// image was tapped.
			imageView.setTag(pageIndex);
			imageView2.setTag(pageIndex + 1);

			this.bindPageClick(imageView);
			this.bindPageClick(imageView2);

			// Reached only when the URL count is even: the extra inflated item is thrown away and
			// not added.
			if (pageIndex >= imageUrls.size()) {
				return;
			}
			imageLoader.loadImage(imageUrls.get(pageIndex),
					imageUrls.get(pageIndex), imageView, new SwiperImageCallbackA(this));
			pageIndex++;
			// pageIndex is reset by setProperty, which also rebuilds imageUrls and pageViews
			// before each call.
			if (pageIndex >= imageUrls.size()) {
				imageView2.setVisibility(View.GONE);
				((View) imageView2.getParent()).setVisibility(View.INVISIBLE);

				pageViews.add(viewItem);

				break;
			}
			imageLoader.loadImage(imageUrls.get(pageIndex),
					imageUrls.get(pageIndex), imageView2, new SwiperImageCallbackB(this));
			pageIndex++;
			pageViews.add(viewItem);
		}
	}

	private void bindPageClick(View view) {
		view.setOnClickListener(new BuySwiperImageClickListener(this));
	}

	// Add a dot for the current page in the tips layout
	final void addDot(LinearLayout tipsLayout) {
		ImageView imageTip = new ImageView(context);
		imageTip.setImageResource(R.drawable.point01);
		imageTip.setPadding(getResources().getDimensionPixelSize(R.dimen.five_dp), 0, getResources().getDimensionPixelSize(R.dimen.five_dp), 0);

		tipsLayout.addView(imageTip);
	}
    
	// Add a dot for another page in the tips layout
	final void addSelectedDot(LinearLayout tipsLayout) {
		ImageView imageTip = new ImageView(context);
		imageTip.setImageResource(R.drawable.point02);
		imageTip.setPadding(getResources().getDimensionPixelSize(R.dimen.five_dp), 0, getResources().getDimensionPixelSize(R.dimen.five_dp), 0);

		tipsLayout.addView(imageTip);
	}

	@Override
	public Object getProperty(String name) {
		if (name.equals("selectedindex")) {
			// Asked of the current page's binder of the pager, which has no selected index: the answer is null.
			return ClientEngine.getInstance().getCurrentPage().getProperty("viewPager", name);
		}
		return null;
	}

	@Override
	public void setItems(DataRecord records) {

	}

	@Override
	public boolean setProperty(String name, Object value) {
		if (name.equals("items")) {
			DataRecord records = (DataRecord) value;
			if (records != null) {
				imageUrls = new ArrayList<String>();
				// Record indexes are 1-based here: 1 through b().
				for (int i = 1; i <= records.b(); i++) {
					String imageUrl = (String) records.a(i);
					imageUrls.add(imageUrl);
				}
				// An empty list leaves the pager, dots and page unchanged.
				if (imageUrls.size() > 0) {
					pageViews = new ArrayList<View>();
					pageIndex = 0;
					imageLoader = new AsyncImageLoader();
					this.buildPages();

					// Set the page adapter
					viewPager.setAdapter(new SwiperPagerAdapter(this, pageViews));

					// Empty dots and add the same number of dots as number of
					// pages
					tipsLayout.removeAllViews();
					// Dot count matches page count, not image count; for example, 5 images give 3
					// pages and 3 dots.
					for (int i = 0; i < pageViews.size(); i++) {
						if (i == 0) {
							this.addDot(tipsLayout);
						} else {
							this.addSelectedDot(tipsLayout);
						}
					}

					// Listen for page changes
					viewPager.setOnPageChangeListener(new SwiperPageChangeListener(this, (byte) 0));

					// Offered to the page's binder of the pager too, which has no items and keeps nothing
					ClientEngine.getInstance().getCurrentPage()
							.setProperty("viewPager", name, value);
				}
			}
		}
		// It always returns false, even after handling "items".
		return false;
	}

}
