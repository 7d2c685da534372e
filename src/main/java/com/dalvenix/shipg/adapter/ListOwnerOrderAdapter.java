/*
 * Backs a paged list of tracked orders drawn with the item_owner_order layout, which adds labelled
 * controls for three states next to the route text. Rows live in listDisplay, which the
 * constructors and setData seed or replace, clearData empties, and getCount and getItem read.
 * onNextPageRequested sends a GetTrackedOrdersRequest for page + 1 through ApiController.doGet. An
 * AsyncTask parses the body off the main thread, and its onPostExecute appends the rows, advances
 * the shared page counter after a full batch, and tells the base adapter whether more pages may
 * follow. A failed request goes to retryNextPageLater.
 */
package com.dalvenix.shipg.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetTrackedOrdersRequest;
import com.dalvenix.shipg.model.response.GetOrderReponse;
import com.dalvenix.shipg.utils.DataManager;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;

public class ListOwnerOrderAdapter extends AmazingAdapter {
    private MainActivity mainHomeActivity;
    /**
     * Backing list for every row; it starts empty and this class never reassigns it, so the null
     * checks below take their non-null branch unless other code in the package sets it to null.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<>();
    private int mode;
    private String keyword;
    /**
     * Sent as the page size and also used as the threshold in onPostExecute: a batch shorter than
     * this ends paging.
     */
    private int pageSize = 10;
    public OnClickAction onClickAction;


    /**
     * Callback that callers register through setOnClickAction; it receives an index and a list
     * position.
     */
    public interface OnClickAction {
        void onClick(int index, int position);
    }

    public void setOnClickAction(OnClickAction onClickAction) {
        this.onClickAction = onClickAction;
    }

    public interface OnUpdateOrderStatus {
        void updateOrderStatus(OrderModel orderModel);
    }

    public OnUpdateOrderStatus onUpdateOrderStatus;

    public OnUpdateOrderStatus getOnUpdateOrderStatus() {
        return onUpdateOrderStatus;
    }

    public void setOnUpdateOrderStatus(OnUpdateOrderStatus onUpdateOrderStatus) {
        this.onUpdateOrderStatus = onUpdateOrderStatus;
    }


    public ListOwnerOrderAdapter(MainActivity mainHomeActivity) {
        this.mainHomeActivity = mainHomeActivity;
    }

    /**
     * The rows are copied, so later changes to orders do not reach the adapter; a null orders
     * throws NullPointerException.
     */
    public ListOwnerOrderAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders) {
        this.mainHomeActivity = mainHomeActivity;
        this.listDisplay.addAll(orders);
    }

    /**
     * Replaces all rows with a copy of orders and redraws; a null orders throws
     * NullPointerException after the list is already cleared.
     */
    public void setData(ArrayList<OrderModel> orders) {
        listDisplay.clear();
        listDisplay.addAll(orders);
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Empties the rows and redraws, but leaves the base adapter's page counter and paging state
     * untouched.
     */
    public void clearData() {
        if (listDisplay != null) {
            listDisplay.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (listDisplay != null) {
            return listDisplay.size();
        } else {
            return 0;
        }

    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    @Override
    public OrderModel getItem(int position) {
        if (listDisplay != null) {
            return listDisplay.get(position);
        } else {
            return null;
        }

    }

    /**
     * The id is just the position, so ids change whenever setData or clearData changes the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        if (keyword == null) keyword = "";
        Log.e("nextPage", "" + (page + 1));
        GetTrackedOrdersRequest getTrackedOrdersRequest = new GetTrackedOrdersRequest();
        // Only the page number and page size are sent. The three remaining parameters are empty,
        // so neither keyword nor any search text reaches this request. With page 1 and pageSize 10
        // it carries "2" and "10".
        getTrackedOrdersRequest.setParams((page + 1) + "", pageSize + "", "", "", "");
        ApiController.doGet(mainHomeActivity, getTrackedOrdersRequest, new ResponseListener() {
            @Override
            public void processResponse(final int responseCode, final String content) {
                // retry the same page after a delay when the request fails
                retryNextPageLater(mainHomeActivity);

            }

            @Override
            public void processResponse(String response) {
                // Parsing runs in doInBackground, off the main thread, while onPostExecute runs on
                // the UI thread, where listDisplay, the page counter and the view are updated.
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        Gson gson;
                        // A new Gson is built for each response, with a date pattern for
                        // timestamps that have no zone part.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        gson = gsonBuilder.create();
                        try {
                            // The parsed GetOrderReponse is returned where an
                            // ArrayList<OrderModel> is expected, so its rows come back as that
                            // list directly.
                            return gson.fromJson(params[0], GetOrderReponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);

                        // With pageSize 10, a batch of 10 rows is appended, keeps paging open and
                        // raises page by one, while a batch of 3 is appended and ends paging with
                        // page unchanged. A null result ends paging and adds nothing.
                        if (listShipBilling != null) {
                            listDisplay.addAll(listShipBilling);
                            notifyDataSetChanged();
                            if (listShipBilling.size() < pageSize) {
                                notifyNoMorePages();
                            } else {
                                notifyMayHaveMorePages();
                                // Page advances only after a full page, so the next request asks
                                // for the page after the one just loaded.
                                page++;
                            }
                        } else {
                            notifyNoMorePages();
                        }


                    }
                };
                asyn.execute(response);
            }
        });

    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in the tag, so inflation, lookups,
        // fonts and state labels are applied only to new rows.
        View res = convertView;
        final OrderModel orderModel = getItem(position);
        ViewHolder holder;

        if (res == null) {
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_owner_order, null);
            holder = new ViewHolder();
            holder.imageFromTo = (ImageView) res.findViewById(R.id.imageFromTo);
            holder.textTime = (TextView) res.findViewById(R.id.textTime);
            holder.txtPayload = (TextView) res.findViewById(R.id.txtPayload);
            holder.textFromAddess = (TextView) res.findViewById(R.id.textFromAddess);
            holder.textToAddress = (TextView) res.findViewById(R.id.textToAddress);
            holder.txtTitleAccept = (TextView) res.findViewById(R.id.txtTitleAccept);
            holder.txtTitleFull = (TextView) res.findViewById(R.id.txtTitleFull);
            holder.txtTitleCancel = (TextView) res.findViewById(R.id.txtTitleCancel);
            holder.textButtonAction = (TextView) res.findViewById(R.id.textButtonAction);
            holder.layoutControl = (LinearLayout) res.findViewById(R.id.layoutControl);
            holder.layoutBillingInfo = (LinearLayout) res.findViewById(R.id.layoutBillingInfo);
            holder.iconAccept = (ImageView) res.findViewById(R.id.iconAccept);
            holder.iconFull = (ImageView) res.findViewById(R.id.iconFull);
            holder.iconCancel = (ImageView) res.findViewById(R.id.iconCancel);

            // Typefaces stay on the TextViews when a row is recycled, so they are set once per
            // inflation.
            holder.textTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.txtPayload.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textFromAddess.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.textToAddress.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.txtTitleAccept.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.txtTitleFull.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.txtTitleCancel.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.textButtonAction.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
                    "Proxima Nova Lg - Regular_0.ttf"));


            // The three state labels come from DataManager.getState with 0, 1 and -1. They do not
            // depend on the row, so they are set once at inflation and kept on reuse.
            holder.txtTitleAccept.setText(DataManager.getState(0));
            holder.txtTitleFull.setText(DataManager.getState(1));
            holder.txtTitleCancel.setText(DataManager.getState(-1));


            res.setTag(holder);
        } else {
            holder = (ViewHolder) res.getTag();
        }
        // A null entry skips binding, so a recycled row keeps the locations it showed before.
        if (orderModel != null) {


            holder.layoutBillingInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // String concatenation shows a null location as the text "null" rather than throwing.
            holder.textFromAddess.setText("" + orderModel.getFromLocation());
            holder.textToAddress.setText("" + orderModel.getToLocation());


        }
        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    /**
     * Every row sits in one section, so every section lookup answers 0 and there is no section
     * array.
     */
    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public int getSectionPosition(int position) {
        return 0;
    }

    /**
     * Caches the views of one inflated row, including the state labels, icons and control layout,
     * so a reused row is rebound without calling findViewById again.
     */
    public class ViewHolder {
        public ImageView imageFromTo;
        public TextView textTime, txtPayload;
        public TextView textToAddress;
        public TextView textFromAddess;
        public LinearLayout layoutControl;
        public TextView txtTitleAccept, txtTitleFull, txtTitleCancel, textButtonAction;
        public ImageView iconAccept, iconFull, iconCancel;
        public LinearLayout layoutBillingInfo;
    }

    public View.OnClickListener onClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


}
