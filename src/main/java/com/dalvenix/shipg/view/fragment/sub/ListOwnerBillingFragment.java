/*
 * Lists orders fetched through GetTrackedOrdersRequest and filtered by MainActivity.keySearch, in
 * an AmazingListView under a pull-to-refresh container. onCreateView builds the views and calls
 * initData, and the pull gesture and the refresh button both lead back to it. Gson parses the
 * reply on an AsyncTask and the result is applied on the UI thread. There, an empty or unparsable
 * result shows a message that depends on whether the activity's search is showing.
 */
package com.dalvenix.shipg.view.fragment.sub;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.ListOwnerOrderAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetTrackedOrdersRequest;
import com.dalvenix.shipg.model.response.GetOrderReponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.main.BaseShopFragment;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class ListOwnerBillingFragment extends BaseShopFragment {
    LinearLayout layoutError;
    Button buttonRefresh;
    MainActivity mainActivity;
    TextView textViewError;
    AmazingListView lsComposer;
    boolean footerViewAttached;
    private SwipeRefreshLayout swipeContainer;
    private ListOwnerOrderAdapter adapter = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView, because initView and initData read the activity's inflater,
        // keyword and search flag.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner, container, false);
        this.initView(view);
        this.initData();
        return view;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    public void initView(View view) {
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));
        adapter = new ListOwnerOrderAdapter(mainActivity);
        lsComposer.setAdapter(adapter);
        // The null check only guards the listener setup; initData and processResult use
        // swipeContainer directly.
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange, R.color.main_orange);
        }

        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefresh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    public void doRefresh() {
        initData();
    }

    public boolean isLoadingViewVisible() {
        return footerViewAttached;
    }

    public void initData() {
        // While the search is showing, the spinner is not started, but the request still goes out.
        if(!mainActivity.isShowSearch){
            swipeContainer.setRefreshing(true);
        }
        layoutError.setVisibility(View.GONE);
        GetTrackedOrdersRequest getTrackedOrdersRequest = new GetTrackedOrdersRequest();
        // Always requests page 1 with 10 rows for the current keyword, and the last two parameters
        // are sent empty.
        getTrackedOrdersRequest.setParams("1", "10", "" + mainActivity.keySearch, "", "");
        ApiController.doGet(mainActivity, getTrackedOrdersRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                processResult(response);
            }

            @Override
            public void processResponse(int statusCode, String response) {
                // The spinner is stopped here because showError does not touch it.
                showError("Có lỗi xảy ra! Vui lòng thử lại!");
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Only fills the panel and its text; the container's visibility and the spinner are left to
     * the callers.
     */
    public void showError(String error) {
        layoutError.setVisibility(View.VISIBLE);
        textViewError.setText(error);
    }

    public void reloadData() {

    }

    private void processResult(String response) {
        AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {

            @Override
            protected ArrayList<OrderModel> doInBackground(String... params) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                try {
                    return gson.fromJson(params[0], GetOrderReponse.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, counts as no result.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<OrderModel> listBilling) {
                super.onPostExecute(listBilling);
                // A parse failure returns null, so null and an empty list share the message branch
                // below.
                if (listBilling != null && !listBilling.isEmpty()) {
                    layoutError.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);
                    adapter.setData(listBilling);
                    // The first test holds for any size with a positive page size, so paging stays
                    // open only when the row count is a whole multiple of getPageSize. With a page
                    // size of 10, 20 rows keep it open and 15 close it. A page size of zero would
                    // make the division throw ArithmeticException.
                    if (listBilling.size() / adapter.getPageSize() >= 0 && listBilling.size() % adapter.getPageSize() == 0) {
                        adapter.notifyMayHaveMorePages();
                    } else {
                        adapter.notifyNoMorePages();
                    }
                } else {
                    // Both branches hide the list and show the panel; only the text differs, with
                    // a no-results message during search and a no-orders message otherwise.
                    if (mainActivity.isShowSearch) {
                        showError("Không tìm thấy kết quả!");
                        layoutError.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                    else {
                        showError("Hiện chưa có đơn hàng nào!");
                        layoutError.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                }
                // Stops the spinner for every parsed reply, including the empty case.
                swipeContainer.setRefreshing(false);
            }
        };
        asyn.execute(response);
    }
}
