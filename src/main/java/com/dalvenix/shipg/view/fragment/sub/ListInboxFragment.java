/*
 * Shows the user's notifications in a SwipeListView whose rows slide left, wrapped in a
 * pull-to-refresh container. onCreateView configures the list and then calls initData, which
 * fetches the first 10 rows. The refresh button reruns initData, while the pull gesture runs
 * doRefresh, which asks for every row already shown plus one more page. Both paths parse the JSON
 * with Gson on an AsyncTask and update the adapter on the UI thread. initData reports failures and
 * empty results in the error panel, whereas doRefresh keeps the current rows and only shows a
 * toast on connection errors.
 */
package com.dalvenix.shipg.view.fragment.sub;

import android.app.Activity;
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
import com.dalvenix.shipg.view.fragment.main.BaseShopFragment;
import com.dalvenix.shipg.widgets.SwipeListView;
import com.dalvenix.shipg.widgets.SwipeListViewListener;

import java.util.ArrayList;

public class ListInboxFragment extends BaseShopFragment {
    public SwipeListView swipeListView;
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;
    MainActivity mainActivity;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, because the list setup and every request use it. A host
        // that is not a MainActivity makes the cast throw.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe, container, false);
        this.initView(view);
        this.initData();
        return view;
    }

    /**
     * Created in initView and shared by both loading paths; doRefresh reads its row count to size
     * its request.
     */
    private ShipInboxAdapter listadaptor = null;

    public void initView(View view) {
        swipeListView = (SwipeListView) view.findViewById(R.id.example_lv_list);
        // The mode and the numeric action codes are interpreted by SwipeListView.
        swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        swipeListView.setSwipeActionLeft(0);
        swipeListView.setSwipeActionRight(0);
        // The left offset is ConfigUtility.scrWidth less 80dp in pixels. With scrWidth 1080 and
        // densityDpi 480, 80dp becomes 240 px, so the offset is 840.
        swipeListView.setOffsetLeft(ConfigUtility.scrWidth - convertDpToPixel(80f));
        swipeListView.setOffsetRight(0f);
        swipeListView.setAnimationTime(0);
        swipeListView.setOpenSingleMode(true);
        listadaptor = new ShipInboxAdapter(mainActivity);

        // A tap on a row's delete control only closes the opened rows here; this fragment removes
        // no data.
        listadaptor.setOnClickItemDeleteAdapter(new OnClickItemDeleteAdapter() {
            @Override
            public void onClick(int position) {
                swipeListView.closeOpenedItems();
            }
        });
        // Every callback below is empty and onChangeSwipeMode returns 0 for each position, so the
        // swipe behavior rests on the settings made above.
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

            }

            @Override
            public void onClickBackView(int position) {
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
            }

            @Override
            public void onFirstListItem() {
            }

            @Override
            public void onLastListItem() {
            }

            @Override
            public void onChoiceStarted() {
            }

            @Override
            public void onChoiceEnded() {
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {
            }

            @Override
            public int onChangeSwipeMode(int position) {
                return 0;
            }
        });


        swipeListView.setAdapter(listadaptor);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The null check only guards the listener setup. initData, doRefresh and showError call
        // swipeContainer directly, so the layout must hold swipeContainer.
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
    }

    public void doRefresh() {
        GetNotificationsRequest getNotificationsRequest = new GetNotificationsRequest();
        // Asks the first page for all rows already loaded plus one page, so a refresh reloads the
        // whole list at once. For example, 20 rows shown with a page size of 10 request 30.
        final int requested = listadaptor.getCount() + listadaptor.getPageSize();
        getNotificationsRequest.setParams("1", ""+requested);

        ApiController.doGet(mainActivity, getNotificationsRequest, new ResponseListener() {
            @Override
            public void processResponse(int statusCode, String response) {
                // On a connection error the refresh only shows a toast and stops the spinner,
                // leaving the rows already shown in place.
                Toast.makeText(mainActivity, "Lỗi kết nối! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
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
                        // An empty or unparsable reply leaves the adapter untouched; the spinner
                        // is still stopped below.
                        if (notifications != null && notifications.size() > 0) {
                            listadaptor.setData(notifications);
                            // Paging stays open only when all the rows asked for came: 30 of 30
                            // may have more, but 20 of 30 do not.
                            if (notifications.size() >= requested) {
                                listadaptor.notifyMayHaveMorePages();
                            } else {
                                listadaptor.notifyNoMorePages();
                            }
                        }
                        // Runs for every parsed reply, empty or not, so any reply to the pull
                        // gesture stops the spinner.
                        swipeContainer.setRefreshing(false);
                    }
                };
                asyn.execute(response);
            }
        });
    }

    public void initData() {
        // The list container is shown with its spinner running and the error panel hidden before
        // the request, so a retry from the error screen returns to the list.
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);

        GetNotificationsRequest getNotificationsRequest = new GetNotificationsRequest();
        // Requests the first page with 10 rows. The size check in onPostExecute compares against
        // the same 10, so the two values must change together.
        getNotificationsRequest.setParams("1", "10");

        ApiController.doGet(mainActivity, getNotificationsRequest, new ResponseListener() {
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
                            // Fewer than 10 rows is treated as the end: 6 rows close paging, while
                            // exactly 10 leave it open.
                            if (notifications.size() < 10) {
                                listadaptor.notifyNoMorePages();
                            } else {
                                listadaptor.notifyMayHaveMorePages();
                            }
                        } else {
                            // A null parse result and an empty list both show the empty-inbox
                            // message.
                            showError("Hộp inbox rỗng!");
                            listadaptor.notifyNoMorePages();
                        }
                    }
                };
                asyn.execute(response);
            }

            @Override
            public void processResponse(int statusCode, String response) {
                // Any call to the status-code callback shows the connection message in the error
                // panel, whatever the code.
                showError("Lỗi kết nối! Vui lòng kiểm tra lại đường truyền!");
            }
        });
    }

    public void showError(String error) {
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns a null message into the text null rather than
        // throwing.
        textViewError.setText("" + error);
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    /**
     * Scales dp by densityDpi over DENSITY_DEFAULT (160) and drops the fraction. For example, 80dp
     * at 213 dpi is 106.5 px, returned as 106.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }
}
