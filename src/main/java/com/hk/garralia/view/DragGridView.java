/*
 * Adds drag-to-reorder to a GridView whose adapter is a DragGridBaseAdapter. dispatchTouchEvent
 * records each press point and clears the adapter's pager-scroll flag. onItemLongClick snapshots
 * the pressed cell, hides it and enters drag state. onTouchEvent then moves the snapshot and swaps
 * items as the finger crosses cells, and dispatchDraw paints the snapshot over the children.
 */
package com.hk.garralia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid of the home sites. A long press on a site starts the adapter's shake and picks the site up;
 * moving it over another site moves it there, and it is dropped when the finger lifts.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

	/**
	 * Null when the adapter is of another type; then every long press is refused and no drag
	 * starts.
	 */
	private DragGridBaseAdapter mDragAdapter;
	/**
	 * INVALID_POSITION means no drag is in progress; onTouchEvent checks it to choose between drag
	 * handling and the grid's normal handling.
	 */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mDownX;
	private int mDownY;
	/**
	 * Offset of the press from the cell's top-left corner, kept so the snapshot stays under the
	 * finger at the same spot.
	 */
	private int mOffsetX;
	private int mOffsetY;
	private int mDragX;
	private int mDragY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DragGridBaseAdapter) {
			mDragAdapter = (DragGridBaseAdapter) adapter;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			// A pager swipe after this point sets it again, and then the press starts no drag.
			if (mDragAdapter != null) {
				mDragAdapter.setViewPagerScrolled(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from getAdapterCount upwards are refused, as is a press during which the pager
		// scrolled; returning false lets normal click handling continue.
		if (mDragAdapter == null || position >= mDragAdapter.getAdapterCount()
				|| mDragAdapter.isViewPagerScrolled()) {
			return false;
		}
		mDragAdapter.startShake();
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// Example: a press at (130, 220) on a cell at (100, 200) gives an offset of (30, 20); a
		// later move to (300, 400) draws the snapshot at (270, 380).
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mDragX = view.getLeft();
		mDragY = view.getTop();
		mDragPosition = position;
		mDragAdapter.setHideItem(position);
		// Stops parents such as a pager from taking over the following move events.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragX = x - mOffsetX;
			mDragY = y - mOffsetY;
			int position = pointToPosition(x, y);
			// Swaps only when the finger is over a different draggable cell; gaps between cells
			// and positions beyond getAdapterCount are ignored.
			if (position != INVALID_POSITION && position != mDragPosition
					&& position < mDragAdapter.getAdapterCount()) {
				mDragAdapter.reorderItems(mDragPosition, position);
				mDragAdapter.setHideItem(position);
				mDragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the drag: the hidden cell shows again and the snapshot is no longer drawn.
			mDragPosition = INVALID_POSITION;
			mDragBitmap = null;
			mDragAdapter.setHideItem(INVALID_POSITION);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX, mDragY, null);
		}
	}
}
