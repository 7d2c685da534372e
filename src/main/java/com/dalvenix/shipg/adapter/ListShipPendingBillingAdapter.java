/*
 * Feeds a list view with orders fetched page by page through GetWaitingBillingRequest, and draws
 * each order as a row with its time, route, fee and contact phone. Orders come in all at once
 * through a constructor or setData, or a page at a time when the base adapter calls
 * onNextPageRequested. Each page is parsed by Gson on a background thread and appended to
 * listDisplay on the UI thread. listDisplay, the inherited page counter and dataVersion are shared
 * by these paths, and dataVersion is read at request time so that a reply landing after setData or
 * clearData is thrown away. getAmazingView reuses row views through ViewHolder and sends taps on a
 * row to the detail screen, to the item callback or to Utils.callPhone.
 */
package com.dalvenix.shipg.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetWaitingBillingRequest;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;

public class ListShipPendingBillingAdapter extends AmazingAdapter {
    /**
     * Backs getCount and getItem, and each fetched page is appended to the end of it. Every
     * constructor that takes orders copies their elements in rather than keeping the caller's
     * list.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<OrderModel>();
    /**
     * Stays null when the two-argument orders constructor is used, so the cancel button checks it
     * before calling it.
     */
    public OnClickItemShipperAdapter onClickItemShipperAdapter;
    private MainActivity mainHomeActivity;
    /**
     * Sent to the server as the page size and also used as the threshold that decides whether a
     * reply was a full page, so both must agree.
     */
    private int pageSize = 10;
    private int mode;
    /**
     * Sent as the search text with each page request. A null value is replaced by "" at the first
     * fetch, and getKeyword returns that "" from then on.
     */
    private String keyword;
    // Raised by setData and clearData, so a page asked for before them is dropped.
    private int dataVersion;

    public ListShipPendingBillingAdapter(MainActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter){
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }
    /**
     * Unlike setData, this constructor and the three-argument one leave page at its inherited
     * value whatever the number of orders given.
     */
    public ListShipPendingBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders){
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(orders);
    }

    public ListShipPendingBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders, OnClickItemShipperAdapter onClickItemShipperAdapter){
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(orders);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Replaces the whole list and sets page to the number of pages already held, a partial last one
     * included, so the next fetch continues after them. For example, 25 items with pageSize 10 give
     * page 3, and the next request asks for page 4. pageSize must not be zero here, or the integer
     * division throws.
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

    /**
     * Only the list and dataVersion change here. page keeps its value, so a later fetch asks for
     * the page after the old count.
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
        // Ids are list positions, so a row's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        // Normalised before the request is built so that setParams never receives a null keyword.
        if(keyword == null){
            keyword = "";
        }
        Log.e("nextPage",""+(page+1));
        GetWaitingBillingRequest getWaitingBillingRequest = new GetWaitingBillingRequest();
        // Asks for the page after the last one counted, with page size and page number sent as
        // decimal strings. For example, page 2 and pageSize 10 request page "3" with size "10".
        getWaitingBillingRequest.setParams((page + 1) + "", pageSize + "", keyword);
        // Snapshot taken now and compared when the reply is handled, because setData or clearData
        // may run while the request is in flight.
        final int version = dataVersion;
        ApiController.doGet(mainHomeActivity, getWaitingBillingRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // Parsing runs in doInBackground on a worker thread, and onPostExecute runs on the
                // UI thread, so listDisplay and the adapter are only touched from the UI thread.
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        // Date fields in the reply are read in day/month/year form. A date in any
                        // other form fails the parse and is handled by the catch below.
                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        try {
                            // The parsed GetListOrderResponse is returned directly as
                            // ArrayList<OrderModel>, so the reply body must be a JSON array of
                            // orders.
                            return  gson.fromJson(params[0], GetListOrderResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);
                        // A stale reply is discarded without calling notifyNoMorePages or
                        // notifyMayHaveMorePages, and page is not advanced for it.
                        if (version != dataVersion){
                            return;
                        }
                        if (listShipBilling!=null){
                            listDisplay.addAll(listShipBilling);
                            notifyDataSetChanged();
                            // A short page is taken as the last one, and page is not advanced.
                            // With pageSize 10 and page 2, a reply of 4 items ends paging and page
                            // stays 2, while a reply of 10 items sets page to 3, so the next
                            // request asks for "4".
                            if(listShipBilling.size()<pageSize){
                                notifyNoMorePages();
                            }else {
                                notifyMayHaveMorePages();
                                page++;
                            }
                        }else {
                            // Unparseable JSON yields null here, which stops paging instead of
                            // retrying, unlike a request error.
                            notifyNoMorePages();
                        }
                    }
                };
                asyn.execute(response);
            }

            // On any error the same page is requested again after 10 seconds. This
            // repeats for as long as the request keeps failing and the screen stays open.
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
        // convertView is a recycled row from the list. When it is null a new row is inflated and
        // its views are found once and cached in a ViewHolder kept in the row's tag.
        View res = convertView;
        ViewHolder holder;
        final OrderModel orderModel = getItem(position);
        if (res == null){
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_pending_billing, null);
            holder = new ViewHolder();
            holder.textTime = (TextView) res.findViewById(R.id.textTime);
            holder.textFromAddess = (TextView) res.findViewById(R.id.textFromAddess);
            holder.textToAddress = (TextView) res.findViewById(R.id.textToAddress);
            holder.textMoneyTitle = (TextView) res.findViewById(R.id.textMoneyTitle);
            holder.textMoney = (TextView) res.findViewById(R.id.textMoney);
            holder.textDetailTitle = (TextView) res.findViewById(R.id.textDetailTitle);
            holder.txtPhone = (TextView) res.findViewById(R.id.txtPhone);
            holder.btnCancel = (Button) res.findViewById(R.id.btnCancel);
            holder.layoutPhone = (LinearLayout) res.findViewById(R.id.layoutPhone);

            // Puts the fee view in the selected state, which a TextView needs before it can scroll
            // marquee text.
            holder.textMoney.setSelected(true);

            // Typefaces are set only when the row is created. A recycled row keeps the ones it
            // already has.
            holder.textTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );
            holder.textFromAddess.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.textToAddress.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.textMoneyTitle.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );
            holder.textMoney.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.txtPhone.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf") );
            holder.btnCancel.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf") );

            res.setTag(holder);
        }else {
            holder = (ViewHolder) res.getTag();
        }
        // Values and listeners are set on every call because a recycled row may have shown another
        // order before. Each listener captures this call's orderModel.
        if (orderModel != null){
            res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this order's id. The three flags are passed as
                    // fixed values for every row.
                    mainHomeActivity.goToDetail(orderModel.getId(), true, true, false);
                }
            });
            holder.textTime.setText(Utils.timeFormat.format(orderModel.getDate()));
            holder.textFromAddess.setText(orderModel.getFromLocation());
            holder.textToAddress.setText(orderModel.getToLocation());
            // The fee is turned into text by StringUtility and shown with the " VNĐ" currency
            // suffix.
            holder.textMoney.setText(StringUtility.convertDoubleToString(orderModel.getFee()) + " VNĐ");
            holder.txtPhone.setText(orderModel.getContactInfo());

            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the tapped order to the callback set by a constructor or
                    // setOnClickItem, and does nothing when none is set.
                    if (onClickItemShipperAdapter != null){
                        onClickItemShipperAdapter.onClickItem(orderModel);
                    }
                }
            });
            holder.layoutPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone area only calls out when the contact text is not empty according
                    // to StringUtility.isEmpty.
                    if (!StringUtility.isEmpty(orderModel.getContactInfo())){
                        Utils.callPhone(mainHomeActivity, orderModel.getContactInfo());
                    }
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
        // the header hooks above do nothing.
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
     * Holds the views of one inflated row so that binding a recycled row needs no findViewById
     * calls. It is stored in the row's tag.
     */
    public class ViewHolder{
        public TextView textTime;
        public TextView textFromAddess;
        public TextView textToAddress;
        public TextView textMoneyTitle;
        public TextView textMoney;
        public TextView textDetailTitle;
        public ImageView imageFromTo;
        public TextView txtPhone;
        public LinearLayout layoutPhone;
        public Button btnCancel;
    }
}
