/*
 * Shows the list of cancelled orders in a paging list with pull-to-refresh, filtered by the
 * activity's search keyword. A single shared instance comes from newInstance; onCreateView wires
 * the views, sets isInit and makes the first request. Both the pull gesture and the retry button
 * call initData again. The reply is parsed on a background thread, and its size decides whether
 * the adapter offers more pages. Failed requests and empty results replace the list with the error
 * panel.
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
import com.dalvenix.shipg.adapter.ListShipCancelBillingAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.GetCancelOrderRequest;
import com.dalvenix.shipg.model.response.GetListOrderResponse;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.widgets.AmazingListView;

import java.util.ArrayList;

public class ListCancelBillingFragment extends Fragment {

	AmazingListView lsComposer;
	LinearLayout layoutError;
	TextView textViewError;
	Button buttonRefesh;
	private SwipeRefreshLayout swipeContainer;

	/**
	 * Stays false until onCreateView has run initView, and initData loads nothing while it is
	 * false.
	 */
	boolean isInit ;

	MainActivity mainActivity;

	private ListShipCancelBillingAdapter adapter = null;

	/**
	 * Shared single instance returned by newInstance. Later calls reuse the same object until it is
	 * destroyed with its activity.
	 */
	public static ListCancelBillingFragment shipListCancelBillingFragment;

	/**
	 * Returns the shared instance, creating it on the first call or after onDestroy has cleared
	 * it; a reused object keeps its earlier fields.
	 */
	public static ListCancelBillingFragment newInstance() {
		if (shipListCancelBillingFragment == null) {
			shipListCancelBillingFragment = new ListCancelBillingFragment();
		}
		return shipListCancelBillingFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance ends with its activity, so a later activity gets a new one.
		if (shipListCancelBillingFragment == this) {
			shipListCancelBillingFragment = null;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_ship_list_cancel_billing, container, false);

		initView(view);

		isInit = true;
		// isInit must be set before this call, otherwise the first load would be skipped.
		initData();

		return view;

	}

	public void initView(View view) {

		lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
		lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(
				R.layout.loading_view, null));

		adapter = new ListShipCancelBillingAdapter(mainActivity,new OnClickItemShipperAdapter() {

			@Override
			public void onClickItem(OrderModel shipBilling) {
			}
		});
		lsComposer.setAdapter(adapter);

		lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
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

		// This layout's swipe container has its own id; initData and showError use the field
		// without a null check, so the layout must contain it.
		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerCancel);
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
		initData();

	}

	public void initData() {
		if (isInit) {
			// The adapter gets the same keyword that is sent with the request, so both see the
			// search state as it was at the time of the call.
			adapter.setKeyword(mainActivity.keySearch );
			swipeContainer.setVisibility(View.VISIBLE);
			swipeContainer.setRefreshing(true);
			layoutError.setVisibility(View.GONE);

			GetCancelOrderRequest getCancelOrderRequest  = new GetCancelOrderRequest();
			getCancelOrderRequest.setParams("1", "10", mainActivity.keySearch);
			ApiController.doGet(mainActivity, getCancelOrderRequest,new ResponseListener() {
						@Override
						public void processResponse(String response) {
							processResult(response);
						}
						@Override
						public void processResponse(int statusCode, String response) {
							// Any failure status, whatever its code, shows the fixed connection
							// message through showError.
							showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
						}
					});
		}
	}

	/**
	 * Hides the list, stops the spinner and shows the given text; concatenating with an empty
	 * string shows a null error as the text "null".
	 */
	public void showError(String error) {
		swipeContainer.setVisibility(View.GONE);
		swipeContainer.setRefreshing(false);
		layoutError.setVisibility(View.VISIBLE);
		textViewError.setText("" + error);
	}

	private void processResult(String response) {

		AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {

			@Override
			protected ArrayList<OrderModel> doInBackground(String... params) {
				Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
				try {
					// Being returned as the result, GetListOrderResponse must be a list of
					// OrderModel; a JsonSyntaxException yields null, which onPostExecute treats
					// like an empty reply.
					return gson.fromJson(params[0], GetListOrderResponse.class);
				} catch (JsonSyntaxException e) {
					// A body that is no JSON, such as an error page, counts as no result.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
				super.onPostExecute(listShipBilling);

				if (listShipBilling != null && listShipBilling.size()>0) {
					swipeContainer.setVisibility(View.VISIBLE);
					swipeContainer.setRefreshing(false);
					layoutError.setVisibility(View.GONE);
					adapter.setData(listShipBilling);
					// A reply shorter than the adapter's page size is the last page. With a page
					// size of 10, 7 orders end paging, while 10 orders leave more pages possible.
					if(listShipBilling.size()<adapter.getPageSize()) {
						adapter.notifyNoMorePages();
					} else {
						adapter.notifyMayHaveMorePages();
					}
				} else {
					// An empty result also switches paging off, so the adapter offers no further
					// pages; showError has already stopped the spinner, and the next line repeats
					// that.
					showError("Không tìm thấy đơn hàng nào!");
					adapter.notifyNoMorePages();
					swipeContainer.setRefreshing(false);
				}
			}

		};
		asyn.execute(response);
	}

	@SuppressWarnings("unused")
	private boolean keyboardShown(View rootView) {
		final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
	}

}
