/*
 * Shows the shipper's in-process orders in a list that reloads on pull-to-refresh or from the
 * error view's refresh button. newInstance hands out one shared static instance, and onDestroy
 * clears it. onCreateView builds the views, sets isInit, then calls initData, which starts a GET
 * for the first page using the activity's search keyword. processResult parses the response off
 * the main thread and either fills the adapter or falls back to showError, which swaps the list
 * for the error layout. keyboardShown compares the window's visible frame with the root view to
 * judge whether the soft keyboard is up.
 */
package com.dalvenix.shipg.view.fragment.sub;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dalvenix.shipg.adapter.ListShipProcessBillingAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetInProcessOrderRequest;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.main.BaseShipFragment;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class ListProcessBillingFragment extends BaseShipFragment {

    /**
     * Set in onAttach; initView and initData read its layout inflater and keySearch, so both need
     * the fragment to be attached first.
     */
    MainActivity mainActivity;

    public static ListProcessBillingFragment shipListProcessBillingFragment;
    private SwipeRefreshLayout swipeContainer;
    private ListShipProcessBillingAdapter adapter = null;

    AmazingListView lsComposer;
    TextView textViewError;
    LinearLayout layoutError;
    Button buttonRefesh;
    /**
     * Stays false until onCreateView has built the views; while it is false, initData does
     * nothing, since the adapter and swipe views it touches are still null.
     */
    boolean isInit;
    /**
     * Returns the same instance on every call after the first, so fields such as isInit and the
     * adapter carry over between uses, until it is destroyed with its activity.
     */
    public static ListProcessBillingFragment newInstance() {
        if (shipListProcessBillingFragment == null) {
            shipListProcessBillingFragment = new ListProcessBillingFragment();
        }
        return shipListProcessBillingFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance ends with its activity, so a later activity gets a new one.
        if (shipListProcessBillingFragment == this) {
            shipListProcessBillingFragment = null;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ship_list_process_billing,
                container, false);
        initView(view);
        // Set between initView and initData so that the first load passes the guard in initData.
        isInit = true;
        initData();
        return view;
    }


    public void initView(View view) {
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));
        adapter = new ListShipProcessBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel shipBilling) {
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
        initData();
    }



    public void initData() {
        if(isInit) {
            // The same keySearch value goes to the adapter here and into the request below.
            adapter.setKeyword(mainActivity.keySearch);
            swipeContainer.setVisibility(View.VISIBLE);
            // The spinner starts before the request and is stopped either in showError or in
            // onPostExecute.
            swipeContainer.setRefreshing(true);
            layoutError.setVisibility(View.GONE);
            final GetInProcessOrderRequest getInProcessOrderRequest = new GetInProcessOrderRequest();
            // Asks for page "1" with size "10", so each reload starts again from the first page.
            getInProcessOrderRequest.setParams("1","10", mainActivity.keySearch);

            ApiController.doGet(mainActivity, getInProcessOrderRequest, new ResponseListener() {

                @Override
                public void processResponse(String response) {

                    processResult(response);
                }

                @Override
                public void processResponse(int statusCode, String response) {
                    // The status code and body are ignored, so every failure shows the same
                    // connection message.
                    showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
                }
            });
        }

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
                // Runs on the main thread, so it may touch views; a null from a failed parse and
                // an empty list both lead to the no-orders message.
                if (orders != null && orders.size() > 0) {
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(orders);
                    // Fewer rows than the adapter's page size marks the last page: with a page
                    // size of 10, 7 orders stop further loading, while 10 orders leave it open.
                    if (orders.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    }else {
                        adapter.notifyMayHaveMorePages();
                    }
                } else {
                    showError("Không tìm thấy đơn hàng nào!");
                    adapter.notifyNoMorePages();

                }
            }
        };
        // The raw response text reaches doInBackground as params[0].
        asyn.execute(result);
    }


    @Override
    public boolean onKeyBack() {

        return false;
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
        // The 100 is in dp and is scaled by density: at density 2.0 the keyboard counts as shown
        // once heightDiff exceeds 200 pixels.
        return heightDiff > softKeyboardHeight * dm.density;
    }

}
