package com.midario.client.frame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.MultiDirectionSlidingDrawer;

/**
 * 页面抽屉：内容区承载压栈的页面，把手可换成页面中的 hpHandle，点击把手开合；
 * 内容区拦截触摸；展开后通知结果回调，收起后依次通知其余回调
 */
public class HPSlidingDrawer extends MultiDirectionSlidingDrawer {
	private ActivateCallback actionCallback;
	private HideCallback hideCallback;
	private ResultCallback resultCallback;
	private CompleteCallback completeCallback;

	public HPSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The superclass constructor has already set handler; overwriting it sends the base
		// class's animation messages to a DrawerHandler instead.
		handler = new DrawerHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (content != null)
			content.setOnTouchListener(new ConsumeTouchListener(this));
		if (handle != null)
			handle.setOnClickListener(new DrawerToggleListener(this));
	}

	public ViewGroup getContent() {
		return (ViewGroup) content;
	}

	public ViewGroup getContentLayout() {
		return getContent();
	}

	public ViewGroup getContentView() {
		return getContent();
	}

	public ViewGroup getCurrentPage() {
		return getContent();
	}

	public ViewGroup getPromptView() {
		return getContent();
	}

	public ViewGroup getHandle() {
		return (ViewGroup) handle;
	}

	public ViewGroup getHeaderLayout() {
		return getHandle();
	}

	/** 所示页面的标题栏（页面的 hpTitleBar，FramePage 为它着色） */
	public ViewGroup getBarView() {
		// The id is looked up by name at run time, and findViewById answers null when the content
		// has no such view.
		return (ViewGroup) getContent().findViewById(ClientEngine.getInstance().getResourceId("hpTitleBar", "id"));
	}

	/** 换用新的把手 */
	public void setHandle(ViewGroup newHandle) {
		// The old handle keeps its listener. The base class moves this new handle with the content
		// only when it is a direct child of the drawer.
		handle = newHandle;
		if (newHandle != null)
			newHandle.setOnClickListener(new DrawerToggleListener(this));
	}

	public void expand() {
		animateOpen();
	}

	public void collapse() {
		animateClose();
	}

	/** 不在滑动中 */
	public boolean isReady() {
		return !isMoving();
	}

	public void setActionCallback(ActivateCallback callback) {
		actionCallback = callback;
	}

	/**
	 * The three setListener overloads each fill one slot, so a second call of the same kind
	 * replaces the earlier callback.
	 */
	public void setListener(HideCallback callback) {
		hideCallback = callback;
	}

	public void setListener(ResultCallback callback) {
		resultCallback = callback;
	}

	public void setListener(CompleteCallback callback) {
		completeCallback = callback;
	}

	@Override
	protected void onToggled() {
		super.onToggled();
		// settle has already updated expanded before calling onToggled, so here it holds the state
		// the drawer has just reached.
		if (!expanded) {
			if (actionCallback != null)
				actionCallback.onActivated();
			if (hideCallback != null)
				hideCallback.onHide();
			if (completeCallback != null)
				completeCallback.onComplete();
		} else if (resultCallback != null) {
			// an opened page may load what it shows (the help page)
			resultCallback.onResult();
		}
	}

}
