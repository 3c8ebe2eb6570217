/*
 * Draws an animated card-swipe prompt on a transparent SurfaceView kept above the window.
 * surfaceCreated starts a SwiperCardPollThread for this view; the static loadBitmaps decodes
 * images and lays out positions, and the static drawFrame renders one frame, advancing slideOffset
 * and switching the animating phase as the image moves. setVisibility chooses between the skz and
 * plain card sets instead of hiding the view. surfaceDestroyed stops the thread and recycles
 * bitmaps, which drawFrame checks for before drawing. A tap on the back button calls the script
 * function goLastPage.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;

public class SwiperCardView extends SurfaceView implements SurfaceHolder.Callback{

	SurfaceHolder mSurfaceHolder;
	private Context mContext;
	Bitmap cardBitmap;
	Bitmap backCardBitmap, backButtonBitmap;
	Bitmap frameBitmap, currentBitmap;
	Bitmap nameBitmap, icCardBitmap, swipeBitmap, phoneBitmap;
	/**
	 * Counts drawFrame calls for all instances and is reset by each constructor; the first
	 * warmupFrames calls redraw the whole surface.
	 */
	public static int frameCount = 0;
	int cardStartY = 0;
	int moveSpeed = 0;
	int startY = 0;
	/**
	 * Turned on by setVisibility(VISIBLE); selects the skz card image and the horizontal slide
	 * animation in drawFrame.
	 */
	boolean useSkzCard = false;
	boolean animating = false;
	/**
	 * Pixels the moving image has travelled in the current phase; reset to 0 when a phase ends or
	 * the card set changes.
	 */
	float slideOffset = 0.0f;
	/**
	 * The last value given to setVisibility, -1 until then; the value 2 holds the vertical slide
	 * at its stop point.
	 */
	int visibilityState = -1;
	
	/**
	 * Back button hit box in pixels, set in loadBitmaps and widened on every ACTION_UP.
	 */
	float boundLeft;
	float boundRight;
	float boundTop;
	float boundBottom;

	private SwiperCardPollThread drawThread = null;
	int warmupFrames = 25;
	/**
	 * Height of the swipe image, -1 until loadBitmaps runs; used to centre the rotated IC image.
	 */
	int swipeHeight = -1;
	boolean isIcCard = false;

	public SwiperCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSurfaceHolder = getHolder();
		// The transparent format and the surface placed on top let cleared areas show the window
		// beneath.
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder.addCallback(this);
		this.setFocusable(true);// 获得焦点
		this.setZOrderOnTop(true);
		frameCount = 0;

	}

	// 加载刷卡动画所需的图片，并计算各部分的位置
	static void loadBitmaps(SwiperCardView view) {
		// A SWIPER_TYPE of "IC" selects the IC layout; with no preference stored, isIcCard keeps
		// its value.
		Object skztype = ClientEngine.getInstance().readPreference("SWIPER_TYPE");
		if (skztype != null) {
			view.isIcCard = skztype.equals("IC");
		}
		view.swipeBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.sk);
		view.icCardBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.sk_ic);
		view.currentBitmap = view.swipeBitmap;
		view.swipeHeight = view.currentBitmap.getHeight();
		if (view.useSkzCard) {
			view.cardBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.skz);
		} else {
			view.cardBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.crvpos);
		}
		Bitmap bitmap;
		if (view.isIcCard) {
			bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.kfbbg);
		} else {
			bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.public_vpos);
		}
		// decodeResource returns null if the image cannot be decoded, and kfbbg then serves as the
		// back card.
		if (bitmap != null) {
			view.backCardBitmap = bitmap;
		} else {
			view.backCardBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.kfbbg);
		}
		view.frameBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.kfbbg);
		view.phoneBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.iphone);
		view.nameBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.name);
		view.backButtonBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.back2);
		// The back button sits 20 dp from the top-left corner, which is 40 px at density 2.
		view.boundTop = view.boundLeft = 20.0F * view.getResources().getDisplayMetrics().density;
		view.boundBottom = view.boundTop + view.backButtonBitmap.getHeight();
		view.boundRight = view.boundLeft + view.backButtonBitmap.getWidth();
		view.startY = (int) (view.backButtonBitmap.getHeight() + 46.0F * view.getResources().getDisplayMetrics().density);
		view.moveSpeed = view.getResources().getDimensionPixelSize(R.dimen.move_speed);
		// cardStartY centres the stack vertically; for example, screen 1280, card 300, phone 400,
		// swipe width 200 and moveSpeed 80 give (1280-980)/2 = 150.
		view.cardStartY = (MainMenu.screenHeight - view.cardBitmap.getHeight() - view.phoneBitmap.getHeight()
				- view.currentBitmap.getWidth() - view.moveSpeed) / 2;
		// Both starts become the smaller value; for example, startY 136 and cardStartY 150 leave
		// both at 136.
		if (view.startY > view.cardStartY) {
			view.startY = view.cardStartY;
		} else {
			view.cardStartY = view.startY;
		}
	}

	// 绘制刷卡动画的一帧
	static void drawFrame(SwiperCardView view) {
		frameCount++;
		try {
			Canvas canvas;
			// After warmupFrames calls, only the band from the top down to the lowest drawn point
			// is locked, which leaves less to redraw.
			if (frameCount < view.warmupFrames) {
				canvas = view.mSurfaceHolder.lockCanvas(null);
			} else {
				canvas = view.mSurfaceHolder.lockCanvas(new Rect(0, 0, MainMenu.screenWidth,
						view.cardStartY + view.cardBitmap.getHeight() + 3 + view.moveSpeed
						+ view.currentBitmap.getWidth() + (int) (view.backCardBitmap.getHeight() * 0.25)));
			}
			if (canvas != null) {
				synchronized (view.mSurfaceHolder) {
					try {
						// Bitmaps are checked because surfaceDestroyed recycles and nulls them; if
						// any is gone, the locked canvas is still posted in finally without
						// drawing.
						if (view.mSurfaceHolder != null && (canvas != null && view.currentBitmap != null
								&& !view.currentBitmap.isRecycled() && view.cardBitmap != null
								&& !view.cardBitmap.isRecycled() && view.backCardBitmap != null
								&& !view.backCardBitmap.isRecycled() && view.phoneBitmap != null
								&& !view.phoneBitmap.isRecycled() && view.backButtonBitmap != null
								&& !view.backButtonBitmap.isRecycled())) {
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							paint.setDither(true);
							Matrix matrix = new Matrix();
							// This holds when animating with a non-IC card or without the skz
							// card. The offset is eased by a fifth, at least 1, and then set to 0.
							// For example, 300 becomes 240 and then 0 while animating stays set;
							// on the next frame 0 drops to -1, which clears animating.
							if (view.animating && !view.isIcCard || !view.useSkzCard && view.animating) {
								float step = view.slideOffset / 5.0F;
								if (step <= 1.0F) {
									view.slideOffset -= 1.0F;
								} else {
									view.slideOffset -= step;
								}
								if (view.slideOffset <= 0.0F) {
									view.slideOffset = 0.0F;
									view.animating = false;
								}
								view.slideOffset = 0.0F;
							}
							// ratio is the share of the frame height left visible above the phone
							// once the slide stops; for example, cardStartY 136, card 300,
							// moveSpeed 80, swipe width 200 and frame 400 at 0.67 give stopY
							// 716-268 = 448.
							float ratio = 0.67F;
							if (view.isIcCard) {
								ratio = 0.75F;
							}
							int stopY = view.cardStartY + view.cardBitmap.getHeight() + view.moveSpeed
									+ view.currentBitmap.getWidth() - (int) (view.frameBitmap.getHeight() * ratio);
							// With the skz card, a swipe image moves sideways across the back
							// card, or for IC a rotated IC image drops in.
							if (view.useSkzCard) {
								if (view.currentBitmap == null || view.currentBitmap.isRecycled()
										|| view.backCardBitmap == null || view.backCardBitmap.isRecycled()) {
									return;
								}
								// The offset grows 2.5 dp per frame for IC, and for other cards
								// only outside the animating phase.
								if (view.isIcCard || !view.animating) {
									view.slideOffset = (float) (view.slideOffset
											+ 2.5 * view.getResources().getDisplayMetrics().density);
								}
								if (!view.animating) {
									// Outside the animating phase the image slides right, with its
									// bottom 15% of the back card height above the phone top.
									matrix.postTranslate(view.slideOffset,
											view.cardStartY + view.cardBitmap.getHeight() + view.moveSpeed
											+ view.currentBitmap.getWidth() - view.currentBitmap.getHeight()
											- (int) (view.backCardBitmap.getHeight() * 0.15));
								} else if (view.isIcCard) {
									// Rotating 90° about the origin puts the image left of x 0, so
									// shifting by (screenWidth + swipeHeight) / 2 centres it; it
									// then falls from one back card height above startY by
									// slideOffset.
									matrix.postRotate(90.0F);
									matrix.postTranslate((MainMenu.screenWidth + view.swipeHeight) / 2,
											view.startY + view.slideOffset - view.backCardBitmap.getHeight());
									view.currentBitmap = view.icCardBitmap;
								}
								float cardY = view.cardStartY + view.cardBitmap.getHeight() + view.moveSpeed
										+ view.currentBitmap.getWidth() - (int) (view.backCardBitmap.getHeight() * ratio);
								// The moving image is drawn under the back card, except for IC
								// outside the animating phase, where it goes on top.
								if (view.animating || !view.isIcCard) {
									canvas.drawBitmap(view.currentBitmap, matrix, paint);
								}
								canvas.drawBitmap(view.backCardBitmap,
										(MainMenu.screenWidth - view.backCardBitmap.getWidth()) / 2, cardY, paint);
								if (!view.animating && view.isIcCard) {
									canvas.drawBitmap(view.currentBitmap, matrix, paint);
								}
								// currentBitmap is restored to the swipe image after each frame,
								// so the IC image lasts only for the frame that set it.
								view.currentBitmap = view.swipeBitmap;
								// Past 80% of the screen width, for example 576 px on a 720 px
								// screen, the frame sleeps 200 ms while holding the locked canvas
								// and then starts the animating phase.
								if (view.slideOffset > MainMenu.screenWidth * 0.8) {
									Thread.sleep(200L);
									view.animating = true;
									view.slideOffset = 0.0F;
								}
								// The IC drop ends after another 200 ms pause, once the dropped
								// image's lower edge passes cardStartY plus card height plus swipe
								// width.
								if (view.animating && view.isIcCard
										&& view.startY + view.currentBitmap.getWidth() + view.slideOffset
										- view.backCardBitmap.getHeight()
										> view.cardStartY + view.cardBitmap.getHeight() + view.currentBitmap.getWidth()) {
									Thread.sleep(200L);
									view.animating = false;
									view.slideOffset = 0.0F;
								}
							} else {
								// Otherwise the frame image moves down 0.8 dp per frame, starting
								// just below the card plus moveSpeed.
								if (!view.animating) {
									view.slideOffset = (float) (view.slideOffset
											+ view.getResources().getDisplayMetrics().density * 0.8);
								}
								float cardY = view.slideOffset + view.cardStartY + view.cardBitmap.getHeight()
										+ view.moveSpeed;
								matrix.postTranslate((MainMenu.screenWidth - view.frameBitmap.getWidth()) / 2, cardY);
								if (!view.isIcCard) {
									canvas.drawBitmap(view.frameBitmap, matrix, paint);
								} else {
									canvas.drawBitmap(view.backCardBitmap, matrix, paint);
								}
								// Past stopY, a visibilityState of 2 steps the offset back so the
								// image rests there; any other state pauses 200 ms and starts the
								// animating phase, whose reset at the top sends the image back to
								// the start.
								if (cardY > stopY) {
									if (view.visibilityState == 2) {
										view.slideOffset = (float) (view.slideOffset
												- view.getResources().getDisplayMetrics().density * 0.8);
									} else {
										Thread.sleep(200L);
										view.animating = true;
									}
								}
							}
							// The card is drawn after the moving image, at startY, so it sits
							// above it.
							canvas.drawBitmap(view.cardBitmap, (MainMenu.screenWidth - view.cardBitmap.getWidth()) / 2,
									view.startY, paint);
							// The phone sits at the same y that serves as the base for stopY and
							// the slide positions.
							if (view.phoneBitmap != null && !view.phoneBitmap.isRecycled()) {
								canvas.drawBitmap(view.phoneBitmap, (MainMenu.screenWidth - view.phoneBitmap.getWidth()) / 2,
										view.cardStartY + view.cardBitmap.getHeight() + view.moveSpeed
										+ view.currentBitmap.getWidth(), paint);
								// With skz and IC the name label is fixed above the phone; without
								// skz it moves with the matrix; skz without IC draws none.
								if (view.useSkzCard && view.isIcCard) {
									canvas.drawBitmap(view.nameBitmap,
											(MainMenu.screenWidth - view.backCardBitmap.getWidth()) / 2,
											view.cardStartY + view.cardBitmap.getHeight() + view.moveSpeed
											+ view.currentBitmap.getWidth()
											- (int) (ratio * view.backCardBitmap.getHeight()), paint);
								} else if (view.isIcCard) {
									canvas.drawBitmap(view.nameBitmap, matrix, paint);
								} else if (!view.useSkzCard && !view.isIcCard) {
									canvas.drawBitmap(view.nameBitmap, matrix, paint);
								}
								// Drawn at the same 20 dp corner as the hit box set in
								// loadBitmaps.
								canvas.drawBitmap(view.backButtonBitmap,
										20.0F * view.getResources().getDisplayMetrics().density,
										20.0F * view.getResources().getDisplayMetrics().density, paint);
							}
						}
					} catch (Exception e) {
						// Errors, including an interrupt during a sleep, are printed, and finally
						// still posts the canvas.
						e.printStackTrace();
					} finally {
						if (canvas != null) {
							try {
								view.mSurfaceHolder.unlockCanvasAndPost(canvas);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each ACTION_UP widens the box by 10 px on every side, cumulatively, so it is 30 px
			// larger after three taps; the top bound is not tested, and any y from 0 to
			// boundBottom counts.
			boundLeft -= 10;
			boundRight += 10;
			boundTop -= 10;
			boundBottom += 10;
			
			if (boundLeft < event.getX() && event.getX() < boundRight && 0 < event.getY()
					&& event.getY() < boundBottom) {
				ScriptManager.getInstance()
						.callGlobal("goLastPage", new Object[0]);
			}
		}

		// All touch events are consumed.
		return true;
	}

	@Override
	public void setVisibility(int state) {

		// super is never called, so the view stays shown; the value picks the card set instead.
		visibilityState = state;

		// VISIBLE turns skz on and any value but 2 turns it off, returning early when nothing
		// changes; 2 keeps the current set but still resets and reloads.
		if (state == VISIBLE) {
			if (useSkzCard)
				return;
			useSkzCard = true;
		} else if (state != 2) {
			if (!useSkzCard)
				return;
			useSkzCard = false;
		}


		// The animation restarts from zero, and the card and back images are reloaded for the
		// chosen set.
		slideOffset = 0.0f;

		if (useSkzCard) {
			cardBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.skz);
		} else {
			cardBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.crvpos);
		}
		Object skztype = ClientEngine.getInstance()
				.readPreference("SWIPER_TYPE");
		if (skztype != null) {

			isIcCard = skztype.equals("IC");
		}

		if (isIcCard) {
			backCardBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.kfbbg);
		} else {
			backCardBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.public_vpos);
		}



		frameBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.kfbbg);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new poll thread is started each time the surface is created.
		drawThread = new SwiperCardPollThread(this);
		drawThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Stops the thread through its running flag and interrupts any 200 ms sleep in
			// drawFrame.
			drawThread.running = false;
			drawThread.interrupt();
			
			if(MainMenu.dialog!=null){
				MainMenu.dialog.dismiss();
			}

			// currentBitmap is normally the same object as swipeBitmap, so that image is recycled
			// here too; the nulled fields make drawFrame skip drawing.
			if (null != currentBitmap && !currentBitmap.isRecycled()) {
				currentBitmap.recycle();
				currentBitmap = null;
			}

			if (null != cardBitmap && !cardBitmap.isRecycled()) {
				cardBitmap.recycle();
				cardBitmap = null;
			}

			if (null != backCardBitmap && !backCardBitmap.isRecycled()) {
				backCardBitmap.recycle();
				backCardBitmap = null;
			}

			if (null != phoneBitmap && !phoneBitmap.isRecycled()) {
				phoneBitmap.recycle();
				phoneBitmap = null;
			}
			if (null != backButtonBitmap && !backButtonBitmap.isRecycled()) {
				backButtonBitmap.recycle();
				backButtonBitmap = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
