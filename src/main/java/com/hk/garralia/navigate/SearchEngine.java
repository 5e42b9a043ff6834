/*
 * Holds one search engine's settings as strings; parse builds it from a JSON object, and the
 * navigation views read it through getters, mainly the search URI and the logo URI.
 */
package com.hk.garralia.navigate;

import org.json.JSONObject;

public class SearchEngine {
    private String searchEngineName;
    private String domain;
    private String faviconUri;
    /**
     * Search URL template; callers strip its {searchTerms} placeholder and append the encoded
     * query.
     */
    private String searchUri;
    private String encoding;
    private String suggestUri;
    private String searchIcon;
    private String searchLogo;
    /**
     * Kept as the string read from the JSON; nothing here turns it into a boolean.
     */
    private String defaultSearchEngine;
    private String serialNumber;

    /**
     * Reads all ten keys with getString, which throws when a key is missing, so one absent field
     * makes the result null rather than a partly filled engine. A null data also ends in null,
     * because the catch takes every Exception.
     */
    public static SearchEngine parse(JSONObject data) {
        SearchEngine searchEngine = null;
        try {
            searchEngine = new SearchEngine();
            searchEngine.searchEngineName = data.getString("search_engine_name");
            searchEngine.domain = data.getString("domain");
            searchEngine.faviconUri = data.getString("favicon_uri");
            searchEngine.searchUri = data.getString("search_uri");
            searchEngine.encoding = data.getString("encoding");
            searchEngine.suggestUri = data.getString("suggest_uri");
            searchEngine.searchIcon = data.getString("search_icon");
            searchEngine.searchLogo = data.getString("search_logo");
            searchEngine.defaultSearchEngine = data.getString("default_search_engine");
            searchEngine.serialNumber = data.getString("serialNumber");
        } catch (Exception e) {
            searchEngine = null;
        }

        return searchEngine;
    }

    public String getSearchEngineName() {
        return searchEngineName;
    }

    public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFaviconUri() {
        return faviconUri;
    }

    public void setFaviconUri(String faviconUri) {
        this.faviconUri = faviconUri;
    }

    public String getSearchUri() {
        return searchUri;
    }

    public void setSearchUri(String searchUri) {
        this.searchUri = searchUri;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getSuggestUri() {
        return suggestUri;
    }

    public void setSuggestUri(String suggestUri) {
        this.suggestUri = suggestUri;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getSearchLogo() {
        return searchLogo;
    }

    public void setSearchLogo(String searchLogo) {
        this.searchLogo = searchLogo;
    }

    public String getDefaultSearchEngine() {
        return defaultSearchEngine;
    }

    public void setDefaultSearchEngine(String defaultSearchEngine) {
        this.defaultSearchEngine = defaultSearchEngine;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
