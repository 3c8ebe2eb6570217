/*
 * Shows three welcome pages in a ViewPager above a row of dot indicators, one per page, and wires
 * an adapter and a page listener to this activity. The static pendingCallback and currentActivity
 * are shared across screens: ServiceAgreement.onDestroy invokes pendingCallback once and then
 * nulls it. Any key press calls startLoading, which does something only while a callback is
 * pending.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midario.client.frame.FrameActivity;
import script.engine.core.data.ScriptFunction;

import java.util.ArrayList;

public class Guide extends FrameActivity {
	private ViewPager viewPager;
	ArrayList<View> pageViews;
	private ImageView dotView;
	ImageView[] dotViews;
	private View emptyView = null;
	private GuidePagerAdapter pageChangeListener = null;
	private LayoutInflater inflater = null;
	/**
	 * Set outside this class; ServiceAgreement runs it and clears it when that activity is
	 * destroyed.
	 */
	public static ScriptFunction pendingCallback = null;

	/**
	 * Set in each onCreate, so it points at the most recently created Guide.
	 */
	public static Activity currentActivity = null;

	@Override
	protected void onDestroy() {
		// Keeps the engine MainMenu shares with the guide alive.
		cleanupOnDestroy = false;
		super.onDestroy();
	}

	final void startLoading() {
		if (pendingCallback != null) {
			// Shows progress on currentActivity, which is the latest Guide rather than necessarily
			// this one.
			showProgress(currentActivity, "加载中");
			// The Handler is bound to the calling thread's looper, and the runnable fires 100 ms
			// later.
			new Handler().postDelayed(new GuideClearRunnable(this), 100L);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		startLoading();
		// Does not call super and returns false, so the event is reported as not handled here.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.welcome2, null));
		pageViews.add(inflater.inflate(R.layout.welcome3, null));
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.welcome4, null);
		layout.findViewById(R.id.btnClose).setOnClickListener(new GuideFinishClickListener(this));
		pageViews.add(layout);
		final ViewGroup group = (ViewGroup) inflater.inflate(R.layout.guid, null);
		ViewGroup dotGroup = (ViewGroup) group.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) group.findViewById(R.id.viewPager);
		dotViews = new ImageView[pageViews.size()];
		// One dot per page. The first uses pointy and the rest pointh. Width is pointy's intrinsic
		// width plus 32 px, and height -2 wraps content.
		for (int i = 0; i < pageViews.size(); i++) {
			dotView = new ImageView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDrawable(R.drawable.pointy)
							.getIntrinsicWidth() + 32, -2);
			params.rightMargin = 35;
			params.bottomMargin = 35;
			dotView.setLayoutParams(params);
			dotViews[i] = dotView;
			if (i == 0) {
				dotViews[i].setImageResource(R.drawable.pointy);
			} else {
				dotViews[i].setImageResource(R.drawable.pointh);
			}
			dotGroup.addView(dotView);
		}
		setContentView(group);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageListener(this));

	}
}
