/*
 * Fetches the hot search keywords with a parameterless GET and splits the returned text into
 * keyword and type pairs. setData assembles the URL and must run before getUrl, which logs and
 * returns it.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.model.Logger;

/**
 * 热门搜索关键词
 */
public class BangHotKeySearchRequest extends DefaultAmsRequest {

    private String url;

    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        // Stays null until setData is called.
        url = sb.toString();
    }

    @Override
    public String getUrl() {
        Logger.i("url:" + url);
        return url;
    }

    @Override
    public String getPost() {
        return null;
    }

    @Override
    public int getHttpMode() {
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    @Override
    public String getRequestMethod() {
        return "search.hotkeyword";
    }

    public static final class BangHotKeySearchReponse extends GetBaseResponse {

        private boolean mIsSuccess;
        private ListEntry mContents;

        public BangHotKeySearchReponse() {
            mIsSuccess = true;
            mContents = new ListEntry();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public ListEntry getContents() {
            return mContents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            
            if(getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                //[\"奶粉:_blank\",\"奶瓶:sou\",\"摇篮:_blank\"]
                try {
                    String data = getBaseContents().getData();
                    // Strips the leading "[" and the last two characters, removes every quote and
                    // splits on commas. For ["奶粉:_blank","奶瓶:sou"] this yields 奶粉:_blank and
                    // 奶瓶:sou.
                    String[] keyWords = data.substring(1, data.length()-2).replaceAll("\"", "").split(",");
                    for(int i=0; i<keyWords.length; i++) {
                        BangHotKeyWordData keyWordData = new BangHotKeyWordData();
                        String keyWord = keyWords[i].split(":")[0];
                        // The text before the first colon is the keyword and the second
                        // colon-separated segment is the type, so 奶瓶:sou gives keyword 奶瓶 and type
                        // sou. An item without a colon throws here.
                        String keyType = keyWords[i].split(":")[1];
                        keyWordData.setKeyWords(keyWord);
                        keyWordData.setKeyType(keyType);
                        mContents.add(keyWordData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsSuccess = false;
                }
            }
        }
    }
}
