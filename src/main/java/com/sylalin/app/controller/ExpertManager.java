/*
 * Wraps each expert-related server call in a static method that builds a request object from the
 * given context and arguments, runs it with AmsSession.execute, and in the callback parses the
 * AmsResult into the matching typed response. Every callback reports to a RequestListener with
 * code 0 and a payload on success, or code 1 with either null or the server's message string. No
 * state is shared between the methods, so calls do not depend on one another or on their order.
 * The paged loaders take the collection the caller already holds, send its page or offset id, and
 * return a new collection with the old entries followed by the new ones.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.AmsSession.AmsCallback;
import com.sylalin.ams.expert.BangThreadRequest;
import com.sylalin.ams.expert.BangThreadRequest.BangThreadResponse;
import com.sylalin.ams.expert.ExpertAddlaudRequest;
import com.sylalin.ams.expert.ExpertAddlaudRequest.ExpertAddlaudResponse;
import com.sylalin.ams.expert.ExpertBigsortsRequest;
import com.sylalin.ams.expert.ExpertBigsortsRequest.ExpertBigsortResponse;
import com.sylalin.ams.expert.ExpertConsultationRequest;
import com.sylalin.ams.expert.ExpertConsultationRequest.ExpertConsultationResponse;
import com.sylalin.ams.expert.ExpertGethotquestionRequest;
import com.sylalin.ams.expert.ExpertGethotquestionRequest.ExpertGethotquestionResponse;
import com.sylalin.ams.expert.ExpertInfoRequest;
import com.sylalin.ams.expert.ExpertInfoRequest.ExpertInfoResponse;
import com.sylalin.ams.expert.ExpertMainRequest;
import com.sylalin.ams.expert.ExpertMainRequest.ExpertMainResponse;
import com.sylalin.ams.expert.ExpertOrginfoRequest;
import com.sylalin.ams.expert.ExpertOrginfoRequest.ExpertOrginfoResponse;
import com.sylalin.ams.expert.ExpertSmallsortsRequest;
import com.sylalin.ams.expert.ExpertSmallsortsRequest.ExpertSmallsortResponse;
import com.sylalin.ams.expert.UserAddfriendRequest;
import com.sylalin.ams.expert.UserAddfriendRequest.UserAddfriendResponse;
import com.sylalin.ams.expert.UserAnswersRequest;
import com.sylalin.ams.expert.UserAnswersRequest.UserAnswersResponse;
import com.sylalin.ams.expert.UserApplyExpertRequest;
import com.sylalin.ams.expert.UserApplyExpertRequest.UserApplyExpertResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.expert.BangThreads;
import com.sylalin.app.data.expert.ExpertBigsort;
import com.sylalin.app.data.expert.ExpertData;
import com.sylalin.app.data.expert.ExpertData.ExpertDatas;
import com.sylalin.app.data.expert.ExpertHotquestions;
import com.sylalin.app.data.expert.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.data.expert.UserAnswers;

/**
 * All members are static and the class keeps no fields, so each method can be called without an
 * instance and calls do not see each other's data.
 */
public class ExpertManager {

    /**
     * Fetches the expert main content. The only input is the context, and a successful status
     * hands response.getContents() to the listener unchanged.
     */
    public static void getExpertMainRequest(Context context, final RequestListener listener) {
        ExpertMainRequest request = new ExpertMainRequest(context);

        request.setData();

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                // With a null listener the callback returns before parsing, so nothing is built
                // from the result.
                if (null == listener) {
                    return;
                }
                // A null result becomes code 1 with a null payload, so listeners must accept null
                // data on failure.
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertMainResponse response = new ExpertMainResponse();
                response.parseFrom(result);

                // A response that does not report success also gives code 1 and null. From the
                // listener arguments alone this cannot be told apart from a null result.
                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                // Base status 0 is the only success path. Any other status passes the server's
                // message as the payload, so a code 1 payload is either null or that message.
                if (0 == response.getBaseContents().getStatus()) {
                    listener.onResult(0, response.getContents());
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }
    
    /**
     * Loads the contents of one big sort, sending the id of expertBigsort. The argument is read
     * before the request runs, so it must be non-null even when the listener is null.
     */
    public static void getExpertBigsortRequest(Context context, final ExpertBigsort expertBigsort, final RequestListener listener) {
        ExpertBigsortsRequest request = new ExpertBigsortsRequest(context);

        request.setData(expertBigsort.getId());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertBigsortResponse response = new ExpertBigsortResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Attaches the caller's ExpertBigsort to the contents before delivery, so the
                    // listener's data carries the sort it was loaded for.
                    response.getContents().setExpertBigsort(expertBigsort);
                    listener.onResult(0, response.getContents());
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }
    
    /**
     * Fetches consultation content with no arguments beyond the context. Parsing and listener
     * codes are the same as in getExpertMainRequest.
     */
    public static void getExpertConsultationRequest(Context context, final RequestListener listener) {
        ExpertConsultationRequest request = new ExpertConsultationRequest(context);

        request.setData();

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertConsultationResponse response = new ExpertConsultationResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    listener.onResult(0, response.getContents());
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Loads one page of a small sort, sending the sort id and the page held by expertDatas. Both
     * objects must be non-null because they are read before the request is sent.
     */
    public static void getExpertSmallsortRequest(Context context, final ExpertSmallSort expertSmallSort, final ExpertDatas expertDatas, final RequestListener listener) {
        ExpertSmallsortsRequest request = new ExpertSmallsortsRequest(context);

        request.setData(expertSmallSort.getId(), expertDatas.getPage());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertSmallsortResponse response = new ExpertSmallsortResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Builds a fresh ExpertDatas instead of changing the caller's object. If the
                    // load fails, the caller still holds its earlier list and page.
                    ExpertDatas datas = new ExpertDatas();
                    // The page is advanced only after a successful status, so a failed load leaves
                    // the caller's page as it was for the next call. For example, expertDatas at
                    // page 2 with 20 entries plus 10 returned entries yields page 3 with 30
                    // entries.
                    datas.setPage(expertDatas.getPage() + 1);
                    // Copies the earlier entries first so they keep their position ahead of the
                    // newly loaded ones.
                    for (Entry entry : expertDatas.getEntries()) {
                        datas.add(entry);
                    }
                    // Appends the server's entries after the old ones. Entries are added as given,
                    // so an entry that appears on both sides is added twice.
                    for (Entry entry : response.getContents().getEntries()) {
                        datas.add(entry);
                    }
                    listener.onResult(0, datas);
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }
    
    /**
     * Fetches organisation info for the org id stored in expertData. The returned contents are
     * passed on as they are, without linking them back to expertData.
     */
    public static void getExpertOrginfoRequest(Context context, final ExpertData expertData, final RequestListener listener) {
        ExpertOrginfoRequest request = new ExpertOrginfoRequest(context);

        request.setData(expertData.getOrgId());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertOrginfoResponse response = new ExpertOrginfoResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    listener.onResult(0, response.getContents());
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Fetches expert info for the given user's id. The user object is read both here and inside
     * the callback, so it must be non-null.
     */
    public static void getExpertInfoRequest(Context context, User user, final RequestListener listener) {
        ExpertInfoRequest request = new ExpertInfoRequest(context);

        request.setData(user.getUserId());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertInfoResponse response = new ExpertInfoResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Copies the requested user id onto the contents, so the listener's data
                    // states which user it describes.
                    response.getContents().setUserId(user.getUserId());
                    listener.onResult(0, response.getContents());
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Submits an application to become an expert with the four given strings. Unlike the fetch
     * methods, the payload on success is a message string, not a data object.
     */
    public static void postUserApplyExpertRequest(Context context, String mobile, String realname,  String intro,  String picurl, final RequestListener listener) {
        UserApplyExpertRequest request = new UserApplyExpertRequest(context);

        request.setData(mobile, realname, intro, picurl);

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                UserApplyExpertResponse response = new UserApplyExpertResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Success needs both the base status and the contents status to be 0. An inner
                    // non-zero status still delivers the contents' message, but with code 1.
                    if (0 == response.getContents().getStatus()) {
                        listener.onResult(0, response.getContents().getMsg());
                    }  else {
                        listener.onResult(1, response.getContents().getMsg());
                    }
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }
    
    /**
     * Loads hot questions by offset id. A null expertHotquestions marks the first load and sends
     * offset 0; otherwise the offset is read from the list already shown.
     */
    public static void getExpertHotquestionRequest(Context context, final ExpertHotquestions expertHotquestions, final RequestListener listener) {
        ExpertGethotquestionRequest request = new ExpertGethotquestionRequest(context);

        // Chooses the offset. For a first call with null, offset 0 is sent and the result holds
        // only the server's entries.
        if (null == expertHotquestions) {
            request.setData(0);
        } else {
           request.setData(expertHotquestions.getOffSetId()); 
        }
        

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertGethotquestionResponse response = new ExpertGethotquestionResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Builds a new ExpertHotquestions so the caller's list is left as it was if
                    // this load fails. For example, 15 earlier entries plus 15 returned ones
                    // deliver 30 entries, the earlier 15 first.
                    ExpertHotquestions datas = new ExpertHotquestions();
                    // Same null check as when the offset was chosen: a first load has no earlier
                    // entries to copy.
                    if (null != expertHotquestions) {
                        for (Entry entry : expertHotquestions.getEntries()) {
                            datas.add(entry);
                        }
                    }
                    for (Entry entry : response.getContents().getEntries()) {
                        datas.add(entry);
                    }
                    listener.onResult(0, datas);
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Loads answers written by the expert in expertData, paging by the offset id of src the same
     * way the hot question loader does. Only src may be null; expertData is always read.
     */
    public static void getUserAnswersRequest(Context context, final UserAnswers src, final ExpertData expertData, final RequestListener listener) {
        UserAnswersRequest request = new UserAnswersRequest(context);

        // setData takes the offset first and the user id second here, while getBangThreadsRequest
        // passes them the other way round.
        if (null == src) {
            request.setData(0, expertData.getUserId());
        } else {
           request.setData(src.getOffSetId(), expertData.getUserId()); 
        }
        

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                UserAnswersResponse response = new UserAnswersResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Merges the earlier answers from src, when present, with the new page into a
                    // new UserAnswers, keeping the old entries ahead of the new ones.
                    UserAnswers datas = new UserAnswers();
                    if (null != src) {
                        for (Entry entry : src.getEntries()) {
                            datas.add(entry);
                        }
                    }
                    for (Entry entry : response.getContents().getEntries()) {
                        datas.add(entry);
                    }
                    listener.onResult(0, datas);
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }
    
    /**
     * Adds a laud to the expert identified by expert's user id. It uses the same two-level status
     * check as the expert application, and the payload is the message string for both inner
     * outcomes.
     */
    public static void getExpertAddlaudRequest(Context context, final ExpertData expert, final RequestListener listener) {
        ExpertAddlaudRequest request = new ExpertAddlaudRequest(context);

        request.setData(expert.getUserId());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                ExpertAddlaudResponse response = new ExpertAddlaudResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // A non-zero inner status means the server rejected the laud even though the
                    // call itself succeeded; the listener gets code 1 with that message.
                    if (0 == response.getContents().getStatus()) {
                        listener.onResult(0, response.getContents().getMsg());
                    }  else {
                        listener.onResult(1, response.getContents().getMsg());
                    }
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Sends a friend request to the expert's user id. Codes and payloads follow the same two-level
     * status rule as getExpertAddlaudRequest.
     */
    public static void getUserAddfriendRequest(Context context, final ExpertData expert, final RequestListener listener) {
        UserAddfriendRequest request = new UserAddfriendRequest(context);

        request.setData(expert.getUserId());

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                UserAddfriendResponse response = new UserAddfriendResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Code 0 is given only when the inner status is also 0. In both inner cases
                    // the payload is the contents' message, not a data object.
                    if (0 == response.getContents().getStatus()) {
                        listener.onResult(0, response.getContents().getMsg());
                    }  else {
                        listener.onResult(1, response.getContents().getMsg());
                    }
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }

    /**
     * Loads threads for the expert in expertData, paged by the offset id of src. A null src starts
     * from offset 0, and expertData must be non-null.
     */
    public static void getBangThreadsRequest(Context context, final ExpertData expertData, final BangThreads src, final RequestListener listener) {
        BangThreadRequest request = new BangThreadRequest(context);

        // setData takes the user id first and the offset second, the reverse of the order used in
        // getUserAnswersRequest.
        if (null == src) {
            request.setData(expertData.getUserId(), 0);
        } else {
           request.setData(expertData.getUserId(),src.getOffSetId()); 
        }
        

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int code, AmsResult result) {

                if (null == listener) {
                    return;
                }
                if (null == result) {
                    listener.onResult(1, null);
                    return;
                }

                BangThreadResponse response = new BangThreadResponse();
                response.parseFrom(result);

                if (!response.getIsSuccess()) {
                    listener.onResult(1, null);
                    return;
                }

                if (0 == response.getBaseContents().getStatus()) {
                    // Builds a new BangThreads from the entries of src, when given, followed by
                    // the server's entries. The caller's src is left unchanged whatever the
                    // outcome.
                    BangThreads datas = new BangThreads();
                    if (null != src) {
                        for (Entry entry : src.getEntries()) {
                            datas.add(entry);
                        }
                    }
                    for (Entry entry : response.getContents().getEntries()) {
                        datas.add(entry);
                    }
                    listener.onResult(0, datas);
                } else {
                    listener.onResult(1, response.getBaseContents().getMsg());
                }
            }
        });
    }


    public static void isExpertRequest(String userid, final RequestListener listener) {
        
    }
}
