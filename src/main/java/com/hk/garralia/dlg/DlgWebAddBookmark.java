/*
 * Builds an add-bookmark form prefilled with a title and URL, styled for night or day. The
 * constructor inflates the layout, then initViews finds and fills the fields, then initEvents
 * wires the buttons. That order is needed because the listener uses the views that initViews
 * found. The caller shows getRootView in a BottomView and hands that BottomView to setBottomView
 * so either button can close it.
 */
package com.hk.garralia.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;

public class DlgWebAddBookmark{

	protected Context mContext ;
	protected View mRootView ;
	
	protected EditText mInputTitle ;
	protected EditText mInputUrl ;
	protected TextView mBtnAdd ;
	protected TextView mBtnCancel ;
	protected BottomView mBottomView ;
	
	protected boolean mNight ;
	protected String mTitle ;
	protected String mUrl;

	
	public DlgWebAddBookmark(Context context,boolean isNight,String title,String url){
		mContext = context ;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_add_bookmark, null);
		mNight = isNight;
		mTitle = title;
		mUrl = url;
		initViews() ;
		initEvents() ;
	}
	
	public void initViews() {
		mInputTitle = (EditText)mRootView.findViewById(R.id.edit_title) ;
		mInputUrl = (EditText)mRootView.findViewById(R.id.edit_url) ;
		mBtnAdd = (TextView)mRootView.findViewById(R.id.btn_yes) ;
		mBtnCancel = (TextView)mRootView.findViewById(R.id.btn_no) ;
		
		mInputTitle.setText(mTitle);
		mInputUrl.setText(mUrl);
		if(mNight){
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
			mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
			mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
		}else{
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
			mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext);
			mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext);
		}
		
	}
	
	public void initEvents(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			public void onClick(View src) {
				// Only the add button saves. Cancel falls straight through to the dismiss. The
				// edited title and URL are read at click time and passed to the wrapper along with
				// -1 and true, unchanged.
				if(src == mBtnAdd){
					String title  = mInputTitle.getEditableText().toString();
					String url  = mInputUrl.getEditableText().toString();
					BookmarksProviderWrapper.setAsBookmark(mContext.getContentResolver(), -1, title, url, true);
				}
				
				// If setBottomView was never called, the save still happens but nothing is
				// dismissed.
				if(mBottomView != null) {
					mBottomView.dismissBottomView();
				}
			}
		};
		
		mBtnAdd.setOnClickListener(clickListener);
		mBtnCancel.setOnClickListener(clickListener);
	}
	
	public final View getRootView(){
		return mRootView;
	}
	
	public final void  setBottomView(BottomView bv){		
		mBottomView = bv;		
	}
}
