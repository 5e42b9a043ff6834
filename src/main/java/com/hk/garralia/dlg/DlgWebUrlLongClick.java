/*
 * Builds the menu shown when a WebView link or image is long-pressed, titled with the hit-test
 * result's extra. The hit type picks between a save-image entry for images and a download entry
 * for everything else. Every button shares one listener. It runs the matching action on the extra
 * and then always dismisses the BottomView, so setBottomView must be called before any tap.
 * Opening a link casts the activity to BrowserActivity.
 */
package com.hk.garralia.dlg;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.utils.Util;

public class DlgWebUrlLongClick{

	protected Activity mActivity ;
	protected View mRootView ;

	private TextView mOpenLink ;
	private TextView mDownloadLink ;
	private TextView mShareLink ;
	private TextView mCopyLink ;
	private TextView mSaveImage ;
	private TextView mBtnNo ;
	protected BottomView mBottomView ;

	protected boolean mNight ;
	
	protected WebView.HitTestResult mResult ;

	
	public DlgWebUrlLongClick(Activity activity,boolean isNight,WebView.HitTestResult result){
		mActivity = activity ;
		mNight = isNight;
		mResult = result;
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.dlg_web_url_longclick, null);
		initViews() ;
		initEvents() ;
	}
	
	private void initViews() {
		
		TextView title = (TextView)mRootView.findViewById(R.id.tv_title) ;
		if(mResult != null){
			title.setText(mResult.getExtra());
		}
		mOpenLink = (TextView)mRootView.findViewById(R.id.text_one) ;
		mDownloadLink = (TextView)mRootView.findViewById(R.id.text_two) ;
		mShareLink = (TextView)mRootView.findViewById(R.id.text_three) ;
		mCopyLink = (TextView)mRootView.findViewById(R.id.text_four) ;
		mSaveImage = (TextView)mRootView.findViewById(R.id.text_five) ;
		
		int type = mResult.getType() ;
		// IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE both count as images. Any other type, such as a
		// plain SRC_ANCHOR_TYPE link, shows download instead.
		if(type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
			mSaveImage.setVisibility(View.VISIBLE);
			mDownloadLink.setVisibility(View.GONE);
		}else{
			mSaveImage.setVisibility(View.GONE);
			mDownloadLink.setVisibility(View.VISIBLE);
		}
		
		mBtnNo = (TextView)mRootView.findViewById(R.id.btn_no);
		if(mNight){
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
		}else{
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
		}
		
	}
	
	private void initEvents(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			public void onClick(View src) {
				
				// With no result, no action runs, but the menu is still dismissed below.
				if(mResult != null){
					if(src == mOpenLink){
						//open link in new page
						BrowserActivity browser = (BrowserActivity)mActivity;
						// Nothing is loaded when onNavNewWindow returns false.
						if(browser.onNavNewWindow()){
							browser.navigateToUrl(mResult.getExtra());
						}
					}else if(src == mDownloadLink){
						
						//download url by downloader 
						Log.i("webdlg", "mDownloadLink : mResult.getExtra() :"+mResult.getExtra()); 
						// Download and save image make the same call, with the extra and 0 as
						// arguments.
						Util.doStartDownload(mActivity, mResult.getExtra(), 0);
						
					}else if(src == mShareLink){
						
						//share link
						Util.sharePage(mActivity, mActivity.getResources().getString(R.string.sharechoosertitle), mResult.getExtra());
						
					}else if(src == mCopyLink){
						
						//copy link to clipboard
						Util.copyTextToClipboard(mActivity, mResult.getExtra(),
								mActivity.getResources().getString(R.string.hint_url_copy) );
						
					}else if(src == mSaveImage){
						
						//saveimage
						Util.doStartDownload(mActivity, mResult.getExtra(), 0);
					}
				}
				
				// This runs for every button, including the cancel button.
				mBottomView.dismissBottomView();
			}
		};
		
		mOpenLink.setOnClickListener(clickListener);
		mDownloadLink.setOnClickListener(clickListener);
		mShareLink.setOnClickListener(clickListener);
		mCopyLink.setOnClickListener(clickListener);
		mSaveImage.setOnClickListener(clickListener);
		// The cancel button matches none of the branches above, so it only dismisses.
		mBtnNo.setOnClickListener(clickListener);
	}
	
	public final View getRootView(){
		return mRootView;
	}
	
	public final void  setBottomView(BottomView bv){		
		mBottomView = bv;		
	}

	

}
