/*
 * Groups a list of history items into date bins for an expandable list, with one group per
 * non-empty bin and the items as its children. setDatas stores the list, and buildMap counts how
 * many items fall in each DateSorter bin. The group and child lookups then turn a group position
 * into a bin by skipping empty bins, and turn a child position into an index in the flat list by
 * adding the counts of earlier bins. buildMap expects the list ordered so that bin indexes never
 * decrease. Each row keeps its item as a tag, so a click can post it as a LightApp to
 * BrowserAddLightAppActivity's handler.
 */
package com.hk.garralia.lightapp;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.bookmarkhistory.HistoryItem;
import com.hk.garralia.config.Constants;
import com.hk.market.entity.LightApp;

import java.util.ArrayList;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Item count per DateSorter bin, indexed by bin; zero for bins that got no items.
     */
    private int[] mItemMap;
    /**
     * Number of bins opened by buildMap; reported as the group count.
     */
    private int mNumberOfBins;
    protected boolean mNightMode = false;
    private Context mContext;
    protected ArrayList<HistoryItem> mDatas;
    private DateSorter mDateSorter;

    public HistoryExpandableListAdapter(Activity activity,boolean isNight) {
        mNightMode = isNight;
        mContext = activity.getApplicationContext();
        mDateSorter = new DateSorter(mContext);
    }

    /**
     * A null or empty list is ignored, so the adapter keeps whatever data it had before and the
     * view is not refreshed.
     */
    public void setDatas(ArrayList<HistoryItem> datas) {
        if(datas==null||datas.isEmpty()){
            return;
        }
        mDatas = datas;
        buildMap();
        notifyDataSetChanged();
    }
    
    public ArrayList<HistoryItem> getDatas(){
    	return mDatas;
    }

    /**
     * Rebuilds the bin map before every refresh, so mDatas must already be set: buildMap reads its
     * size and throws on null.
     */
    @Override
    public void notifyDataSetChanged() {
        buildMap();
        super.notifyDataSetChanged();
    }

    /**
     * Counts items per bin in one pass over the list. A bin index higher than the current one
     * opens a new group (count++) and becomes the current bin, and each item adds one to the
     * current bin. E.g. bins 0,0,2 followed by two items in the last of five bins give the map
     * 2,0,1,0,2 and three groups.
     */
    private void buildMap() {
        final int numberOfBins = DateSorter.DAY_COUNT;
        int[] array = new int[numberOfBins];
        for (int j = 0; j < numberOfBins; ++j) {
            array[j] = 0;
        }
        int count = 0;
        int currentBin = -1;
        final int size = mDatas.size();
        for (int i = 0; i < size; ++i) {
            HistoryItem item = mDatas.get(i);
            final long date = item.getDate();
            int index = mDateSorter.getIndex(date);
            if (index > currentBin) {
                count++;
                // Once the last bin is reached, every remaining item belongs to it, so the loop
                // stops and assigns all size - i of them at once.
                if (index == numberOfBins - 1) {
                    array[index] = size - i;
                    break;
                }
                currentBin = index;
            }
            // An item whose bin is not above the current one is counted in the current bin.
            array[currentBin]++;
        }
        mNumberOfBins = count;
        mItemMap = array;
    }

    /**
     * Adds the child position to the item counts of all bins before the group's bin. E.g. with the
     * map 2,0,1,0,2, group 1 (bin 2) and child 0 give 2+0+0 = index 2 in mDatas.
     */
    private int moveDatasToChildPosition(int groupPosition, int childPosition) {
        int pos = groupPositionToBin(groupPosition);
        int localPosition = childPosition;
        for (int j = 0; j < pos; ++j) {
            localPosition += this.mItemMap[j];
        }
        return localPosition;
    }

    /**
     * Returns the bin of the (groupPosition+1)-th non-empty bin by walking mItemMap and counting
     * only non-zero entries. E.g. with the map 2,0,1,0,2 and group 1: bin 0 counts (group becomes
     * 0), bin 1 is skipped, and bin 2 counts (group becomes -1), so bin 2 is returned.
     */
    private int groupPositionToBin(int groupPosition) {
        if ((groupPosition < 0) || (groupPosition >= DateSorter.DAY_COUNT)) {
            throw new AssertionError("group position out of range");
        }
        // With every bin filled, or with no bins counted, group positions equal bin indexes.
        if (DateSorter.DAY_COUNT == mNumberOfBins
                || 0 == mNumberOfBins) {
            return groupPosition;
        }
        int i = -1;
        while (groupPosition > -1) {
            i++;
            if (mItemMap[i] != 0) {
                groupPosition--; // only count the non zero item.
            }
        }
        return i;
    }

    private TextView getGenericView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (45f * mContext.getResources().getDisplayMetrics().density));
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding((int) (35f * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
        return textView;
    }

    /**
     * Returns null when the computed index falls outside the list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int localPosition = moveDatasToChildPosition(groupPosition, childPosition);
        if ((localPosition < 0) || (localPosition >= mDatas.size())) {
            return null;
        }
        return mDatas.get(localPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        int localPosition = moveDatasToChildPosition(groupPosition, childPosition);
        if ((localPosition < 0) || (localPosition >= mDatas.size())) {
            return 0;
        }
        // The visit date serves as the child id.
        return mDatas.get(localPosition).getDate();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when there is no view to recycle; its holder and click
            // listener are attached once and then reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_row, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_fav);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            convertView.setTag(holder);
            convertView.setOnClickListener(mListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryItem historyItem = (HistoryItem) getChild(groupPosition, childPosition);
        if(historyItem!=null){
            // The item is stored under a separate tag key so the click listener can read it, while
            // the plain tag keeps the holder.
            convertView.setTag(R.string.HistoryItem,historyItem);
            holder.title.setText(historyItem.getTitle());
            holder.url.setText(historyItem.getUrl());
            holder.checkbox.setChecked(historyItem.isSelected());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItemMap[groupPositionToBin(groupPosition)];
    }

    @Override
    public Object getGroup(int groupPosition) {
        int localPosition = groupPositionToBin(groupPosition);
        String groupName;
        // Bins 0 to 3 have their own labels; any higher bin is shown as older.
        switch (localPosition) {
        case 0:
            groupName = mContext.getResources().getString(R.string.today);
            break;
        case 1:
            groupName = mContext.getResources().getString(R.string.yesterday);
            break;
        case 2:
            groupName = mContext.getResources().getString(R.string.lastSevenDays);
            break;
        case 3:
            groupName = mContext.getResources().getString(R.string.lastMonth);
            break;
        default:
            groupName = mContext.getResources().getString(R.string.older);
        }
        return groupName;
    }

    @Override
    public int getGroupCount() {
        return mNumberOfBins;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // A new TextView is built on each call, 45dp high with 35dp left padding scaled by screen
        // density; convertView is not reused.
        TextView textView = getGenericView();
        textView.setText(getGroup(groupPosition).toString());
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolder {
        TextView title; // website title
        TextView url; // site address
        CheckBox checkbox;
        ImageView thumbnail;
    }
    
    private View.OnClickListener mListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            try{
                // If the row holds no item, the null leads to an exception that the catch below
                // absorbs, so the click does nothing.
                HistoryItem historyItem = (HistoryItem)v.getTag(R.string.HistoryItem);
                LightApp lightApp = new LightApp();
                lightApp.setTitle(historyItem.getTitle());
                lightApp.setLink(historyItem.getUrl());
                Message msg = new Message();
                // The handler adds the clicked history entry as a LightApp.
                msg.what = Constants.ADD_LIGHTAPP_INFO;
                msg.obj=lightApp;
                // The handler is a static field of BrowserAddLightAppActivity and receives the new
                // entry as msg.obj.
                BrowserAddLightAppActivity.mHandler.sendMessage(msg);
            }catch(Exception e){
                
            }
        }
    };
}
