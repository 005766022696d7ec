/*
 * Searches questions by keyword through search.question. It is a mode 1 request: the keyword goes
 * in the body, and the URL is built from the new host. setData must be called before getPost,
 * which returns the stored string. SearchQuestionResponse parses the reply's data, a JSON array,
 * into a ListEntry of BangSearchQuestionData items plus a success flag.
 */
package com.sylalin.ams.search;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.search.BangSearchQuestionData;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题搜索
 * 
 */
public class SearchQuestionRequest extends DefaultAmsRequest
{
    private String postData;

    public SearchQuestionRequest()
    {

    }

    /**
     * Only the k parameter is sent. The first character of the joined string is dropped before it
     * is stored as the body in postData.
     */
    public void setData(String keyWords)
    {

        StringBuffer str = new StringBuffer();
        str.append(AmsSession.appendRequestParam("k", keyWords));
        postData = str.toString().substring(1);
    }

    @Override
    public String getRequestMethod()
    {
        return "search.question";
    }

    @Override
    public String getUrl()
    {
        // The URL is the new host, the method prefix and search.question, with no query
        // parameters, since these travel in the body.
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        return sb.toString();
    }

    @Override
    public String getPost()
    {
        return postData;
    }

    @Override
    public int getHttpMode()
    {
        return 1;
    }

    @Override
    public String getPriority()
    {
        return "high";
    }

    public static final class SearchQuestionResponse extends GetBaseResponse
    {

        private boolean mIsSuccess = true;

        /**
         * The list is created once with the response, and parseFrom appends to it. Parsing twice
         * into the same response would add the entries again.
         */
        private ListEntry contents = new ListEntry();

        public SearchQuestionResponse()
        {

        };

        public boolean getIsSuccess()
        {
            return mIsSuccess;
        }

        public ListEntry getContents()
        {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult)
        {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0)
            {
                mIsSuccess = false;
            }
            else
            {

                Logger.i("getBaseContents().getData():" + getBaseContents().getData());
                try
                {
                    // data:"[..]"
                    JSONArray questionArray = new JSONArray(getBaseContents().getData());
                    BangSearchQuestionData questionEntry = null;
                    // Each array element becomes one BangSearchQuestionData. Missing keys fall
                    // back to the opt defaults: 0 for id and answer_num, an empty string for
                    // title, and false for expert_answer.
                    for (int i = 0; i < questionArray.length(); i++)
                    {
                        JSONObject questionObj = questionArray.optJSONObject(i);
                        questionEntry = new BangSearchQuestionData(); 
                        questionEntry.setId(questionObj.optInt("id"));
                        questionEntry.setTitle(questionObj.optString("title"));
                        questionEntry.setAnswerNum(questionObj.optInt("answer_num"));
                        questionEntry.setIsExpertReplies(questionObj.optBoolean("expert_answer"));

                         
                        contents.add(questionEntry);

                    }

                }
                catch (JSONException e)
                {
                    // Only the JSONArray constructor throws JSONException here, so malformed data
                    // leaves the list empty.
                    mIsSuccess = false;
                }

            }

        };
    }
}
