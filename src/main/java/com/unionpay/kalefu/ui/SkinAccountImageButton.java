/*
 * Image button that loads the skin drawable named by its tag and uses it as the image or the
 * background, depending on the tag.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinAccountImageButton extends ImageButton {

	public SkinAccountImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySkin(context);
	}

	public SkinAccountImageButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		applySkin(context);
	}

	private void applySkin(Context context) {
		String tag = (String) this.getTag();
		// Without a tag the button keeps its default look.
		if (tag == null) {
			return;
		}
		// A tag containing @@ marks the drawable as the foreground image; the marker is stripped
		// to get the path, so @@icons/a.png loads icons/a.png as the image.
		boolean replace1 = tag.contains("@@");
		String replace2 = tag.replace("@@", "");

		Drawable drawable;
		if (replace2 != null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.credit_ico_sk);
			int width = 1;
			int height = 1;
			if (bitmap != null) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}

			// If the drawable does not load, the button keeps both its image and its background.
			drawable = SkinHelper.loadDrawable(replace2, context);
			if (drawable != null) {
				// 标签含@@时设为前景图，否则设为背景
				if (replace1) {
					setImageDrawable(drawable);
				}
				else{
					this.setBackgroundDrawable(drawable);
				}

			}
		}
	}

}
