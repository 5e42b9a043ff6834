/*
 * Shows up to six most-visited history entries as tappable slots, plus a clear icon that asks for
 * confirmation and then deletes browsing history. The constructor inflates the layout, collects
 * the six slot layouts, applies day or night backgrounds and starts a load; each time the view
 * becomes visible the load restarts. The load runs a background task whose result feeds initData,
 * which fills or hides each slot through setData. Tapping a slot or using the dialog both go
 * through mActivity, so setActivity must be called before either can happen.
 */
package com.hk.garralia.website;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;
import com.hk.garralia.bookmarkhistory.HistoryItem;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.utils.ImageLoader;
import com.hk.garralia.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavOfMostVisits extends FrameLayout implements View.OnClickListener {

    /**
     * Slot layouts in display order; initData maps list index 0 to mostvisits0 and so on up to 5.
     */
    private LinearLayout mostvisits0;
    private LinearLayout mostvisits1;
    private LinearLayout mostvisits2;
    private LinearLayout mostvisits3;
    private LinearLayout mostvisits4;
    private LinearLayout mostvisits5;
    private ImageView    mIvDelHistor;
    protected Context    mContext;
    /**
     * Latest loaded most-visit list; a reload that returns null leaves it unchanged.
     */
    protected List<HistoryItem> mDatas;
    private ArrayList<LinearLayout> mWebSiteItems;
    protected LayoutInflater mInflater;
    private BrowserActivity mActivity;
    private Dialog        mDialog;
    /**
     * Task currently loading, or null once a load has finished.
     */
    private LoadDataTask  mLoadDataTask;
    private int mIconWidth;
    private int mIconHeight;
    
    protected ImageLoader mImageLoader;
    /**
     * Item count from the last initData, read by setData to choose INVISIBLE or GONE for empty
     * slots.
     */
    private int mDataSize = 0;
    
    public NavOfMostVisits(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resources and the JWApp cast use the application context, while the inflater uses the
        // context that was passed in.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_mostvisits,this,true);
        mImageLoader = ((JWApp)mContext).getImageLoader();
        mIconWidth = (int)mContext.getResources().getDimension(R.dimen.website_icon_width);
        mIconHeight = (int)mContext.getResources().getDimension(R.dimen.website_icon_height);
        // initView must run first because initEvents, setNightMode and the later loads use the
        // views it finds.
        initView();
        initEvents();
        loadData();
        Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
    }
    
    public void setActivity(Activity act){
        mActivity = (BrowserActivity) act;
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reloading on each show makes the slots reflect visits made since the last display.
        if(visibility == View.VISIBLE){
            loadData();
        }
    }
    
    private void initView(){
        mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);
        mostvisits0 = (LinearLayout) findViewById(R.id.mostvisits0);
        mostvisits1 = (LinearLayout) findViewById(R.id.mostvisits1);
        mostvisits2 = (LinearLayout) findViewById(R.id.mostvisits2);
        mostvisits3 = (LinearLayout) findViewById(R.id.mostvisits3);
        mostvisits4 = (LinearLayout) findViewById(R.id.mostvisits4);
        mostvisits5 = (LinearLayout) findViewById(R.id.mostvisits5);
        mWebSiteItems = new ArrayList<LinearLayout>();
        mWebSiteItems.add(mostvisits0);
        mWebSiteItems.add(mostvisits1);
        mWebSiteItems.add(mostvisits2);
        mWebSiteItems.add(mostvisits3);
        mWebSiteItems.add(mostvisits4);
        mWebSiteItems.add(mostvisits5);
        boolean isNight = WebConfig.getInstance().isNightMode();
        setNightMode(isNight);
    }
    
    private void initEvents(){
        mIvDelHistor.setOnClickListener(this);
    }
    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The tag is the HistoryItem that setData stored on the slot.
            HistoryItem data = (HistoryItem) v.getTag();
            mActivity.navigateToUrl(data.getUrl());
        }
    };
    
    private void showDialog(){
        if(mDialog == null){
            // The dialog is built once and reused; both buttons report to this class's onClick.
            mDialog = new Dialog(mActivity,R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_double_btn);
            TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_doublebtn_alert_content);
            tvTitle.setText(mContext.getResources().getString(R.string.clear_all_most_visit_content));
            mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
            mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
        }
        mDialog.show();
    }
    
    public void setNightMode(boolean nightMode){
        int size = mWebSiteItems.size();
        LinearLayout ll;
        if(nightMode){
            for(int i = 0; i < size; ++i){
                ll = mWebSiteItems.get(i);
                ll.setBackgroundResource(R.drawable.weblist_press_selector_night);
            }
            mIvDelHistor.setImageResource(R.drawable.kui_home_most_visit_clear_dark);
        } else {
            for(int i = 0; i < size; ++i){
                ll = mWebSiteItems.get(i);
                ll.setBackgroundResource(R.drawable.weblist_press_selector);
            }
            mIvDelHistor.setImageResource(R.drawable.kui_home_most_visit_clear);
        }
    }
    
    public void loadData(){
        if(mLoadDataTask != null){
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
            // task fills the slots.
            mLoadDataTask.cancel(true);
        }
        mLoadDataTask = new LoadDataTask();
        mLoadDataTask.execute();
    }
    
    private void initData(){
        // Example: a list of 3 items gives mDataSize 3; slots 0 to 2 get data and slots 3 to 5 get
        // null.
        mDataSize = (mDatas == null ? 0 : mDatas.size());
        for(int i = 0; i < 6; i++){
            HistoryItem data = null;
            if((mDatas != null) && i < mDatas.size()){
                data = mDatas.get(i);
            }
            switch (i) {
            case 0:
                setData(mostvisits0, data, i);
                break;
            case 1:
                setData(mostvisits1, data, i);
                break;

            case 2:
                setData(mostvisits2, data, i);
                break;

            case 3:
                setData(mostvisits3, data, i);
                break;
            case 4:
                setData(mostvisits4, data, i);
                break;
            case 5:
                setData(mostvisits5, data, i);
                break;
            default:
                break;
            }
        }
    }
    
    private void setData(LinearLayout layout,HistoryItem wdata,int position){
        if(wdata == null){
            // With an odd item count, the slot right after the last item stays invisible to keep the row layout
            if(mDataSize == 1 || mDataSize == 3 || mDataSize == 5){
                // With 3 items, slot 3 becomes INVISIBLE and slots 4 and 5 GONE; with 2, 4 or 6
                // items every empty slot is GONE.
                if(position == mDataSize){
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }else {
            try {
                Bitmap bitmap = wdata.getFavicon();
                Drawable drawable;
                if (bitmap != null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    // Favicons are stretched to the fixed icon size, while the default drawable
                    // below keeps its own minimum size.
                    drawable.setBounds(0, 0, mIconWidth, mIconHeight);
                } else {
                    drawable = getResources().getDrawable(R.drawable.movisit_default);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((ImageView)layout.getChildAt(0)).setImageDrawable(drawable);
                ((TextView)layout.getChildAt(1)).setText(TextUtils.isEmpty(wdata.getTitle()) ? wdata.getUrl() : wdata.getTitle());
                // onClick reads this tag back, so a slot is clickable only after it has been
                // filled.
                layout.setTag(wdata);
                layout.setOnClickListener(mClickListener);
                layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                
            }
           
        }
       
  }

    @Override
    public void onClick(View v) {
        // The clear icon and both dialog buttons share this listener, so it dispatches on view id.
        switch (v.getId()) {
        case R.id.btn_yes:
            deleteHistory();
            break;
        case  R.id.btn_no:
            mDialog.dismiss();
            break;
        case R.id.iv_delhistor:
            showDialog();
            break;
        default:
            break;
        }
    }
    
    private void deleteHistory(){
        // Fetches up to 1000 history entries and deletes each by id; entries beyond that limit are
        // not deleted.
        mDatas = BookmarksProviderWrapper.getStockHistoryWithLimit(mContext.getContentResolver(), 1000);
        if (mDatas != null) {
            Iterator<HistoryItem> itor = mDatas.iterator();
            while (itor.hasNext()) {
                HistoryItem hi = itor.next();
                BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), hi.getId());
            }
            // Clearing the local copy first means a failed reload (a null result), which leaves
            // mDatas as it is, still shows empty slots.
            mDatas.clear();
            loadData();
        }
        // The dialog closes even when the history query returned null.
        mDialog.dismiss();
    }
    
    class LoadDataTask extends AsyncTask<Void, Integer, List<HistoryItem>> {

        @Override
        protected List<HistoryItem> doInBackground(Void... params) {
            // The limit of 6 matches the number of slots.
            return BookmarksProviderWrapper.getMostVisitsHistoryWithLimit(mContext.getContentResolver(), 6);
        }

        @Override
        protected void onPostExecute(List<HistoryItem> result) {
            super.onPostExecute(result);
            if (result != null) {
                mDatas = result;
            }
            // initData runs even on a null result, so it redraws the slots from the list kept in
            // mDatas.
            initData();
            // Clearing the field means the next loadData has nothing to cancel.
            mLoadDataTask = null;
        }
    }

}
