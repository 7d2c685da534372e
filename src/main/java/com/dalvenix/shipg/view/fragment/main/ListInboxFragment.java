/*
 * Shows the user's notifications in a swipeable list with pull-to-refresh, plus an error panel
 * that takes the list's place. onCreateView builds the views in initView and then loads the first
 * ten rows with initData. The refresh button repeats initData, while a pull calls doRefresh, which
 * reloads the whole list with one more page. Both loads send a GET through ApiController, parse
 * the JSON body into notifications on an AsyncTask worker thread, and apply the result on the main
 * thread, where the adapter's data and its more-pages flag are set. Tapping a row whose action is
 * APPROVE opens that order's detail.
 */
package com.dalvenix.shipg.view.fragment.main;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.ShipInboxAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemDeleteAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.Notification;
import com.dalvenix.shipg.model.request.GetNotificationsRequest;
import com.dalvenix.shipg.model.response.GetNotificationsResponse;
import com.dalvenix.shipg.utils.ConfigUtility;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.widgets.SwipeListView;
import com.dalvenix.shipg.widgets.SwipeListViewListener;

import java.util.ArrayList;

public class ListInboxFragment extends BaseShopFragment {

    /**
     * Set in onAttach. It is the context for the adapter, the API calls and the toasts, and the
     * target of detail navigation.
     */
    MainActivity mainActivity;
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;
    public SwipeListView swipeListView;
    /**
     * Created once in initView; both loads hand it a full list through setData.
     */
    private ShipInboxAdapter listadaptor = null;
    /**
     * initView tolerates its absence, but initData and showError use it without a check, so the
     * layout is expected to contain it.
     */
    private SwipeRefreshLayout swipeContainer;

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
        View v = inflater.inflate(R.layout.fragment_swipe, container, false);
        // initView must run first, since initData touches the swipe container, the error panel and
        // the adapter that initView creates.
        initView(v);
        initData();
        return v;
    }

    public void initView(final View view) {
        swipeListView = (SwipeListView) view.findViewById(R.id.example_lv_list);

        swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        swipeListView.setSwipeActionLeft(0);
        swipeListView.setSwipeActionRight(0);

        // The left offset is the screen width less 80 dp in pixels. With scrWidth 1080 at 480 dpi,
        // 80 dp is 240 px, so the offset is 840.
        swipeListView.setOffsetLeft(ConfigUtility.scrWidth - convertDpToPixel(80f));
        swipeListView.setOffsetRight(0);
        swipeListView.setAnimationTime(0);
        swipeListView.setOpenSingleMode(true);

        listadaptor = new ShipInboxAdapter(mainActivity);
        // The delete callback only closes any opened row; it removes nothing from the adapter.
        listadaptor.setOnClickItemDeleteAdapter(new OnClickItemDeleteAdapter() {
            @Override
            public void onClick(int pos) {
                swipeListView.closeOpenedItems();
            }
        });
        swipeListView.setSwipeListViewListener(new SwipeListViewListener() {

            @Override
            public void onOpened(int position, boolean toRight) {
            }

            @Override
            public void onClosed(int position, boolean fromRight) {

            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onMove(int position, float x) {

            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
            }

            @Override
            public void onStartClose(int position, boolean right) {

            }

            @Override
            public void onClickFrontView(int position) {
                // Rows without an item are skipped, and only notifications whose data action
                // equals APPROVE lead anywhere. The order id from that data goes to goToDetail
                // with all three flags false.
                Notification notification = listadaptor.getItem(position);
                if (notification != null && notification.getData().getAction().equals("APPROVE")) {
                    mainActivity.goToDetail(notification.getData().getOrderId(), false, false, false);
                }
            }

            @Override
            public void onClickBackView(int position) {
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

            }

            @Override
            public int onChangeSwipeMode(int position) {
                return 0;
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {

            }

            @Override
            public void onChoiceStarted() {

            }

            @Override
            public void onChoiceEnded() {

            }

            @Override
            public void onFirstListItem() {

            }

            @Override
            public void onLastListItem() {

            }
        });
        swipeListView.setAdapter(listadaptor);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        // Retry after an error runs the full first-page load again, which also hides the error
        // panel.
        buttonRefesh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
        //SwipeRefreshLayout
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Without a swipe container, no pull-to-refresh is wired.
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    doRefresh();
                }
            });
            swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange, R.color.main_orange);
        }
    }

    /**
     * Asks page 1 for as many rows as are shown plus one page, so a pull reloads everything
     * already loaded and extends it. With 10 rows and a page size of 10, it requests 20.
     */
    public void doRefresh() {
        GetNotificationsRequest request = new GetNotificationsRequest();
        final int requested = listadaptor.getCount() + listadaptor.getPageSize();
        request.setParams("1", "" + requested);
        ApiController.doGet(mainActivity, request, new ResponseListener() {

            @Override
            public void processResponse(int statusCode, String response) {
                // On a failed response the list is left as it was; only a connection-error toast
                // appears and the spinner stops.
                Toast.makeText(mainActivity, "Lỗi kết nối! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT)
                        .show();
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void processResponse(String response) {
                // Parsing runs on the AsyncTask worker thread, and onPostExecute applies the
                // result on the main thread, where views may be touched.
                AsyncTask<String, String, ArrayList<Notification>> asyn = new AsyncTask<String, String, ArrayList<Notification>>() {

                    @Override
                    protected ArrayList<Notification> doInBackground(String... params) {
                        // Dates in the body must match this pattern, which has no time zone part.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        try {
                            return gson.fromJson(params[0], GetNotificationsResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Notification> notifications) {
                        super.onPostExecute(notifications);

                        // An empty or unparsable reply leaves the current rows and the paging flag
                        // untouched; only the spinner is stopped.
                        if (notifications != null && notifications.size() > 0) {
                            listadaptor.setData(notifications);
                            // More pages are assumed only when all the rows asked for came. For
                            // example, 30 of 30 may have more, but 20 of 30 do not.
                            if (notifications.size() >= requested) {
                                listadaptor.notifyMayHaveMorePages();
                            } else {
                                listadaptor.notifyNoMorePages();
                            }
                        }
                        swipeContainer.setRefreshing(false);
                    }
                };
                asyn.execute(response);

            }
        });
    }

    /**
     * Shows the spinner and hides the error panel before asking for page 1 with 10 rows; the reply
     * then decides between the list and the error panel.
     */
    public void initData() {
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);
        GetNotificationsRequest request = new GetNotificationsRequest();
        request.setParams("1", "10");
        ApiController.doGet(mainActivity, request, new ResponseListener() {

            @Override
            public void processResponse(int statusCode, String response) {
                // Any failed status replaces the list with the connection-error message.
                showError("Lỗi kết nối! Vui lòng kiểm tra lại đường truyền!");
            }

            @Override
            public void processResponse(String response) {
                AsyncTask<String, String, ArrayList<Notification>> asyn = new AsyncTask<String, String, ArrayList<Notification>>() {

                    @Override
                    protected ArrayList<Notification> doInBackground(String... params) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        try {
                            return gson.fromJson(params[0], GetNotificationsResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON, such as an error page, counts as no result.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Notification> notifications) {
                        super.onPostExecute(notifications);

                        if (notifications != null && notifications.size() > 0) {
                            swipeContainer.setVisibility(View.VISIBLE);
                            swipeContainer.setRefreshing(false);
                            layoutError.setVisibility(View.GONE);
                            listadaptor.setData(notifications);
                            // Ten is the page size asked for, so a short page, say 7 rows, means
                            // there is nothing more to load.
                            if (notifications.size() < 10) {
                                listadaptor.notifyNoMorePages();
                            } else {
                                listadaptor.notifyMayHaveMorePages();
                            }
                        } else {
                            // An empty inbox and an unparsable body both end here, showing the
                            // empty-inbox message and turning off further paging.
                            showError("Hộp inbox rỗng!");
                            listadaptor.notifyNoMorePages();
                        }
                    }
                };
                asyn.execute(response);
            }
        });

    }

    /**
     * Hides the list and stops its spinner so that only the error panel shows. Concatenating with
     * an empty string turns a null alert into the text null.
     */
    public void showError(String alert) {
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);
        textViewError.setText("" + alert);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates the result; at 240 dpi, 80 dp
     * gives 120 px.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Returns false in every state, unlike the host inbox fragment, which returns true while this
     * list is current.
     */
    public boolean onKeyBack() {
        return false;
    }

}
