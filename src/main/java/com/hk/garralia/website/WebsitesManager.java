/*
 * Builds a list of Website entries from JSON when constructed. It first tries the data stored in
 * the "websites" preferences file. If no version or data is stored, or the stored data yields no
 * entries, it reads a bundled asset picked by CountryCodeUtils.coutryCode. It then asks
 * ProtocolWebsites for server data, passing the stored version. The reply's date and websites
 * array are only written back to preferences, never parsed here, so they reach mWebsites on a
 * later construction.
 */
package com.hk.garralia.website;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.garralia.utils.CountryCodeUtils;
import com.hk.market.protocol.IDataObserver;
import com.hk.market.protocol.ProtocolWebsites;
import com.hk.beldelix.Env;
import com.hk.beldelix.Trace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsitesManager {
	private static final String logTag = "WebsitesManager:";

	/**
	 * Filled in place by parseWebsites and handed out as is by getWebsites; it starts with room
	 * for 20 entries and grows past that as needed.
	 */
	private ArrayList<Website> mWebsites;
	private static final String WEBSITES = "websites";
	private SharedPreferences mPrefs;
	private Context mContext;
	private SharedPreferences.Editor mEditor;

	/**
	 * Date string from the last stored server reply, or "" when none was stored; it is both the
	 * check for a usable cache and the version sent to the server.
	 */
	private String mWebsitesVersion;
	private String mWebsitesData;

	public WebsitesManager(Context context) {
		// Keeping the application context rather than the given one avoids holding an activity
		// alive through the pending server request and its callback.
		mContext = context.getApplicationContext();
		mPrefs = context.getSharedPreferences(WEBSITES, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		mWebsitesVersion = mPrefs.getString("version", "");
		mWebsitesData = mPrefs.getString(WEBSITES, "");
		// The list must exist before parseLocalWebsites runs, because parsing appends to it.
		mWebsites = new ArrayList<Website>(20);
		parseLocalWebsites();
		// The reply handler only writes preferences, so whatever the request returns, mWebsites
		// keeps what parseLocalWebsites loaded.
		requestServerWebsites();
	}

	/**
	 * Returns the internal list itself, so changes made by a caller show up here and the reverse.
	 */
	public ArrayList<Website> getWebsites() {
		return mWebsites;
	}

	/**
	 * Stored data is used only when both the version and the data are non-empty and parsing leaves
	 * at least one entry; otherwise a bundled asset is read instead.
	 */
	private boolean parseLocalWebsites() {
		if (!("".equals(mWebsitesVersion)) && !("".equals(mWebsitesData))) {
			if (parseWebsites(mWebsitesData)) {
				return true;
			}
		}
		// Picks the asset named after the two-letter code, e.g. "DE" reads "DE_websitedata.json";
		// any code not listed here falls through to the US asset at the end.
		String localWebsitesData;
		if (CountryCodeUtils.coutryCode.equals("AR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"AR_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("AT")){
			localWebsitesData = Env.getStringFromAssets(mContext,"AT_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("AU")){
			localWebsitesData = Env.getStringFromAssets(mContext,"AU_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("BE")){
			localWebsitesData = Env.getStringFromAssets(mContext,"BE_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("BR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"BR_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("CA")){
			localWebsitesData = Env.getStringFromAssets(mContext,"CA_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("CH")){
			localWebsitesData = Env.getStringFromAssets(mContext,"CH_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("CL")){
			localWebsitesData = Env.getStringFromAssets(mContext,"CL_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("CO")){
			localWebsitesData = Env.getStringFromAssets(mContext,"CO_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("CZ")){
			localWebsitesData = Env.getStringFromAssets(mContext,"CZ_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("DE")){
			localWebsitesData = Env.getStringFromAssets(mContext,"DE_websitedata.json");
		} else 	if (CountryCodeUtils.coutryCode.equals("DK")){
			localWebsitesData = Env.getStringFromAssets(mContext,"DK_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("EG")){
			localWebsitesData = Env.getStringFromAssets(mContext,"EG_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("ES")){
			localWebsitesData = Env.getStringFromAssets(mContext,"ES_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("FI")){
			localWebsitesData = Env.getStringFromAssets(mContext,"FI_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("FR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"FR_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("GR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"GR_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("HK")){
			localWebsitesData = Env.getStringFromAssets(mContext,"HK_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("HU")){
			localWebsitesData = Env.getStringFromAssets(mContext,"HU_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("ID")){
			localWebsitesData = Env.getStringFromAssets(mContext,"ID_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("IL")){
			localWebsitesData = Env.getStringFromAssets(mContext,"IL_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("IN")){
			localWebsitesData = Env.getStringFromAssets(mContext,"IN_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("IT")){
			localWebsitesData = Env.getStringFromAssets(mContext,"IT_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("JP")){
			localWebsitesData = Env.getStringFromAssets(mContext,"JP_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("KE")){
			localWebsitesData = Env.getStringFromAssets(mContext,"KE_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("KR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"KR_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("MX")){
			localWebsitesData = Env.getStringFromAssets(mContext,"MX_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("MY")){
			localWebsitesData = Env.getStringFromAssets(mContext,"MY_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("NG")){
			localWebsitesData = Env.getStringFromAssets(mContext,"NG_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("NL")){
			localWebsitesData = Env.getStringFromAssets(mContext,"NL_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("NO")){
			localWebsitesData = Env.getStringFromAssets(mContext,"NO_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("PH")){
			localWebsitesData = Env.getStringFromAssets(mContext,"PH_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("PL")){
			localWebsitesData = Env.getStringFromAssets(mContext,"PL_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("PT")){
			localWebsitesData = Env.getStringFromAssets(mContext,"PT_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("RO")){
			localWebsitesData = Env.getStringFromAssets(mContext,"RO_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("RU")){
			localWebsitesData = Env.getStringFromAssets(mContext,"RU_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("SA")){
			localWebsitesData = Env.getStringFromAssets(mContext,"SA_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("SE")){
			localWebsitesData = Env.getStringFromAssets(mContext,"SE_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("SG")){
			localWebsitesData = Env.getStringFromAssets(mContext,"SG_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("TH")){
			localWebsitesData = Env.getStringFromAssets(mContext,"TH_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("TR")){
			localWebsitesData = Env.getStringFromAssets(mContext,"TR_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("TW")){
			localWebsitesData = Env.getStringFromAssets(mContext,"TW_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("UA")){
			localWebsitesData = Env.getStringFromAssets(mContext,"UA_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("UK")){
			localWebsitesData = Env.getStringFromAssets(mContext,"UK_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("US")){
			localWebsitesData = Env.getStringFromAssets(mContext,"US_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("VN")){
			localWebsitesData = Env.getStringFromAssets(mContext,"VN_websitedata.json");
		}else 	if (CountryCodeUtils.coutryCode.equals("ZA")){
			localWebsitesData = Env.getStringFromAssets(mContext,"ZA_websitedata.json");
		}else {
			localWebsitesData = Env.getStringFromAssets(mContext,"US_websitedata.json");
		}
		// Returns false if the asset also yields no entries, which leaves the list empty for
		// getWebsites.
		return parseWebsites(localWebsitesData);
	}

	/**
	 * Appends parsed entries to mWebsites rather than replacing it, skipping any object for which
	 * Website.parseWebsite returns null. Returns false on malformed JSON or when the list is still
	 * empty after the loop. Entries added before an exception stay in the list.
	 */
	private boolean parseWebsites(String websitesData) {
		try {
			JSONArray data = new JSONArray(websitesData);
			int len = data.length();
			for (int i = 0; i < len; i++) {
				Website website = Website.parseWebsite(data.getJSONObject(i));
				if (website != null) {
					mWebsites.add(website);
				}
			}
			if (mWebsites.isEmpty())
				return false;
			return true;
		} catch (Exception e) {
			Trace.e(logTag, "parseWebsites error", e);
		}
		return false;
	}

	/**
	 * A successful reply must be a JSONObject holding a "date" string and a "websites" array. Both
	 * are committed in one edit, so the stored version and data stay matched. A missing key or
	 * wrong type is logged and nothing is written, and errors are ignored, so the stored data
	 * stays as it was.
	 */
	private void requestServerWebsites() {
		ProtocolWebsites pr = new ProtocolWebsites(mContext, new IDataObserver() {

			@Override
			public void onDataReceived(Object data) {
				try {
					JSONObject obj = (JSONObject) data;
					String date = obj.getString("date");
					JSONArray websites = obj.getJSONArray("websites");
					mEditor.putString("version", date)
							.putString(WEBSITES, websites.toString()).commit();
				} catch (Exception e) {
					Trace.e(logTag, "requestServerWebsites error", e);
				}
			}

			@Override
			public void onError(int errCode) {
			}

		});
		// On a first run this is "", since nothing has been stored yet.
		Object[] params = { mWebsitesVersion };
		pr.fetch(params);
	}

}
