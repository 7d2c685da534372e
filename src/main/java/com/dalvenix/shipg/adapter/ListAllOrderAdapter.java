/*
 * Backs an expandable list whose groups are regions, each DistrictWithOrder holding the region's
 * orders as children. setData replaces the groups; getChildView binds one order row and, on a
 * group's last row, offers a button that fetches the next page for that region. That page is
 * requested through ApiController.doGet, parsed with Gson, appended to the group's order list and
 * followed by a redraw. Taps on a row open its detail in MainActivity, and taps on its accept
 * button go to the registered OnClickItemShipperAdapter. All lookups return null or 0 rather than
 * throwing when the data is missing or a position is past the end.
 */
package com.dalvenix.shipg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.DistrictWithOrder;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetOrderByDistrictRequest;
import com.dalvenix.shipg.model.response.GetOrderByDistrictResponse;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.sub.ListAllOrderFragment;

import java.util.ArrayList;

public class ListAllOrderAdapter extends BaseExpandableListAdapter {

    /**
     * Stays null until setData is first called with a non-null list; every accessor checks for
     * that.
     */
    private ArrayList<DistrictWithOrder> listData;

    private MainActivity mainHomeActivity;
    public OnClickItemShipperAdapter onClickItemShipperAdapter;

    public ListAllOrderAdapter(MainActivity context) {
        this.mainHomeActivity = context;
    }

    /**
     * A null argument is ignored and the current data kept; otherwise the contents are replaced in
     * the same list and the view is redrawn.
     */
    public void setData(ArrayList<DistrictWithOrder> data) {
        if (data != null) {
            if (listData == null) {
                listData = new ArrayList<>();
            }
            listData.clear();
            listData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public OnClickItemShipperAdapter getOnClickItemShipperAdapter() {
        return onClickItemShipperAdapter;
    }

    public void setOnClickItemShipperAdapter(OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * Returns what the group's getOrders gives; the load-more handler appends fetched orders to
     * this result, so it must be the list the adapter counts.
     */
    public ArrayList<OrderModel> getGroupOrders(int group) {
        // Only the upper bound is checked; a negative group still reaches listData.get and throws.
        return listData == null ? null : group >= listData.size() ? null : listData.get(group).getOrders();
    }

    public DistrictWithOrder getModel(int group) {
        return listData == null ? null : group >= listData.size() ? null : listData.get(group);
    }

    @Override
    public OrderModel getChild(int groupPosition, int childPosititon) {
        // Each null or bound check falls through to null, so a missing group, a null order list or
        // a child past the end all give null.
        return listData == null ? null : groupPosition >= listData.size() ? null : listData.get(groupPosition).getOrders() == null ?
                null : childPosititon >= listData.get(groupPosition).getOrders().size() ? null :
                listData.get(groupPosition).getOrders().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, so they change when orders are added; hasStableIds reports
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final OrderModel orderModel = getChild(groupPosition, childPosition);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_owner_order, null);
            holder = new ViewHolder();
            holder.textTime = (TextView) convertView.findViewById(R.id.textTime);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
            holder.textFromAddess = (TextView) convertView.findViewById(R.id.textFromAddess);
            holder.textToAddress = (TextView) convertView.findViewById(R.id.textToAddress);
            holder.imageFromTo = (ImageView) convertView.findViewById(R.id.imageFromTo);
            holder.buttonLoadMore = (Button) convertView.findViewById(R.id.buttonLoadMore);
            holder.btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
            holder.layoutLoading = (LinearLayout) convertView.findViewById(R.id.layoutLoading);
            // A selected TextView is what lets marquee scrolling run, if the layout enables it.
            holder.txtMoney.setSelected(true);
            holder.textFromAddess.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textToAddress.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.txtMoney.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.btnAccept.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null order the recycled row keeps whatever it showed before.
        if (orderModel != null) {

            holder.imageFromTo.setImageResource(Utils.getVehicleResource(orderModel.getVehicleId()));
            holder.txtMoney.setText(StringUtility.convertDoubleToString(orderModel.getFee()) + " VN\u0110");
            holder.textTime.setText(Utils.timeFormat.format(orderModel.getDate()));
            holder.textFromAddess.setText("T\u1eeb " + orderModel.getFromLocation());
            holder.textToAddress.setText("t\u1edbi " + orderModel.getToLocation());

            // Listeners are set on every bind so a recycled row acts on the order it now shows,
            // not the one it was inflated for.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemShipperAdapter != null) {
                        onClickItemShipperAdapter.onClickItem(orderModel);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainHomeActivity.goToDetail(orderModel.getId(), false, true, false);
                }
            });

            // Only the group's last row carries the load-more control.
            if (isLastChild) {
                // The count is taken when the row is bound, and the page number is worked out from
                // it. If PAGE_SIZE were 10 with 10 orders loaded, 10 / 10 + 1 asks for page 2;
                // with 25 loaded it would ask for page 3.
                final int count = getChildrenCount(groupPosition);
                // The button shows only while fewer orders are loaded than the group's total; for
                // example, 10 loaded out of 25 shows it, while 25 of 25 hides it.
                if (getChildrenCount(groupPosition) < getGroup(groupPosition).getTotal()) {
                    holder.buttonLoadMore.setVisibility(View.VISIBLE);
                    holder.layoutLoading.setVisibility(View.GONE);
                    holder.buttonLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is swapped for the spinner so it cannot be pressed again
                            // while the request is pending.
                            holder.buttonLoadMore.setVisibility(View.GONE);
                            holder.layoutLoading.setVisibility(View.VISIBLE);
                            GetOrderByDistrictRequest getOrderByDistrictRequest = new GetOrderByDistrictRequest();
                            // Pages hold PAGE_SIZE items, as the region's first page does.
                            getOrderByDistrictRequest.setParams("" + getGroup(groupPosition).getRegionId(), "" + (count / ListAllOrderFragment.PAGE_SIZE + 1),
                                    "" + ListAllOrderFragment.PAGE_SIZE, "" + mainHomeActivity.keySearch);
                            ApiController.doGet(mainHomeActivity, getOrderByDistrictRequest, new ResponseListener() {
                                @Override
                                public void processResponse(String response) {
                                    // Dates in the response are parsed with the day/month/year
                                    // pattern.
                                    Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                                    ArrayList<OrderModel> orders;
                                    try {
                                        orders = gson.fromJson(response, GetOrderByDistrictResponse.class);
                                    } catch (JsonSyntaxException e) {
                                        // A body that is no JSON, such as an error page, is
                                        // handled as a failed request.
                                        processResponse(-1, response);
                                        return;
                                    }
                                    // The fetched page is appended to the group's list; the redraw
                                    // then rebinds the rows, which re-evaluates the load-more
                                    // condition against the new count.
                                    getGroupOrders(groupPosition).addAll(orders);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void processResponse(int error, String content) {
                                    // On failure the button comes back and the spinner is hidden,
                                    // so the user can retry the same page.
                                    holder.buttonLoadMore.setVisibility(View.VISIBLE);
                                    holder.layoutLoading.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                } else {
                    // Both are hidden here because a recycled row may have been a last row showing
                    // them.
                    holder.buttonLoadMore.setVisibility(View.GONE);
                    holder.layoutLoading.setVisibility(View.GONE);
                }
            } else {
                holder.buttonLoadMore.setVisibility(View.GONE);
                holder.layoutLoading.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Gives 0 for missing data, an out-of-range group, a null group or a null order list, so
        // the list never indexes past what exists.
        return listData == null ? 0 : groupPosition >= listData.size() ? 0 : listData.get(groupPosition) == null ?
                0 : listData.get(groupPosition).getOrders() == null ? 0 : listData.get(groupPosition).getOrders().size();
    }

    @Override
    public DistrictWithOrder getGroup(int groupPosition) {
        return listData == null ? null : groupPosition >= listData.size() ? null : listData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The district must be non-null here, because its fields are read below; getGroup gives
        // null for positions past the end.
        DistrictWithOrder district = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) mainHomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.item_group, null);
        }
        TextView txtGroupTitle = (TextView) convertView.findViewById(R.id.groupName);
        txtGroupTitle.setText("" + district.getRegionName());
        TextView txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
        txtTotal.setText("(" + district.getTotal() + ")");
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iconGroup);
        // The arrow icon follows the expanded state on every bind, because group views are
        // recycled.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        } else {
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolder {
        public TextView textTime;
        public TextView textFromAddess;
        public TextView textToAddress;
        public TextView txtMoney;
        public ImageView imageFromTo;
        public Button buttonLoadMore;
        public LinearLayout layoutLoading;
        public Button btnAccept;
    }
}
