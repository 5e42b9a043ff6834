package com.hk.market.protocol;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.HttpDownloader;
import com.hk.beldelix.Trace;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the websites service for the start-page list newer than a version. The reply
 * {"date":..,"websites":[..]} goes to onDataReceived; no reply, an empty one or bad JSON to onError.
 */
public class ProtocolWebsites {
	private static final String logTag = "ProtocolWebsites:";
	private static final int ERR_NO_DATA = -1;

	private Context mContext;
	private IDataObserver mObserver;

	public ProtocolWebsites(Context context, IDataObserver observer) {
		// Only the application context is kept, so a running task holds no activity.
		mContext = context.getApplicationContext();
		mObserver = observer;
	}

	/**
	 * params[0] is the version (the "date" of the cached list, "" for none).
	 */
	public void fetch(Object[] params) {
		// An AsyncTask runs only once, so every fetch needs a new task.
		new FetchTask().execute(params);
	}

	class FetchTask extends AsyncTask<Object, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			try {
				String url = String.format(mContext.getString(R.string.websites_service_url),
						URLEncoder.encode(String.valueOf(params[0]), "UTF-8"));
				String result = HttpDownloader.httpGet(url);
				// An empty reply is reported through onError instead of failing as bad JSON.
				if (TextUtils.isEmpty(result)) {
					return null;
				}
				// The keys are not checked here. Any parseable object reaches the observer.
				return new JSONObject(result);
			} catch (Exception e) {
				Trace.e(logTag, "doInBackground error", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// onPostExecute runs on the main thread, so observers may touch views.
				mObserver.onDataReceived(result);
			} else {
				mObserver.onError(ERR_NO_DATA);
			}
		}
	}
}
