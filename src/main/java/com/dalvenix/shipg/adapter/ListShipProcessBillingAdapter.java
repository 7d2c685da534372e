/*
 * Feeds a list view with orders fetched page by page through GetInProcessOrderRequest, and draws
 * each as a row with a vehicle image, time, status, route and fee. The base adapter calls
 * onNextPageRequested for each page. The reply is parsed with Gson off the UI thread and appended
 * to listDisplay, unless setData or clearData raised dataVersion while the request was out. Each
 * row's change-state button opens PopupChangeStateFragment with the order's current status. When a
 * different state is chosen, SetStateRequest is posted with a progress dialog shown, and on
 * success the new label is written into the order and the list is redrawn. Rows are recycled
 * through ViewHolder, and the section methods return fixed values, so the list has no headers.
 */
package com.dalvenix.shipg.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnChoseStateChangeListener;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetInProcessOrderRequest;
import com.dalvenix.shipg.model.request.SetStateRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.dialog.PopupChangeStateFragment;

import java.util.ArrayList;

public class ListShipProcessBillingAdapter extends AmazingAdapter {
    /**
     * Holds every order shown. Pages are appended to it, and setData and clearData empty it first.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<OrderModel>();
    /**
     * Unlike the pending list, rows here never call this callback. It is only stored by the
     * constructors and setOnClickItem.
     */
    public OnClickItemShipperAdapter onClickItemShipperAdapter;
    private MainActivity mainHomeActivity;
    /**
     * Used both as the size sent with each page request and as the count below which a reply ends
     * paging.
     */
    private int pageSize = 10;
    private int mode;
    /**
     * Sent as the search text for each page. A null value becomes "" at the first fetch and stays
     * so in the field.
     */
    private String keyword;
    // Raised by setData and clearData, so a page asked for before them is dropped.
    private int dataVersion;


    public View.OnClickListener onClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter){
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }
    /**
     * Copies the given orders into listDisplay. Neither orders constructor sets page, unlike
     * setData.
     */
    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders){
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(orders);
    }

    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders, OnClickItemShipperAdapter onClickItemShipperAdapter){
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(orders);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * Sets page to the number of pages held, a partial last one included. For example, 25 items
     * with pageSize 10 give page 3, so the next fetch asks for page 4. pageSize must not be zero.
     */
    public void setData(ArrayList<OrderModel> orders) {
        dataVersion++;
        listDisplay.clear();
        listDisplay.addAll(orders);
        page = (listDisplay.size() + pageSize - 1) / pageSize;
        notifyDataSetChanged();
    }

    public void setOnClickItem(OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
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
     * Empties the list and invalidates replies still in flight, but page is left at its current
     * value.
     */
    public void clearData(){
        dataVersion++;
        if (listDisplay != null){
            listDisplay.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listDisplay != null ? listDisplay.size() : 0;
    }

    @Override
    public OrderModel getItem(int position) {
        return listDisplay != null ? listDisplay.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not tied to a particular order.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        // Null is turned into "" before it reaches setParams, and the field keeps the "".
        if(keyword == null){
            keyword = "";
        }
        Log.e("nextPage",""+(page+1));
        GetInProcessOrderRequest getInProcessOrderRequest = new GetInProcessOrderRequest();
        // Requests page number page + 1. With page 0 and pageSize 10, this asks for page "1" with
        // size "10".
        getInProcessOrderRequest.setParams((page + 1) + "", pageSize + "", keyword);
        // Copied into the callbacks so the reply can tell whether the list was replaced or cleared
        // after this request started.
        final int version = dataVersion;
        ApiController.doGet(mainHomeActivity, getInProcessOrderRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // doInBackground parses on a worker thread, and onPostExecute runs on the UI
                // thread, so the list is only modified there.
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        // Dates in the reply must be day/month/year. Any other form fails the
                        // parse, which then falls into the catch below.
                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        try {
                            // GetListOrderResponse is returned where ArrayList<OrderModel> is
                            // expected, so the body is read as a JSON array of orders.
                            return  gson.fromJson(params[0], GetListOrderResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);
                        // A reply from before setData or clearData is ignored entirely, without
                        // changing page or the paging state.
                        if (version != dataVersion){
                            return;
                        }
                        if (listShipBilling!=null){
                            listDisplay.addAll(listShipBilling);
                            notifyDataSetChanged();
                            // Fewer items than pageSize mark the last page and leave page
                            // unchanged. With pageSize 10 and page 1, a reply of 10 items sets
                            // page to 2 and the next request asks for "3", while 7 items end
                            // paging with page still 1.
                            if(listShipBilling.size()<pageSize){
                                notifyNoMorePages();
                            }else {
                                notifyMayHaveMorePages();
                                page++;
                            }
                        }else {
                            // A body that failed to parse ends paging rather than being retried.
                            notifyNoMorePages();
                        }
                    }
                };
                asyn.execute(response);
            }

            // Each failure schedules the same page again after 10 seconds, with no limit on
            // attempts while the screen stays open.
            @Override
            public void processResponse(int error, String content) {
                retryNextPageLater(mainHomeActivity);
            }
        });
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row or null. New rows are inflated and their views cached in a
        // ViewHolder in the row's tag.
        View res = convertView;
        ViewHolder holder;
        final OrderModel orderModel = getItem(position);
        if (res == null){
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_process_billing, null);
            holder = new ViewHolder();
            holder.textTime = (TextView) res.findViewById(R.id.textTime);
            holder.txtStatus = (TextView) res.findViewById(R.id.txtStatus);
            holder.textFromAddess = (TextView) res.findViewById(R.id.textFromAddess);
            holder.textToAddress = (TextView) res.findViewById(R.id.textToAddress);
            holder.textMoneyTitle = (TextView) res.findViewById(R.id.textMoneyTitle);
            holder.textMoney = (TextView) res.findViewById(R.id.textMoney);
            holder.textDetailTitle = (TextView) res.findViewById(R.id.textDetailTitle);
            holder.btnChangeState = (Button) res.findViewById(R.id.btnChangeState);
            holder.imageFromTo = (ImageView) res.findViewById(R.id.imageFromTo);


            // The selected state lets the fee TextView scroll marquee text.
            holder.textMoney.setSelected(true);

            // Fonts are applied once per inflated row and kept when the row is reused.
            holder.textTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );
            holder.txtStatus.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.textFromAddess.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.textToAddress.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.textMoneyTitle.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );
            holder.textMoney.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.btnChangeState.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );

            res.setTag(holder);
        }else {
            holder = (ViewHolder) res.getTag();
        }
        // Listeners and values are set again on every bind because a reused row may have shown
        // another order. Each listener captures this call's orderModel.
        if (orderModel != null){
            res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order's detail screen with fixed flags, the second of which
                    // differs from the pending list's.
                    mainHomeActivity.goToDetail(orderModel.getId(), true, false, false);
                }
            });
            // Utils.getVehicleResource maps the order's vehicle id to the drawable shown in the
            // row.
            holder.imageFromTo.setImageResource(Utils.getVehicleResource(orderModel.getVehicleId()));
            holder.textTime.setText(Utils.timeFormat.format(orderModel.getDate()));
            holder.txtStatus.setText(orderModel.getStatus());
            holder.textFromAddess.setText(orderModel.getFromLocation());
            holder.textToAddress.setText(orderModel.getToLocation());
            // The fee is formatted by StringUtility and shown with the " VNĐ" currency suffix.
            holder.textMoney.setText(StringUtility.convertDoubleToString(orderModel.getFee()) + " VNĐ");

            holder.btnChangeState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup receives the order's current status and is shown through the
                    // activity's support fragment manager with no tag. Its callback runs once a
                    // state is picked.
                    PopupChangeStateFragment.newInstance(mainHomeActivity.getLayoutInflater(), mainHomeActivity, orderModel.getStatus(), new OnChoseStateChangeListener() {
                        @Override
                        public void onChoseState(String stateName, String stateCode) {
                            // Nothing is sent when the chosen state equals the current one. The
                            // server receives stateCode, such as "ordered", but on success the
                            // local status is set to stateName, the display label, which is the
                            // value compared here.
                            if (!stateName.equals(orderModel.getStatus())) {
                                // The order id is sent as text together with the chosen state
                                // code.
                                SetStateRequest setStateRequest = new SetStateRequest();
                                setStateRequest.setRequsetParams(orderModel.getId() + "", stateCode);
                                // The dialog is shown before the request is posted, and each of
                                // the two callbacks below closes it.
                                mainHomeActivity.showProgressDialog();
                                ApiController.doPostRequestRarams(mainHomeActivity, setStateRequest, new ResponseListener() {
                                    @Override
                                    public void processResponse(String response) {
                                        // The order object is changed in place, so listDisplay
                                        // sees the new label without being rebuilt.
                                        // notifyDataSetInvalidated makes the list redraw its rows
                                        // so txtStatus shows it.
                                        orderModel.setStatus(stateName);
                                        notifyDataSetInvalidated();
                                        mainHomeActivity.closeProgressDialog();
                                    }

                                    @Override
                                    public void processResponse(int error, String content) {
                                        try {
                                            Gson gson = new Gson();
                                            // The error body is parsed into ErrorResponse so that
                                            // the server's own message can be shown.
                                            ErrorResponse errorResponse = gson.fromJson(content, ErrorResponse.class);

                                            String message = "Có lỗi xảy ra. Vui lòng thử lại!";
                                            // The server's message replaces the generic retry text
                                            // only when the parse gave an object and its message
                                            // is not empty according to StringUtility.isEmpty.
                                            if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())) {
                                                message = errorResponse.getMessage();
                                            }
                                            Toast.makeText(mainHomeActivity, message, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(mainHomeActivity, "Có lỗi xảy ra. Vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                                        }

                                        // Reached after both the parsed and the fallback path, so
                                        // the dialog closes on every error.
                                        mainHomeActivity.closeProgressDialog();
                                    }
                                });
                            }
                        }
                    }).show(mainHomeActivity.getSupportFragmentManager(), null);
                }
            });
        }

        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

    @Override
    public int getPositionForSection(int section) {
        // The list has no sections. Every position maps to section 0, getSections returns null and
        // the header hooks do nothing.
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
     * Caches one row's views in its tag so that binding a reused row needs no further lookups.
     */
    public class ViewHolder{
        public TextView textTime;
        public TextView txtStatus;
        public TextView textFromAddess;
        public TextView textToAddress;
        public TextView textMoneyTitle;
        public TextView textMoney;
        public TextView textDetailTitle;
        public ImageView imageFromTo;
        public Button btnChangeState;
    }
}
