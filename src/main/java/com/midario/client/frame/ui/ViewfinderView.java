/*
 * Draws a barcode-scanner overlay around the camera's framing rectangle. Everything outside the
 * rectangle is masked. Inside it the view shows either a captured preview bitmap, or optional
 * corner bitmaps, a pulsing red laser line and candidate ResultPoints. Each draw swaps the point
 * list for a fresh one, drawing current points large and the previous draw's points small and
 * faint. Nothing is drawn until setFrameProvider supplies a controller with a framing rectangle,
 * and while no preview is shown the frame area is redrawn every 80 ms.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.camera.CameraController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ViewfinderView extends View {
	/**
	 * One alpha is used per draw, so the laser cycles through eight steps, about 640 ms at the 80
	 * ms redraw rate.
	 */
	private static final int[] PULSE_ALPHAS = { 0, 64, 128, 192, 255, 192, 128,
			64 };
	private final Paint paint;
	private final int maskColor;
	private final int maskColorWithPreview;
	private final int blackColor;
	private final int laserColor;
	private final int pointColor;
	private int pulseIndex = 0;
	private CameraController frameProvider;
	private Bitmap previewBitmap;
	private List<ResultPoint> points;
	private List<ResultPoint> lastPoints;
	Bitmap cornerLeftTop = null;
	Bitmap cornerRightTop = null;
	Bitmap cornerLeftBottom = null;
	Bitmap cornerRightBottom = null;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the drawn circles.
		paint = new Paint(1);
		blackColor = Color.parseColor("#ff000000");
		maskColor = Color.parseColor("#b0000000");
		// Both mask colours have the same value, so the mask looks the same with or without a
		// preview.
		maskColorWithPreview = Color.parseColor("#b0000000");
		laserColor = Color.parseColor("#ffff0000");
		pointColor = Color.parseColor("#c0ffff00");
		points = new ArrayList(5);
		lastPoints = null;

		// A corner is loaded only when its drawable exists; otherwise it stays null and onDraw
		// skips it.
		if (ClientEngine.getInstance().getResourceId("lefttop", "drawable") != -1) {
			cornerLeftTop = BitmapFactory.decodeResource(getResources(),
					ClientEngine.getInstance().getResourceId("lefttop",
							"drawable"));
		}

		if (ClientEngine.getInstance().getResourceId("righttop", "drawable") != -1) {
			cornerRightTop = BitmapFactory.decodeResource(getResources(),
					ClientEngine.getInstance().getResourceId("righttop",
							"drawable"));
		}

		if (ClientEngine.getInstance().getResourceId("leftbottom", "drawable") != -1) {
			cornerLeftBottom = BitmapFactory.decodeResource(getResources(),
					ClientEngine.getInstance().getResourceId("leftbottom",
							"drawable"));
		}

		if (ClientEngine.getInstance().getResourceId("rightbottom", "drawable") != -1) {
			cornerRightBottom = BitmapFactory.decodeResource(getResources(),
					ClientEngine.getInstance().getResourceId("rightbottom",
							"drawable"));
		}

	}

	/**
	 * Frees the corner bitmaps; after this, onDraw skips the corners that are no longer loaded.
	 */
	public final void recycleBitmaps() {
		if ((cornerLeftTop != null) && (!cornerLeftTop.isRecycled())) {
			cornerLeftTop.recycle();
			cornerLeftTop = null;
		}

		if ((cornerRightTop != null) && (!cornerRightTop.isRecycled())) {
			cornerRightTop.recycle();
			cornerRightTop = null;
		}

		if ((cornerLeftBottom != null) && (!cornerLeftBottom.isRecycled())) {
			cornerLeftBottom.recycle();
			cornerLeftBottom = null;
		}

		if ((cornerRightBottom != null) && (!cornerRightBottom.isRecycled())) {
			cornerRightBottom.recycle();
			cornerRightBottom = null;
		}
		System.gc();
	}

	/**
	 * Once the list passes 20 entries, the oldest size - 10 are removed: at 21 points the first 11
	 * go and 10 remain.
	 */
	public final void addPoint(ResultPoint point) {
		List<ResultPoint> currentPoints = points;
		// Locks the list object read at entry, which is the same object onDraw locks while
		// iterating it.
		synchronized (currentPoints) {
			currentPoints.add(point);
			int i = currentPoints.size();
			// Keep the list short by dropping the oldest points
			if (i > 20)
				currentPoints.subList(0, i - 10).clear();
		}
	}

	public final void setFrameProvider(CameraController provider) {
		frameProvider = provider;
	}

	/**
	 * Recycles the preview and redraws, which brings back the corners, laser and points.
	 */
	public final void clearPreview() {
		Bitmap preview = previewBitmap;
		previewBitmap = null;
		if (preview != null)
			preview.recycle();
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (frameProvider == null)
			return;
		Rect rect = frameProvider.getFramingRect();
		if (rect == null)
			return;
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor((previewBitmap != null) ? maskColorWithPreview
				: maskColor);
		// Four bands surround the frame: above, left, right and below. The +1 makes the side and
		// bottom bands start just past the inclusive right and bottom edges.
		canvas.drawRect(0.0F, 0.0F, width, rect.top, paint);
		canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom + 1, paint);
		canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
		canvas.drawRect(0.0F, rect.bottom + 1, width, height, paint);

		// A preview is drawn at alpha 160, scaled into the frame, and schedules no redraw.
		if (previewBitmap != null) {
			paint.setAlpha(160);
			canvas.drawBitmap(previewBitmap, null, rect, paint);
		} else {
			// Each corner needs both its drawable and a loaded bitmap, so corners freed by
			// recycleBitmaps are skipped.
			if (ClientEngine.getInstance().getResourceId("lefttop", "drawable") != -1
					&& this.cornerLeftTop != null) {
				canvas.drawBitmap(this.cornerLeftTop, rect.left, rect.top,
						paint);
			}

			if (ClientEngine.getInstance().getResourceId("righttop", "drawable") != -1
					&& this.cornerRightTop != null) {
				// Right-hand and bottom corners are placed by subtracting the bitmap's height from
				// the frame edge.
				canvas.drawBitmap(this.cornerRightTop, rect.right
						- this.cornerRightTop.getHeight(), rect.top, paint);
			}

			if (ClientEngine.getInstance().getResourceId("leftbottom", "drawable") != -1
					&& this.cornerLeftBottom != null) {
				canvas.drawBitmap(this.cornerLeftBottom, rect.left, rect.bottom
						- this.cornerLeftBottom.getHeight(), paint);
			}

			if (ClientEngine.getInstance().getResourceId("rightbottom",
					"drawable") != -1 && this.cornerRightBottom != null) {
				canvas.drawBitmap(this.cornerRightBottom, rect.right
						- this.cornerRightBottom.getHeight(), rect.bottom
						- this.cornerRightBottom.getHeight(), paint);
			}

			paint.setColor(laserColor);
			paint.setAlpha(PULSE_ALPHAS[pulseIndex]);
			pulseIndex = ((this.pulseIndex + 1) % PULSE_ALPHAS.length);
			// The laser is a 3 px band around the middle: with top 100 and height 200 the middle
			// is 200 and the band covers y 199 to 202.
			int middle = rect.height() / 2 + rect.top;
			canvas.drawRect(rect.left + 2, middle - 1, rect.right - 1,
					middle + 2, paint);

			Rect previewFrame = frameProvider.getFramingRectInPreview();
			// Scales preview coordinates to screen ones: a frame 600 px wide over a preview frame
			// 300 px wide gives scaleX 2, so a point at x 50 lands 100 px right of the frame's
			// left edge.
			float scaleX = (float) rect.width() / previewFrame.width();
			float scaleY = (float) rect.height() / previewFrame.height();

			List currentPossible = points;
			List currentLast = lastPoints;
			int frameLeft = rect.left;
			int frameTop = rect.top;
			if (!currentPossible.isEmpty()) {
				// New points go into a fresh list while the drawn one becomes lastPoints, so each
				// point is shown large once and small once.
				points = new ArrayList(5);
				lastPoints = currentPossible;
				paint.setAlpha(160);
				paint.setColor(pointColor);
				synchronized (currentPossible) {
					for (Iterator pointIterator = currentPossible.iterator(); pointIterator
							.hasNext();) {
						ResultPoint point = (ResultPoint) pointIterator.next();
						canvas.drawCircle(
								frameLeft + (int) (point.getX() * scaleX),
								frameTop + (int) (point.getY() * scaleY), 6.0F,
								paint);
					}
				}
			} else {
				// With no new points, lastPoints is cleared so earlier points vanish after one
				// more draw.
				lastPoints = null;
			}

			if (currentLast != null) {
				paint.setAlpha(80);
				paint.setColor(pointColor);
				synchronized (currentLast) {
					for (Iterator iterator = currentLast.iterator(); iterator
							.hasNext();) {
						ResultPoint point = (ResultPoint) iterator.next();
						canvas.drawCircle(
								frameLeft + (int) (point.getX() * scaleX),
								frameTop + (int) (point.getY() * scaleY), 3.0F,
								paint);
					}
				}
			}

			// Only the frame plus a 6 px margin is invalidated, enough to cover 6 px circles drawn
			// on its edges.
			postInvalidateDelayed(80L, rect.left - 6, rect.top - 6, rect.right
					+ 6, rect.bottom + 6);
		}
	}
}
