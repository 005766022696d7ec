/*
 * Wraps the AMS request layer for the Bang and square screens. Most static methods fill one
 * request object through setData, pass it to AmsSession.execute, and in the callback turn the
 * AmsResult into a single RequestListener call. Code 0 carries the parsed payload. Code 1 carries
 * either null, when no result arrived, or the server message from getBaseContents; bangJoinBang
 * and bangLeaveBang pass getContent instead. The class keeps no state, so calls are independent
 * and can be made in any order, and getBangNav builds the tab list locally without a request.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.AmsSession.AmsCallback;
import com.sylalin.ams.bang.AllBangListRequest;
import com.sylalin.ams.bang.AllBangListRequest.AllBangListResponse;
import com.sylalin.ams.bang.BangBangThreadRequest;
import com.sylalin.ams.bang.BangBangThreadRequest.BangBangThreadResponse;
import com.sylalin.ams.bang.BangHotKeySearchRequest;
import com.sylalin.ams.bang.BangHotKeySearchRequest.BangHotKeySearchReponse;
import com.sylalin.ams.bang.BangJoinBangRequest;
import com.sylalin.ams.bang.BangJoinBangRequest.BangJoinBangResponse;
import com.sylalin.ams.bang.BangLeaveBangRequest;
import com.sylalin.ams.bang.BangLeaveBangRequest.BangLeaveBangResponse;
import com.sylalin.ams.bang.BangListOfPostRequest;
import com.sylalin.ams.bang.BangListTopRequest;
import com.sylalin.ams.bang.BangListTopRequest.BangListTopResponse;
import com.sylalin.ams.bang.BangMemberRankRequest;
import com.sylalin.ams.bang.BangMemberRankRequest.BangMemberRankResponse;
import com.sylalin.ams.bang.BangSearchIndexRequest;
import com.sylalin.ams.bang.BangSearchIndexRequest.BangSearchIndexResponse;
import com.sylalin.ams.bang.BangSquareCommentRequest;
import com.sylalin.ams.bang.BangSquareRequest;
import com.sylalin.ams.bang.BangSquareRequest.BangSquareResponse;
import com.sylalin.ams.bang.BangThreadDetailRequest;
import com.sylalin.ams.bang.BangThreadDetailRequest.BangThreadDetailResponse;
import com.sylalin.ams.bang.BangThreadEssenceRequest;
import com.sylalin.ams.bang.BangThreadManagerRequest;
import com.sylalin.ams.bang.BangThreadManagerRequest.BangThreadManagerResponse;
import com.sylalin.ams.bang.BangThreadNewRequest;
import com.sylalin.ams.bang.BangThreadNewRequest.BangThreadNewResponse;
import com.sylalin.ams.bang.BangThreadTopRequest;
import com.sylalin.ams.bang.BangThreadTopRequest.BangThreadTopResponse;
import com.sylalin.ams.bang.MyBangListRequest;
import com.sylalin.ams.bang.MyBangListRequest.MyBangListResponse;
import com.sylalin.ams.sns.ThreadDetailRequest;
import com.sylalin.ams.sns.ThreadDetailRequest.ThreadDetailResponse;
import com.sylalin.ams.sns.ThreadHotRequest;
import com.sylalin.ams.sns.ThreadRecommendRequest;
import com.sylalin.ams.sns.ThreadTopRequest;
import com.sylalin.ams.sns.ThreadTopRequest.ThreadTopResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangListItem;
import com.sylalin.app.data.bang.BangNavData;
import com.sylalin.app.data.bang.BangThreadManagerData;

public class BangManager {

    /*******************************************************************
     * Bang
     ******************************************************************/

    /**
     * 广场
     * 
     * @param context
     * @param offsetid
     * @param limit
     * @param listener
     */

    public static void getSquareList(Context context, String offsetid, String limit,
            final RequestListener listener) {
        // Square feed page: offsetid and limit go into setData exactly as given, with no parsing
        // or default applied here.
        BangSquareRequest request = new BangSquareRequest();
        request.setData(offsetid, limit);
        // The method returns nothing, so the listener passed in is the caller's only way to learn
        // the outcome of the request.
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                // A null listener skips all handling, parsing included, although the request has
                // still been sent.
                if (listener != null) {
                    // A null result leaves nothing to parse, so code 1 with a null payload is the
                    // only signal and listeners must allow for a null message.
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangSquareResponse response = new BangSquareResponse();
                        // parseFrom fills the response in place, and getIsSuccess and the getters
                        // below read only what it stored, so it must run before them.
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            // On success the listener gets whatever BangSquareResponse parsed into
                            // its contents.
                            listener.onResult(0, response.getContents());
                        } else {
                            // On failure the payload is the server message from the base contents,
                            // so under code 1 the listener gets a message instead of list data.
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getSquareSortCommentList(Context context, String offsetid, String limit,
            final RequestListener listener) {
        // Same offsetid and limit paging as getSquareList, but this sends a
        // BangSquareCommentRequest.
        BangSquareCommentRequest request = new BangSquareCommentRequest();
        request.setData(offsetid, limit);
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // The comment-sorted reply is read with the square parser, so both methods
                        // hand the listener the same payload type, and a change to that parser
                        // affects both.
                        BangSquareResponse response = new BangSquareResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getHotList(Context context, String offsetid, String limit,
            final RequestListener listener) {
        // Hot threads come from an sns ThreadHotRequest, paged by offsetid and limit like the
        // square feed.
        ThreadHotRequest request = new ThreadHotRequest();
        request.setData(offsetid, limit);
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // BangSquareResponse parses this reply as well, so the square,
                        // comment-sorted, hot and recommend lists all share one parser.
                        BangSquareResponse response = new BangSquareResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getRecommendList(Context context, String offsetid, String limit,
            final RequestListener listener) {
        // Recommended threads use the same offsetid and limit paging and the same shared parser as
        // the hot list.
        ThreadRecommendRequest request = new ThreadRecommendRequest();
        request.setData(offsetid, limit);
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangSquareResponse response = new BangSquareResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getTopList(Context context, final RequestListener listener) {
        ThreadTopRequest request = new ThreadTopRequest();
        // setData takes no arguments, so every call requests the same top list and there is no
        // paging.
        request.setData();
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // ThreadTopResponse is specific to this call, unlike the
                        // BangSquareResponse shared by the paged lists above.
                        ThreadTopResponse response = new ThreadTopResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 热门搜索关键词
     * 
     * @param context
     * @param listener
     */

    public static void getBangKeySearchWorks(Context context, final RequestListener listener) {
        // The hot-keyword request carries no arguments. On success the listener receives the
        // keyword contents parsed by BangHotKeySearchReponse.
        BangHotKeySearchRequest request = new BangHotKeySearchRequest();
        request.setData();
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangHotKeySearchReponse response = new BangHotKeySearchReponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 广场帖子列表
     * 
     * @param page
     * @param mContext
     * @param entry
     * @param lastEntry
     * @param listener
     */

    public static void getBangBangThreadsRequest(int page, final Context mContext, Entry entry,
            Entry lastEntry, final RequestListener listener) {
        // The request is created first but only filled and sent when entry is non-null. With a
        // null entry the method returns without ever calling the listener.
        BangBangThreadRequest request = new BangBangThreadRequest();
        // Both values default to 0. fid stays 0 for an entry that is neither BangNavData nor
        // BangListItem, and offsetid stays 0 when no last entry is given.
        int fid = 0, offsetid = 0;
        if (entry != null) {
            // BangNavData and BangListItem both supply only their id as fid. For example, the
            // second entry built by getBangNav has id 1, so fid becomes 1.
            if (entry instanceof BangNavData) {
                BangNavData navData = (BangNavData) entry;
                fid = navData.getId();
            } else if (entry instanceof BangListItem) {
                BangListItem listData = (BangListItem) entry;
                fid = listData.getId();
            }
            // Without a last entry the load starts over and offsetid is sent as 0.
            if (lastEntry == null) {
                offsetid = 0;
            } else {
                // lastEntry must be a BangBangThread, or the cast throws ClassCastException before
                // anything is sent. Its thread id becomes offsetid, so a list whose last thread
                // has id 5321 sends offsetid 5321.
                BangBangThreads.BangBangThread bangBangThread = (BangBangThreads.BangBangThread) lastEntry;
                offsetid = bangBangThread.getThread_id();
            }
            // page goes through unchanged next to fid and offsetid.
            request.setData(fid, offsetid, page);
            AmsSession.execute(mContext, request, new AmsCallback() {

                @Override
                public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                    if (listener != null) {
                        if (result == null) {
                            listener.onResult(1, null);
                        } else {
                            // Unlike most parsers here, BangBangThreadResponse takes the Context,
                            // which is why mContext is final and can be captured by this anonymous
                            // callback.
                            BangBangThreadResponse response = new BangBangThreadResponse(mContext);
                            response.parseFrom(result);
                            if (response.getIsSuccess()) {
                                listener.onResult(0,
                                        response.getContents());
                            } else {
                                listener.onResult(1, response
                                        .getBaseContents().getMsg());
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * 详情帖子列表
     * @param page
     * @param mContext
     * @param fid
     * @param entry
     * @param listener
     */
	public static void getBangThreadRequest(int page, final Context mContext, int fid,
			Entry entry,final RequestListener listener) {
		// Here fid comes straight from the caller. Unlike getBangBangThreadsRequest, the request
		// is sent even when entry is null, in which case offsetid is 0.
		BangBangThreadRequest request = new BangBangThreadRequest();
		int  offsetid = 0;
		if (entry != null) {
            // entry must be a ThreadDetailData, or the cast throws. Its thread id is sent as
            // offsetid.
            ThreadDetailData bangBangThread = (ThreadDetailData) entry;
            offsetid = bangBangThread.getThreadId();
        }
		request.setData(fid, offsetid, page);
        AmsSession.execute(mContext, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // Parsed exactly as in getBangBangThreadsRequest, so both methods deliver
                        // the same payload type to the listener.
                        BangBangThreadResponse response = new BangBangThreadResponse(mContext);
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0,
                                    response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
		
	}

	
    public static void getBangListhreadsRequest(int fid,int offsetid,final Context mContext,final RequestListener listener) {
        // Takes fid and offsetid directly, with no Entry casting and no null checks on them.
        BangBangThreadRequest request = new BangBangThreadRequest();
        // page is fixed at 1, so callers vary only fid and offsetid; for example, fid 7 with
        // offsetid 40 sends (7, 40, 1).
        request.setData(fid, offsetid, 1);
        AmsSession.execute(mContext, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangBangThreadResponse response = new BangBangThreadResponse(mContext);
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0,
                                    response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 广场导航接口组织
     * 
     * @return
     */

    public static ListEntry getBangNav() {
        // Built locally with no network call. List order is tab order: BangNavViewPagerAdapter
        // uses each position here as its page index.
        ListEntry list = new ListEntry();
        BangNavData bangNav01 = new BangNavData();
        // Only the first entry gets a request method; the second leaves it unset, so anything
        // reading getRequestMethod must allow for that.
        bangNav01.setRequestMethod("Bang.gchang");
        bangNav01.setName("广场");
        // Ids 0 and 1 match the list positions, and getBangBangThreadsRequest sends this id as
        // fid.
        bangNav01.setId(0);
        list.add(bangNav01);
        BangNavData bangNav02 = new BangNavData();
        bangNav02.setName("头条");
        bangNav02.setId(1);
        list.add(bangNav02);
        return list;
    }

    /*******************************************************************
     * Bang进入
     ******************************************************************/

    public static void getAllBangList(Context context, final RequestListener listener) {
        // setData takes no arguments. The payload is read with getContent, singular, unlike the
        // getContents used by the square methods.
        AllBangListRequest request = new AllBangListRequest();
        request.setData();
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        AllBangListResponse response = new AllBangListResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getBangList(Context context, final RequestListener listener) {
        // A BangListOfPostRequest whose reply is parsed as AllBangListResponse, the same parser as
        // getAllBangList, so both give the listener the same payload type.
        BangListOfPostRequest request = new BangListOfPostRequest();
        request.setData();
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        AllBangListResponse response = new AllBangListResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getMyBangList(Context context, final RequestListener listener) {
        // The request carries no arguments. Its reply is parsed by MyBangListResponse and
        // delivered through getContent.
        MyBangListRequest request = new MyBangListRequest();
        request.setData();
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        MyBangListResponse response = new MyBangListResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 榜总排行
     * 
     * @param context
     * @param bangId
     * @param listener
     */
    public static void getBangMemberRank(Context context, Integer bangId,
            final RequestListener listener) {
        BangMemberRankRequest request = new BangMemberRankRequest();
        // A null bangId is sent as 0 instead of being passed on, so setData never receives null
        // from this method.
        if (bangId == null) {
            request.setData(0);
        } else {
            request.setData(bangId);
        }

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangMemberRankResponse response = new BangMemberRankResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            // On success the listener gets the parsed ranking contents. On failure
                            // it gets the base message, as elsewhere.
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 榜Top
     * 
     * @param context
     * @param listener
     */
    public static void getBangTop(Context context, final RequestListener listener) {
        // Like most methods in this class, a null result sends code 1 with null. Otherwise the
        // listener hears back once a response was parsed.
        BangListTopRequest request = new BangListTopRequest();
        // No parameters, so every call requests the same list.
        request.setData();

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangListTopResponse response = new BangListTopResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            // This response exposes getContent rather than getContents, and the
                            // listener receives whatever object it holds.
                            listener.onResult(0, response.getContent());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 榜Top
     * 
     * @param context
     * @param magazineId
     * @param listener
     */
    public static void getBangThreadTop(Context context, int magazineId, final RequestListener listener) {
        // Same reporting as getBangTop: a null result sends code 1 with null. magazineId is
        // passed through unchanged.
        BangThreadTopRequest request = new BangThreadTopRequest();
        request.setData(magazineId);

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // Parsed by its own BangThreadTopResponse; success delivers getContents.
                        BangThreadTopResponse response = new BangThreadTopResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 榜详情列表页
     * 
     * @param bangId
     * @param offsetid
     * @param listener
     */

    public static void getBangThreadDetail(Context context, int bangId, int offsetid,
            final RequestListener listener) {
        BangThreadDetailRequest request = new BangThreadDetailRequest();
        // The middle argument is fixed at 0, so callers vary only bangId and offsetid; for
        // example, bangId 12 with offsetid 300 sends (12, 0, 300).
        request.setData(bangId, 0, offsetid);

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangThreadDetailResponse response = new BangThreadDetailResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 榜最新列表页
     * 
     * @param page
     * @param listener
     */
    public static void getBangThreadNew(Context context, int bangId, int offsetid,
            final RequestListener listener) {
        BangThreadNewRequest request = new BangThreadNewRequest();
        // Same argument layout as getBangThreadDetail, (bangId, 0, offsetid), with its own request
        // and response types.
        request.setData(bangId, 0, offsetid);

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangThreadNewResponse response = new BangThreadNewResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 榜热门列表页
     * 
     * @param page
     * @param listener
     */
    public static void getBangThreadHot(Context context, int bangId, int offsetid,
            final RequestListener listener) {
        // Sends a BangThreadEssenceRequest, using the same (bangId, 0, offsetid) layout as the two
        // methods above.
        BangThreadEssenceRequest request = new BangThreadEssenceRequest();
        request.setData(bangId, 0, offsetid);

        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        // The essence reply is parsed by BangThreadNewResponse, so this method and
                        // getBangThreadNew give the listener the same payload type.
                        BangThreadNewResponse response = new BangThreadNewResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static void getSquareDetail(Context context, int id, final RequestListener listener) {
        ThreadDetailRequest request = new ThreadDetailRequest();
        // The thread is chosen by id alone, and on success the listener gets the single object
        // from getContent.
        request.setData(id);

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        ThreadDetailResponse response = new ThreadDetailResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 加入榜
     * 
     * @param context
     * @param id
     * @param listener
     */
    public static void bangJoinBang(Context context, int id, final RequestListener listener) {
        BangJoinBangRequest request = new BangJoinBangRequest();
        // The Bang to join is chosen by id alone, with no check on its value here.
        request.setData(id);

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangJoinBangResponse response = new BangJoinBangResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            // On failure the listener gets getContent rather than the base
                            // message, so under code 1 the payload is whatever the response parsed
                            // as content.
                            listener.onResult(1, response.getContent());
                        }
                    }
                }
            }
        });
    }

    /**
     * 离开榜
     * 
     * @param context
     * @param id
     * @param listener
     */
    public static void bangLeaveBang(Context context, int id, final RequestListener listener) {
        BangLeaveBangRequest request = new BangLeaveBangRequest();
        // Mirrors bangJoinBang, with the same id-only request.
        request.setData(id);

        AmsSession.execute(context, request, new AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangLeaveBangResponse response = new BangLeaveBangResponse();
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContent());
                        } else {
                            // As with joining, both branches report getContent, and only the code
                            // tells success from failure.
                            listener.onResult(1, response.getContent());
                        }
                    }
                }
            }
        });
    }

    public static void setBangThreadPower(Context context, Entry entry,
            final RequestListener listener) {
        BangThreadManagerRequest request = new BangThreadManagerRequest();
        // With a null entry nothing is sent and the listener is never called.
        if (entry != null) {
            // entry must be a BangThreadManagerData.BangManagerData, or the cast throws. It is
            // passed to setData as is.
            BangThreadManagerData.BangManagerData thread = (BangThreadManagerData.BangManagerData) entry;
            request.setData(thread);
            AmsSession.execute(context, request, new AmsCallback() {
                @Override
                public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                    if (listener != null) {
                        if (result == null) {
                            listener.onResult(1, null);
                        } else {
                            BangThreadManagerResponse response = new BangThreadManagerResponse();
                            response.parseFrom(result);
                            // Both branches send the base message and no payload is read, so only
                            // the code, 0 or 1, tells success from failure.
                            if (!response.getIsSuccess()) {
                                listener.onResult(1,
                                        response.getBaseContents().getMsg());
                            } else {
                                listener.onResult(0,
                                        response.getBaseContents().getMsg());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * bang和广场的搜索
     * 
     * @param keyWord
     * @param context
     * @param offset_id
     * @param listener
     */

    public static void getBangSearchIndex(final String type, String keyWord, Context context,
            int offset_id, final RequestListener listener) {
        BangSearchIndexRequest request = new BangSearchIndexRequest();
        // type, keyWord and offset_id all go into the request unchanged.
        request.setData(type, keyWord, offset_id);
        AmsSession.execute(context, request, new AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int StatusCode, AmsResult result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onResult(1, null);
                    } else {
                        BangSearchIndexResponse response = new BangSearchIndexResponse();
                        // type is set before parseFrom so it is already on the response while the
                        // result is parsed. The same value fills the request, which is why type is
                        // final and can be captured here.
                        response.setType(type);
                        response.parseFrom(result);
                        if (response.getIsSuccess()) {
                            listener.onResult(0, response.getContents());
                        } else {
                            listener.onResult(1, response
                                    .getBaseContents().getMsg());
                        }
                    }
                }
            }
        });
    }

}
