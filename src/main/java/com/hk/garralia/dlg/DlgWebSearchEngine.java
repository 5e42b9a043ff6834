/*
 * Builds a list of search engines in which the engine read from WebConfig at construction is shown
 * checked. The caller fills the rows with setDatas and supplies the BottomView with setBottomView.
 * Tapping a row stores that engine's name in WebConfig, dismisses the BottomView and then notifies
 * the listener, if one is set. The checked name is read once and is not refreshed after a tap.
 */
package com.hk.garralia.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.navigate.SearchEngine;
import com.hk.beldelix.Env;

import java.util.ArrayList;

public class DlgWebSearchEngine {
	
	protected Context mContext ;
	protected View mRootView ;
	protected WebConfig mWebConfig;
	protected ArrayList<SearchEngine> mDatas;
	protected String mSearchEngine ;
	private ListView mListView ;
	protected BottomView mBottomView ;
	protected boolean mNight ;
	private SearchEngineAdapter mAdapter ;
	ISearchEngineChangeListener mListener ;
	
	public DlgWebSearchEngine(Context context,boolean isNight){
		mContext = context ;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_searchengine, null);
		mWebConfig = WebConfig.getInstance();
		mSearchEngine = mWebConfig.getSearchEngineEx();
		mNight = isNight;
		// The list is created empty so the adapter can be attached in initEvents. setDatas copies
		// into it instead of keeping the caller's list.
		mDatas = new  ArrayList<SearchEngine>();
		initViews() ;
		initEvents() ;
	}
	public void setSearchEngineChangeListener(ISearchEngineChangeListener listener){
		mListener = listener ;
	}
	
	public void initViews() {
		mListView = (ListView)mRootView.findViewById(R.id.listview) ;

		if(mNight){
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
		}else{
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the current rows are ignored.
				if(mDatas != null && position < mDatas.size()){
					String searchEngine = mDatas.get(position).getSearchEngineName();
					mWebConfig.setSearchEngineEx(searchEngine); 
					// setBottomView must have been called before any row is tapped, because this
					// call is made on it directly.
					mBottomView.dismissBottomView();
					if(mListener != null){
						mListener.onSearchEngineChanged(searchEngine);
					}

				}
			}
		});
		
	}
	
	public void initEvents(){
		mAdapter = new SearchEngineAdapter() ;
		mListView.setAdapter(mAdapter);
	}
	
	public final View getRootView(){
		return mRootView;
	}
	
	public final void  setBottomView(BottomView bv){		
		mBottomView = bv;		
	}
	
	/**
	 * A null list is ignored and the current rows stay. A non-null list replaces them, and then
	 * the adapter redraws.
	 */
	public void setDatas(ArrayList<SearchEngine>datas){
		if(datas != null){
			mDatas.clear();
			mDatas.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class SearchEngineAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads rows from mDatas by position, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null ;
			// A new row is inflated once and keeps its two child views in a ViewHolder tag. A
			// recycled row reuses that holder.
			if(convertView == null){
				vh = new ViewHolder() ;
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_searchengine_row, null,false);
				vh.logo = (ImageView)convertView.findViewById(R.id.dialog_search_engine_logo) ;
				vh.textView = (CheckedTextView)convertView.findViewById(R.id.dialog_search_engine_choice_text) ;
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag() ;
			}
			if(mDatas != null && position < mDatas.size()){
				SearchEngine se = mDatas.get(position);
				String name = se.getSearchEngineName() ;
				vh.textView.setText(name);
				// Rows are recycled, so the check is set for every row, cleared on all but the
				// current engine.
				vh.textView.setChecked(mSearchEngine.equals(name));
				String logo = se.getSearchIcon() ;
				if(logo.startsWith("assets://")){
					logo = logo.substring(9); 
					Bitmap bitmap= Env.getBimapFromAsserts(mContext, logo);
					vh.logo.setImageBitmap(bitmap);
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's logo and text views so recycled rows skip the lookups.
	 */
	static class ViewHolder{
		ImageView logo ;
		CheckedTextView textView ;
	}
	
	public interface ISearchEngineChangeListener{
		public void onSearchEngineChanged(String searchEngine);
	}
}
