// Stand-in for the maker's SDK shared request header (com.utan.app.sdk.utannet.DefaultHeader):
// the signed-in user's id, token and source, sent by ApiClient with every request.
package com.utan.app.sdk.utannet;

public class DefaultHeader {

    private static final DefaultHeader INSTANCE = new DefaultHeader();

    private String userId = "";
    private String yrToken = "";
    private String yrFrom = "";

    public static DefaultHeader getInstance() {
        return INSTANCE;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized DefaultHeader setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
        return this;
    }

    public synchronized DefaultHeader setYrToken(String yrToken) {
        this.yrToken = yrToken == null ? "" : yrToken;
        return this;
    }

    public synchronized DefaultHeader setYrFrom(String yrFrom) {
        this.yrFrom = yrFrom == null ? "" : yrFrom;
        return this;
    }

    // Header name -> value, only the ones set.
    synchronized void addTo(java.util.Map<String, String> headers) {
        if (userId.length() > 0) headers.put("userid", userId);
        if (yrToken.length() > 0) headers.put("YR_TOKEN", yrToken);
        if (yrFrom.length() > 0) headers.put("YR_FROM", yrFrom);
    }
}
