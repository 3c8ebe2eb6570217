/*
 * Draws a string wrapped to the view width by measuring it one character at a time, and makes the
 * parent LinearLayout as tall as the wrapped lines. The constructor reads the text, colour and
 * size from the android attributes. subStrings splits the text and sets lineCount, which onMeasure
 * and onDraw both turn into a height. Visibility changes are copied to the owning ChineseTextView.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midario.client.frame.util.Logger;

public final class WrapTextView extends View
{
    private final String namespace;
    private Paint paint;
    private float textSize;
    /**
     * Baseline of the next line in onDraw; it is reset and advanced on every draw.
     */
    private float textHeight;
    /**
     * Set by subStrings as a side effect, and read afterwards by onMeasure and onDraw for the
     * height.
     */
    private int lineCount;
    private String text;
    private LinearLayout parentLayout;
    final ChineseTextView owner;

    public WrapTextView(final ChineseTextView owner, final Context context, AttributeSet attrs, final LinearLayout parentLayout)
    {
        super(context, attrs);
        this.owner = owner;
        this.namespace = "http://schemas.android.com/apk/res/android";
        this.paint = new Paint();
        this.textSize = 15.0f;
        this.lineCount = 1;
        this.text = "";
        this.parentLayout = null;
        this.parentLayout = parentLayout;

        this.text = attrs.getAttributeValue(namespace, "text");

        // Only attributes set directly on the element are read here, so text settings given
        // through a style are not picked up.
        if (attrs.getStyleAttribute() != 0)
        {
            Logger.warn("ChineseTextView", "ChineseTextView 控件占不支持style属性。");
        }

        this.text = this.text == null ? "" : this.text;

        String color = attrs.getAttributeValue(this.namespace, "textColor");

        color = color == null ? "#000000" : color;
        
        String size = attrs.getAttributeValue(this.namespace, "textSize");

        size = size == null ? "15" : size;

        // Only sizes containing "sp" are used. The last two characters are dropped and the number
        // is scaled by the display metrics, so "18sp" becomes 18 sp in pixels. Any other value,
        // such as "20dp" or the default "15", gives 15 pixels.
        if (size.toLowerCase().indexOf("sp") != -1)
        {
            float spSize = Float.parseFloat(size.substring(0, size.length() - 2));
            Context contextImpl = this.getContext();
            Resources resImpl = null;
            if (contextImpl == null)
            {
                // Without a context, the system resources supply the display metrics.
                resImpl = Resources.getSystem();
            }
            else
            {
                resImpl = contextImpl.getResources();
            }

            DisplayMetrics metrics = resImpl.getDisplayMetrics();
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, metrics);
            
        }
        else
        {
            this.textSize = 15;
        }
        
        // textSize is also subtracted from the view width to get the wrap width in onMeasure and
        // onDraw.
        this.paint.setTextSize(textSize);
        this.paint.setAntiAlias(true);
        // A missing textColor falls back to black. Color.parseColor accepts forms such as
        // "#RRGGBB".
        // A textColor given as a resource reference is read from the resources instead.
        int colorResId = attrs.getAttributeResourceValue(this.namespace, "textColor", 0);
        this.paint.setColor(colorResId != 0 ? context.getResources().getColor(colorResId) : Color.parseColor(color));
        this.paint.setStyle(Paint.Style.STROKE);

    }
    
    /**
     * Only invalidates the view; a change in line count reaches the layout when onDraw resizes the
     * parent.
     */
    public final void setText(CharSequence text)
    {
        this.text = text.toString();
        this.invalidate();
    }

    /**
     * As wide as offered and as high as the wrapped lines, the height onDraw gives the parent.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Wraps at the offered width to refresh lineCount first. Each row is ceil(descent - top) +
        // 2 pixels, so a descent of 4 and a top of -16.3 give 23 pixels, or 69 for three rows.
        this.subStrings(this.text, this.paint, width - this.textSize);
        setMeasuredDimension(width, (int) (this.lineCount * (Math.ceil(fm.descent - fm.top) + 2)));
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        double lineHight = Math.ceil(fm.descent - fm.top) + 2;
        // The first baseline sits one font height (descent - ascent) down, and each drawn line
        // moves it by leading plus that height.
        float fontHeight = textHeight = fm.descent - fm.ascent;
        String[] strs = this.subStrings(this.text, this.paint, this.getWidth() - this.textSize);
        int len = strs.length;

        for (int i = 0; i < len; i++)
        {
            String tmpstr = strs[i];
            // Slots that subStrings left empty are skipped.
            if (tmpstr != null)
            {
                canvas.drawText(tmpstr, 0, textHeight, paint);
                textHeight += fm.leading + fontHeight;
            }
        }
        
        // 按行数调整父布局高度
        // Once the parent has that height it is left alone: setting it again would lay out and draw anew for ever.
        if (this.parentLayout.getLayoutParams() != null
                && this.parentLayout.getLayoutParams().height == (int) (this.lineCount * lineHight))
        {
            return;
        }
        // The parent's layout params class depends on the layout holding it, so LinearLayout
        // params are tried first and RelativeLayout params when that cast fails. If neither fits,
        // or the parent has no params, the height stays unchanged.
        try
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.parentLayout
                    .getLayoutParams();
            param.height = (int) (this.lineCount * lineHight);
            this.parentLayout.setLayoutParams(param);
        }
        catch (Exception e)
        {
            try
            {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.parentLayout
                        .getLayoutParams();
                param.height = (int) (this.lineCount * lineHight);
                this.parentLayout.setLayoutParams(param);
            }
            catch (Exception e2)
            {
            }
        }

    }

    /**
     * 规则切割字符串
     * 
     * @param str  原始字符串
     * @param paint  测量笔
     * @param width  指定宽度
     * @return 字符串array
     */
    private String[] subStrings(String str, Paint paint, float width)
    {
        // Text that fits the width becomes one line, as does any text when the width is not
        // positive. Otherwise the slot count is the total width
        // over the wrap width, rounded up; for example, 650 over 270 gives 3.
        int len = str.length();
        float measureText = paint.measureText(str);
        String[] strings = null;

        if (measureText <= width || width <= 0)
        {
            this.lineCount = 1;
            strings = new String[1];
            strings[0] = str;
        }
        else
        {
            this.lineCount = (int) Math.ceil(measureText / width);
            strings = new String[this.lineCount];
            int start = 0, stringCnt = 0;
            // A line grows one character at a time and is closed right after the character at
            // which its measured width first goes past width, so that character stays on it. The
            // rest is stored when i reaches the end.
            for (int i = 1; i <= len; i++)
            {
                float partWidth = paint.measureText(str, start, i);

                if (partWidth > width)
                {
                    strings[stringCnt] = (String) str.subSequence(start, i);
                    start = i;
                    stringCnt += 1;
                }

                if (i == len)
                {
                    strings[stringCnt] = (String) str.subSequence(start, i);
                    break;
                }
            }

        }
        return strings;

    }
    
    /**
     * Visibility set here is also applied to the owner, so the owner is hidden or shown along with
     * this view.
     */
    @Override
    public final void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        owner.setVisibility(visibility);
    }
}
