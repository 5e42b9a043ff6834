package com.hk.garralia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.bookmarkhistory.HistoryItem;

/**
 * The history screen's day groups: the light-app adapter's grouping, with an edit mode where a
 * tap toggles the item's selection; otherwise a tap opens the url and closes the history screen.
 */
public class HistoryExpandableListAdapter extends com.hk.garralia.lightapp.HistoryExpandableListAdapter {

    private Activity mActivity;
    private boolean mEditMode = false;

    public HistoryExpandableListAdapter(Activity activity, boolean isNight) {
        super(activity, isNight);
        mActivity = activity;
    }

    /** Checkboxes are shown only in edit mode. */
    public void setEditMode(boolean editMode) {
        // Takes effect on the next getChildView, so the caller must refresh the list.
        mEditMode = editMode;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // The parent builds and fills the row; only the checkbox and the click change here.
        View row = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // Expects the parent's row to contain cb_fav.
        row.findViewById(R.id.cb_fav).setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // Replaces the parent's hand-over to the light-app screen.
        row.setOnClickListener(mRowListener);
        return row;
    }

    private View.OnClickListener mRowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A row with no HistoryItem under this key ignores the tap.
            HistoryItem item = (HistoryItem) v.getTag(R.string.HistoryItem);
            if (item == null) {
                return;
            }
            if (mEditMode) {
                // The selection is kept on the item, and the box only mirrors it, so it survives
                // row recycling.
                item.setSelected(!item.isSelected());
                ((CheckBox) v.findViewById(R.id.cb_fav)).setChecked(item.isSelected());
            } else {
                BrowserActivity.startActivity(mActivity, item.getUrl());
                // Closes the history screen once the url is handed to the browser.
                mActivity.finish();
            }
        }
    };
}
