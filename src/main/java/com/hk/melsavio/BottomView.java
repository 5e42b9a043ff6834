/*
 * Shows a given view as a dialog sheet, by default pinned to the bottom at full screen width.
 * Callers set gravity, animation and size percentages through the setters and then call
 * showBottomView, which builds a new Dialog from the stored settings on each call.
 * dismissBottomView closes the latest one. Settings changed after showing apply only to the next
 * show.
 */
package com.hk.melsavio;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomView {
	private Context context;
	private Dialog bv;
	private View convertView;
	private int gravity = Gravity.BOTTOM;//默认显示在下面
	private int theme;
	/**
	 * Both values are percentages of the display, where 100 means full width. A heightPrecent of
	 * 100 keeps the window's own height.
	 */
	private int widthPrecent = 100;
	private int heightPrecent = 100;
	private int animationStyle;
	/**
	 * @param c
	 * @param theme 对话框样式，如果是0就使用默认样式，否则就使用传递进来的样式
	 * @param resource
	 */
	public BottomView(Context c, int theme , int resource) {
		this.theme = theme;
		context = c;
		// Inflated with no parent; showBottomView attaches it to the dialog.
		convertView = View.inflate(context, resource, null);
	}

	public BottomView(Context c, int theme , View convertView) {
		this.theme = theme;
		context = c;
		this.convertView = convertView;
	}
	public void showBottomView(boolean CanceledOnTouchOutside){
		// Theme 0 selects the default Dialog style.
		if(theme == 0){
			bv = new Dialog(context);
		}else{
			bv = new Dialog(context, theme);
		}
		bv.setCanceledOnTouchOutside(CanceledOnTouchOutside);
		// requestFeature must come before setContentView below, or the platform throws.
		bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A view shown by an earlier call still belongs to that dialog's content.
		if (convertView.getParent() != null) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
		bv.setContentView(convertView);
		Window wm = bv.getWindow();
		WindowManager m = wm.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = wm.getAttributes();
		// Integer math: a 1080-pixel display at 80 percent gives 1080*80/100 = 864.
		p.width = d.getWidth() * this.widthPrecent / 100;
		if(this.heightPrecent != 100){ //如果设置了高度，那么就就按照设置的高度显示
			// For example, a 1920-pixel display at 50 percent gives 960 pixels.
			p.height = d.getHeight() * this.heightPrecent / 100;
		}
		p.gravity = this.gravity;
		// A value of 0 leaves the theme's own window animation.
		if(this.animationStyle != 0){
			wm.setWindowAnimations(this.animationStyle);
		}
		wm.setAttributes(p);
		// Any exception from show() is swallowed, leaving the sheet unshown without telling the
		// caller.
		try {
			bv.show();
		} catch (Exception e) {
		}
	}
	public void setGravity(int gravity){
		this.gravity = gravity;
	}
	public void setAnimation(int animationStyle){
		this.animationStyle= animationStyle;
	}
	public void setWidthPrecent(int precent){
		this.widthPrecent = precent;
	}
	public void setHeightPrecent(int precent){
		this.heightPrecent = precent;
	}
	public View getView(){
		return convertView;
	}
	
	public void dismissBottomView(){
		// Before the first show there is no dialog, so this call does nothing.
		if (bv != null) {
			bv.dismiss();
		}
	}
}
