/*
 * Shows orders grouped by district in an expandable list and lets the user enroll for an order
 * from it. A single shared instance is handed out by newInstance; onCreateView builds the views,
 * sets isInit and runs the first load. After that, initData runs again on pull-to-refresh, on the
 * retry button and after a successful enrollment. Replies are parsed on a background thread in
 * processResult, and every district group is expanded once the adapter has the data. Enrolling
 * posts the order id, shows a progress dialog until a reply arrives, and on success also reloads
 * the waiting list held by the activity's home fragment.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.ListAllOrderAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.DistrictWithOrder;
import com.dalvenix.shipg.model.OrderModel;
import com.dalvenix.shipg.model.request.EnrollRequest;
import com.dalvenix.shipg.model.request.GetOrderByRegionRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.model.response.GetOrderByProvinceResponse;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.main.BaseShipFragment;

import java.util.ArrayList;

public class ListAllOrderFragment extends BaseShipFragment {

	ExpandableListView listView;
	LinearLayout layoutError;
	TextView textViewError;
	Button buttonRefesh;
	private SwipeRefreshLayout swipeContainer;
	public static final int PAGE_SIZE = 5;
	private ListAllOrderAdapter adapter = null;
	MainActivity mainActivity;
	/**
	 * Holds the single shared instance, so every newInstance call after the first returns the same
	 * object and the same view fields, until it is destroyed with its activity.
	 */
	public static ListAllOrderFragment shipListAllBillingFragment;
	
	/**
	 * Guards initData: it is false until onCreateView has run initView, so a load asked for
	 * earlier does nothing instead of touching unassigned views.
	 */
	private boolean isInit;

	/**
	 * Returns the shared instance, creating it on the first call or after onDestroy has cleared
	 * it; a reused instance keeps its fields, including isInit and mainActivity.
	 */
	public static ListAllOrderFragment newInstance() {
		if (shipListAllBillingFragment == null) {
			shipListAllBillingFragment = new ListAllOrderFragment();
		}
		return shipListAllBillingFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance ends with its activity, so a later activity gets a new one.
		if (shipListAllBillingFragment == this) {
			shipListAllBillingFragment = null;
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
		View view = inflater.inflate(R.layout.fragment_ship_list_all_order, container, false);

		initView(view);

		// Set after initView and before initData, so the first load runs with every view in place.
		isInit = true;

		initData();

		return view;

	}

	public void initView(View view) {

		listView = (ExpandableListView) view.findViewById(R.id.lvExp);

		adapter = new ListAllOrderAdapter(mainActivity);

		adapter.setOnClickItemShipperAdapter(new OnClickItemShipperAdapter() {

			@Override
			public void onClickItem(OrderModel order) {
				doAcceptBilling(order);
			}
			
		});
		listView.setAdapter(adapter);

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

			swipeContainer.setColorScheme(R.color.main_orange, R.color.main_orange, R.color.main_orange, R.color.main_orange);

		}

	}

	
	public void doRefresh() {
		// A refresh that arrives before onCreateView has set the flag only sets it and loads
		// nothing; from then on each refresh reloads.
		if (!isInit) {
			isInit = true;
		} else {
			initData();
		}
	}
	
	public void doAcceptBilling(final OrderModel orderModel) {

		EnrollRequest enrollRequest = new EnrollRequest();
		// The numeric id is turned into text by concatenating it with an empty string.
		enrollRequest.setRequsetParams(""+orderModel.getId());

		// Both callbacks below close this dialog as their last step, after any alert has been
		// shown.
		mainActivity.showProgressDialog();
		ApiController.doPostRequestRarams(mainActivity, enrollRequest,
				new ResponseListener() {
					@Override
					public void processResponse(String response) {
						// Reloads this list so the enrolled order's new state is fetched, then
						// reloads the waiting list; this requires the activity's homeFragmentNew
						// and its shipListWaitingBillingFragment to be non-null.
						initData();
						
						mainActivity.homeFragmentNew.shipListWaitingBillingFragment.initData();
						
						DialogUtility.showDialogAlert(mainActivity, "",
								"Bạn đã đăng ký nhận chuyển đơn hàng thành công!",
								"", new DialogListener() {

									@Override
									public void after() {
									}
								});
						mainActivity.closeProgressDialog();
					}

					@Override
					public void processResponse(int statusCode, String response) {
						// The error body is parsed for a message; when it is null or empty the
						// fixed fallback text is shown. For example, a body whose message field is
						// empty yields the fallback, while a body that fails to parse throws and
						// reaches the catch, which shows the same fallback.
						try {
							Gson gson = new Gson();
							ErrorResponse erorResponse = gson.fromJson(response, ErrorResponse.class);
							String erorStr = "Có lỗi xảy ra. Vui lòng thử lại!";
							if (erorResponse != null&& !StringUtility.isEmpty(erorResponse.getMessage())) {
								erorStr = erorResponse.getMessage();
							}
							DialogUtility.showDialogAlert(mainActivity, "",
									erorStr, "", null);
						} catch (Exception e) {
							DialogUtility.showDialogAlert(mainActivity, "",
									"Có lỗi xảy ra. Vui lòng thử lại!", "", null);
						}
						mainActivity.closeProgressDialog();
					}
				});
	}

	

	public void initData() {
		// Does nothing until onCreateView has set isInit, because the views below are only
		// assigned in initView.
		if(isInit) {
			swipeContainer.setVisibility(View.VISIBLE);
			swipeContainer.setRefreshing(true);
			layoutError.setVisibility(View.GONE);

			GetOrderByRegionRequest getOrderByRegionRequest = new GetOrderByRegionRequest();
			// The request carries the page size 5 and the search keyword; the keyword is
			// concatenated, so a null keySearch is sent as the text "null".
			getOrderByRegionRequest.setParams(String.valueOf(PAGE_SIZE), ""+mainActivity.keySearch);
			ApiController.doGet(mainActivity, getOrderByRegionRequest,
					new ResponseListener() {
						@Override
						public void processResponse(int statusCode, String response) {
							// Any failure status replaces the list with the error panel through
							// showError, which also stops the spinner.
							showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
						}
	
						@Override
						public void processResponse(String response) {
							processResult(response);
						}
					});
		}
	}

	public void showError(String error) {
		swipeContainer.setVisibility(View.GONE);
		layoutError.setVisibility(View.VISIBLE);
		swipeContainer.setRefreshing(false);
		textViewError.setText("" + error);
	}

	private void processResult(String response) {

		AsyncTask<String, String, ArrayList<DistrictWithOrder>> asyn = new AsyncTask<String, String, ArrayList<DistrictWithOrder>>() {

			@Override
			protected ArrayList<DistrictWithOrder> doInBackground(String... params) {
				Gson gson = new GsonBuilder()
						.setDateFormat("dd/MM/yyyy").create();
				try {
					// Being returned as the result, GetOrderByProvinceResponse must be a list of
					// DistrictWithOrder; a JsonSyntaxException yields null, which onPostExecute
					// treats like an empty reply.
					return gson.fromJson(params[0], GetOrderByProvinceResponse.class);
				} catch (JsonSyntaxException e) {
					// A body that is no JSON, such as an error page, counts as no result.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<DistrictWithOrder> districts) {
				super.onPostExecute(districts);

				if (districts != null && districts.size()>0) {
					swipeContainer.setVisibility(View.VISIBLE);
					swipeContainer.setRefreshing(false);
					layoutError.setVisibility(View.GONE);
					adapter.setData(districts);
					int count = districts.size();
					// Each group is expanded without animation so every district's orders show at
					// once; with 3 districts, groups 0, 1 and 2 are expanded.
					for (int position = 0; position < count; position++) {
						listView.expandGroup(position, false);
					}
				} else {
					// A null or empty result shows a fixed message in place of the list, in the
					// same way as a failed request.
					showError("Hiện chưa có yêu cầu mua hộ nào, chúng tôi sẽ báo cho bạn biết khi có đơn yêu cầu mới!");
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
	
	@Override
	public boolean onKeyBack() {
		return false;
	}
}
