/*
 * Shows the user's favourite shippers as a paged list on the main activity. setData fills the list
 * and sets the inherited page counter from its size. onNextPageRequested then asks the server for
 * page+1 and parses the reply off the main thread. It appends the result only if neither setData
 * nor clearData ran in between, which dataVersion tracks. getAmazingView binds one row per
 * shipper, with click handlers that capture that row's shipper to send a delete request or pass
 * its phone number to Utils.callPhone or Utils.sendSMS.
 */
package com.dalvenix.shipg.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ConfirmListener;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.ShipperModel;
import com.dalvenix.shipg.model.request.DeleteFavourite;
import com.dalvenix.shipg.model.request.GetFavouriteRequest;
import com.dalvenix.shipg.model.response.GetFavouriteShippersResponse;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.utils.Utils;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;

public class ListShipperFavouriteAdapter extends AmazingAdapter {
    
    /**
     * Backing list for getCount, getItem and the rows. The constructor or setData fills it, each
     * loaded page grows it, and a successful delete shrinks it.
     */
    ArrayList<ShipperModel> listDisplay = new ArrayList<ShipperModel>();
    private MainActivity mainHomeActivity;
    /**
     * Number of items asked for per request. It is also the size below which a returned page
     * counts as the last one, and the divisor for the page count in setData.
     */
    private int pageSize = 10;
    private String keyword;
    private int mode;
    // Raised by setData and clearData, so a page asked for before them is dropped.
    private int dataVersion;

    public ListShipperFavouriteAdapter(MainActivity context) {
        mainHomeActivity = context;
    }

    public ListShipperFavouriteAdapter(MainActivity context,ArrayList<ShipperModel> shippers) {
        mainHomeActivity = context;
        listDisplay.addAll(shippers);
    }
    
    public void setData(ArrayList<ShipperModel> list){
    	dataVersion++;
    	listDisplay.clear();
    	listDisplay.addAll(list);
        // Ceiling division turns the item count into the number of pages already held, so the next
        // request starts after them. With pageSize 10, 25 items give (25 + 9) / 10 = 3, so page 4
        // is asked next; 20 items give 2; an empty list gives 0, so page 1 is asked.
        page = (listDisplay.size() + pageSize - 1) / pageSize;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void clearData(){
    	dataVersion++;
    	if(listDisplay!=null){
    		listDisplay.clear();
    	}
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
    	return listDisplay != null ? listDisplay.size() : 0;
    }

    @Override
    public ShipperModel getItem(int position) {
    	return listDisplay != null ? listDisplay.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    protected void onNextPageRequested() {
    	 Log.e("nextPage",""+(page+1));
    	 GetFavouriteRequest getFavouriteRequest = new GetFavouriteRequest();
         // Asks for the page after those already held, with page+1 and pageSize both sent as
         // strings.
         getFavouriteRequest.setParams(""+(page+1),""+pageSize);
         // Taken as a final local before the request goes out, so the comparison after the network
         // wait and the background parse sees the version this request was made for.
         final int version = dataVersion;
         ApiController.doGet(mainHomeActivity, getFavouriteRequest, new ResponseListener() {
             @Override
             public void processResponse(int error, String content) {
                 // retry the same page after a delay
                 retryNextPageLater(mainHomeActivity);
             }
             @Override
             public void processResponse(String response) {
                 // Parsing runs in doInBackground, off the main thread. The list is only touched
                 // in onPostExecute, which AsyncTask runs on the main thread, where the ListView
                 // reads the adapter.
                 AsyncTask<String, String, ArrayList<ShipperModel>> asyn = new AsyncTask<String, String, ArrayList<ShipperModel>>() {
                     @Override
                     protected ArrayList<ShipperModel> doInBackground(String... params) {
                         Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                         try {
                             // GetFavouriteShippersResponse must be a subtype of
                             // ArrayList<ShipperModel> for this return to compile. Dates in the
                             // body are read with the pattern set above, which has no zone.
                             return gson.fromJson(params[0], GetFavouriteShippersResponse.class);
                         } catch (JsonSyntaxException e) {
                             // A body that is no JSON, such as an error page, counts as no result.
                             return null;
                         }
                     }

                     @Override
                     protected void onPostExecute(ArrayList<ShipperModel> shippers) {
                         super.onPostExecute(shippers);
                         if(version != dataVersion){
                             return;
                         }
                         if(shippers != null){
                             listDisplay.addAll(shippers);
                             notifyDataSetChanged();
                             // A page shorter than pageSize, including an empty one, is taken as
                             // the last: with pageSize 10, a page of 7 rows stops paging. A page
                             // of 10 rows advances page, so the next request asks for the
                             // following page; the counter moves only on a full page.
                             if (shippers.size() < pageSize) {
                                 notifyNoMorePages();
                             } else {
                                 notifyMayHaveMorePages();
                                 page++;
                             }
                         }else{
                             // A null result, from an unparsable body or a JSON null, also ends
                             // paging, and nothing is added.
                             notifyNoMorePages();
                         }
                     }
                 };

                 asyn.execute(response);
             }
         });
    }
    
	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView txtShipperName;
		public TextView txtShipperPhoneNumber;
		public ImageView iconPhone;
		public ImageView iconEmail;
		public ImageView iconCancel;
	}
	
	@Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        
    }
	
	@Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
        View res = convertView;
        
        final ShipperModel shipperModel = getItem(position);
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Fonts are set here once per
        // row view, since they do not depend on the item.
        if (res == null){
        	
        	res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_favourite, null);
        	viewHolder = new ViewHolder();
        	viewHolder.txtShipperName = (TextView) res.findViewById(R.id.txtShipperName);
			viewHolder.txtShipperPhoneNumber = (TextView) res.findViewById(R.id.txtShipperPhoneNumber);
			viewHolder.iconPhone=(ImageView)res.findViewById(R.id.iconPhone);
			viewHolder.iconEmail=(ImageView)res.findViewById(R.id.iconEmail);
			viewHolder.iconCancel=(ImageView)res.findViewById(R.id.iconCancel);
			
			viewHolder.txtShipperName.setTypeface(FontTypeface.getTypecace(mainHomeActivity,"Proxima Nova Lg - Semibold_0.ttf"));
			viewHolder.txtShipperPhoneNumber.setTypeface(FontTypeface.getTypecace(mainHomeActivity,"Proxima Nova Lg - Regular_0.ttf"));
			
			res.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) res.getTag();
        }
        
        if(shipperModel != null){
        	// Shows the full name, or the user name when the full name is empty; the phone line
        	// shows N/A when there is no number.
        	viewHolder.txtShipperName.setText(""+(StringUtility.isEmpty(shipperModel.getFullName())?shipperModel.getUserName():shipperModel.getFullName()));
        	viewHolder.txtShipperPhoneNumber.setText("Số điện thoại: "+(StringUtility.isEmpty(shipperModel.getPhoneNumber())?"N/A":shipperModel.getPhoneNumber()));
        	// Listeners are replaced on every bind and capture this position's shipper, so a
        	// recycled row acts on the item it now shows.
        	viewHolder.iconCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteFavourite deleteFavourite = new DeleteFavourite();
					// The delete request names the shipper by its id. On failure only a toast is
					// shown and the list is left unchanged.
					deleteFavourite.setRequsetParams(""+shipperModel.getId());
					ApiController.doDeleteRequest(mainHomeActivity, deleteFavourite, new ResponseListener() {
						@Override
						public void processResponse(int error, String content) {
							Toast.makeText(mainHomeActivity, "Thao tác không thành công!", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void processResponse(String response) {
							// Removes this row's shipper itself, as the list may have changed since
							// the bind. When the last item goes, the fragment is told to show its
							// empty message.
							listDisplay.remove(shipperModel);
							notifyDataSetChanged();
							Toast.makeText(mainHomeActivity, "Thao tác thành công!", Toast.LENGTH_SHORT).show();
							if(listDisplay.size()==0){
								mainHomeActivity.favouriteFragment.showError("Hiện không có Shipper nào trong danh sách!");
							}
						}
					});
				}
			});
        	
        	viewHolder.iconPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calling needs a non-empty phone number and acceptance in the confirm dialog;
					// cancel does nothing.
					if(StringUtility.isEmpty(shipperModel.getPhoneNumber())){
						Toast.makeText(mainHomeActivity, "Không thể thực hiện cuộc gọi. Số điện thoại shipper không tồn tại!", Toast.LENGTH_SHORT).show();
					}else{
						DialogUtility.showDialogConfirm(mainHomeActivity, "Bạn muốn thực hiện cuộc gọi đến số "+shipperModel.getPhoneNumber()+" ?",new ConfirmListener() {
							@Override
							public void doCancel() {
								
							}
							@Override
							public void doAccept() {
								Utils.callPhone(mainHomeActivity, shipperModel.getPhoneNumber());
							}
						});
					}
				}
			});
        	viewHolder.iconEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Texting checks the same phone number as calling, then passes it to
					// Utils.sendSMS together with an empty string.
					if(StringUtility.isEmpty(shipperModel.getPhoneNumber())){
						Toast.makeText(mainHomeActivity, "Không thể nhắn tin. Số điện thoại shipper không tồn tại!", Toast.LENGTH_SHORT).show();
					}else{
						Utils.sendSMS(mainHomeActivity, "", shipperModel.getPhoneNumber());
					}
				}
			});
        }
		
        return res;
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
    
    public int getSectionPosition(int section) {
        return 0;
    }
    
    public View.OnClickListener onClickButton = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };
}
