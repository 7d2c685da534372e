/*
 * Lists the orders returned by the waiting-billing request and lets the shipper cancel one from
 * its row. As in the in-process list, newInstance shares one static instance. initData loads the
 * first page with the activity's search keyword, processResult parses the response off the main
 * thread, and showError swaps the list for an error layout. A cancel from the adapter's row
 * callback posts an abort request behind a progress dialog. On success it reloads this list and
 * the All tab's list; on failure it shows the server's message when the body has one.
 * keyboardShown judges from the window's visible frame whether the soft keyboard is up.
 */
package com.dalvenix.shipg.view.fragment.sub;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.ListShipPendingBillingAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.AbortRequest;
import com.dalvenix.shipg.model.request.GetWaitingBillingRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class ListWaitingBillingFragment extends Fragment {

    /**
     * Set in onAttach; every request, dialog and keyword read in this class goes through it.
     */
    MainActivity mainActivity;

    public static ListWaitingBillingFragment shipListWaitingBillingFragment;
    private SwipeRefreshLayout swipeContainer;
    private ListShipPendingBillingAdapter adapter = null;

    AmazingListView lsComposer;
    TextView textViewError;
    LinearLayout layoutError;
    Button buttonRefesh;

    /**
     * Returns the same instance on every call after the first, so the adapter and views carry over
     * between uses, until it is destroyed with its activity.
     */
    public static ListWaitingBillingFragment newInstance() {
        if (shipListWaitingBillingFragment == null) {
            shipListWaitingBillingFragment = new ListWaitingBillingFragment();
        }
        return shipListWaitingBillingFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance ends with its activity, so a later activity gets a new one.
        if (shipListWaitingBillingFragment == this) {
            shipListWaitingBillingFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ship_list_waiting_billing,
                container, false);
        initView(view);
        // There is no ready flag here, so initData relies on initView having run just above; a
        // call before onCreateView would reach null views.
        initData();
        return view;
    }


    public void initView(View view) {
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));
        adapter = new ListShipPendingBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel shipBilling) {
                // The adapter's row callback is what starts a cancel, passing that row's order.
                doCencelBilling(shipBilling);

            }
        });
        lsComposer.setAdapter(adapter);
        lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                adapter.getItem(position);
            }
        });

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            // All four spinner colours are the same orange.
            swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange,
                    R.color.main_orange);
        }
    }

    public void doRefresh() {
        adapter.setKeyword(mainActivity.keySearch);
        initData();
    }

    public void doCencelBilling(OrderModel orderModel) {
        AbortRequest abortRequest = new AbortRequest();
        // Concatenation with "" turns the id into its string form.
        abortRequest.setRequsetParams("" + orderModel.getId());
        // The progress dialog is closed in both response branches, each time after its alert is
        // shown.
        mainActivity.showProgressDialog();

        ApiController.doPostRequestRarams(mainActivity, abortRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // Reloads this list from the server once the abort has succeeded.
                initData();
                // The aborted order returns to the All tab, so that list reloads too.
                mainActivity.homeFragmentNew.shipListAllBillingFragment.initData();
                // The alert's after callback is empty, so closing the alert triggers nothing more.
                DialogUtility.showDialogAlert(mainActivity, "", "Bạn đã hủy nhận mua hộ đơn hàng thành công!" , "", new DialogListener() {
                    @Override
                    public void after() {

                    }
                });
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(int statusCode, String response) {
                // The error body is tried as JSON; if it parses and carries a non-empty message,
                // that message is shown, otherwise the generic one is.
                try {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
                    String errorMsg = "Có lỗi xảy ra. Vui lòng thử lại!";
                    if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())) {
                        errorMsg = errorResponse.getMessage();
                    }
                    DialogUtility.showDialogAlert(mainActivity, "", errorMsg, "", null);
                } catch (Exception e) {
                    // Any exception from parsing, such as a body that is not JSON, also ends in
                    // the generic message.
                    DialogUtility.showDialogAlert(mainActivity, "", "Có lỗi xảy ra. Vui lòng thử lại!", "", null);
                }
                // Placed after the try/catch so the dialog closes whichever way the parse went.
                mainActivity.closeProgressDialog();
            }
        });
    }

    public void initData() {
        adapter.setKeyword(mainActivity.keySearch);
        swipeContainer.setVisibility(View.VISIBLE);
        // The spinner starts before the request and is stopped either in showError or in
        // onPostExecute.
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);
        final GetWaitingBillingRequest getWaitingBillingRequest = new GetWaitingBillingRequest();
        // Requests page "1" with the adapter's own page size as a string, so the size check in
        // onPostExecute compares against the same number that was asked for.
        getWaitingBillingRequest.setParams("1", "" + adapter.getPageSize(), mainActivity.keySearch);

        ApiController.doGet(mainActivity, getWaitingBillingRequest, new ResponseListener() {
            @Override
            public void processResponse(int statusCode, String response) {
                // Any failure, whatever its status code or body, shows the same connection
                // message.
                showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");

            }

            @Override
            public void processResponse(String response) {

                processResult(response);
            }
        });
    }

    public void showError(String error) {
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);
        // Concatenating with "" turns a null message into the text null instead of throwing.
        textViewError.setText("" + error);
    }

    private void processResult(String result) {
        AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
            @Override
            protected ArrayList<OrderModel> doInBackground(String... params) {
                // Dates in the JSON are read as day/month/year.
                Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                try {
                    GetListOrderResponse orderResponse = gson.fromJson(params[0], GetListOrderResponse.class);
                    // The parsed GetListOrderResponse is returned directly as the list of orders.
                    return orderResponse;
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, counts as no result.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<OrderModel> orders) {
                super.onPostExecute(orders);
                // Runs on the main thread; a null from a failed parse and an empty list both lead
                // to the empty-list message, and paging is closed.
                if (orders != null && orders.size() > 0) {
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(orders);
                    // Fewer rows than the page size marks the last page: with a page size of 10, 7
                    // orders stop further loading, while 10 orders leave it open.
                    if (orders.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    }else {
                        adapter.notifyMayHaveMorePages();
                    }
                } else {
                    showError("Bạn chưa nhận mua hộ đơn hàng nào, hãy vào tab Tất cả và chọn mua hộ một đơn hàng nào phù hợp với bạn");
                    adapter.notifyNoMorePages();

                }
            }
        };
        // The raw response text reaches doInBackground as params[0].
        asyn.execute(result);
    }


    /**
     * Returns whether the soft keyboard appears to be shown over the given root view.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // heightDiff is how far the bottom of the visible frame sits above the bottom of the root
        // view.
        int heightDiff = rootView.getBottom() - r.bottom;
        // The 100 is in dp and is scaled by density: at density 3.0 the keyboard counts as shown
        // once heightDiff exceeds 300 pixels.
        return heightDiff > softKeyboardHeight * dm.density;
    }
}
