/*
 * Shows the user's notifications as a paged list on the main activity, with a delete area on each
 * row. The list is null until the second constructor or setData supplies it; setData also sets the
 * inherited page counter. onNextPageRequested appends further pages, using the same dataVersion
 * check that drops pages asked for before a reload or clear. Tapping a row's delete area sends a
 * delete request. On success, removeCurPickedItem drops the row by index, and the registered
 * OnClickItemDeleteAdapter is told that index.
 */
package com.dalvenix.shipg.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.OnClickItemDeleteAdapter;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.Notification;
import com.dalvenix.shipg.model.request.DeleteNotification;
import com.dalvenix.shipg.model.request.GetNotificationsRequest;
import com.dalvenix.shipg.model.response.GetNotificationsResponse;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShipInboxAdapter extends AmazingAdapter {
	
    private MainActivity shipperHomeScreen;
    /**
     * Stays null until the list constructor or setData runs. getCount, getItem and clearData allow
     * for that, while getAmazingView and the page append use the list directly.
     */
    private List<Notification> listNotification = null;
    /**
     * Position of the row whose delete area was tapped last. removeCurPickedItem and the success
     * callback read it after the request returns.
     */
    private int curItemPicked;
    private int pageSize = 10;
    // Raised by setData and clearData, so a page asked for before them is dropped.
    private int dataVersion;
    private OnClickItemDeleteAdapter onClickItemDeleteAdapter;

    public ShipInboxAdapter(MainActivity context) {
        shipperHomeScreen = context;
    }

    public ShipInboxAdapter(MainActivity context,List<Notification> notifications) {
        shipperHomeScreen = context;
        listNotification = new ArrayList<Notification>();
        listNotification.addAll(notifications);
    }

    public void setData(ArrayList<Notification> list){
    	dataVersion++;
    	if(listNotification == null){
    		listNotification = new ArrayList<Notification>();
    	}
    	listNotification.clear();
    	listNotification.addAll(list);
        // Same ceiling division as the favourites list: 15 notifications with pageSize 10 give (15
        // + 9) / 10 = 2 pages held, so the next request asks for page 3.
        page = (listNotification.size() + pageSize - 1) / pageSize;
        notifyDataSetChanged();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOnClickItemDeleteAdapter(OnClickItemDeleteAdapter onClickItemDeleteAdapter) {
        this.onClickItemDeleteAdapter = onClickItemDeleteAdapter;
    }

    public void clearData(){
    	dataVersion++;
    	if(listNotification != null){
    		listNotification.clear();
    	}
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
    	return listNotification != null ? listNotification.size() : 0;
    }

    @Override
    public Notification getItem(int position) {
    	return listNotification != null ? listNotification.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
	@Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and styles a row only when no recycled view is given; the holder in the tag
		// carries the looked-up views to later binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) shipperHomeScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_swipe_list_shipper_inbox, null);
			viewHolder.txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
			viewHolder.textDetailTitle = (TextView) convertView.findViewById(R.id.textDetailTitle);
			
			viewHolder.txtShopName.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Bold.ttf"));
			viewHolder.txtMessage.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Regular.ttf"));
			viewHolder.txtTime.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Regular.ttf"));
			
			viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.deleteLayout);
			// The delete text is looked up inside deleteLayout, the area whose click starts the
			// delete.
			viewHolder.txtDelete = (TextView) viewHolder.deleteLayout.findViewById(R.id.txtDelete);
			viewHolder.txtDelete.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Proxima Nova Lg - Semibold_0.ttf"));
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Notification notification = listNotification.get(position);
		if(notification!=null){
			// Elapsed whole seconds, now minus modified time, are formatted by
			// Utils.getTimeFromTimeStamp, and " trước" is appended. A notification modified at
			// 1,000,000,000 ms and shown at 1,000,600,000 ms passes 1,000,600 - 1,000,000 = 600.
			// getModifiedTime must not be null.
			viewHolder.txtTime.setText(Utils.getTimeFromTimeStamp((System.currentTimeMillis() / 1000) - (notification.getModifiedTime().getTime() / 1000)) + " trước");
			viewHolder.txtMessage.setText(notification.getAlertMessage());
			// The detail title is shown only for the APPROVE action, and notification.getData()
			// and its action must not be null. Both branches set visibility, so a recycled row
			// never keeps the old state.
			if(notification.getData().getAction().equals("APPROVE")){
				viewHolder.textDetailTitle.setVisibility(View.VISIBLE);
			}else{
				viewHolder.textDetailTitle.setVisibility(View.GONE);
			}
			// The listener is set again on each bind and captures this position and notification,
			// so a recycled row deletes what it now shows.
			viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the request so that removeCurPickedItem, which takes no
					// argument, removes this index when the reply arrives.
					curItemPicked = position;
					DeleteNotification deleteNotification = new DeleteNotification();
					deleteNotification.setRequsetParams("" + notification.getId());
					// The progress dialog opened here is closed in both the failure and the
					// success callback.
					shipperHomeScreen.showProgressDialog();
					ApiController.doDeleteRequest(shipperHomeScreen,deleteNotification,new ResponseListener() {
						@Override
						public void processResponse(int error, String content) {
							Toast.makeText(shipperHomeScreen,"Thao tác không thành công!",Toast.LENGTH_SHORT).show();
							shipperHomeScreen.closeProgressDialog();
						}
						@Override
						public void processResponse(String response) {
							// The row is removed before the listener is told, so the listener sees
							// a list one item shorter. The index it receives is the one stored at
							// the tap.
							removeCurPickedItem();
							if(onClickItemDeleteAdapter!=null){
								onClickItemDeleteAdapter.onClick(curItemPicked);
							}
							shipperHomeScreen.closeProgressDialog();
						}
					});
				}
			});
		}
		
        return convertView;
    }
	
	public class ViewHolder {
		public TextView txtDelete;
		public TextView txtShopName;
		public TextView txtTime;
		public TextView txtMessage;
		public TextView textDetailTitle;
		public RelativeLayout deleteLayout;
	}
	
	public void removeCurPickedItem(){
		// The index is checked against the current size, so an index past the end removes nothing,
		// and notifyDataSetChanged runs either way. Removal is by position, so each later item
		// shifts down by one.
		if(listNotification!=null && curItemPicked < listNotification.size()){
			listNotification.remove(curItemPicked);
		}
		notifyDataSetChanged();
	}
    
    /**
     * Same paging rule as the favourites list: request page+1 with pageSize items, retry every 10
     * s on failure while the screen is open, and stop on a short, empty or null page.
     */
    @Override
    protected void onNextPageRequested() {
    	 GetNotificationsRequest getNotificationsRequest = new GetNotificationsRequest();
         getNotificationsRequest.setParams(""+(page+1),""+pageSize);
         // Taken before the request is sent, so a reload during either the network wait or the
         // parse makes the result stale.
         final int version = dataVersion;
         ApiController.doGet(shipperHomeScreen, getNotificationsRequest, new ResponseListener() {
             @Override
             public void processResponse(int error, String content) {
                 // retry the same page after a delay
                 retryNextPageLater(shipperHomeScreen);
             }
             @Override
             public void processResponse(String response) {
                 AsyncTask<String, String, ArrayList<Notification>> asyn = new AsyncTask<String, String, ArrayList<Notification>>() {
                     @Override
                     protected ArrayList<Notification> doInBackground(String... params) {
                         Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                         try {
                             // GetNotificationsResponse must be a subtype of
                             // ArrayList<Notification> for this to compile; dates use the pattern
                             // above, which has no zone.
                             return gson.fromJson(params[0], GetNotificationsResponse.class);
                         } catch (JsonSyntaxException e) {
                             // A body that is no JSON, such as an error page, counts as no result.
                             return null;
                         }
                     }

                     @Override
                     protected void onPostExecute(ArrayList<Notification> notifications) {
                         super.onPostExecute(notifications);
                         if(version != dataVersion){
                             return;
                         }
                         if(notifications != null){
                             listNotification.addAll(notifications);
                             notifyDataSetChanged();
                             // An empty or short page ends paging. Only a full page of pageSize
                             // items advances page, so after a short page of 4 nothing further is
                             // requested.
                             if (notifications.size() < pageSize) {
                                 notifyNoMorePages();
                             } else {
                                 notifyMayHaveMorePages();
                                 page++;
                             }
                         }else{
                             notifyNoMorePages();
                         }
                     }
                 };

                 asyn.execute(response);
             }
         });
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        
    }
    
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        
    }
    
    @Override
    public int getPositionForSection(int section) {
        return 0;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    
    @Override
    public Object[] getSections() {
        return null;
    }
}
