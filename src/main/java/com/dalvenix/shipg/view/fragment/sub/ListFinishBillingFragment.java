/*
 * Shows finished billing orders in a paged list inside a pull-to-refresh container, filtered by
 * the search keyword held in MainActivity.keySearch. onCreateView builds the views and then starts
 * initData, which sends the first-page request. Gson parses the reply on a background AsyncTask
 * and the result is applied on the UI thread; a failure puts a message in the error panel instead.
 * The refresh button and the pull gesture both end in initData. One instance is shared through a
 * static field until its onDestroy.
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
import com.dalvenix.shipg.adapter.ListShipFinishBillingAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetFinishOrderRequest;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class ListFinishBillingFragment extends Fragment {
    private ListShipFinishBillingAdapter adapter = null;
    /**
     * Holds the instance handed out by newInstance. onDestroy clears it only while it still points
     * at the fragment being destroyed, so an older fragment never drops a newer instance.
     */
    public static ListFinishBillingFragment shipListCompleteBillingFragment;
    AmazingListView lsComposer;
    LinearLayout layoutError;
    TextView textViewError;
    MainActivity mainActivity;
    private SwipeRefreshLayout swipeContainer;
    Button buttonRefesh;

    /**
     * Returns one shared instance kept in a static field. The first call creates it and every
     * later call returns that same object, so its fields carry over between uses, until it is
     * destroyed with its activity.
     */
    public static ListFinishBillingFragment newInstance() {
        if (shipListCompleteBillingFragment == null) {
            shipListCompleteBillingFragment = new ListFinishBillingFragment();
        }
        return shipListCompleteBillingFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance ends with its activity, so a later activity gets a new one.
        if (shipListCompleteBillingFragment == this) {
            shipListCompleteBillingFragment = null;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which runs before onCreateView, so initView and initData can use it.
        // The cast throws ClassCastException if the host is not a MainActivity.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list_finish_billing, container, false);
        this.initView(view);
        this.initData();
        return view;
    }

    public void initView(View view){
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));
        adapter = new ListShipFinishBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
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

        // The null check only guards the listener setup. initData and showError use swipeContainer
        // directly, so the layout must contain swipeContainerFinish.
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerFinish);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange, R.color.main_orange);
        }
    }
    public void doRefresh(){
        // Pushes the current keyword to the adapter and then runs the same first-page load as the
        // refresh button.
        adapter.setKeyword(mainActivity.keySearch);
        initData();
    }

    public void initData(){
        adapter.setKeyword(mainActivity.keySearch);
        // Before the request, the list container is shown with its spinner running and the error
        // panel hidden, so a retry from the error screen returns to the list.
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);
        GetFinishOrderRequest getFinishOrderRequest = new GetFinishOrderRequest();
        // The page and row arguments are fixed strings, so every refresh asks for page one with 10
        // rows and never moves past it.
        getFinishOrderRequest.setParams("1", "10", mainActivity.keySearch);
        ApiController.doGet(mainActivity,getFinishOrderRequest,new ResponseListener() {
            @Override
            public void processResponse(String response) {
                processResult(response);
            }

            @Override
            public void processResponse(int statusCode, String response) {
                showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
            }
        });
    }
    public void showError(String error){
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns a null message into the text null rather than
        // throwing.
        textViewError.setText(""+error);
    }
    private void processResult(String response){
        AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {

            @Override
            protected ArrayList<OrderModel> doInBackground(String... params) {
                Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                try {
                    // The parsed GetListOrderResponse is returned as an ArrayList<OrderModel>, so
                    // it must be a subtype of that list. Dates in the JSON are read in the
                    // day/month/year form set on the builder.
                    GetListOrderResponse getListOrderResponse = gson.fromJson(params[0],GetListOrderResponse.class);
                    return getListOrderResponse;
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, counts as no result.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                super.onPostExecute(listShipBilling);
                // A null result from a parse failure and an empty list both fall to the error
                // branch, so the user sees one message for both.
                if(listShipBilling != null && listShipBilling.size() > 0){
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(listShipBilling);
                    // A short page ends paging: if getPageSize returned 10, 7 rows would close
                    // paging while 10 rows keep it open.
                    if (listShipBilling.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    } else {
                        adapter.notifyMayHaveMorePages();
                    }
                }
                else{
                    showError("Không tìm thấy đơn hàng nào!");
                    adapter.notifyNoMorePages();
                }
            }
        };
        asyn.execute(response);
    }
    // Treats the soft keyboard as shown when the hidden part of the view exceeds 100dp
    private boolean keyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Compares how far the root's bottom lies below the visible frame. At density 3.0 the
        // threshold is 300 px, so a 250 px gap counts as no keyboard and a 700 px gap as shown.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }
}
