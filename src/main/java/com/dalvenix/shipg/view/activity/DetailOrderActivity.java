/*
 * Shows one order's details by fetching it from the server by the id passed in the launching
 * intent, and swaps between a loading panel, an error panel and the content scroll view as the
 * request moves along. onCreate reads the intent flags, then initView binds every view, sets up
 * the optional accept/cancel button and calls loadData, whose success callback stores the parsed
 * model in orderDetailModel and calls showData to fill the views. The phone, SMS, accept and
 * cancel handlers all read that stored model, so they rely on a successful load having happened
 * first. Every exit goes through onKeyBack, which reports isUpdateOrder back to the caller or
 * opens MainActivity when the screen was launched from a notification.
 */
package com.dalvenix.shipg.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.DetailModel;
import com.dalvenix.shipg.model.OrderDetailModel;
import com.dalvenix.shipg.model.request.AbortRequest;
import com.dalvenix.shipg.model.request.BasePostRequestParams;
import com.dalvenix.shipg.model.request.CancelOrderRequest;
import com.dalvenix.shipg.model.request.EnrollRequest;
import com.dalvenix.shipg.model.request.GetOrderDetailRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.base.BABaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DetailOrderActivity extends BABaseActivity {
    DecimalFormat df = new DecimalFormat("###,###,###,###,###");
    /**
     * Last model parsed by loadData's success callback; null until a load succeeds, and replaced
     * on each refresh.
     */
    OrderDetailModel orderDetailModel;
    /**
     * Id from the ORDERID extra, or -1 when the extra is absent; reused by the refresh button
     * through loadData.
     */
    int orderId;
    private boolean isFromNotify;
    /**
     * Set to true only after a server action succeeds, and sent back to the caller as the
     * UPDATE_ORDER extra in onKeyBack.
     */
    public boolean isUpdateOrder;
    /**
     * isOrder decides whether the action button exists at all; isAccepted picks between the abort
     * request (true) and the enroll request (false) and the matching label and background.
     */
    private boolean isAccepted, isOrder;
    private boolean isOnEdit = false;

    TextView txtTitleHeader;
    LinearLayout btnBack, btnRight;
    ImageView iconRight;
    RelativeLayout btnPhone, btnSMS;

    TextView textTime, textFromAddess, textToAddress, txtStatus, textMoneyTitle, textMoney;
    TextView txtLinkTitle, txtWebcost, txtWebcostTitle, txtCurrencyTitle, txtCurrency, txtContactTitle, txtPhoneNumber, txtNoteTitle, txtNote;
    ImageView imageFromTo;
    ScrollView layoutInfo;
    LinearLayout layoutLoading;
    LinearLayout layoutError;
    TextView textViewError;
    LinearLayout layoutContainDetails;
    Button btnAccept;
    Button buttonRefesh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("ORDERID", -1);
        // finish() does not return from onCreate, so the layout is still set and initView still
        // runs for a negative id.
        if (orderId < 0)
            finish();
        isAccepted = intent.getBooleanExtra("ACCEPTED", false);
        isFromNotify = intent.getBooleanExtra("FROM_NOTIFY", false);
        isOrder = intent.getBooleanExtra("ORDER", false);
        // Must come before initView, because every findViewById call there looks up views in this
        // layout.
        setContentView(R.layout.layout_billing_detail);
        initView();
    }

    public void initView() {
        txtTitleHeader = (TextView) findViewById(R.id.txtTitleHeader);
        // Typefaces are looked up by asset file name; across the screen, headings and values get
        // the semibold face and field titles get the regular face.
        txtTitleHeader.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnRight = (LinearLayout) findViewById(R.id.btnRight);
        iconRight = (ImageView) findViewById(R.id.iconRight);
        btnPhone = (RelativeLayout) findViewById(R.id.btnPhone);
        btnSMS = (RelativeLayout) findViewById(R.id.btnSMS);
        // Both contact buttons share one listener that tells them apart by view id.
        btnPhone.setOnClickListener(onClickListener);
        btnSMS.setOnClickListener(onClickListener);

        textTime = (TextView) findViewById(R.id.textTime);
        textFromAddess = (TextView) findViewById(R.id.textFromAddess);
        textToAddress = (TextView) findViewById(R.id.textToAddress);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        textMoneyTitle = (TextView) findViewById(R.id.textMoneyTitle);
        textMoney = (TextView) findViewById(R.id.textMoney);
        txtLinkTitle = (TextView) findViewById(R.id.txtLinkTitle);
        txtWebcost = (TextView) findViewById(R.id.txtWebcost);
        txtWebcostTitle = (TextView) findViewById(R.id.txtWebcostTitle);
        txtCurrencyTitle = (TextView) findViewById(R.id.txtCurrencyTitle);
        txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        txtContactTitle = (TextView) findViewById(R.id.txtContactTitle);
        txtPhoneNumber = (TextView) findViewById(R.id.txtPhoneNumber);
        txtNoteTitle = (TextView) findViewById(R.id.txtNoteTitle);
        txtNote = (TextView) findViewById(R.id.txtNote);
        imageFromTo = (ImageView) findViewById(R.id.imageFromTo);
        layoutContainDetails = (LinearLayout) findViewById(R.id.layoutContainDetails);

        textMoney.setSelected(true);

        textTime.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        textFromAddess.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        textToAddress.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtStatus.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        textMoneyTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        textMoney.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtLinkTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        txtWebcostTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        txtWebcost.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtCurrencyTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        txtCurrency.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtContactTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        txtPhoneNumber.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtNoteTitle.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
        txtNote.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));

        layoutInfo = (ScrollView) findViewById(R.id.layoutInfo);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) findViewById(R.id.layoutError);
        textViewError = (TextView) findViewById(R.id.errorAlert);
        btnAccept = (Button) findViewById(R.id.btnAccept);
        buttonRefesh = (Button) findViewById(R.id.refreshButton);
        // Retries the load for the same order; loadData hides the error panel again before the new
        // request starts.
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(orderId);
            }
        });

        // The button appears only for orders; its background and label come from isAccepted, which
        // is fixed for the life of the screen, so one press always sends the same kind of request.
        if (isOrder) {
            btnAccept.setVisibility(View.VISIBLE);
            if (isAccepted) {
                btnAccept.setBackgroundResource(R.drawable.drawable_border_circle_cancel_big);
                btnAccept.setText("Hủy mua hộ");
            } else {
                btnAccept.setBackgroundResource(R.drawable.drawable_border_circle_accept_big);
                btnAccept.setText("Nhận mua hộ");
            }
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AbortRequest and EnrollRequest are both BasePostRequestParams, so a single
                    // post call serves either action; the order id is sent as its decimal string.
                    BasePostRequestParams params;
                    if (isAccepted)
                        params = new AbortRequest();
                    else
                        params = new EnrollRequest();
                    params.setRequsetParams(orderId + "");
                    // The progress dialog opened here is closed by both callbacks, on success and
                    // on error alike.
                    showProgressDialog("");
                    ApiController.doPostRequestRarams(DetailOrderActivity.this, params, new ResponseListener() {
                        @Override
                        public void processResponse(String response) {
                            // On success the screen confirms with a toast, marks the order as
                            // changed so the caller sees UPDATE_ORDER true, and leaves at once.
                            Toast.makeText(DetailOrderActivity.this, "Thao tác thành công!", Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                            isUpdateOrder = true;
                            onKeyBack();
                        }

                        @Override
                        public void processResponse(int errorCode, String response) {
                            // The body is read as an ErrorResponse; a non-empty server message is
                            // shown, otherwise a fixed generic one, and any parse exception also
                            // falls back to the generic alert.
                            try {
                                Gson gson = new Gson();
                                ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
                                String message;
                                if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())) {
                                    message = errorResponse.getMessage();
                                } else {
                                    message = "Có lỗi xảy ra. Vui lòng thử lại!";
                                }

                                DialogUtility.showDialogAlert(DetailOrderActivity.this, "", message, "", null);

                            } catch (Exception e) {
                                DialogUtility.showDialogAlert(DetailOrderActivity.this, "", "Có lỗi xảy ra. Vui lòng thử lại!", "", null);
                            }
                            // Placed after the try/catch so the dialog closes whichever alert was
                            // shown; isUpdateOrder is left unchanged and the screen stays open.
                            closeProgressDialog();
                        }
                    });
                }
            });
        } else
            btnAccept.setVisibility(View.GONE);

        // Runs last, after every view is bound, because loadData and its callbacks toggle those
        // views.
        loadData(orderId);
    }

    //Load Data
    public void loadData(int orderId) {
        // Stored so a later refresh reloads the same order.
        this.orderId = orderId;

        // Enters the loading state: only the loading panel is visible, and the action button is
        // hidden until a load succeeds.
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutInfo.setVisibility(View.GONE);
        if (isOrder)
            btnAccept.setVisibility(View.GONE);


        GetOrderDetailRequest getOrderDetailRequest = new GetOrderDetailRequest();
        getOrderDetailRequest.setParams(orderId + "");

        ApiController.doGet(DetailOrderActivity.this, getOrderDetailRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // The date pattern is day/month/four-digit year, matching how the order date
                // arrives in the response.
                Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                try {
                    // Gson returns null for an empty body, so a successful call can still leave
                    // the model null; showData checks for that.
                    orderDetailModel = gson.fromJson(response, OrderDetailModel.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, is shown as a failed load.
                    processResponse(-1, null);
                    return;
                }
                // Success state: content visible, action button restored only for orders, loading
                // and error panels hidden, then the views are filled.
                layoutInfo.setVisibility(View.VISIBLE);
                if (isOrder)
                    btnAccept.setVisibility(View.VISIBLE);
                layoutLoading.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                showData();
            }

            @Override
            public void processResponse(int errorCode, String response) {
                Gson gson = new Gson();
                ErrorResponse errorResponse;
                try {
                    errorResponse = gson.fromJson(response, ErrorResponse.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, gets the generic message.
                    errorResponse = null;
                }
                // Uses the server's message when it has text, otherwise a fixed fallback; either
                // way the error panel with its refresh button is shown.
                if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())) {
                    showError(errorResponse.getMessage());

                } else {
                    showError("Có lỗi xảy ra! Vui lòng thử lại");
                }
                closeProgressDialog();
            }
        });
    }

    // Đổ dữ liệu lên xml
    public void showData() {
        // Does nothing when no model was parsed, leaving the views as the layout defines them.
        if (orderDetailModel != null) {
            // The order date is formatted with the shared Utils.timeFormat pattern.
            textTime.setText(Utils.timeFormat.format(orderDetailModel.getDate()));
            // Both addresses are prefixed with fixed words before the location names.
            textFromAddess.setText("Từ " + orderDetailModel.getFromLocation());
            textToAddress.setText("tới " + orderDetailModel.getToLocation());
            // The price and the fee both go through StringUtility.convertDoubleToString, and only
            // the fee gets the VNĐ suffix.
            txtWebcost.setText(StringUtility.convertDoubleToString(orderDetailModel.getPrice()));
            // Concatenating an empty string turns the value into text; a null value becomes the
            // literal text null.
            txtCurrency.setText(orderDetailModel.getCurrency() + "");
            textMoney.setText(StringUtility.convertDoubleToString(orderDetailModel.getFee()) + " VNĐ");
            // An empty or missing remark shows as blank text.
            txtNote.setText(StringUtility.isEmpty(orderDetailModel.getRemark()) ? "" : orderDetailModel.getRemark());
            txtPhoneNumber.setText(orderDetailModel.getContactInfo() + "");
            // The vehicle id is mapped to a drawable by Utils.getVehicleResource.
            imageFromTo.setImageResource(Utils.getVehicleResource(orderDetailModel.getVehicleId()));
            // With a non-empty details list each entry gets its own row, and the title is singular
            // only for exactly one entry; for example, three details give three rows under the
            // plural title.
            if (orderDetailModel.getDetails() != null && !orderDetailModel.getDetails().isEmpty()) {
                addDetailView(orderDetailModel.getDetails(), layoutContainDetails);
                if (orderDetailModel.getDetails().size() == 1)
                    txtLinkTitle.setText("Link");
                else
                    txtLinkTitle.setText("Link(s)");
            } else {
                // Without details, the order's single top-level link is wrapped in one
                // DetailModel, so the same row builder renders it.
                ArrayList<DetailModel> listDetailModel = new ArrayList<>();
                DetailModel detailModel = new DetailModel(orderDetailModel.getLink());
                listDetailModel.add(detailModel);
                addDetailView(listDetailModel, layoutContainDetails);
                txtLinkTitle.setText("Link");
            }

        }
    }

    /**
     * Inflates one item_detail row per entry and appends it after any children the layout already
     * holds; fields with nothing to show are hidden rather than left blank.
     */
    public void addDetailView(ArrayList<DetailModel> listDetail, LinearLayout layout) {
        for (DetailModel detailModel : listDetail) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_detail, null);
            TextView txtLink = (TextView) linearLayout.findViewById(R.id.txtLink);
            TextView txtPriceAndQuantity = (TextView) linearLayout.findViewById(R.id.txtPriceAndQuantity);
            TextView txtColorSize = (TextView) linearLayout.findViewById(R.id.txtColorSize);

            txtLink.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Semibold_0.ttf"));
            txtPriceAndQuantity.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));
            txtColorSize.setTypeface(FontTypeface.getTypecace(DetailOrderActivity.this, "Proxima Nova Lg - Regular_0.ttf"));

            // Hides the link line when the entry has no link.
            if (StringUtility.isEmpty(detailModel.getLink()))
                txtLink.setVisibility(View.GONE);
            else
                txtLink.setText(detailModel.getLink());

            // Price and quantity are joined with a multiplication sign; price 120 and quantity 2
            // give "120 × 2", quantity alone gives " × 2", and when both are empty the line is
            // hidden.
            String priceAndQuantity = "";
            if (!StringUtility.isEmpty(detailModel.getPrice()))
                priceAndQuantity += detailModel.getPrice();
            if (!StringUtility.isEmpty(detailModel.getQuantity()))
                priceAndQuantity += " × " + detailModel.getQuantity();
            if (StringUtility.isEmpty(priceAndQuantity))
                txtPriceAndQuantity.setVisibility(View.GONE);
            else
                txtPriceAndQuantity.setText(priceAndQuantity);

            // Colors and sizes are separated by three spaces, so colors Red and sizes M give "Red
            // M"; if both are empty the line is hidden.
            String colorSize = "";
            if (!StringUtility.isEmpty(detailModel.getColors()))
                colorSize += detailModel.getColors();
            if (!StringUtility.isEmpty(detailModel.getSizes()))
                colorSize += "   " + detailModel.getSizes();
            if (StringUtility.isEmpty(colorSize))
                txtColorSize.setVisibility(View.GONE);
            else
                txtColorSize.setText(colorSize);

            layout.addView(linearLayout);
        }
    }

    /**
     * Sets a ListView's height to the sum of all its row heights plus the dividers between rows,
     * so every row fits without the list scrolling; it does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // The list's current width is packed into a measure spec in UNSPECIFIED mode; the same
        // value is also used as the first row's layout width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as the convert view lets the adapter reuse one view
            // for every measurement instead of inflating a new one each time.
            listItem = listAdapter.getView(i, listItem, listView);

            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            // Both dimensions are measured without a limit, so each row reports its natural
            // height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both actions read contact info from the loaded model and do nothing when it is
            // empty; the SMS is opened with an empty message body.
            switch (v.getId()) {
                case R.id.btnPhone:
                    if (!StringUtility.isEmpty(orderDetailModel.getContactInfo()))
                        Utils.callPhone(DetailOrderActivity.this, orderDetailModel.getContactInfo());
                    break;
                case R.id.btnSMS:
                    if (!StringUtility.isEmpty(orderDetailModel.getContactInfo()))
                        Utils.sendSMS(DetailOrderActivity.this, "", orderDetailModel.getContactInfo());
                    break;
            }
        }
    };

    /**
     * Shares the single exit path with the back key, so the result extra is always set the same
     * way.
     */
    public void onClickBack(View v) {
        onKeyBack();
    }

    /**
     * Error state: only the error panel is visible; appending an empty string makes a null message
     * show as the text null.
     */
    public void showError(String message) {
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        textViewError.setText(message + "");
    }

    /**
     * Sends an enroll request for the id of the loaded model rather than the orderId field, so it
     * needs orderDetailModel to be set.
     */
    public void doAcceptOrder() {
        showProgressDialog("Đang xử lý...");
        EnrollRequest enrollRequest = new EnrollRequest();
        enrollRequest.setRequsetParams(orderDetailModel.getId() + "");
        ApiController.doPostRequestRarams(this, enrollRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // The success alert carries a listener, so the order is marked as changed and the
                // screen closes only after the user dismisses it.
                DialogUtility.showDialogAlert(DetailOrderActivity.this, "", "Bạn đã đăng ký chuyển hàng thành công. Vui lòng xem thông tin chi tiết tại phần Đơn hàng!", "", new DialogListener() {
                    @Override
                    public void after() {
                        isUpdateOrder = true;
                        onKeyBack();
                    }
                });
                // Runs right after the alert is shown, without waiting for it to be dismissed.
                closeProgressDialog();
            }

            @Override
            public void processResponse(int errorCode, String response) {
                // Failure shows the server's message when it has text, otherwise a fixed message;
                // the screen stays open and isUpdateOrder is unchanged.
                Gson gson = new Gson();
                ErrorResponse errorResponse;
                try {
                    errorResponse = gson.fromJson(response, ErrorResponse.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, gets the generic message.
                    errorResponse = null;
                }
                if (errorResponse == null || StringUtility.isEmpty(errorResponse.getMessage()))
                    DialogUtility.showDialogAlert(DetailOrderActivity.this, "", "Thao tác không thành công! Vui lòng thử lại!", "", null);
                else
                    DialogUtility.showDialogAlert(DetailOrderActivity.this, "", errorResponse.getMessage(), "", null);
                closeProgressDialog();
            }
        });
    }

    /**
     * Same flow as doAcceptOrder but posts a CancelOrderRequest, so it also needs a loaded model.
     */
    public void doCancelOrder() {
        showProgressDialog("Đang xử lý...");
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
        cancelOrderRequest.setRequsetParams(orderDetailModel.getId() + "");
        ApiController.doPostRequestRarams(this, cancelOrderRequest, new ResponseListener() {
            @Override
            public void processResponse(String response) {
                // As with enrolling, the order is marked as changed and the screen closes only
                // after the success alert is dismissed.
                DialogUtility.showDialogAlert(DetailOrderActivity.this, "", "Bạn đã hủy đăng ký nhờ chuyển hàng thành công!", "", new DialogListener() {
                    @Override
                    public void after() {
                        isUpdateOrder = true;
                        onKeyBack();
                    }
                });
                closeProgressDialog();
            }

            @Override
            public void processResponse(int errorCode, String response) {
                // Parses the error body the same way as doAcceptOrder, with the same fallback
                // message on empty or non-JSON bodies.
                Gson gson = new Gson();
                ErrorResponse errorResponse;
                try {
                    errorResponse = gson.fromJson(response, ErrorResponse.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, gets the generic message.
                    errorResponse = null;
                }
                if (errorResponse == null || StringUtility.isEmpty(errorResponse.getMessage()))
                    DialogUtility.showDialogAlert(DetailOrderActivity.this, "", "Thao tác không thành công! Vui lòng thử lại!", "", null);
                else
                    DialogUtility.showDialogAlert(DetailOrderActivity.this, "", errorResponse.getMessage(), "", null);
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onKeyBack() {
        // Normal launch: returns RESULT_OK with UPDATE_ORDER so the caller can tell whether a
        // server action succeeded.
        if (!isFromNotify) {
            Intent i = new Intent();
            i.putExtra("UPDATE_ORDER", isUpdateOrder);
            setResult(RESULT_OK, i);
            finish();
            // Called after finish() so the exit uses the right-slide animation.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            // Launched from a notification: opens MainActivity instead of returning a result, and
            // the UPDATE_ORDER flag is not sent.
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
