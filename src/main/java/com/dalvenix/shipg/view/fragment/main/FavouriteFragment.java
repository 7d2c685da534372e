/*
 * Loads the favourite shippers list from the API and shows it in an AmazingListView inside a
 * SwipeRefreshLayout, with an error panel and refresh button in its place on failure. onCreateView
 * binds the views in initView and then calls initData, which starts the request. A successful body
 * goes to processResult, which parses it on a background thread and fills the adapter; failures go
 * to showError. A static field shares one instance through newInstance until onDestroy clears it.
 * initData, showError and processResult touch views set in initView, so they must not run before
 * it.
 */
package com.dalvenix.shipg.view.fragment.main;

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
import com.dalvenix.shipg.adapter.ListShipperFavouriteAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.ShipperModel;
import com.dalvenix.shipg.model.request.GetFavouriteRequest;
import com.dalvenix.shipg.model.response.GetFavouriteShippersResponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class FavouriteFragment extends BaseShopFragment {
    /**
     * Static cache so newInstance returns the same fragment on every call once created, until it
     * is destroyed with its activity.
     */
    public static FavouriteFragment favouriteFragment;
    /**
     * Created in initView and refilled by processResult; it also tracks whether more pages may
     * follow.
     */
    private ListShipperFavouriteAdapter adapter = null;
    MainActivity mainActivity;
    AmazingListView lsComposer;
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;
    private SwipeRefreshLayout swipeContainer;

    public static FavouriteFragment newInstance() {
        if (favouriteFragment == null) {
            favouriteFragment = new FavouriteFragment();
        }
        return favouriteFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance ends with its activity, so a later activity gets a new one.
        if (favouriteFragment == this) {
            favouriteFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_shipper_favourite, container, false);
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        lsComposer = (AmazingListView)view.findViewById(R.id.lsComposer);
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

        adapter = new ListShipperFavouriteAdapter(mainActivity);
        lsComposer.setAdapter(adapter);

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        // Retry from the error panel repeats the whole request, and initData hides the panel again
        // at its start.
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
            // All four progress colours are the same, so the spinner stays one colour.
            swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange,
                    R.color.main_orange);
        }

    }

    public void doRefresh() {
        initData();
    }

    /**
     * Puts the screen into its loading state first, with the list visible, the spinner running and
     * the error panel hidden, so a retry returns to the list view. The result arrives through
     * ResponseListener. The overload with a status code ends in showError; the one with only a
     * body goes on to processResult.
     */
    public void initData() {
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);

        GetFavouriteRequest getFavouriteRequest = new GetFavouriteRequest();
        getFavouriteRequest.setParams("1","10");
        ApiController.doGet(mainActivity, getFavouriteRequest,
                new ResponseListener() {
                    @Override
                    public void processResponse(int statusCode, String response) {
                        // Every status code and response shows the same connection message.
                        showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
                    }

                    @Override
                    public void processResponse(String response) {
                        processResult(response);
                    }
                });
    }

    /**
     * Replaces the list area with the error panel and stops the spinner; the empty-string
     * concatenation turns a null msg into the text "null" rather than throwing.
     */
    public void showError(String msg) {
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);

        textViewError.setText("" + msg);
    }

    /**
     * Parses on a worker thread so large bodies do not block the UI, then updates views in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private void processResult(String response) {
        AsyncTask<String, String, ArrayList<ShipperModel>> asyn = new AsyncTask<String, String, ArrayList<ShipperModel>>() {
            @Override
            protected ArrayList<ShipperModel> doInBackground(String... params) {
                // Dates in the JSON are read with this pattern, which has no time zone; a date in
                // another format makes fromJson throw JsonSyntaxException, which the catch below
                // turns into null.
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

                try {
                    GetFavouriteShippersResponse getFavouriteShippersResponse = gson.fromJson(params[0],
                            GetFavouriteShippersResponse.class);
                    // The response object is returned as the task's ArrayList<ShipperModel>, so
                    // the response type is itself that list.
                    return getFavouriteShippersResponse;
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, counts as no result.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<ShipperModel> shippers) {
                super.onPostExecute(shippers);
                // Null from bad JSON and an empty list both take the error branch with the same
                // message.
                if (shippers != null && shippers.size() > 0) {
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(shippers);
                    // A short page ends paging: with a page size of 10, 7 shippers mark the list
                    // complete, while 10 leave it open for another page.
                    if (shippers.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    } else {
                        adapter.notifyMayHaveMorePages();
                    }

                } else {
                    showError("Không có Shipper nào trong danh sách!");
                    adapter.notifyNoMorePages();
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Returns false, so this fragment asks for no custom back handling.
     */
    @Override
    public boolean onKeyBack() {
        return false;
    }
}
