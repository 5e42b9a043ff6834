/*
 * Makes a single tab view: it inflates the tabitem layout and routes clicks on the close button
 * and the content area to one listener supplied by the owner. Both views carry this TabItem as
 * their tag, so the shared listener can find the tab from the clicked view and tell the two apart
 * by view id. The class also stores the web content the tab stands for and a width the owner
 * records after layout.
 */
package com.hk.garralia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.webcomponents.WebViewContent;

public class TabItem extends RelativeLayout {
    private WebViewContent webcontent;
    private ImageView mTvtabClose;
    private LinearLayout mLlTabcontent;
    protected Context mContext;
    protected LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    /**
     * The owner writes this width after the first layout; this class itself never reads it.
     */
    private int myWidth = 0;


    public TabItem(Context context, AttributeSet attrs, View.OnClickListener mClickListener) {
        super(context, attrs);
        this.mContext = context.getApplicationContext();
        this.mClickListener = mClickListener;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.tabitem, this, true);
        initView();
        initEvents();
    }

    private void initView() {
        mTvtabClose = (ImageView) findViewById(R.id.tv_tab_close);
        mLlTabcontent = (LinearLayout) findViewById(R.id.ll_tabcontent);

    }

    private void initEvents() {
        mTvtabClose.setOnClickListener(mClickListener);
        mLlTabcontent.setOnClickListener(mClickListener);
        mTvtabClose.setTag(this);
        mLlTabcontent.setTag(this);
    }

    public int getMyWidth() {
        return myWidth;
    }

    public void setMyWidth(int myWidth) {
        this.myWidth = myWidth;
    }

    public WebViewContent getWebcontent() {
        return webcontent;
    }

    public void setWebcontent(WebViewContent webcontent) {
        this.webcontent = webcontent;
    }

}
