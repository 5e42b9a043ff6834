/*
 * Builds a grid of recommended websites, four cells per row, as TextViews with the site name and
 * an icon above it. setDatas always takes its list from WebsitesManager, and addDatas appends to
 * the current list; both rebuild every row from scratch through initRowView. Each filled cell
 * carries its Website as a tag and gets the listeners given to setClickListenr, so these must be
 * set before the data for them to take effect. Icons come from assets or over http through the
 * image loader, are corner-rounded, and fall back to a default earth icon when loading fails.
 */
package com.hk.garralia.website;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.garralia.utils.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NavOfRecommendSites extends LinearLayout {
    protected Context         mContext;
    protected ArrayList<Website> mDatas;
    /**
     * Every cell of every row in order, so the cell at index n shows data position n; it is
     * refilled on each rebuild.
     */
    private ArrayList<TextView> mWebSiteItems;
    private WebsitesManager mWebsitesManager;
    protected LayoutInflater  mInflater;
    protected View.OnClickListener mClickListener;
    protected View.OnLongClickListener mLongClickListener;
    private   AssetManager       mAssetManager;
    protected TextView           mTvMore;
    Drawable mDefaultDrawable;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Corner radius in bitmap pixels, applied before the drawable is scaled to the icon size.
     */
    protected float         roundPx       = 15;
    protected ImageLoader   mImageLoader;
    public NavOfRecommendSites(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        mAssetManager = context.getAssets();
        mImageLoader = ((JWApp)mContext).getImageLoader();
        mInflater = LayoutInflater.from(mContext);
        mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
        mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);
        mDefaultDrawable = mContext.getResources().getDrawable(R.drawable.ic_default_earth);
        // One shared default drawable with fixed bounds is reused for every failed icon.
        mDefaultDrawable.setBounds(0, 0, mIconWidth, mIconHeight);
        mWebSiteItems = new ArrayList<TextView>(20);
        mWebsitesManager = new WebsitesManager(context);
        
    }
    
    
    public void setNightMode(boolean nightMode){
    }
    
    // The websites always come from WebsitesManager; the argument is ignored
    public void setDatas(ArrayList<Website> datas){
        mDatas = mWebsitesManager.getWebsites();
        initRowView();
    }
    
    /**
     * A null or empty list is ignored without a rebuild; otherwise the items are appended to the
     * current list, which may be the one WebsitesManager returned, or the caller's list is
     * adopted.
     */
    public void addDatas(ArrayList<Website> datas){
        if((datas == null) || datas.isEmpty()){
            return;
        }
        if(mDatas != null) {
            mDatas.addAll(datas);
        } else {
            mDatas = datas;
        }
        initRowView();
    }
    
    /**
     * Listeners reach only cells built after this call, since setData attaches them during a
     * rebuild.
     */
    public void setClickListenr(View.OnClickListener clickListener,View.OnLongClickListener longClickListen){
        mClickListener = clickListener;
        mLongClickListener = longClickListen;
    }
    
    private void initRowView(){
        // Old rows are dropped and new ones inflated on every call, so cells are never reused.
        removeAllViews();
        mWebSiteItems.clear();
        int dataSize = (mDatas == null ? 0 : mDatas.size());
        // Rows are rounded up: 9 items give 9/4 = 2 plus 1 for the remainder, so 3 rows, and the
        // last row fills only its first cell.
        int rowSize = (dataSize / 4) + ((dataSize % 4) > 0 ? 1 : 0);
        for(int i = 0; i < rowSize; i++){
            View convertView = mInflater.inflate(R.layout.website_recommand_row, null,false);
            TextView tv_item0 = (TextView) convertView.findViewById(R.id.tv_item0);
            TextView tv_item1 = (TextView) convertView.findViewById(R.id.tv_item1);
            TextView tv_item2 = (TextView) convertView.findViewById(R.id.tv_item2);
            TextView tv_item3 = (TextView) convertView.findViewById(R.id.tv_item3);
            mWebSiteItems.add(tv_item0);
            mWebSiteItems.add(tv_item1);
            mWebSiteItems.add(tv_item2);
            mWebSiteItems.add(tv_item3);
            // Cells are blanked and disabled first, so trailing cells in the last row stay empty
            // and cannot be clicked.
            resetData(tv_item0);
            resetData(tv_item1);
            resetData(tv_item2);
            resetData(tv_item3);
            int pos_a = (i * 4);
            int pos_b = (i * 4 + 1);
            int pos_c = (i * 4 + 2);
            int pos_d = (i * 4 + 3);
            Website info;
            if (pos_a < dataSize) {
                info = mDatas.get(pos_a);
                setData(tv_item0, info);
            }
            if (pos_b < dataSize) {
                info = mDatas.get(pos_b);
                setData(tv_item1,info);
            }
            if (pos_c < dataSize) {
                info = mDatas.get(pos_c);
                setData(tv_item2,info);
            }
            if (pos_d < dataSize) {
                info = mDatas.get(pos_d);
                setData(tv_item3,info);
            }
            addView(convertView);
        }
    }
    
    private void setData(TextView tv,Website wdata){
        if(mClickListener != null){
            tv.setOnClickListener(mClickListener);
        }
        if(mLongClickListener != null){
            tv.setOnLongClickListener(mLongClickListener);
        }
        // Enabling undoes resetData for cells that have data.
        tv.setEnabled(true);
        tv.setTag(wdata);
        tv.setText(wdata.getName());
        loadImage(tv,wdata.getIcon());
    }
    
    private void resetData(TextView tv){
        tv.setText("");
        tv.setEnabled(false);
    }
    
    ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            TextView tv = (TextView)view;
            tv.setCompoundDrawables(null, mDefaultDrawable, null, null);
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            TextView tv = (TextView)view;
            // Loaded web icons get the same rounding and fixed bounds as asset icons.
            Drawable drawable = new BitmapDrawable(mContext.getResources(),getRoundedCornerBitmap(loadedImage));
            drawable.setBounds(0, 0, mIconWidth, mIconHeight);
            tv.setCompoundDrawables(null, drawable, null, null);
        }
        
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            
        }
    };
    
    private void loadImage(TextView tv,String imgurl){
        if(imgurl != null){
            if(imgurl.startsWith("websiteimg")){
                Drawable drawable = getAssetsDrawable(mContext, imgurl);
                // On failure getAssetsDrawable returns the shared default, so this only sets the
                // same bounds on it again.
                drawable.setBounds(0, 0, mIconWidth, mIconHeight);
                tv.setCompoundDrawables(null, drawable, null, null);
            } else if(imgurl.startsWith("http://")){
                mImageLoader.displayWebsiteImage(tv, imgurl, mImageLoadingListener);
            }
        }
    }
    
    public Drawable getAssetsDrawable(Context context,String fileName) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = mAssetManager.open(fileName); 
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            mBitmap = getRoundedCornerBitmap(mBitmap);
            drawable = new BitmapDrawable(mContext.getResources(), mBitmap);
        } catch (Exception e) {
            // Any failure to open or decode the asset yields the default drawable; the finally
            // block still closes the stream.
            return mDefaultDrawable;
        } finally{
            try {
                if(is != null){
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return drawable;
    }
    
    /**
     * The rounded rectangle is painted opaque, and SRC_IN then keeps the source pixels only where
     * it was drawn, leaving the corners transparent; only the paint color's alpha affects the
     * result.
     */
    public Bitmap   getRoundedCornerBitmap(Bitmap bitmap) {  
        Bitmap output = Bitmap.createBitmap(bitmap  
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
  
        final int color = 0xff424242;  
        final Paint paint = new Paint();  

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap  
                .getHeight());  
        final RectF rectF = new RectF(rect);  

        paint.setAntiAlias(true);  
        // The canvas starts fully transparent, so the cut-off corners stay clear.
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
        canvas  
                .drawRoundRect(rectF, roundPx, roundPx, paint);  

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  

        return   output;  
    } 
}
