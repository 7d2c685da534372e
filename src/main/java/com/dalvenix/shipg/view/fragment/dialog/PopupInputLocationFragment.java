/*
 * Shows a non-cancelable two-list picker: the left list holds the zones from GlobalValue, each
 * paired with its locations, and the right list shows the locations of the picked zone.
 * onCreateDialog fills the zone adapter first and marks a zone, either the one holding the preset
 * location or index 0. It then loads that zone's locations and marks one the same way. Picking a
 * zone swaps the location list and resets the mark to its first entry, while picking a location
 * only moves the mark. The confirm button hands the marked location, or null, to the listener.
 */
package com.dalvenix.shipg.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.OnChoseLocationListener;
import com.dalvenix.shipg.model.Location;
import com.dalvenix.shipg.model.ZoneModel;
import com.dalvenix.shipg.store.GlobalValue;
import com.dalvenix.shipg.utils.FontTypeface;

import java.util.ArrayList;

public class PopupInputLocationFragment extends DialogFragment {
  Activity activity;
  LinearLayout content;
  LocationAdapter locationAdapter;
  ZoneAdapter zoneAdapter;
  ListView listLocation;
  ListView listZone;
  private OnChoseLocationListener onChoseLocationListener;
  /**
   * Location to preselect when the dialog opens; null means start at the first zone and its first
   * location.
   */
  private Location location;

  public PopupInputLocationFragment() {
  }

  /**
   * The listener, location and activity arrive through setters, not arguments, so they live only
   * on this instance and a fragment the system builds again starts with all three null.
   */
  public static PopupInputLocationFragment newInstances(LayoutInflater inflater,
                                                        Activity activity,
                                                        Location location,
                                                        OnChoseLocationListener onChoseLocationListener) {
    PopupInputLocationFragment customDialogFragment = new PopupInputLocationFragment();
    customDialogFragment.setOnChoseLocationListener(onChoseLocationListener);
    customDialogFragment.setLocation(location);
    customDialogFragment.setActivity(activity);
    return customDialogFragment;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setOnChoseLocationListener(OnChoseLocationListener onChoseLocationListener) {
    this.onChoseLocationListener = onChoseLocationListener;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Style and the non-cancelable flag are set before the dialog is built; with
    // setCancelable(false) the back key and outside taps don't close it, so only the two buttons
    // end it.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Translucent);
    setCancelable(false);
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int whichButton) {
            if (onChoseLocationListener != null) {
              // locationAdapter is assigned further down in this method, before the dialog is
              // shown, so it is set by the time this button can be pressed.
              onChoseLocationListener.onComlete(locationAdapter.getPickedLocationItem());
            }
          }
        })
        .setNegativeButton("Huỷ bỏ", new DialogInterface.OnClickListener() {
          // Left empty: AlertDialog buttons dismiss the dialog on their own, so cancel closes it
          // without telling the listener.
          @Override public void onClick(DialogInterface dialog, int whichButton) {

          }
        });

    View v = BaseDialogFragment.m_inflater.inflate(R.layout.popup_input_location_dialog, null, false);

    listZone = (ListView) v.findViewById(R.id.listZone);
    listZone.setAdapter(
        zoneAdapter = new ZoneAdapter(getActivity(), new OnZoneClickItem() {
          @Override
          public void onClickItem(final int position) {
            zoneAdapter.onPickPosition(position);
            Pair<ZoneModel, ArrayList<Location>> pair = zoneAdapter.getItem(position);
            // setData does not notify the list, so onPickPosition must follow, which marks the
            // first location and calls notifyDataSetChanged. An empty zone leaves nothing marked,
            // and the confirm button then yields null.
            locationAdapter.setData(pair.second);
            locationAdapter.onPickPosition(0);
            listLocation.setSelection(0);
          }
        }));

    // Must run before any pick, since setPositionByLocation and onPickPosition walk listData,
    // which is null until setData runs.
    zoneAdapter.setData(GlobalValue.getInstance().getListLocationByZone());

    if (location != null) {
      // If no zone holds the location, none is marked and pickPosition keeps 0 from the new adapter.
      zoneAdapter.setPositionByLocation(location);
    } else {
      zoneAdapter.onPickPosition(0);
    }

    listZone.setSelection(zoneAdapter.getPickPosition());

    listLocation = (ListView) v.findViewById(R.id.listAirport);
    listLocation.setAdapter(locationAdapter = new LocationAdapter(getActivity()));
    // Reads the picked zone's locations by index straight from GlobalValue, so at least one zone
    // must exist; with zones [A, B] and the location found in B, pickPosition is 1 and B's list is
    // loaded.
    locationAdapter.setData(GlobalValue.getInstance().getListLocationByZone().get(zoneAdapter.pickPosition).second);

    if (location != null) {
      // If no location in this zone has the preset id, no row is marked and pickPosition stays 0.
      locationAdapter.setPositionByLocation(location);
    } else {
      locationAdapter.onPickPosition(0);
    }

    listLocation.setSelection(locationAdapter.getPickPosition());

    builder.setView(v);
    return builder.create();
  }

  public interface GetHeightListener {
    void onFinish(int height);
  }

  /**
   * Same as newInstances, returned typed as DialogFragment.
   */
  public static DialogFragment newInstance(LayoutInflater inflater,
                                           Activity activity,
                                           Location location,
                                           OnChoseLocationListener dialogPopupListener) {
    return newInstances(inflater, activity, location, dialogPopupListener);
  }

  /**
   * Backs the right-hand list. It keeps its own list of the shown locations and the index of the
   * marked one, while the mark itself is the chose flag on each Location object, which this list
   * shares with the list passed to setData.
   */
  class LocationAdapter extends BaseAdapter {

    private ArrayList<Location> listData;
    private Activity activity;
    private int pickPosition;

    public LocationAdapter(Activity activity) {
      this.activity = activity;
    }

    public int getPickPosition() {
      return pickPosition;
    }

    public void setPickPosition(int pickPosition) {
      this.pickPosition = pickPosition;
    }

    /**
     * Replaces the contents but keeps the same list object; data must not be null. It does not
     * call notifyDataSetChanged, so callers follow it with a pick method.
     */
    public void setData(ArrayList<Location> data) {
      if (this.listData == null) {
        listData = new ArrayList<>();
      }

      listData.clear();
      listData.addAll(data);
    }

    /**
     * Marks every item whose id equals the location's and clears the rest; pickPosition takes the
     * last match. With ids [5, 7, 9] and id 7, item 1 is marked and pickPosition becomes 1; with
     * no match, pickPosition keeps its old value.
     */
    public void setPositionByLocation(Location location) {
      int size = listData.size();
      for (int i = 0; i < size; i++) {
        Location item = listData.get(i);
        if (item.getId() == location.getId()) {
          item.setChose(true);
          pickPosition = i;
        } else {
          item.setChose(false);
        }
      }

      notifyDataSetChanged();
    }

    /**
     * Moves the mark to one index; a position past the end sets pickPosition but marks nothing.
     * For example, on an empty list onPickPosition(0) leaves pickPosition 0 with no row marked.
     */
    public void onPickPosition(int position) {
      this.pickPosition = position;
      int size = listData.size();
      for (int i = 0; i < size; i++) {
        Location location = listData.get(i);
        location.setChose(i == position);
      }

      notifyDataSetChanged();
    }

    public Location getPickedLocationItem() {
      // Null when no data was set or pickPosition is past the end, for example after picking an
      // empty zone.
      return listData != null && pickPosition < listData.size() ?
          listData.get(pickPosition)
          : null;
    }

    @Override
    public int getCount() {
      return listData != null ? listData.size() : 0;
    }

    @Override
    public Location getItem(int position) {
      return listData != null ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Rows are reused through the ViewHolder stored as the view's tag; text color and font are
      // set only when a row is first inflated.
      View res = convertView;
      ViewHolder viewHolder;
      if (res == null) {
        res = activity.getLayoutInflater().inflate(R.layout.item_chose_location, null);
        viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) res.findViewById(R.id.txtLocationName);
        viewHolder.iconRight = (ImageView) res.findViewById(R.id.iconRight);
        viewHolder.textView.setTextColor(activity.getResources().getColor(R.color.item_text_main_color));
        viewHolder.textView.setTypeface(FontTypeface
            .getTypecace(activity, "Proxima Nova Lg - Semibold_0.ttf"));
        res.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) res.getTag();
      }

      // The listener is set on every bind, not just on inflate, because a reused row shows a
      // different position.
      res.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onPickPosition(position);
        }
      });

      Location location = getItem(position);
      if (location != null) {
        viewHolder.textView.setText(location.getName());
        // The marked row gets a fixed highlight color and the right icon, and other rows go
        // transparent with the icon hidden, so a reused row never keeps an old highlight.
        if (location.isChose()) {
          res.setBackgroundColor(0xFFEDECE9);
          viewHolder.iconRight.setVisibility(View.VISIBLE);
        } else {
          res.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
          viewHolder.iconRight.setVisibility(View.GONE);
        }
      }
      return res;
    }

    public class ViewHolder {
      public TextView textView;
      public ImageView iconRight;
    }
  }

  /**
   * Backs the left-hand list of zone and location pairs; its mark is the chose flag on each
   * ZoneModel, and pickPosition is the marked index.
   */
  class ZoneAdapter extends BaseAdapter {

    private ArrayList<Pair<ZoneModel, ArrayList<Location>>> listData;
    private Activity activity;
    private OnZoneClickItem onZoneClickItem;
    private int pickPosition;

    public int getPickPosition() {
      return pickPosition;
    }

    public void setPickPosition(int pickPosition) {
      this.pickPosition = pickPosition;
    }

    public ZoneAdapter(Activity activity, OnZoneClickItem onZoneClickItem) {
      this.activity = activity;
      this.onZoneClickItem = onZoneClickItem;
    }

    public void setData(ArrayList<Pair<ZoneModel, ArrayList<Location>>> data) {
      if (this.listData == null) {
        listData = new ArrayList<>();
      }

      listData.clear();
      listData.addAll(data);
    }

    /**
     * Marks the zone whose locations hold one with the location's id, by the same rules as
     * LocationAdapter.setPositionByLocation.
     */
    public void setPositionByLocation(Location location) {
      int size = listData.size();
      for (int i = 0; i < size; i++) {
        ZoneModel zoneModel = listData.get(i).first;
        boolean inZone = false;
        for (Location item : listData.get(i).second) {
          inZone |= item.getId() == location.getId();
        }
        if (inZone) {
          zoneModel.setChose(true);
          pickPosition = i;
        } else {
          zoneModel.setChose(false);
        }
      }

      notifyDataSetChanged();
    }

    /**
     * Same rule as LocationAdapter.onPickPosition, applied to the zone flags.
     */
    public void onPickPosition(int position) {
      this.pickPosition = position;
      int size = listData.size();
      for (int i = 0; i < size; i++) {
        ZoneModel zoneModel = listData.get(i).first;
        zoneModel.setChose(i == position);
      }

      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return listData != null ? listData.size() : 0;
    }

    @Override
    public Pair<ZoneModel, ArrayList<Location>> getItem(int position) {
      return listData != null ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View res = convertView;
      ViewHolder viewHolder;
      if (res == null) {
        res = activity.getLayoutInflater().inflate(R.layout.item_chose_location, null);
        viewHolder = new ViewHolder();
        viewHolder.iconRight = (ImageView) res.findViewById(R.id.iconRight);
        // Zone rows share the location row layout but never show the right icon; only the
        // background marks the picked zone.
        viewHolder.iconRight.setVisibility(View.GONE);
        viewHolder.textView = (TextView) res.findViewById(R.id.txtLocationName);
        viewHolder.textView.setTextColor(0xFFCD9C40);
        viewHolder.textView.setTypeface(FontTypeface
            .getTypecace(activity, "Proxima Nova Lg - Semibold_0.ttf"));

        res.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) res.getTag();
      }

      res.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Forwards to the fragment instead of calling onPickPosition here, so the fragment can
          // mark the zone and reload the locations together.
          onZoneClickItem.onClickItem(position);
        }
      });

      Pair<ZoneModel, ArrayList<Location>> pair = getItem(position);
      if (pair != null) {
        viewHolder.textView.setText(pair.first.getName());

        if (pair.first.isChose()) {
          res.setBackgroundColor(0xFFEDECE9);
        } else {
          res.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
      }
      return res;
    }

    public class ViewHolder {
      public TextView textView;
      public ImageView iconRight;
    }
  }

  public interface OnZoneClickItem {
    void onClickItem(int position);
  }
}
