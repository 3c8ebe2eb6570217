/*
 * Builds one row of a skinnable item list. Each bind inflates the row layout into this view, fills
 * a view holder and pulls images and colours from SkinHelper, with bundled resources as the
 * fallback. Whether an item is ordered comes from the shared HPZaker.orderedIds. A
 * RightSimpleClickListener on the check image records new orders.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.data.GridItem;
import com.unionpay.kalefu.ui.util.SkinHelper;

public final class RightSimpleItemView extends LinearLayout {
    /**
     * Owning list, which supplies the items, the inflater, the context, the timer and the handler
     * used by the click listener.
     */
    final RightSimple simple;
    /**
     * Null until the first bindView call; setCheckState relies on it being set.
     */
    RightSimpleViewHolder holder;

    public RightSimpleItemView(RightSimple simple, Context context) {
        super(context, null);
        this.holder = null;
        this.simple = simple;
    }

    /**
     * Empties this view, inflates into it and replaces the holder on every call, so each bind
     * builds fresh child views.
     */
    public final View bindView(int position) {
        RightSimpleViewHolder newHolder = new RightSimpleViewHolder(this.simple, ((byte)0));
        this.holder = newHolder;
        // The position must be a valid index into simple.items, or get throws.
        GridItem gridItem = ((GridItem)this.simple.items.get(position));
        // Clearing first keeps repeated binds from stacking copies of the layout.
        this.removeAllViews();
        // With a non-null root, inflate attaches the layout and returns the root, so itemView is
        // this view.
        View itemView = this.simple.inflater.inflate(R.layout.rightsimple, this);
        this.holder.iconView = ((ImageView)itemView.findViewById(R.id.ivItem));
        this.holder.titleView = ((TextView)itemView.findViewById(R.id.tv));
        this.holder.checkView = ((ImageView)itemView.findViewById(R.id.iv2));
        this.holder.dividerView = ((ImageView)itemView.findViewById(R.id.ivSpaceLine));
        // The check image starts as the done image; setCheckState further down picks the final
        // image.
        Bitmap doneBitmap = SkinHelper.loadBitmap("main/main_done.png", this.simple.context);
        if(doneBitmap == null) {
            this.holder.checkView.setImageResource(R.drawable.main_done);
        }
        else {
            this.holder.checkView.setImageBitmap(doneBitmap);
        }

        // Any colour strings read from the skin must be parseable by Color.parseColor, which
        // throws IllegalArgumentException otherwise.
        String lineColor = SkinHelper.getSkinString("main/main_color.txt", "main_line_color", this.simple.context);
        if(lineColor != null) {
            this.holder.dividerView.setBackgroundColor(Color.parseColor(lineColor));
        }

        this.holder.subtitleView = ((TextView)itemView.findViewById(R.id.main_title_style));
        this.holder.titleBar = itemView.findViewById(R.id.llTitle);
        itemView.setTag(this.holder);
        // The item's subtitle field is used as the skin image path, and its column field as the
        // fallback drawable resource id.
        Drawable icon = SkinHelper.loadDrawable(gridItem.subtitle, this.simple.context);
        if(icon == null) {
            this.holder.iconView.setBackgroundResource(gridItem.column);
        }
        else {
            this.holder.iconView.setBackgroundDrawable(icon);
        }

        // The title bar's tag, when present, must be a String path. A null tag leaves the
        // background untouched.
        String titleBarPath = ((String)this.holder.titleBar.getTag());
        if(titleBarPath != null) {
            Drawable titleBarBackground = SkinHelper.loadDrawable(titleBarPath, this.simple.context);
            if(titleBarBackground == null) {
                this.holder.titleBar.setBackgroundResource(R.drawable.classify_ds);
            }
            else {
                this.holder.titleBar.setBackgroundDrawable(titleBarBackground);
            }
        }

        // The item's label field fills the row title.
        this.holder.titleView.setText(gridItem.label);
        String fontColor = SkinHelper.getSkinString("main/main_color.txt", "main_Application_font_color", this.simple.context);
        if(fontColor != null) {
            this.holder.titleView.setTextColor(Color.parseColor(fontColor));
        }

        // The divider shows unless this is the last item or the next item starts a new group.
        if(position != this.simple.items.size() - 1 && (position + 1 >= this.simple.items.size() || ((GridItem)this.simple.items.get(position + 1)).code == null)) {
            // With 5 items, position 2 shows the divider when item 3 has no code. It hides the
            // divider when item 3 has a code, and position 4, the last item, always hides it.
            this.holder.dividerView.setVisibility(View.VISIBLE);
        }
        else {
            this.holder.dividerView.setVisibility(View.GONE);
        }

        // A non-null code marks the first item of a group; its title bar shows the code as a
        // heading.
        if(gridItem.code != null) {
            this.holder.titleBar.setVisibility(View.VISIBLE);
            this.holder.subtitleView.setText(gridItem.code);
            String titleBgColor = SkinHelper.getSkinString("main/main_color.txt", "main_title_bg_color", this.simple.context);
            String titleFontColor = SkinHelper.getSkinString("main/main_color.txt", "main_title_bg_font_color", this.simple.context);
            if(titleBgColor != null) {
                this.holder.subtitleView.setBackgroundColor(Color.parseColor(titleBgColor));
            }

            if(titleFontColor != null) {
                this.holder.subtitleView.setTextColor(Color.parseColor(titleFontColor));
            }
        }
        else {
            this.holder.titleBar.setVisibility(View.GONE);
        }

        // Looks up the position as a string key, the same form the click listener stores.
        if(HPZaker.orderedIds.contains(position + "")) {
            this.setCheckState(true);
        }
        else {
            this.setCheckState(false);
        }

        // Each bind installs a new listener bound to this position, replacing the previous one.
        this.holder.checkView.setOnClickListener(new RightSimpleClickListener(this, position));
        return itemView;
    }

    /**
     * Picks the done image for true and the add image for false. The loaded drawable is cached on
     * the owning list, with a bundled resource used when the skin has none.
     */
    public final void setCheckState(boolean checked) {
        if(checked) {
            this.simple.normalDrawable = SkinHelper.loadDrawable("main/main_done.png", this.simple.context);
            if(this.simple.normalDrawable == null) {
                this.holder.checkView.setImageResource(R.drawable.main_done);
            }
            else {
                this.holder.checkView.setImageDrawable(this.simple.normalDrawable);
            }
        }
        else {
            this.simple.pressedDrawable = SkinHelper.loadDrawable("main/main_add.png", this.simple.context);
            if(this.simple.pressedDrawable == null) {
                this.holder.checkView.setImageResource(R.drawable.main_add);
            }
            else {
                this.holder.checkView.setImageDrawable(this.simple.pressedDrawable);
            }
        }
    }
}
