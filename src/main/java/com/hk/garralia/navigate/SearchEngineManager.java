/*
 * Holds the search engines parsed from a bundled JSON asset, and offers lookup by name and a
 * bottom-sheet picker. getInstance builds the single instance lazily under a lock. The constructor
 * passes each array element through SearchEngine.parse and skips nulls. showSearchEngineDlg puts a
 * DlgWebSearchEngine view into a BottomView, gives it the engine list and the caller's listener,
 * and slides it up.
 */
package com.hk.garralia.navigate;

import android.app.Activity;
import android.content.Context;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebSearchEngine;
import com.hk.melsavio.BottomView;
import com.hk.beldelix.Env;
import com.hk.beldelix.Trace;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The search engines of the asset file search_engines.json, read once.
 */
public class SearchEngineManager {
    private static final String logTag = "SearchEngineManager:";
    private static final String SEARCH_ENGINES = "search_engines.json";
    private static SearchEngineManager Instance;

    private ArrayList<SearchEngine> mSearchEngines = new ArrayList<SearchEngine>();

    public static synchronized SearchEngineManager getInstance() {
        if (Instance == null) {
            // Built from the application object, so the long-lived singleton holds no activity.
            Instance = new SearchEngineManager(JWApp.getInstance());
        }
        return Instance;
    }

    private SearchEngineManager(Context context) {
        try {
            JSONArray data = new JSONArray(Env.getStringFromAssets(context, SEARCH_ENGINES));
            for (int i = 0; i < data.length(); i++) {
                SearchEngine searchEngine = SearchEngine.parse(data.getJSONObject(i));
                if (searchEngine != null) {
                    mSearchEngines.add(searchEngine);
                }
            }
        } catch (Exception e) {
            // A missing asset or malformed JSON is only logged, leaving whatever engines were
            // parsed so far, possibly none; because the instance is kept, parsing is never
            // retried.
            Trace.e(logTag, "parse error", e);
        }
    }

    /**
     * Null when no engine has that name.
     */
    public SearchEngine findSearchEngine(String name) {
        for (SearchEngine searchEngine : mSearchEngines) {
            // Exact, case-sensitive match; when two engines share a name, the first one in file
            // order wins.
            if (searchEngine.getSearchEngineName().equals(name)) {
                return searchEngine;
            }
        }
        return null;
    }

    public static void showSearchEngineDlg(Activity activity,
            DlgWebSearchEngine.ISearchEngineChangeListener listener) {
        DlgWebSearchEngine engineDialog = new DlgWebSearchEngine(activity,
                WebConfig.getInstance().isNightMode());
        BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut,
                engineDialog.getRootView());
        engineDialog.setBottomView(dlg);
        // Hands over the manager's own list, so the dialog sees the same objects as
        // findSearchEngine.
        engineDialog.setDatas(getInstance().mSearchEngines);
        engineDialog.setSearchEngineChangeListener(listener);
        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }
}
