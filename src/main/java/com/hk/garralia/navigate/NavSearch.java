/*
 * A search box for the navigation page: the engine named in WebConfig supplies both the logo next
 * to the input and the URL a query is sent to. The constructor inflates the layout, attaches one
 * click listener to the logo, the arrow and the button, and loads the engine's logo through
 * initSearchEngine. Pressing the button rejects empty text with a toast. Otherwise it builds the
 * search URL from the engine configured at that moment and asks the activity given by setActivity
 * to open it.
 */
package com.hk.garralia.navigate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebSearchEngine;
import com.hk.beldelix.Env;

public class NavSearch extends RelativeLayout implements DlgWebSearchEngine.ISearchEngineChangeListener {

    protected Context mContext;
    protected Activity mActivity;
    private ImageButton mSearchButton;
    private EditText mSearchInput;
    private ImageView mSearchLogo;
    private ImageView mSearchArrow;
    private OnClickListener mListener;
    private SearchEngine mUsedSearchEngine;
    private String mSearchEngineName;
    private SearchEngine mSearchEngineEx;

    private WebConfig mWebConfig;

    public NavSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context passed in is stored as it is; it is used for the toast and for loading the
        // logo from assets.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.navigate_search, this, true);

        mWebConfig = WebConfig.getInstance();
        initViews();
        initEvents();

        String searchEngine = WebConfig.getInstance().getSearchEngineEx();
        initSearchEngine(searchEngine);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hands the engine setting to onSearchEngineChanged each time the window becomes visible.
        if (visibility == VISIBLE) {
        	String searchEngine = WebConfig.getInstance().getSearchEngineEx();
        	onSearchEngineChanged(searchEngine);
        }
    }

    private void initViews() {
        mSearchLogo = (ImageView) findViewById(R.id.home_search_logo);
        mSearchArrow = (ImageView) findViewById(R.id.home_search_arrow_img);
        mSearchButton = (ImageButton) findViewById(R.id.home_search_button);
        mSearchInput = (EditText) findViewById(R.id.home_search_input);
    }

    private void initEvents() {
        mListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mSearchArrow) {
                } else if (v == mSearchLogo) {
                } else if (v == mSearchButton) {
                	final String searchStr = mSearchInput.getText().toString();
                    // Empty input only shows a toast; whitespace-only text is not empty under
                    // TextUtils.isEmpty and is searched.
                    if (TextUtils.isEmpty(searchStr)) {
                        Toast.makeText(mContext, R.string.user_search_emptytoast, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // mActivity must have been set through setActivity and must be a
                        // BrowserActivity, or the cast and call throw.
                        String urlString = initSearchUrl(searchStr);
                        ((BrowserActivity) mActivity).navigateToUrl(urlString);
                    }
                }
            }
        };
        mSearchArrow.setOnClickListener(mListener);
        mSearchLogo.setOnClickListener(mListener);
        mSearchButton.setOnClickListener(mListener);
    }

    /**
     * Looks the engine up again on each search instead of using mUsedSearchEngine, so the URL
     * follows the current setting even when the logo was not refreshed; the {searchTerms}
     * placeholder is removed and the encoded text appended.
     */
    private String initSearchUrl(String text) {
        String searchEngine = mWebConfig.getSearchEngineEx();
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(searchEngine);
        String searchUrl = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
        return searchUrl + Uri.encode(text);
    }

    public void initSearchEngine(String searchenginename) {
        // mSearchEngineName starts null, so the first call always loads the engine, and later
        // calls with the same name do nothing. The argument must not be null, since equals is
        // called on it.
        if (!searchenginename.equals(mSearchEngineName)) {
            mSearchEngineName = searchenginename;
            mUsedSearchEngine = SearchEngineManager.getInstance().findSearchEngine(
                    mSearchEngineName);
            if (mUsedSearchEngine != null) {
                String logoUri = mUsedSearchEngine.getSearchLogo();
                if (logoUri.startsWith("assets://")) {
                    Bitmap logo = Env.getBimapFromAsserts(mContext,
                            logoUri.substring(9));
                    mSearchLogo.setImageBitmap(logo);
                }
            }
        }
    }

    /**
     * Must be called before the search button is used.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onSearchEngineChanged(String searchEngineName) {
    }

	public void setNightMode(boolean isNight) {

	}
}
