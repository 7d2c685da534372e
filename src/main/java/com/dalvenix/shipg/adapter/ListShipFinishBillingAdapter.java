/*
 * Shows orders from a GetFinishOrderRequest as one flat list that loads more rows as it scrolls,
 * pageSize rows per request. onNextPageRequested sends the next page number, pageSize and keyword
 * through ApiController. The reply body is parsed with Gson on an AsyncTask background thread,
 * then appended to listDisplay on the UI thread, and the inherited paging state is told whether
 * more pages may follow. setData and clearData replace or empty the list and raise dataVersion;
 * each request captures that value, so a reply that arrives after a reset is dropped.
 * getAmazingView binds each OrderModel into a recycled item_shipper_finish_billing row that opens
 * the order's detail screen on click.
 */
package com.dalvenix.shipg.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetFinishOrderRequest;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;

/**
 * Paged, unsectioned list of orders fetched with GetFinishOrderRequest. Rows accumulate across
 * pages in listDisplay, and page counts the full pages loaded so far (setData also counts a partial
 * last one).
 */
public class ListShipFinishBillingAdapter extends AmazingAdapter {
    /**
     * Holds every row loaded so far, in load order. getCount, getItem and the row binding read it;
     * only the constructors, setData, clearData and a current page reply change it.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<>();
    private int mode;
    private MainActivity mainHomeActivity;
    private String keyword;
    /**
     * Rows asked for per request, and the size of a full page: a reply shorter than this ends
     * paging. setData also uses it to turn a row count into a page count.
     */
    private int pageSize = 10;
    // Raised by setData and clearData, so a page asked for before them is dropped.
    private int dataVersion;
    public OnClickItemShipperAdapter onClickItemShipperAdapter;

    public ListShipFinishBillingAdapter(MainActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * Starts the list with the given orders but does not set page, unlike setData, which
     * recomputes it from the row count.
     */
    public ListShipFinishBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders) {
        this.mainHomeActivity = mainHomeActivity;
        this.listDisplay.addAll(orders);
    }

    public ListShipFinishBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> orders, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        this.listDisplay.addAll(orders);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * The orders are copied into listDisplay, so later changes to the passed list do not show in
     * the adapter.
     */
    public void setData(ArrayList<OrderModel> orders) {
        dataVersion++;
        listDisplay.clear();
        listDisplay.addAll(orders);
        // A partial last page counts as loaded. For example, 25 orders at page size 10 gives page
        // 3, so the next request asks for page 4.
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

    /**
     * page is not recomputed here, so once pages are loaded the next request pairs the old page
     * count with the new size.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    /**
     * Raising the version first means a page request already in flight adds nothing when it
     * returns. page keeps its value.
     */
    public void clearData() {
        dataVersion++;
        if (listDisplay != null)
            listDisplay.clear();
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
        // Ids are row positions, so they change whenever rows are inserted or the list is
        // replaced.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        // The keyword is stored as empty text so the request never carries null, and it stays
        // empty for later pages.
        if (keyword == null)
            keyword = "";
        Log.e("nextPage", "" + (page + 1));
        GetFinishOrderRequest getFinishOrderRequest = new GetFinishOrderRequest();
        // Requests the page after the last one counted. page itself advances only after a full page
        // arrives, in onPostExecute.
        getFinishOrderRequest.setParams((page + 1) + "", pageSize + "", keyword);
        // Captured when the request is sent. onPostExecute compares it with the current
        // dataVersion to tell whether the list was reset while the request was out.
        final int version = dataVersion;
        ApiController.doGet(mainHomeActivity, getFinishOrderRequest, new ResponseListener() {

            @Override
            public void processResponse(int error, String content) {
                // Retry the page request after 10 seconds
                retryNextPageLater(mainHomeActivity);
            }

            @Override
            public void processResponse(final String response) {
                // Parsing runs in doInBackground, off the UI thread; onPostExecute then runs on
                // the UI thread, so listDisplay and page change only there.
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {


                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        // Dates in the JSON are read as day/month/year.
                        try {
                            // The parsed GetListOrderResponse is returned as the list itself, so
                            // it is a subtype of ArrayList<OrderModel>.
                            return gson.fromJson(params[0], GetListOrderResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);
                        // For example, a request sent at version 3 whose reply arrives after
                        // clearData raised it to 4 is discarded, leaving listDisplay, page and the
                        // paging state untouched.
                        if (version != dataVersion)
                            return;
                        // A null result, such as from a parse failure, ends paging instead of
                        // retrying, unlike the error callback above.
                        if (listShipBilling != null) {
                            listDisplay.addAll(listShipBilling);
                            notifyDataSetChanged();
                            // With pageSize 10 and page 2, a reply of 10 rows sets page to 3 and
                            // the next request asks for page 4. A reply of 4 rows is still shown,
                            // but it stops paging and leaves page at 2.
                            if (listShipBilling.size() < pageSize) {
                                notifyNoMorePages();
                            } else {
                                notifyMayHaveMorePages();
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

    public class ViewHolder {
        public TextView textTime, textFromAddess, textToAddress;
        public TextView textMoneyTitle, textMoney, textDetailTitle;
        public ImageView imageFromTo;
        public TextView txtStatus;
    }

    /**
     * The list has no sections, so there is no header to bind.
     */
    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        ViewHolder holder;

        final OrderModel orderModel = getItem(position);
        // Only a new row is inflated, has its views looked up and gets its fonts. A recycled
        // convertView reuses the holder stored in its tag and keeps the fonts set earlier.
        if (res == null) {
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_finish_billing, null);
            holder = new ViewHolder();
            holder.textTime = (TextView) res.findViewById(R.id.textTime);
            holder.txtStatus = (TextView) res.findViewById(R.id.txtStatus);
            holder.textFromAddess = (TextView) res.findViewById(R.id.textFromAddess);
            holder.textToAddress = (TextView) res.findViewById(R.id.textToAddress);
            holder.textMoneyTitle = (TextView) res.findViewById(R.id.textMoneyTitle);
            holder.textMoney = (TextView) res.findViewById(R.id.textMoney);
            holder.textDetailTitle = (TextView) res.findViewById(R.id.textDetailTitle);
            holder.imageFromTo = (ImageView) res.findViewById(R.id.imageFromTo);

            holder.textMoney.setSelected(true);
            holder.textTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.txtStatus.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textFromAddess.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textToAddress.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            holder.textMoneyTitle.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            holder.textMoney.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            res.setTag(holder);
        } else {
            holder = (ViewHolder) res.getTag();
        }

        if (orderModel != null) {
            // The listener is replaced on every bind, so a recycled row opens the order it shows
            // now rather than the one it first held.
            res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainHomeActivity.goToDetail(orderModel.getId(), true, false, false);
                }
            });
            holder.imageFromTo.setImageResource(Utils.getVehicleResource(orderModel.getVehicleId()));
            holder.textTime.setText(Utils.timeFormat.format(orderModel.getDate()));
            holder.txtStatus.setText(orderModel.getStatus());
            holder.textFromAddess.setText(orderModel.getFromLocation());
            holder.textToAddress.setText(orderModel.getToLocation());
            // The fee is formatted by StringUtility and followed by the VNĐ currency label.
            holder.textMoney.setText(StringUtility.convertDoubleToString(orderModel.getFee()) + " VNĐ");
        }
        return res;
    }


    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    /**
     * With no sections, every position maps to section 0 and section 0 to position 0; getSections
     * returns null for the same reason.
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

    public int getSectionPosition(int i) {
        return 0;
    }

    public View.OnClickListener onClickButton = new View.OnClickListener() {

        public void onClick(View v) {

        }
    };

}
