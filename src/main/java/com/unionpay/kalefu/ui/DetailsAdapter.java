/*
 * Renders confirmation rows from a list of SecretTriple items and chooses, per row, how to show
 * the tag value. A row whose first secret and tag both equal the text "null" shows only a divider
 * line. Otherwise the first secret becomes the label, and the second secret selects plain text,
 * styled text, expandable long text, a colored badge or a spinner. The spinner case also publishes
 * its Spinner through the static ListDetails.spinner and reports selections through
 * SpinnerSelectListener.
 */
package com.unionpay.kalefu.ui;

import script.engine.core.data.DataRecord;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.unionpay.kalefu.data.SecretTriple;

import java.util.List;

public final class DetailsAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  private List<SecretTriple> items = null;

  final ListDetails details;

  public DetailsAdapter(final ListDetails listDetails, final Context context,
      final List list) {
    details = listDetails;
    inflater = LayoutInflater.from(context);
    items = list;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(final int position) {
    Object object = null;
    return object;
  }

  /**
   * Overwritten on each getView with the height of the row just inflated, read before that row is
   * attached to the list.
   */
  public int selectedHeight = -1;

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View viewDetaile, final ViewGroup parent) {
      // A new row is inflated on every call, so all visibility and style settings below start from
      // the layout's defaults rather than from a recycled row.
      final View viewLayout = inflater.inflate(R.layout.confirmitem, null);
      selectedHeight = viewLayout.getHeight();
      final DetailsViewHolder holder = new DetailsViewHolder(this);
      holder.firstMsg = (TextView) viewLayout.findViewById(R.id.first_msg);
      holder.secondMsg = (TextView) viewLayout.findViewById(R.id.second_msg);
      holder.special = (TextView) viewLayout.findViewById(R.id.special);
      holder.longMsg = (AutoOpenText) viewLayout.findViewById(R.id.longmsg);
      holder.spinner = (Spinner) viewLayout.findViewById(R.id.slPayType);
      holder.middleLine = (ImageView) viewLayout.findViewById(R.id.middle_line_space);
      holder.resultLayout = (LinearLayout) viewLayout.findViewById(R.id.rlLayoutResult);

      // Both values are compared with the text "null", not with Java null, so a row with only one
      // of them set still gets the result layout.
      if (items.get(position).getFirstSecret().equals("null") && items.get(position).getTag().equals("null")) {
          holder.middleLine.setVisibility(View.VISIBLE);
          holder.resultLayout.setVisibility(View.GONE);
      } else {
          holder.middleLine.setVisibility(View.GONE);
          holder.resultLayout.setVisibility(View.VISIBLE);
          holder.firstMsg.setText(items.get(position).getFirstSecret());

          // A Java-null second secret shows the tag as plain text; the named modes below match
          // exact strings, except the special prefix.
          if (items.get(position).getSecondSecret() == null) {
              holder.secondMsg.setText((String) items.get(position).getTag());
              holder.secondMsg.setVisibility(View.VISIBLE);
              holder.longMsg.setVisibility(View.GONE);
          } else if (items.get(position).getSecondSecret().equals("color")) {
              holder.secondMsg.setText((String) items.get(position).getTag());
              holder.secondMsg.setTextAppearance(details.getContext(),
                      R.style.hp_text_gray_money_normal);
              holder.secondMsg.setVisibility(View.VISIBLE);
              holder.longMsg.setVisibility(View.GONE);
          } else if (items.get(position).getSecondSecret().equals("longStr")) {
              // Long text goes to the AutoOpenText, which is also handed the ListDetails; its
              // visibility is left as the layout sets it.
              holder.longMsg.showText((String) items.get(position).getTag());
              holder.secondMsg.setVisibility(View.GONE);
              holder.longMsg.setListView(details);
          } else if (items.get(position).getSecondSecret().equals("textSize")) {
              holder.secondMsg.setText((String) items.get(position).getTag());
              holder.secondMsg.setVisibility(View.VISIBLE);
              holder.longMsg.setVisibility(View.GONE);
          } else if (items.get(position).getSecondSecret().equals("colorAndTextSize")) {
              holder.secondMsg.setText((String) items.get(position).getTag());
              holder.secondMsg.setTextAppearance(details.getContext(), R.style.hp_text_gray_money);
              holder.secondMsg.setVisibility(View.VISIBLE);
              holder.longMsg.setVisibility(View.GONE);
          } else if (items.get(position).getSecondSecret().startsWith("special")) {
              holder.special.setVisibility(View.VISIBLE);
              holder.special.setText((String) items.get(position).getTag());
              // The color follows the prefix: "specialFF0000" gives a #FF0000 background, and the
              // label and other texts are hidden. Color.parseColor throws IllegalArgumentException
              // if the remainder is not a valid color.
              final String backcolor =
                      items.get(position).getSecondSecret().replace("special", "");
              holder.special.setBackgroundColor(Color.parseColor("#" + backcolor));
              holder.secondMsg.setVisibility(View.GONE);
              holder.longMsg.setVisibility(View.GONE);
              holder.firstMsg.setVisibility(View.GONE);
          } else if (items.get(position).getSecondSecret().equals("spinner")) {
              // The tag is a DataRecord that is converted to option strings and shown in the
              // standard spinner layouts; the spinner's parent is made visible too.
              final List<String> listContext =
                      DataUtil.toStringList((DataRecord) items.get(position).getTag());
              final ArrayAdapter<String> adapter = new ArrayAdapter<String>(details.context,
                      android.R.layout.simple_spinner_item, listContext.toArray(new String[0]));
              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              holder.spinner.setAdapter(adapter);
              holder.spinner.setVisibility(View.VISIBLE);
              ((View) holder.spinner.getParent()).setVisibility(View.VISIBLE);
              // Each spinner row overwrites this static field, so only the last one built is kept.
              ListDetails.spinner = holder.spinner;
              holder.spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
          }
      }
      return viewLayout;
  }
}
