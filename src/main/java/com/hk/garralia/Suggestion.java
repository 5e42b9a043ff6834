package com.hk.garralia;

import com.hk.garralia.bookmarkhistory.UrlSuggestionItem;
import com.hk.beldelix.HttpDownloader;
import com.hk.beldelix.Trace;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches search-term suggestions for typed text from the public Google and Baidu suggestion
 * endpoints and wraps each term in a UrlSuggestionItem. Both methods block on the network through
 * HttpDownloader. They print and swallow any exception and return null when the request, parsing
 * or checks fail; the Baidu method also returns null for zero terms.
 */
public class Suggestion
{
    protected static final String URL_GOOGLE_SUGGESTION = "http://www.google.com/complete/search?output=firefox&hl=en&q=%s";
    protected static final String URL_BAIDU_SUGGESTION = "http://suggestion.baidu.com/su?wd=%s&json=1&p=3&cb=dachie";

    public static ArrayList<UrlSuggestionItem> getGoogleSuggestion(String
            pInputStr)
    {
        try
        {
            // The input is percent-encoded as UTF-8 into the query parameter.
            String url_suggest = String.format(URL_GOOGLE_SUGGESTION,
                    URLEncoder.encode(pInputStr, "utf-8"));
            InputStream input = HttpDownloader.getInputStream(url_suggest);
            if (input != null)
            {
                byte[] buf = HttpDownloader.readStream(input);
                // The response bytes are decoded as GBK before JSON parsing.
                String googleResult = new String(buf, "GBK");
                Trace.i("Suggest", "result " + googleResult);
                if (googleResult != null && googleResult.length() > 0)
                {
                    JSONArray jsonArray = new JSONArray(googleResult);
                    // The response must be a two-element array: the echoed query, then the list of
                    // terms. Any other length, or an echo that does not exactly equal the input,
                    // yields null.
                    if (jsonArray.length() == 2)
                    {
                        String req = jsonArray.getString(0);
                        if (req.equals(pInputStr))
                        {
                            ArrayList<UrlSuggestionItem> items = new ArrayList
                                    <UrlSuggestionItem>();
                            JSONArray sugges = jsonArray.getJSONArray(1);
                            int len = sugges.length();
                            for (int i = 0; i < len; ++i)
                            {
                                String url = null;
                                // Each term is passed as the second constructor argument, with
                                // null as the first and third and type 4. An empty term array
                                // gives an empty list, not null.
                                UrlSuggestionItem item = new UrlSuggestionItem(
                                        null, sugges.getString(i), url,
                                        4);
                                items.add(item);
                            }
                            return items;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<UrlSuggestionItem> getBaiduSuggestion(String
            pInputStr)
    {
        try
        {
            String url_suggest = String.format(URL_BAIDU_SUGGESTION,
                    URLEncoder.encode(pInputStr, "utf-8"));
            // httpGet returns the response body as a string; a null or empty body means no
            // suggestions.
            String baidu = HttpDownloader.httpGet(url_suggest);
            if (baidu != null && baidu.length() > 0)
            {
                // the response is JSONP; take the JSON between the parentheses
                int index1 = baidu.indexOf("(");
                // The last ")" closes the call, so a parenthesis inside a suggestion string stays
                // in the JSON.
                int index2 = baidu.lastIndexOf(")");
                // Example: for the body x({"s":[]}) of length 11, index1 is 1 and index2 is 10, so
                // substring(2, 10) is {"s":[]}.
                if (index1 >= 0 && index2 >= 0 && index2 > index1)
                {
                    String value = baidu.substring(index1 + 1, index2);
                    JSONObject jsonObject = new JSONObject(value);

                    // Terms sit under key s; if the key is missing, getJSONArray throws and the
                    // catch turns that into null.
                    JSONArray sugges = jsonObject.getJSONArray("s");
                    int len = sugges.length();
                    if (len > 0)
                    {
                        ArrayList<UrlSuggestionItem> items =
                                new ArrayList<UrlSuggestionItem>();
                        for (int i = 0; i < len; ++i)
                        {
                            String url = null;
                            UrlSuggestionItem item = new UrlSuggestionItem(
                                    null, sugges.getString(i), url,
                                    4);
                            items.add(item);
                        }
                        return items;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
