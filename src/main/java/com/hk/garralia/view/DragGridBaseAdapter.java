/*
 * Contract for an adapter behind a drag-to-reorder grid: moving and hiding items, a shake mode, an
 * add-button click, a view-pager scroll flag, and an item count.
 */
package com.hk.garralia.view;

public interface DragGridBaseAdapter { 
	/**
	 * 重新排列数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);
	/**
	 * 设置某个item隐藏
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);
	

	public void startShake();
	
	public void endShake();
	
	public boolean isShake();
	
	public void addBtnClick();
	
	public boolean isViewPagerScrolled();
	
	public void setViewPagerScrolled(boolean scroll);
	
	int getAdapterCount();
}
