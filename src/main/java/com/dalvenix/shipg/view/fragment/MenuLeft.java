/*
 * Shows the side menu as a list of ToolEntity rows, each with a name, an icon, a highlight when
 * selected and, for the billing entry, a count badge. The owner passes in the items and the click
 * listener through the setters, which must happen before onActivityCreated, because that is where
 * the adapter is built. onAttach keeps the MainActivity, and its currentPickPosition decides which
 * row starts highlighted. Selection lives in each ToolEntity's selected flag, which the adapter
 * sets and getView reads. Clicks go to the listener.
 */
package com.dalvenix.shipg.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.OnItemMenuClicked;
import com.dalvenix.shipg.model.ToolEntity;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.view.activity.MainActivity;

import java.util.ArrayList;

/**
 * Menu left side bar
 */
public class MenuLeft extends ListFragment {

    public MenuAdapter adapter;
    /**
     * Stays null until setLisCatItems is called; while it is null, onActivityCreated builds no
     * adapter and getTooEntity returns null.
     */
    private ArrayList<ToolEntity> mListCatItems;
    /**
     * Holds the position of the last clicked row, written in onListItemClick.
     */
    private int mCurrentSelected = 0;
    /**
     * Set by the cast in onAttach, so the hosting activity must be a MainActivity or attaching
     * throws ClassCastException.
     */
    private MainActivity mainActivity;
    private OnItemMenuClicked mOnItemMenuClicked;
    private TextView textViewAppName, textViewSlogan;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setLisCatItems(ArrayList<ToolEntity> lisCatItems) {
        mListCatItems = lisCatItems;
    }

    public void setOnItemMenuClicked(OnItemMenuClicked itemMenuClicked) {
        mOnItemMenuClicked = itemMenuClicked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_behind, null);
        textViewAppName = (TextView) v.findViewById(R.id.textAppName);
        textViewSlogan = (TextView) v.findViewById(R.id.textSlogan);
        textViewAppName.setTypeface(FontTypeface.getTypecace(getActivity(),
                "Proxima Nova Lg - Regular_0.ttf"));
        textViewSlogan.setTypeface(FontTypeface.getTypecace(getActivity(),
                "Proxima Nova Lg - Regular_0.ttf"));

        // A five-character name: the span 0–4 keeps the first four characters normal, and 4–5
        // makes the fifth character bold and 1.1 times larger.
        SpannableString appName = new SpannableString("ShipG");
        appName.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
        appName.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, 0);
        appName.setSpan(new RelativeSizeSpan(1.1f), 4, 5, 0);
        textViewAppName.setText(appName);

        return v;
    }

    /**
     * Linear search by tool id that returns the first match; returns null for a null or empty list
     * or when no id matches.
     */
    public ToolEntity getTooEntity(int id) {

        if (mListCatItems != null && !mListCatItems.isEmpty()) {
            for (ToolEntity entity : mListCatItems) {
                if (entity.getToolId() == id) {
                    return entity;
                }
            }
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no items the fragment keeps the list without an adapter, and the adapter field
        // stays null.
        if (mListCatItems == null) {
            return;
        }

        if (getListView() != null) {
            getListView().setCacheColorHint(Color.TRANSPARENT);
        }

        // This runs after onCreateView, so the list view already exists when the adapter is
        // attached.
        adapter = new MenuAdapter(getActivity());
        adapter.setData(mListCatItems);
        setListAdapter(adapter);
        // Must come after setData, because setPickPosition returns at once while the adapter's
        // list is null.
        adapter.setPickPosition(mainActivity.currentPickPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The listener is optional; a click with none set only records the position.
        if (mOnItemMenuClicked != null)
            mOnItemMenuClicked.onListItemClick(l, v, position, id);

        mCurrentSelected = position;
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView title;
        public RelativeLayout layoutItem;
        public ImageView imageView;
        public TextView textNumber;
    }

    /**
     * Adapter contains tool menu item
     */
    public class MenuAdapter extends BaseAdapter {

        /**
         * Created on the first setData; until then getCount gives 0 and getItem gives null.
         */
        private ArrayList<ToolEntity> listData;
        private Activity context;
        private int currentPosition;

        /**
         * @param context current activity
         */
        public MenuAdapter(Activity context) {
            this.context = context;
        }

        /**
         * Clears and refills the list, so repeated calls replace the rows instead of adding to
         * them; list must not be null.
         */
        public void setData(ArrayList<ToolEntity> list) {

            if (listData == null) {
                listData = new ArrayList<>();
            }
            listData.clear();
            listData.addAll(list);
        }

        /**
         * On pick item at position
         *
         * @param pickPosition pick position
         */
        public void setPickPosition(int pickPosition) {

            if (listData == null) {
                return;
            }

            // Writes the flag on the shared ToolEntity objects, so the caller's list sees it as
            // well. Example: with 4 items and pickPosition 2, only index 2 is selected; with -1 or
            // 4, none is.
            int size = listData.size();
            for (int i = 0; i < size; i++) {
                ToolEntity toolEntity = listData.get(i);
                toolEntity.setSelected(pickPosition == i);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A row is inflated and its holder built only when no recycled view is passed in.
            if (convertView == null) {

                // Get layout
                convertView = context.getLayoutInflater()
                        .inflate(R.layout.item_category, null);
                // Init view holder
                viewHolder = new ViewHolder();
                viewHolder.layoutItem =
                        (RelativeLayout) convertView.findViewById(R.id.layoutItem);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.textTitle);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageIcon);
                viewHolder.textNumber =
                        (TextView) convertView.findViewById(R.id.textNumber);
                viewHolder.textNumber.setTypeface(FontTypeface.getTypecace(context,
                        "Proxima Nova Lg - Bold_0.ttf"));
                convertView.setTag(viewHolder);

            } else {

                // A recycled row already carries its holder in the tag from its first inflation.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Get the current item for loading content
            ToolEntity menuItemCategory = getItem(position);
            // getItem returns null past the end of the list, and such a row is returned without
            // being refilled.
            if (menuItemCategory != null) {

                viewHolder.title.setText(menuItemCategory.getToolName());
                viewHolder.imageView.setImageResource(menuItemCategory
                        .getToolResId());
                // Both branches set the background and typeface, so a recycled row never keeps the
                // styling of the item it showed before.
                if (menuItemCategory.isSelected()) {
                    viewHolder.layoutItem.setBackgroundResource(R.drawable.drawable_selected);
                    viewHolder.title.setTypeface(FontTypeface.getTypecace(context,
                            "Proxima Nova Lg - Bold_0.ttf"));
                } else {
                    viewHolder.layoutItem.setBackgroundResource(R.drawable.drawable_transparent);
                    viewHolder.title.setTypeface(FontTypeface.getTypecace(context,
                            "Proxima Nova Lg - Regular_0.ttf"));
                }

                // The badge shows only for the billing menu with a positive count. Otherwise it is
                // set to GONE so a recycled row drops an old badge.
                if (menuItemCategory.getToolId() == ToolEntity.MENU_BILLING && menuItemCategory.getNumberNotify() > 0) {
                    viewHolder.textNumber.setVisibility(View.VISIBLE);
                    viewHolder.textNumber.setText("" + menuItemCategory.getNumberNotify());
                } else {
                    viewHolder.textNumber.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return listData != null ? listData.size() : 0;
        }

        @Override
        public ToolEntity getItem(int position) {
            // Returns null when there is no data or the position is at or past the size.
            return listData != null && position < listData.size()
                    ? listData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
    }
}
