/*
 * List adapter for a StickyIndexLayout whose entries are strings where the first character is the
 * section key and the rest is the shown name. The constructor collects the section keys and pushes
 * them to the owner's index bar, getHeaderId and getHeaderView group rows by that first character
 * for the sticky header list, and getView shows the remainder through a TextViewHolder kept in the
 * row's tag.
 */
package com.unionpay.kalefu.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.stacklist.StickyHeaderAdapter;

import java.util.ArrayList;

public final class IndexListAdapter extends BaseAdapter implements StickyHeaderAdapter {
    private ArrayList<String> letters;
    final StickyIndexLayout owner;
    private ArrayList<String> sectionHeaders;

    /**
     * Every entry must be non-empty, since substring(0, 1) throws on "". Only adjacent repeats are
     * dropped, so order matters: ["Abc", "Axe", "Bee"] gives headers [A, B], while ["Abc", "Bee",
     * "Axe"] gives [A, B, A].
     */
    public IndexListAdapter(StickyIndexLayout stickyIndexLayout, ArrayList arrayList) {
        this.owner = stickyIndexLayout;
        this.letters = arrayList;
        String str = "";
        this.sectionHeaders = new ArrayList<>();
        // Collect each distinct leading character once, in list order
        for (int i = 0; i < this.letters.size(); i++) {
            String substring = this.letters.get(i).substring(0, 1);
            if (!str.equals(substring)) {
                this.sectionHeaders.add(substring);
            } else {
                substring = str;
            }
            str = substring;
        }
        // With an empty list the index bar is left with whatever letters it had before.
        if (this.sectionHeaders.size() > 0) {
            this.owner.indexBar.setLetters(this.sectionHeaders);
        }
    }

    @Override // com.unionpay.kalefu.ui.stacklist.StickyHeaderAdapter
    public final long getHeaderId(int i) {
        // The char widens to long, so rows sharing a first character share a header: "Abc" and
        // "Axe" both give 65.
        return this.letters.get(i).charAt(0);
    }

    @Override // com.unionpay.kalefu.ui.stacklist.StickyHeaderAdapter
    public final View getHeaderView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        // A header TextView is styled only when first created; a recycled one keeps that styling
        // and just gets new text.
        if (view == null) {
            textView = new TextView(this.owner.getContext());
            textView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            textView.setTextColor(Color.parseColor("#737373"));
            textView.setPadding(this.owner.getResources().getDimensionPixelSize(R.dimen.list_item_first_char_padding), this.owner.getResources().getDimensionPixelSize(R.dimen.five_dp), 0, this.owner.getResources().getDimensionPixelSize(R.dimen.five_dp));
        } else {
            textView = (TextView) view;
        }
        String str = "" + this.letters.get(i).charAt(0);
        TextView textView2 = textView;
        // This one key is shown as the two-character label 热门 instead of a single character.
        if (str.equals("热")) {
            str = "热门";
        }
        textView2.setText(str);
        return textView;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.letters.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.letters.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        if (view == null) {
            // Inflated without a parent, so the list supplies the row's layout params.
            view = this.owner.inflater.inflate(R.layout.more_game_list_item, (ViewGroup) null);
            textViewHolder = new TextViewHolder(this);
            textViewHolder.label = (TextView) view.findViewById(R.id.text_website_name);
            view.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
        }
        // substring(1) drops the section key, so "Abc" shows "bc" and a one-character entry shows
        // empty text.
        textViewHolder.label.setText(this.letters.get(i).substring(1));
        return view;
    }
}
