/*
 * Builds a horizontal strip of browser tabs, one TabItem per WebViewContent, with an add button
 * that asks the activity for a new window. The LinearLayout inside the scroll view holds the tabs
 * in display order. Each tab's tag is its position as a string, and the LinearLayout's tag is the
 * selected position, so these tags must be renumbered whenever a tab is removed. Scrolling and tab
 * removal are sent as mHandler messages and run later on the handler's thread. The activity must
 * be set with setmActivity before any tab is added or clicked, because select and the click
 * handlers call it.
 */
package com.hk.garralia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.webcomponents.WebViewContent;
import com.hk.beldelix.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowserTab extends RelativeLayout {
    private HorizontalScrollView mHSroll;
    private ImageView mTtvAddtab;
    private TabItem mTabItem;
    protected BrowserActivity mActivity;
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Holds the TabItem views in display order; a child's index equals the number stored in its
     * tag.
     */
    private ViewGroup mVgroup;
    /**
     * Tabs in creation order, scanned by the title refresh and the content lookups, and removed
     * together with the view.
     */
    private List<TabItem> mList;
    /**
     * Message code for a smooth scroll to the x offset carried in obj.
     */
    public final static int SCROLLGO = 3838;
    /**
     * Message code for removing the child at the index carried in obj and then fixing the
     * selection.
     */
    public final static int TABSELECT = 4838;
    private int scrolWidth = 0;
    private int mAddBtnWidth = 0;
    private int screenWidth = 0;
    /**
     * Set while a close animation runs, so clicks on every tab are ignored until it ends.
     */
    private boolean isCloseing = false;

    public BrowserTab(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext = context.getApplicationContext();
        mList = new ArrayList<TabItem>();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.browser_tab, this, true);
        initView();
        initEvents();
        intiWidth();

    }


    private void initView() {
        mHSroll = (HorizontalScrollView) findViewById(R.id.hscrollview);
        mTtvAddtab = (ImageView) findViewById(R.id.tv_addtab);
        mVgroup = (LinearLayout) mHSroll.getChildAt(0);
    }

    /**
     * 使用HorizontalScrollView滑动时，不可直接获取宽度值
     **/
    private void intiWidth() {
        // Screen width minus the add button width is the room used in select to center the chosen
        // tab.
        screenWidth = DensityUtil.screenWidth(mContext);
        mTtvAddtab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the width is read once, after the first layout,
                // when getWidth no longer returns 0.
                mTtvAddtab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAddBtnWidth = mTtvAddtab.getWidth();
            }
        });
    }

    private void initEvents() {
        mTtvAddtab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onNavNewWindow();
            }
        });
    }


    public void addTab(WebViewContent content) {
        mTabItem = new TabItem(mContext, null, mTabClick);
        mList.add(mTabItem);
        mTabItem.setWebcontent(content);
        final TabItem item = mTabItem;
        mTabItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener acts on the tab it was added for, also when several tabs are added
                // before the first layout.
                item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // All tabs are taken to have this width, so one width times the child count gives
                // the offset of the strip's end: 4 tabs of 200 px scroll to 800.
                scrolWidth = item.getWidth();
                item.setMyWidth(scrolWidth);
                scrolWidth *= mVgroup.getChildCount();
                Message msg = new Message();
                msg.what = SCROLLGO;
                msg.obj = scrolWidth;

                mHandler.sendMessage(msg);
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.bottom_anim_enter);
                item.findViewById(R.id.ll_tabcontent).startAnimation(animation);
                item.findViewById(R.id.ll_tabcontent).setVisibility(View.VISIBLE);
            }
        });

        // The tag is read before addView, so it equals the new child's index: with three tabs
        // present the new tab gets "3".
        mTabItem.setTag(mVgroup.getChildCount() + "");
        mVgroup.addView(mTabItem);
        // This select runs before layout, so its scroll uses a width of 0; the listener above
        // sends the scroll to the end once the size is known.
        select(mVgroup.getChildCount() - 1);
    }

    /**
     * TABSELECT removes the child, then reselects if the removed tab was the selected one: the
     * same index if a tab slid into that slot, otherwise the previous one. A removed tab before the
     * selected one moves the selected index down by one.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case SCROLLGO:
                    int scrolvalue = (Integer) msg.obj;
                    // smoothScrollTo keeps the position within the scroll range, so offsets past
                    // either end stop at the edge.
                    mHSroll.smoothScrollTo(scrolvalue, 0);
                    break;
                case TABSELECT:
                    int tag = (Integer) msg.obj;
                    // The sender has already shifted the tags of the later tabs down by one before
                    // this message runs.
                    mVgroup.removeView(mVgroup.getChildAt(tag));
                    int select = Integer.parseInt((String) mVgroup
                            .getTag());
                    // With tabs 0 to 3 and tab 3 selected, closing tab 3 leaves 3 children; 3 is
                    // not below that count, so tab 2 is selected.
                    if (tag == select) {
                        if (tag < mVgroup.getChildCount()) {
                            select(tag);
                        } else {
                            select(tag - 1);
                        }
                    } else if (tag < select) {
                        mVgroup.setTag(select - 1 + "");
                    }
                    break;
            }

        }
    };
    /**
     * Each clicked view carries its owning TabItem as its tag, set in TabItem, and that TabItem's
     * own tag gives its index.
     */
    OnClickListener mTabClick = new OnClickListener() {
        public void onClick(View v) {
            if (!isCloseing) {
                final TabItem tabItem = (TabItem) v.getTag();
                // The index is read at click time; the animation end handler below uses this
                // captured value.
                final int index = Integer.parseInt((String) tabItem.getTag());
                switch (v.getId()) {
                    case R.id.ll_tabcontent:// 点击item选中

                        select(index);
                        break;
                    case R.id.tv_tab_close:
                        // The last remaining tab cannot be closed; in that case the click does
                        // nothing.
                        if (mVgroup.getChildCount() > 1) {

                            isCloseing = true;
                            final Animation animation = AnimationUtils
                                    .loadAnimation(mContext,
                                            R.anim.bottom_anim_exit);
                            tabItem.findViewById(R.id.ll_tabcontent).startAnimation(
                                    animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    // From the closed tab onward, tags drop by one so they match
                                    // the indexes after removal. The closed tab's own tag also
                                    // changes, but that tab is about to be removed. When the
                                    // closed tab is last, no tab follows it and the loop is
                                    // skipped.
                                    if (index < mVgroup.getChildCount() - 1) {
                                        for (int i = index; i < mVgroup
                                                .getChildCount(); i++) {
                                            View v1 = mVgroup.getChildAt(i);
                                            v1.setTag(i - 1 + "");
                                        }
                                    }
                                    mActivity.closeWebViewWindow(tabItem.getWebcontent());
                                    Message msg = new Message();
                                    msg.what = TABSELECT;
                                    msg.obj = index;
                                    // The view is removed by the handler, not here, so removal
                                    // happens after this animation callback returns.
                                    mHandler.sendMessage(msg);

                                    mList.remove(tabItem);

                                    isCloseing = false;
                                }
                            });

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The index must be a valid child position. The group tag is written first, so the TABSELECT
     * handler can compare against the new selection.
     */
    public void select(int index) {
        mVgroup.setTag(index + "");
        mTabItem = (TabItem) mVgroup.getChildAt(index);
        mActivity.switchWebViewWindow(mTabItem.getWebcontent(), true);
        for (int i = 0; i < mVgroup.getChildCount(); i++) {
            if (i == index) {
                // The selected tab gets the front background, no divider and a visible close
                // button; every other tab gets the opposite in the else branch.
                mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(
                        R.drawable.tb_tab_front_default);
                mTabItem.findViewById(R.id.view_tab_line).setVisibility(View.GONE);
                mTabItem.findViewById(R.id.tv_tab_close).setVisibility(View.VISIBLE);
                Message msg = new Message();
                msg.what = SCROLLGO;
                if (i > 0) {
                    // The previous tab was handled earlier in this loop and made its divider
                    // visible, so hiding it here is the write that stays.
                    mVgroup.getChildAt(i - 1).findViewById(R.id.view_tab_line)
                            .setVisibility(View.GONE);
                    // Scrolls so the tab sits in the middle of the screen width minus the add
                    // button. With width 200, i 3, screen 1080 and button 100: 600 - (1080 - 100 -
                    // 200) / 2 = 600 - 390 = 210.
                    msg.obj = mTabItem.getWidth()
                            * i
                            - (screenWidth - mAddBtnWidth - mTabItem
                            .getWidth()) / 2;
                } else {
                    msg.obj = 0;
                }
                mHandler.sendMessage(msg);

            } else {
                View itemView = mVgroup.getChildAt(i);

                itemView.findViewById(R.id.ll_tabcontent).setBackgroundResource(
                        R.drawable.tb_tab_front_none_default);
                itemView.findViewById(R.id.view_tab_line).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_tab_close).setVisibility(View.GONE);
            }


        }

    }

    public BrowserActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(BrowserActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * After select this is the selected tab, but addTab sets it to the new tab first, and the
     * setter below can replace it.
     */
    public TabItem getmTabItem() {
        return mTabItem;
    }

    public void setmTabItem(TabItem mTabItem) {
        this.mTabItem = mTabItem;
    }

    public void refersTitle() {
        for (TabItem item : mList) {
            if (item.getWebcontent() != null) {
                String title = item.getWebcontent().getWebView().getTitle();
                // The name is written only when the web view reports a non-empty title; otherwise
                // the tab keeps its old name.
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) item.findViewById(R.id.tv_tab_name)).setText(title);
                }
            }
        }
    }

    /**
     * Selects the tab whose content equals the given one; the loop checks every tab, so each match
     * is selected in turn.
     */
    public void bottomTabAnsy(WebViewContent content) {
        for (TabItem item : mList) {
            if (item.getWebcontent() != null && content.equals(item.getWebcontent())) {
                int tag = Integer.parseInt((String) item
                        .getTag());
                select(tag);
            }
        }

    }

    /**
     * Uses the same tag renumbering and queued removal as the close button, but with no animation
     * and no call to the activity to close the window. Nothing happens when only one tab remains.
     */
    public void bottomTabDelete(WebViewContent content) {
        if (mVgroup.getChildCount() > 1) {
            for (int i = 0; i < mList.size(); i++) {
                TabItem item = mList.get(i);
                if (item.getWebcontent() != null && content.equals(item.getWebcontent())) {
                    int tag = Integer.parseInt((String) item
                            .getTag());
                    if (tag < mVgroup.getChildCount() - 1) {
                        for (int j = tag; j < mVgroup
                                .getChildCount(); j++) {
                            View v1 = mVgroup.getChildAt(j);
                            v1.setTag(j - 1 + "");
                        }
                    }
                    Message msg = new Message();
                    msg.what = TABSELECT;
                    msg.obj = tag;
                    mHandler.sendMessage(msg);

                    mList.remove(i);
                }
            }
        }

    }
}
