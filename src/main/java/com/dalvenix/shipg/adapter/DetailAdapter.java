/*
 * Backs a list view of detail rows, one per DetailModel, each showing a link, a price-and-quantity
 * line and a colours-and-sizes line. Rows are recycled through a ViewHolder stored in the view's
 * tag. A line whose text comes out empty is hidden, so a row shows only the parts its model fills
 * in. The adapter holds its own copy of the list, made once in the constructor and never changed
 * afterwards.
 */
package com.dalvenix.shipg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.model.DetailModel;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DetailModel> listDetails;

    public DetailAdapter(Activity activity, ArrayList<DetailModel> listDetails) {
        this.activity = activity;
        // Copying means later changes to the caller's list are not seen here; addAll throws if the
        // passed list is null.
        this.listDetails = new ArrayList<>();
        this.listDetails.addAll(listDetails);
    }

    @Override
    public int getCount() {
        return listDetails != null ? listDetails.size() : 0;
    }

    @Override
    public DetailModel getItem(int position) {
        return listDetails != null ? listDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, since models carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are found and fonts set only when a row is first inflated; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.txtLink = (TextView) convertView.findViewById(R.id.txtLink);
            viewHolder.txtPriceAndQuantity = (TextView) convertView.findViewById(R.id.txtPriceAndQuantity);
            viewHolder.txtColorSize = (TextView) convertView.findViewById(R.id.txtColorSize);
            viewHolder.txtLink.setTypeface(FontTypeface.getTypecace(activity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtPriceAndQuantity.setTypeface(FontTypeface.getTypecace(activity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtColorSize.setTypeface(FontTypeface.getTypecace(activity, "Proxima Nova Lg - Regular_0.ttf"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DetailModel detailModel = getItem(position);
        if (detailModel != null) {
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier item.
            if (StringUtility.isEmpty(detailModel.getLink())) {
                viewHolder.txtLink.setVisibility(View.GONE);
            } else {
                viewHolder.txtLink.setVisibility(View.VISIBLE);
                viewHolder.txtLink.setText(detailModel.getLink());
            }
            // Built from the parts present: price "50000" with quantity "2" gives "50000 x 2";
            // with no price it gives " x 2"; with neither, the line is hidden.
            String priceAndQuantity = "";
            if (!StringUtility.isEmpty(detailModel.getPrice())) {
                priceAndQuantity += detailModel.getPrice();
            }
            if (!StringUtility.isEmpty(detailModel.getQuantity())) {
                priceAndQuantity += " x " + detailModel.getQuantity();
            }
            if (StringUtility.isEmpty(priceAndQuantity)) {
                viewHolder.txtPriceAndQuantity.setVisibility(View.GONE);
            } else {
                viewHolder.txtPriceAndQuantity.setVisibility(View.VISIBLE);
                viewHolder.txtPriceAndQuantity.setText(priceAndQuantity);
            }
            // Colours "Red" with sizes "M" give "Red   M" with three spaces; sizes alone give "
            // M".
            String colorSize = "";
            if (!StringUtility.isEmpty(detailModel.getColors())) {
                colorSize += detailModel.getColors();
            }
            if (!StringUtility.isEmpty(detailModel.getSizes())) {
                colorSize += "   " + detailModel.getSizes();
            }
            if (StringUtility.isEmpty(colorSize)) {
                viewHolder.txtColorSize.setVisibility(View.GONE);
            } else {
                viewHolder.txtColorSize.setVisibility(View.VISIBLE);
                viewHolder.txtColorSize.setText(colorSize);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's three text views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        public TextView txtLink;
        public TextView txtPriceAndQuantity;
        public TextView txtColorSize;
    }
}
