/*
 * Loads a list of orders from the server and shows it in a pull-to-refresh list, or an error panel
 * when the request fails or returns nothing. onCreateView inflates the layout, wires the views in
 * initView, then starts the first load through initData, and the pull gesture and the retry button
 * both call initData again. The network reply arrives in a ResponseListener, is parsed off the
 * main thread by an AsyncTask in processResult, and the result is handed to the adapter on the
 * main thread. The host activity, stored at attach time, supplies the search keyword, the
 * search-visible flag and the inflater.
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
import com.dalvenix.shipg.adapter.ListOrderAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetOrdersRequest;
import com.dalvenix.shipg.model.response.GetOrderReponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.main.BaseShopFragment;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class HomeListBillingFragment extends BaseShopFragment {

	AmazingListView lsComposer;
	LinearLayout layoutError;
	TextView textViewError;
	Button buttonRefresh;
	private SwipeRefreshLayout swipeContainer;

	boolean footerViewAttached;

	private ListOrderAdapter adapter = null;

	LinearLayout layoutCreateBill;

	MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainActivity; initView and initData read its
		// inflater, search state and keyword through this field, which is set because onAttach
		// runs before onCreateView.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_group, container, false);

		// initView must run before initData, because initData and the response callbacks use the
		// swipe container and the two layouts that initView looks up.
		initView(view);

		initData();

		return view;
	}

	public void initView(View view) {

		layoutError = (LinearLayout) view.findViewById(R.id.layoutError);

		layoutCreateBill = (LinearLayout) view.findViewById(R.id.layoutCreateBill);
		layoutCreateBill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
		lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

		adapter = new ListOrderAdapter(mainActivity);
		lsComposer.setAdapter(adapter);

		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
		// Only the refresh wiring depends on this check; initData and processResult use
		// swipeContainer directly, so the layout is expected to contain it.
		if (swipeContainer != null) {

			swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					doRefresh();
				}
			});

			swipeContainer.setColorScheme(R.color.main_orange, 
					R.color.main_orange,
					R.color.main_orange, 
					R.color.main_orange);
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

	public void reloadData() {
	}

	public void initData() {

		// The spinner is started only while search is hidden; both result paths still call
		// setRefreshing(false), which has no effect when it never started.
		if (!mainActivity.isShowSearch) {
			swipeContainer.setRefreshing(true);
		}
		layoutCreateBill.setVisibility(View.GONE);
		layoutError.setVisibility(View.GONE);

		GetOrdersRequest getOrdersRequest = new GetOrdersRequest();
		// The keyword is concatenated onto an empty string, so a null keySearch is sent as the
		// text "null".
		getOrdersRequest.setParams("1", "10", ""	+ mainActivity.keySearch,"","");
		ApiController.doGet(mainActivity, getOrdersRequest,
				new ResponseListener() {
					@Override
					public void processResponse(int statusCode, String response) {
						showError("Có lỗi xảy ra!");
						swipeContainer.setRefreshing(false);
					}

					@Override
					public void processResponse(String response) {
						processResult(response);
					}
				});
	}

	private void processResult(String response) {

		AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {

			@Override
			protected ArrayList<OrderModel> doInBackground(String... params) {
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
				try {
					// Returning this as the method's result means GetOrderReponse is itself a list
					// of OrderModel, so the parsed response is the list.
					return gson.fromJson(params[0], GetOrderReponse.class);
				} catch (JsonSyntaxException e) {
					// A body that is no JSON, such as an error page, counts as no result.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<OrderModel> listBilling) {
				super.onPostExecute(listBilling);
				
				// A null list covers both a parse failure and an empty body, since Gson returns
				// null for empty input.
				if (listBilling != null && !listBilling.isEmpty()) {
					layoutError.setVisibility(View.GONE);
					layoutCreateBill.setVisibility(View.GONE);
					swipeContainer.setVisibility(View.VISIBLE);
					adapter.setData(listBilling);
					
					// Paging is judged by count alone: a non-empty count that is a whole multiple
					// of the page size means more may follow. With a page size of 10, 10 or 20
					// items allow more pages, while 7 items end the list.
					if(listBilling.size()/adapter.getPageSize()>=0 && listBilling.size()%adapter.getPageSize()==0) {
						adapter.notifyMayHaveMorePages();
					} else {
						adapter.notifyNoMorePages();
					}
				} else {
					// The swipe container is hidden here and initData does not show it again, so
					// only a later non-empty result makes the list visible.
					layoutError.setVisibility(View.VISIBLE);
					textViewError.setText("Không tìm thấy đơn hàng nào!");
					layoutCreateBill.setVisibility(View.GONE);
					swipeContainer.setVisibility(View.GONE);
				}
				swipeContainer.setRefreshing(false);
				
			}

		};
		asyn.execute(response);
	}

	/**
	 * Unlike the empty-result path, this neither hides the swipe container nor stops its spinner;
	 * callers that need the spinner stopped do it themselves.
	 */
	public void showError(String error) {

		layoutCreateBill.setVisibility(View.GONE);

		layoutError.setVisibility(View.VISIBLE);
		textViewError.setText(error);
		
	}

	@Override
	public boolean onKeyBack() {
		return false;
	}

}
