/*
 * Builds a download confirmation view for a URL. The constructor derives a file name and size and
 * fixes a save folder under external storage before initViews shows them. The add button turns the
 * possibly edited name, the URL and the size into a DownloadInfo, wraps it in a WebDownloadTask
 * and adds it to the application's web queue. Either button then closes the BottomView passed to
 * setBottomView, if one was passed.
 */
package com.hk.garralia.dlg;

import android.content.Context;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.melsavio.BottomView;
import com.hk.downloader.DownloadInfo;
import com.hk.downloader.webfiles.WebDownloadTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DlgWebDownload{

	protected Context mContext ;
	protected View mRootView ;
	
	protected EditText mInputTitle ;
	protected EditText mInputSavePath ;
	protected TextView mBtnAdd ;
	protected TextView mBtnCancel ;
	protected BottomView mBottomView ;
	
	protected boolean mNight ;
	protected String mUrl;
	
	protected String mFileName ;
	protected long mFileSize ;
	protected String mSavePath ;
	private static final String DOWNLOAD_FOLDER = "/Download";
	
	public DlgWebDownload(Context context,boolean isNight,String url,long size){
		mContext = context ;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_file_download, null);
		mNight = isNight;
		
		mUrl = url;			
		mFileName = url2FileName(url);
		checkFileName();
		mFileSize = size;
		// A size of 0 is stored as 10240 before it reaches the DownloadInfo.
		if(mFileSize == 0){
			mFileSize = 10240;
			//TODO: MUST get file infomation,such as  length,last modify
		}
		// The path is only displayed. It is never put into the DownloadInfo.
		mSavePath = Environment.getExternalStorageDirectory() + DOWNLOAD_FOLDER;
		
		initViews() ;
		initEvents() ;
	}
	
	public void initViews() {
		mInputTitle = (EditText)mRootView.findViewById(R.id.edit_title) ;
		mInputSavePath = (EditText)mRootView.findViewById(R.id.edit_url) ;
		mInputSavePath.setInputType(InputType.TYPE_NULL);//Readonly
		mBtnAdd = (TextView)mRootView.findViewById(R.id.btn_yes) ;
		mBtnCancel = (TextView)mRootView.findViewById(R.id.btn_no) ;
		
		mInputTitle.setText(mFileName);
		mInputSavePath.setText(mSavePath);
		
		if(mNight){
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
			mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
			mInputSavePath.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
		}else{
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
			mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext);
			mInputSavePath.setBackgroundResource(R.drawable.bg_popdlg_edittext);
		}
	}
	
	public void initEvents(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			public void onClick(View src) {
				if(src == mBtnAdd ){
					String title  = mInputTitle.getEditableText().toString();					
					DownloadInfo downloadInfo = new DownloadInfo();
					Log.i("webdlg", "mURL :"+mUrl); 
					System.out.println("======URL"+mUrl);
					// The id is the URL's hashCode as a decimal string. The same URL always gives
					// the same id, though different URLs can share one.
					downloadInfo.setId(mUrl.hashCode()+"");
					downloadInfo.setName(title);
					downloadInfo.setDownloadUrl(mUrl);
					downloadInfo.setSize(mFileSize);					
					WebDownloadTask task = new WebDownloadTask(mContext,downloadInfo);
					
					// The application object must be a JWApp, or this cast throws
					// ClassCastException.
					JWApp app = (JWApp)mContext.getApplicationContext();
					app.getWebQueue().add(task);
				}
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
	
	private void checkFileName(){
		int index = mFileName.indexOf("?");
		if(index > 0){
			mFileName = mFileName.substring(0,index);						 
		}
	}
	/**
	 * Returns "" for a null url or one whose last slash before the query is missing or at index 0.
	 * On a decoding error it keeps the raw, still-encoded segment.
	 */
	public static String url2FileName(String url){
		String name = "";
		if(url != null){		
		int query = url.indexOf("?");
		int index = url.lastIndexOf("/", query < 0 ? url.length() : query);
		if(index > 0){
			name = url.substring(index+1);
			try {
				// Decoding turns %20 and "+" into spaces.
				name =  URLDecoder.decode(name, "utf-8");	
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				;	
			}
		}		
		}
		return  name ;			
	}
	
	
}
