/*
 * Fetches the lists and actions of a community feature from a remote API and turns the JSON
 * replies into view objects. Each network method fills a UtanRequestParameters with a
 * requestMethod name plus paging or id fields, sends it through the inherited httpGet and parses
 * the reply string. Many of them return null for a null or empty reply, a non-zero status or a
 * parse error. Thread lists go through shared parsers: the string overloads check the status and
 * pick the threads, list or data array, and the array overloads build BangIndex objects with their
 * author and posts. One shared instance comes from getInstance, and its mContext field is
 * overwritten by several methods and read by the plaza parser and the cache writer.
 */
package utan.android.melleMex.maBang.service;

import android.content.Context;

import com.sylalin.app.push.PsPushUserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utan.android.melleMex.BaseAction;
import utan.android.melleMex.common.net.RequestParameters;
import utan.android.melleMex.maBang.dao.MabangDao;
import utan.android.melleMex.maBang.vo.AllBang;
import utan.android.melleMex.maBang.vo.BangIndex;
import utan.android.melleMex.maBang.vo.BangbangIndexVo;
import utan.android.melleMex.maBang.vo.BangbangListHeaderVo;
import utan.android.melleMex.maBang.vo.BangbangListVo;
import utan.android.melleMex.maBang.vo.BangbangSmallIndexVo;
import utan.android.melleMex.maBang.vo.Elite;
import utan.android.melleMex.maBang.vo.EliteSort;
import utan.android.melleMex.maBang.vo.EliteSpecialColumn;
import utan.android.melleMex.maBang.vo.EliteSpecialColumnItem;
import utan.android.melleMex.maBang.vo.Newpicurl;
import utan.android.melleMex.maBang.vo.Posts;
import utan.android.melleMex.maBang.vo.Special;
import utan.android.melleMex.maBang.vo.SpecialItem;
import utan.android.melleMex.maBang.vo.ToDayTaskVo;
import utan.android.melleMex.maBang.vo.User;
import utan.android.melleMex.maBang.vo.threads.Data;
import utan.android.melleMex.maBang.vo.threads.ThreadsRequestData;
import utan.android.melleMex.net.UtanRequestParameters;
import utan.android.melleMex.util.GsonUtil;
import utan.android.melleMex.util.StringUtils;

/**
 * Extends BaseAction to get httpGet, which every network call here uses to send its parameters and
 * receive the raw JSON reply as a string.
 */
public class MaBangService extends BaseAction {

    /**
     * Shared context held by the single instance. getFriendBangList, getPlazaListData,
     * getAllMabangDataByDB and getMaxOffsetIdByDB overwrite it, and
     * jsonGuangchangIndexs(JSONArray) and saveNodeToDB read it, so its value is whatever the
     * latest of those calls stored.
     */
    private Context mContext;

    /**
     * Stays null until the first getInstance call, then holds the instance that every later call
     * returns.
     */
    private static MaBangService mMaBangService = null;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private MaBangService() {

    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards. There
     * is no locking around the null check.
     */
    public static MaBangService getInstance() {
        if (mMaBangService == null) {
            mMaBangService = new MaBangService();
        }
        return mMaBangService;
    }

    /**
     * 获取日记杂碎和点滴列表
     *
     * @param mContent
     * @param page
     * @param type
     * @return
     */
    public List<BangIndex> getMicrodiaryList(Context mContent, int page, int type) {
        // The type argument is never sent and the context argument is never stored, so this
        // request carries only the method name, the page and a fixed page size of 10. For example,
        // page 2 is sent as the string "2".
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "thread.userhpnut");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("page_size", "10");
        String data = httpGet(mRequestParameters);
        // A null or empty reply gives null. Otherwise jsonToBangIndexs parses it, and that also
        // returns null on a non-zero status or a parse error, so the caller cannot tell a network
        // failure from a bad reply.
        if (data != null && !data.equals("")) {
            List<BangIndex> bangIndexList = jsonToBangIndexs(data);
            return bangIndexList;
        } else {
            return null;
        }
    }

    /**
     * 好友新鲜事
     *
     * @param mContext
     * @param page
     * @param type
     * @return
     */
    public List<BangIndex> getFriendBangList(Context mContext, int page, int type) {
        // Stored on the shared instance, where it replaces any context left there by an earlier
        // call.
        this.mContext = mContext;
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.pyqfeeds");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("page_size", "10");
        // Unlike getMicrodiaryList, this request sends the type filter, as a decimal string.
        mRequestParameters.put("type", type + "");
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            List<BangIndex> bangIndexList = jsonToBangIndexs(data);
            return bangIndexList;

        } else {
            return null;
        }
    }

    /**
     * 广场列表
     *
     * @param mContext
     * @param page
     * @param offsetid
     * @param order
     * @param type
     * @return
     */
    public List<BangIndex> getPlazaListData(Context mContext, int page, int offsetid, String order, String type) {
        // Must be stored before parsing, because jsonGuangchangIndexs(JSONArray) reads mContext
        // for every thread it builds.
        this.mContext = mContext;
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.gchang");
        mRequestParameters.put("page", page + "");
        // This endpoint takes its page size under "size", not the "page_size" key used by the
        // other list requests.
        mRequestParameters.put("size", "10");
        // Both numbers go out as plain decimal strings, so an offsetid of 0 is sent as "0". The
        // order and type strings are passed through unchanged.
        mRequestParameters.put("offsetid", offsetid + "");
        mRequestParameters.put("order", order);
        mRequestParameters.put("type", type);
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            // Plaza replies go through the jsonGuangchangIndexs parsers, not the general
            // jsonToBangIndexs pair, although the fields they read are largely the same.
            List<BangIndex> bangIndexList = jsonGuangchangIndexs(data);
            return bangIndexList;

        } else {
            return null;
        }
    }

    /**
     * Sends the same bang.gchang request as getPlazaListData but maps the reply with Gson into
     * ThreadsRequestData. The return type is fully qualified because java.util.List is also
     * imported. It does not store a context.
     */
    public ArrayList<utan.android.melleMex.maBang.vo.threads.List> getThreadListById(int page, int offsetid, String order, String type) throws Exception {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.gchang");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("size", "10");
        mRequestParameters.put("offsetid", offsetid + "");
        mRequestParameters.put("order", order);
        mRequestParameters.put("type", type);
        String resultData = httpGet(mRequestParameters);
        if (!StringUtils.isEmpty(resultData)) {
            String filterContent = resultData.replaceAll("\\\\ud", "_ud");
            ThreadsRequestData threadsRequestData = GsonUtil.fromJson(filterContent, ThreadsRequestData.class);
            // Null is returned when the reply is empty, cannot be mapped, or has no data object.
            // Otherwise the list inside data is returned as it is.
            if (threadsRequestData != null && threadsRequestData.getData() != null) {
                Data data = threadsRequestData.getData();
                return data.getList();
            }
        }
        return null;
    }

    public List<BangIndex> getFollowingUserThreadsById(String userid, String offsetid) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        // This request has no page number. Paging relies only on the offsetid string, which is
        // sent as given together with the user id.
        mRequestParameters.put("requestMethod", "bang.followthreads");
        mRequestParameters.put("offsetid", offsetid);
        mRequestParameters.put("user_id", userid);
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            // jsonToUserThreads looks for the thread array at the top level of the reply, under
            // "threads" or else "data", not inside a data object.
            List<BangIndex> bangIndexList = jsonToUserThreads(data);
            return bangIndexList;

        } else {
            return null;
        }
    }

    public List<BangIndex> getThreadsById(String userid, String offsetid) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        // Same parameters and parsing as getFollowingUserThreadsById, but with the bang.threads
        // method.
        mRequestParameters.put("requestMethod", "bang.threads");
        mRequestParameters.put("offsetid", offsetid);
        mRequestParameters.put("user_id", userid);
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            List<BangIndex> bangIndexList = jsonToUserThreads(data);
            return bangIndexList;

        } else {
            return null;
        }
    }

    // -------------------------------------------------------------

    /**
     * Description: 获取精华部分最新界面列表数据
     *
     * @return
     */
    public List<EliteSort> getEliteSortList(Context mContext) {
        // No parameters beyond the method name are sent, and the context argument is not stored.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "feature.topfeature");
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing or null status gives null, and so does any status other than 0.
                if (!json.isNull("status")) {

                    if (json.optInt("status") == 0) {
                        // The groups are read from data.list in the reply.
                        JSONArray jsonList = json.optJSONObject("data").optJSONArray("list");
                        List<EliteSort> list = new ArrayList<EliteSort>();
                        for (int i = 0, len = jsonList.length(); i < len; i++) {
                            JSONObject jsono = jsonList.getJSONObject(i);
                            JSONArray typelist = jsono.optJSONArray("thread_typelist");
                            // Groups whose thread_typelist is missing or empty are dropped. For
                            // example, three groups with an empty middle one yield two EliteSort
                            // entries.
                            if (typelist == null || typelist.length() == 0) {
                                continue;
                            }
                            EliteSort mEliteSort = new EliteSort();
                            mEliteSort.typeId = jsono.optInt("thread_type");
                            mEliteSort.name = jsono.optString("thread_name");
                            mEliteSort.icon_url = jsono.optString("thread_icon_url");
                            mEliteSort.imageViewtype = jsono.optInt("imageViewtype");
                            mEliteSort.tplType = jsono.optString("tpl_type");
                            mEliteSort.Elites = new ArrayList<Elite>();

                            // typelist is non-null here because of the check above, so the -1
                            // branch is never taken.
                            for (int j = 0, lenj = typelist == null ? -1 : typelist.length(); j < lenj; j++) {
                                JSONObject eliteJson = typelist.optJSONObject(j);
                                Elite mElite = new Elite();
                                mElite.id = eliteJson.optInt("thread_id");
                                mElite.title = eliteJson.optString("title");
                                // The picture falls back to thread_avatar when thread_url is
                                // missing or empty.
                                String picUrl = eliteJson.optString("thread_url");
                                if (picUrl == null || picUrl.equals("")) {
                                    picUrl = eliteJson.optString("thread_avatar");
                                }
                                mElite.picUrl = picUrl;
                                mEliteSort.Elites.add(mElite);
                            }
                            list.add(mEliteSort);
                        }

                        return list;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                // JSON errors are printed and turned into null, the same result as a failed
                // status.
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    // -------------------------------------------------------------

    /**
     * Description: 获取邦邦索引列表数据
     *
     * @return
     */
    public List<BangbangIndexVo> getBangBangIndex(Context mContext) {
        // Fetches the group index with the feature.userbang method. The context argument is not
        // used.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "feature.userbang");
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("status")) {

                    if (json.optInt("status") == 0) {
                        JSONObject dataJson = json.optJSONObject("data");
                        // Unlike getEliteSortList, a missing data object or list is tolerated
                        // here: the loop runs zero times and an empty list is returned instead of
                        // null.
                        JSONArray jsonList = dataJson == null ? null : dataJson.optJSONArray("list");
                        List<BangbangIndexVo> list = new ArrayList<BangbangIndexVo>();
                        for (int i = 0, len = jsonList == null ? 0 : jsonList.length(); i < len; i++) {
                            JSONObject jsono = jsonList.getJSONObject(i);
                            JSONArray threadList = jsono.optJSONArray("thread_list");
                            // Groups with no thread_list entries are skipped, so every returned
                            // BangbangIndexVo has at least one item in Elites.
                            if (threadList == null || threadList.length() == 0) {
                                continue;
                            }
                            // The owner array is optional. When it is absent, the owners list
                            // stays empty.
                            JSONArray owner = jsono.optJSONArray("owner");

                            BangbangIndexVo mBangbangIndexVo = new BangbangIndexVo();
                            mBangbangIndexVo.typeId = jsono.optInt("id");
                            mBangbangIndexVo.name = jsono.optString("name");
                            // icon_url and background are both filled from the same "background"
                            // key.
                            mBangbangIndexVo.icon_url = jsono.optString("background");
                            mBangbangIndexVo.total_read_num = jsono.optString("total_view");
                            mBangbangIndexVo.total_comment_num = jsono.optString("total_comment");
                            mBangbangIndexVo.tplType = jsono.optString("tpl_type");
                            mBangbangIndexVo.slogon = jsono.optString("slogon");
                            mBangbangIndexVo.background = jsono.optString("background");
                            // Any non-zero integer counts as true. A missing key reads as 0, which
                            // gives false.
                            mBangbangIndexVo.is_submit = jsono.optInt("is_submit") != 0;
                            mBangbangIndexVo.Elites = new ArrayList<BangbangSmallIndexVo>();
                            mBangbangIndexVo.owners = new ArrayList<User>();

                            // threadList is known to be non-empty here, so the -1 guard never
                            // applies.
                            for (int j = 0, lenj = threadList == null ? -1 : threadList.length(); j < lenj; j++) {
                                JSONObject threadJson = threadList.optJSONObject(j);
                                BangbangSmallIndexVo mBangbangSmallIndexVo = new BangbangSmallIndexVo();
                                mBangbangSmallIndexVo.id = threadJson.optInt("thread_id");
                                mBangbangSmallIndexVo.title = threadJson.optString("title");
                                mBangbangSmallIndexVo.read_num = threadJson.optString("view_num");
                                mBangbangSmallIndexVo.comment_num = threadJson.optString("comment_num");
                                // The picture falls back to thread_avatar when picurl is missing
                                // or empty.
                                String picUrl = threadJson.optString("picurl");
                                if (picUrl == null || picUrl.equals("")) {
                                    picUrl = threadJson.optString("thread_avatar");
                                }
                                mBangbangSmallIndexVo.picUrl = picUrl;
                                mBangbangIndexVo.Elites.add(mBangbangSmallIndexVo);
                            }

                            // With a missing owner array the bound is -1, so the loop body does
                            // not run.
                            for (int j = 0, lenj1 = owner == null ? -1 : owner.length(); j < lenj1; j++) {
                                JSONObject ownerJson = owner.optJSONObject(j);
                                User mUser = new User();
                                // Only the avatar is copied for an owner. The other User fields
                                // keep their defaults.
                                mUser.avatar = ownerJson.optString("avatar");
                                mBangbangIndexVo.owners.add(mUser);
                            }
                            list.add(mBangbangIndexVo);
                        }

                        return list;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * 精华：获取所有邦邦列表数据
     *
     * @return
     */
    public List<AllBang> getAllBangBangList() {
        // Always returns a list, never null. Any failure, including a network error that yields an
        // empty reply, leaves the list empty or holding only the entries parsed before the
        // failure.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "feature.allbang");
        String data = httpGet(mRequestParameters);
        List<AllBang> allBangs = new ArrayList<AllBang>();
        try {
            if (!StringUtils.isEmpty(data)) {
                JSONObject resultObj = new JSONObject(data);
                // Status is compared as a string, and optString turns a numeric 0 into "0", so
                // both "0" and 0 in the reply count as success.
                if (resultObj.optString("status").equals("0")) {
                    // Here data must be an array. If it is missing or not an array, getJSONArray
                    // throws, the broad catch prints the error, and the list is returned empty.
                    JSONArray allBangArray = resultObj.getJSONArray("data");
                    for (int i = 0, j = allBangArray.length(); i < j; i++) {
                        JSONObject allbangObject = allBangArray.getJSONObject(i);
                        AllBang allBang = new AllBang();
                        // Every field is copied as a string, including the is_add and is_new
                        // flags, so callers compare them as text.
                        allBang.id = allbangObject.optString("id");
                        allBang.name = allbangObject.optString("name");
                        allBang.desc = allbangObject.optString("desc");
                        allBang.is_add = allbangObject.optString("is_add");
                        allBang.is_new = allbangObject.optString("is_new");
                        allBangs.add(allBang);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allBangs;
    }

    /**
     * 精华：加入邦邦
     *
     * @param bangId
     * @return
     */
    public String[] joinBang(String bangId) {
        // The group id is sent under the "mid" key.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "feature.addtomagazine");
        mRequestParameters.put("mid", bangId);
        String data = httpGet(mRequestParameters);
        // Stays null when the reply is empty or unparseable. Otherwise the result is a two-element
        // array of status and message.
        String[] str = null;
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject resultObj = new JSONObject(data);
                String requestStatus = resultObj.optString("status");
                // Status "0" pairs with a fixed success message. Any other status keeps the
                // server's msg, so a status "2" reply yields {"2", its msg}.
                if (requestStatus.equals("0")) {
                    str = new String[]{requestStatus, "成功加入该帮帮"};
                } else {
                    str = new String[]{requestStatus, resultObj.optString("msg")};
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return str;
    }

    /**
     * 精华：离开邦邦
     *
     * @param bangId
     * @return
     */
    public String[] leaveBang(String bangId) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        // Same request shape and result array as joinBang, but with the removal method and its own
        // fixed success text.
        mRequestParameters.put("requestMethod", "feature.removemagazine");
        mRequestParameters.put("mid", bangId);
        String data = httpGet(mRequestParameters);
        // Null when the reply is empty or not valid JSON, otherwise a two-element array of status
        // and message.
        String[] str = null;
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject resultObj = new JSONObject(data);
                String requestStatus = resultObj.optString("status");
                if (requestStatus.equals("0")) {
                    str = new String[]{requestStatus, "已成功离开该帮帮"};
                } else {
                    str = new String[]{requestStatus, resultObj.optString("msg")};
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    // -------------------------------------------------------------
    public BangbangListVo getBangBangList(Context mContext, int fid, int page) {
        // Loads one page of threads for a group, selected by fid, with a fixed page size of 10.
        // The group's header info comes back in the same reply.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.bangthread");
        mRequestParameters.put("fid", fid + "");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("page_size", "10");
        String data = httpGet(mRequestParameters);
        try {
            if (data != null && !data.equals("")) {
                // The surrogate escapes are rewritten here because the list array is later passed
                // straight to the array overload of jsonToBangIndexs, which does no rewriting of
                // its own.
                data = data.replaceAll("\\\\ud", "_ud");
                JSONObject json = new JSONObject(data);
                if (!json.isNull("status")) {
                    if (json.optInt("status") == 0) {
                        JSONObject jsondata = json.optJSONObject("data");
                        BangbangListVo vo = new BangbangListVo();
                        // The header is optional. When it is absent, vo.mBangbangListHeaderVo is
                        // left untouched and only thread_list is filled.
                        JSONObject jsonHeader = jsondata.optJSONObject("head");
                        if (jsonHeader != null) {
                            vo.mBangbangListHeaderVo = new BangbangListHeaderVo();
                            vo.mBangbangListHeaderVo.id = jsonHeader.optString("id");
                            vo.mBangbangListHeaderVo.name = jsonHeader.optString("name");
                            vo.mBangbangListHeaderVo.slogon = jsonHeader.optString("slogon");
                            vo.mBangbangListHeaderVo.background = jsonHeader.optString("background");
                            vo.mBangbangListHeaderVo.is_submit = jsonHeader.optString("is_submit");
                            vo.mBangbangListHeaderVo.total_comment = jsonHeader.optString("total_comment");
                            vo.mBangbangListHeaderVo.total_view = jsonHeader.optString("total_view");
                            JSONArray jsonmembers = jsonHeader.optJSONArray("member");
                            // The members list is created on the first pass only. A header with a
                            // missing or empty member array therefore never gets a list assigned,
                            // while three members give one list holding all three.
                            for (int i = 0, len = jsonmembers == null ? -1 : jsonmembers.length(); i < len; i++) {
                                if (i == 0) {
                                    vo.mBangbangListHeaderVo.members = new ArrayList<User>();
                                }
                                JSONObject userJson = jsonmembers.optJSONObject(i);
                                User member = new User();
                                member.userid = userJson.optString("user_id");
                                member.avatar = userJson.optString("avatar");
                                member.is_manager = userJson.optString("is_manager");
                                vo.mBangbangListHeaderVo.members.add(member);
                            }
                        }

                        // The threads come from data.list. A missing list makes the array parser
                        // return null, and the vo is still returned.
                        vo.thread_list = jsonToBangIndexs(jsondata.optJSONArray("list"));

                        return vo;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any exception in parsing, including a missing data object, is printed and the method
            // falls through to null.
            e.printStackTrace();
        }

        return null;
    }

    public List<BangIndex> getEliteList(Context mContext, int fid, int page) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.threadlist");
        mRequestParameters.put("fid", fid + "");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("page_size", "10");
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            return null;
        } else {
            return null;
        }
    }

    // -------------------------------------------------------------

    /**
     * Description: 获取专栏列表数据
     *
     * @return
     */
    public List<Special> getSpecialList(Context mContext) {
        // The column list is read from the top-level data array, with each column's items in its
        // own "list" array.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.zhuanlan");
        String data = httpGet(mRequestParameters);
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("status")) {
                    // Only status 0 is parsed. Any other status, or a missing one, gives null.
                    if (json.optInt("status") == 0) {
                        JSONArray jsonList = json.optJSONArray("data");
                        List<Special> list = new ArrayList<Special>();
                        // The data array and each column's list must be present. A missing one
                        // makes the code throw before any result is returned.
                        for (int i = 0, len = jsonList.length(); i < len; i++) {
                            JSONObject jsono = jsonList.getJSONObject(i);
                            Special mSpecial = new Special();
                            mSpecial.name = jsono.optString("name");
                            mSpecial.replies = jsono.optString("replies");
                            mSpecial.clicks = jsono.optString("clicks");
                            mSpecial.icon = jsono.optString("icon");
                            mSpecial.specialItems = new ArrayList<SpecialItem>();
                            JSONArray jsonspecialItems = jsono.optJSONArray("list");
                            for (int j = 0, lenj = jsonspecialItems.length(); j < lenj; j++) {
                                JSONObject mSpecialItemjosn = jsonspecialItems.getJSONObject(j);
                                SpecialItem mSpecialItem = new SpecialItem();
                                mSpecialItem.id = mSpecialItemjosn.optString("id");
                                mSpecialItem.title = mSpecialItemjosn.optString("title");
                                // The item picture comes from the "picurl" key and is stored in
                                // pic.
                                mSpecialItem.pic = mSpecialItemjosn.optString("picurl");
                                mSpecial.specialItems.add(mSpecialItem);
                            }
                            list.add(mSpecial);
                        }
                        return list;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取专栏信息
     *
     * @param mContext
     * @return
     */
    public ArrayList<EliteSpecialColumn> getSpecialColumn(Context mContext) {
        // Sends the same bang.zhuanlan request as getSpecialList but builds EliteSpecialColumn
        // objects, which also carry each item's type and zhuanlan_img_url.
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "bang.zhuanlan");
        String resultJSON = httpGet(mRequestParameters);
        if (resultJSON != null && !resultJSON.equals("")) {
            try {
                JSONObject baseData = new JSONObject(resultJSON);
                // getInt throws a JSONException when status cannot be read as a number. That
                // exception is caught below, so the method returns null just as it does for a
                // non-zero status.
                if (!baseData.isNull("status") && baseData.getInt("status") == 0) {
                    JSONArray dataList = baseData.optJSONArray("data");
                    ArrayList<EliteSpecialColumn> list = new ArrayList<EliteSpecialColumn>();
                    // A missing data array gives zero iterations, so a successful reply without
                    // data returns an empty list, not null.
                    for (int i = 0, len = dataList == null ? 0 : dataList.length(); i < len; i++) {
                        JSONObject rowJson = dataList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than the data array.
                        if (rowJson != null) {
                            EliteSpecialColumn mEliteSpecialColumn = new EliteSpecialColumn();
                            mEliteSpecialColumn.name = rowJson.optString("name");
                            mEliteSpecialColumn.icon = rowJson.optString("icon");
                            mEliteSpecialColumn.replies = rowJson.optString("replies");
                            mEliteSpecialColumn.clicks = rowJson.optString("clicks");
                            mEliteSpecialColumn.cols = new ArrayList<EliteSpecialColumnItem>();
                            JSONArray colsJSON = rowJson.optJSONArray("list");
                            // A missing "list" in a column leaves its cols list empty instead of
                            // throwing.
                            for (int j = 0, lenj = colsJSON == null ? 0 : colsJSON.length(); j < lenj; j++) {
                                JSONObject col = colsJSON.optJSONObject(j);
                                EliteSpecialColumnItem mEliteSpecialColumnItem = new EliteSpecialColumnItem();
                                mEliteSpecialColumnItem.id = col.optString("id");
                                mEliteSpecialColumnItem.title = col.optString("title");
                                mEliteSpecialColumnItem.type = col.optString("type");
                                mEliteSpecialColumnItem.zhuanlanImgUrl = col.optString("zhuanlan_img_url");
                                mEliteSpecialColumn.cols.add(mEliteSpecialColumnItem);
                            }
                            list.add(mEliteSpecialColumn);
                        }
                    }
                    return list;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty reply, a failed status or a JSON error.
        return null;
    }

    /**
     * Parses a full reply string. The string may come from the network or from the cache read by
     * getAllMabangDataByDB. It returns null on parse errors and a parsed list on status 0.
     */
    private List<BangIndex> jsonToBangIndexs(String data) {

        List<BangIndex> maBangIndexList = null;
        if (data != null) {
            try {
                // The surrogate escapes are rewritten before parsing, for the same reason as in
                // getThreadListById.
                data = data.replaceAll("\\\\ud", "_ud");

                JSONObject jsonData = new JSONObject(data);
                // optInt returns 0 for a missing status, so a reply with no status key is parsed
                // as a success.
                int status = jsonData.optInt("status");
                if (status == 0) {
                    JSONObject jsonD = jsonData.optJSONObject("data");
                    // The thread array is looked up as data.threads and then as data.list. A
                    // missing data object throws, and the broad catch turns that into null.
                    JSONArray threads = jsonD.optJSONArray("threads");
                    if (threads == null) {
                        threads = jsonD.optJSONArray("list");
                    }
                    // Delegates item building to the array overload. A missing array yields null
                    // from it.
                    maBangIndexList = jsonToBangIndexs(threads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return maBangIndexList;
    }

    /**
     * Works like jsonToBangIndexs(String), except that the thread array sits at the top level
     * under "threads" or "data". Used by the per-user thread requests.
     */
    private List<BangIndex> jsonToUserThreads(String data) {
        List<BangIndex> maBangIndexList = null;
        if (data != null) {
            try {
                data = data.replaceAll("\\\\ud", "_ud");
                JSONObject jsonData = new JSONObject(data);
                int status = jsonData.optInt("status");
                if (status == 0) {
                    JSONArray threads = jsonData.optJSONArray("threads");
                    if (threads == null) {
                        threads = jsonData.optJSONArray("data");
                    }
                    maBangIndexList = jsonToBangIndexs(threads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return maBangIndexList;
    }

    /**
     * The plaza twin of jsonToBangIndexs(String). It has the same escape rewriting, status check
     * and array lookup, but hands the array to the plaza item parser.
     */
    private List<BangIndex> jsonGuangchangIndexs(String data) {
        List<BangIndex> maBangIndexList = null;
        if (data != null) {
            try {
                data = data.replaceAll("\\\\ud", "_ud");
                JSONObject jsonData = new JSONObject(data);
                int status = jsonData.optInt("status");
                if (status == 0) {
                    JSONObject jsonD = jsonData.optJSONObject("data");
                    JSONArray threads = jsonD.optJSONArray("threads");
                    if (threads == null) {
                        threads = jsonD.optJSONArray("list");
                    }
                    maBangIndexList = jsonGuangchangIndexs(threads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return maBangIndexList;
    }

    /**
     * Builds BangIndex items for the plaza list. mContext must already be set, as getPlazaListData
     * does, because each item consults PsPushUserData with it. Each post here must carry a user
     * object.
     */
    private List<BangIndex> jsonGuangchangIndexs(JSONArray threadsData) {
        List<BangIndex> maBangIndexList = null;
        if (threadsData != null) {
            try {
                // The list is created before the loop, and the try wraps the whole loop. An
                // exception on one item ends parsing but still returns the items built before it:
                // a failure on the third thread returns the first two.
                maBangIndexList = new ArrayList<BangIndex>();

                for (int i = 0, len = threadsData.length(); i < len; i++) {

                    // A non-object entry yields null here, which throws on the next read and ends
                    // the loop as described above.
                    JSONObject bangItem = threadsData.optJSONObject(i);
                    BangIndex mBangIndex = new BangIndex();
                    mBangIndex.id = bangItem.optInt("id");
                    if (PsPushUserData.getSquareMaxOffsetId(mContext).intValue() < mBangIndex.id) {
                    }
                    mBangIndex.type = bangItem.optInt("type");
                    mBangIndex.content = bangItem.optString("content");
                    mBangIndex.orig_content = bangItem.optString("orig_content");
                    mBangIndex.tag = bangItem.optString("tag");
                    mBangIndex.user_id = bangItem.optInt("user_id");
                    mBangIndex.is_private = bangItem.optInt("is_private");
                    mBangIndex.replies = bangItem.optInt("replies");
                    mBangIndex.created = bangItem.optString("created");
                    mBangIndex.updated = bangItem.optString("updated");
                    mBangIndex.datatag = bangItem.optInt("datatag");
                    mBangIndex.clicks = bangItem.optInt("clicks");
                    mBangIndex.mood = bangItem.optInt("mood");
                    mBangIndex.private_bang = bangItem.optInt("private_bang");
                    // treasureid and productid are set only when present and non-null, so
                    // otherwise they keep the BangIndex defaults.
                    if (!bangItem.isNull("treasureid")) {
                        mBangIndex.treasureid = bangItem.optInt("treasureid");
                    }
                    if (!bangItem.isNull("productid")) {
                        mBangIndex.productid = bangItem.optInt("productid");
                    }

                    // 妈邦管家
                    mBangIndex.bangbang_logo = bangItem.optString("bangbang_logo", "");
                    mBangIndex.bangbang_id = bangItem.optString("bangbang_id", "");

                    mBangIndex.flash_goods = bangItem.optString("flash_goods", "");

                    // thread_type is stored in threadtype only when it is present and non-null.
                    if (!bangItem.isNull("thread_type")) {
                        mBangIndex.threadtype = bangItem.optInt("thread_type");

                    }

                    if (!bangItem.isNull("mood_pic")) {
                        mBangIndex.mood_pic = bangItem.optString("mood_pic");
                    }
                    if (!bangItem.isNull("mini_pic")) {
                        mBangIndex.mini_pic = bangItem.optString("mini_pic");
                    }
                    // A sort of 0 or a missing sort falls back to "ding". For example, sort 0 with
                    // ding 5 gives 5, while sort 3 gives 3 whatever ding holds.
                    int sort = bangItem.optInt("sort", 0);
                    if (sort == 0) {
                        mBangIndex.sort = bangItem.optInt("ding", 0);
                    } else
                        mBangIndex.sort = bangItem.optInt("sort", 0);

                    mBangIndex.userlevel = bangItem.optInt("userlevel");

                    mBangIndex.local_city_id = bangItem.optInt("local_city_id");
                    mBangIndex.babybirthday = bangItem.optString("babybirthday");
                    mBangIndex.hot = bangItem.optInt("hot");

                    // bigPicurl always comes from picurl. The small picture prefers thumburl and
                    // uses the big one when thumburl is missing or empty.
                    mBangIndex.bigPicurl = bangItem.optString("picurl");
                    mBangIndex.picurl = bangItem.optString("thumburl", "");
                    if (mBangIndex.picurl.equals("")) {
                        mBangIndex.picurl = mBangIndex.bigPicurl;
                    }

                    // treasureurl and producturl are set only when present, in the same way as the
                    // ids above.
                    if (!bangItem.isNull("treasureurl")) {
                        mBangIndex.treasureurl = bangItem.optString("treasureurl");
                    }
                    if (!bangItem.isNull("producturl")) {
                        mBangIndex.producturl = bangItem.optString("producturl");
                    }
                    mBangIndex.url = bangItem.optString("url");
                    mBangIndex.h_created = bangItem.optString("h_created");
                    mBangIndex.baby_age = bangItem.optString("baby_age");
                    mBangIndex.isfav = bangItem.optInt("isfav");
                    mBangIndex.islove = bangItem.optInt("islove");
                    mBangIndex.isshare = bangItem.optInt("isshare");

                    // The author object is required. If it is missing, optJSONObject gives null,
                    // the reads below throw, and parsing stops at this thread.
                    JSONObject userJson = bangItem.optJSONObject("user");

                    User mUser = new User();
                    mUser.realname = userJson.optString("realname");
                    mUser.avatar = userJson.optString("avatar");
                    mUser.attest = userJson.optInt("attest");
                    if (!userJson.isNull("babytime")) {
                        mUser.babytime = userJson.optString("babytime");
                    } else {
                        // When babytime is missing or null, the author gets a fixed default label.
                        // Post authors below get no such default.
                        mUser.babytime = "备孕期";
                    }

                    // The author counts as VIP unless vip is missing, null or exactly "novip", so
                    // a value like "vip1" gives true.
                    if (!userJson.isNull("vip") && !userJson.optString("vip").equals("novip")) {
                        mUser.isVip = true;
                    } else {
                        mUser.isVip = false;
                    }
                    // Only an integer value of exactly 1 marks a new user. A missing key defaults
                    // to 0.
                    if (userJson.optInt("newer", 0) == 1) {
                        mUser.isNewer = true;
                    } else {
                        mUser.isNewer = false;
                    }
                    mUser.maishou = userJson.optInt("maishou");

                    mBangIndex.mUser = mUser;
                    // posts

                    JSONArray postJson = bangItem.getJSONArray("posts");

                    // posts is read with getJSONArray just above, so a thread without a posts
                    // array throws and ends parsing at that thread. An empty array gives an empty
                    // postsList.
                    List<Posts> postsList = new ArrayList<Posts>();
                    for (int j = 0, lenj = postJson.length(); j < lenj; j++) {
                        JSONObject postItem = postJson.optJSONObject(j);

                        Posts mPosts = new Posts();
                        mPosts.id = postItem.optInt("id");
                        mPosts.thread_id = postItem.optInt("thread_id");
                        mPosts.user_id = postItem.optInt("user_id");
                        mPosts.content = postItem.optString("content");
                        mPosts.created = postItem.optString("created");
                        // Optional post ids, pictures and links are copied only when present, so
                        // absent ones keep the Posts defaults.
                        if (!postItem.isNull("treasureid")) {
                            mPosts.treasureid = postItem.optInt("treasureid");
                        }
                        if (!postItem.isNull("productid")) {
                            mPosts.productid = postItem.optInt("productid");
                        }
                        if (!postItem.isNull("picurl")) {
                            mPosts.picurl = postItem.optString("picurl");
                        }
                        if (!postItem.isNull("smallpicurl")) {
                            mPosts.smallpicurl = postItem.optString("smallpicurl");
                        }
                        if (!postItem.isNull("treasureurl")) {
                            mPosts.treasureurl = postItem.optString("treasureurl");
                        }
                        if (!postItem.isNull("producturl")) {
                            mPosts.producturl = postItem.optString("producturl");
                        }

                        mPosts.h_created = postItem.optString("h_created");

                        // Each post's user object is read without a null check in this parser.
                        JSONObject mPostUserJSON = postItem.optJSONObject("user");

                        User mPostUser = new User();
                        mPostUser.realname = mPostUserJSON.optString("realname");
                        mPostUser.avatar = mPostUserJSON.optString("avatar");
                        mPostUser.attest = mPostUserJSON.optInt("attest");
                        // The post author's babytime stays at its default when missing. There is
                        // no fallback label as there is for the thread author.
                        if (!mPostUserJSON.isNull("babytime")) {
                            mPostUser.babytime = mPostUserJSON.optString("babytime");
                        }

                        // Same VIP and new-user rules as for the thread author.
                        if (!mPostUserJSON.isNull("vip") && !mPostUserJSON.optString("vip").equals("novip")) {
                            mPostUser.isVip = true;
                        } else {
                            mPostUser.isVip = false;
                        }
                        if (mPostUserJSON.optInt("newer", 0) == 1) {
                            mPostUser.isNewer = true;
                        } else {
                            mPostUser.isNewer = false;
                        }
                        mPostUser.maishou = mPostUserJSON.optInt("maishou");

                        mPosts.mUser = mPostUser;
                        postsList.add(mPosts);
                    }
                    mBangIndex.mPostsLists = postsList;
                    // newpicurl is optional. When it is missing or empty, newpicurls is not
                    // assigned at all, so callers see the BangIndex default rather than an empty
                    // list.
                    JSONArray picArray = bangItem.optJSONArray("newpicurl");

                    if (picArray != null && picArray.length() > 0) {
                        List<Newpicurl> newpicurls = new ArrayList<Newpicurl>();
                        for (int j = 0, k = picArray.length(); j < k; j++) {
                            JSONObject newpicurlObj = picArray.optJSONObject(j);
                            Newpicurl newpicurl = new Newpicurl();
                            // Entries that are not objects are skipped, so newpicurls can be
                            // shorter than the array.
                            if (newpicurlObj != null) {
                                newpicurl.bigPic = newpicurlObj.optString("bigPic");
                                newpicurl.smallPic = newpicurlObj.optString("smallPic");
                                newpicurls.add(newpicurl);
                            }

                        }
                        mBangIndex.newpicurls = newpicurls;
                    }
                    maBangIndexList.add(mBangIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maBangIndexList;
    }

    /**
     * The general item parser used by the list, cache and group requests. It returns null for a
     * null array and an empty list for an empty one, and like the plaza parser it keeps the items
     * built before an exception.
     */
    private List<BangIndex> jsonToBangIndexs(JSONArray threadsData) {
        List<BangIndex> maBangIndexList = null;
        if (threadsData != null) {
            try {
                maBangIndexList = new ArrayList<BangIndex>();

                for (int i = 0, len = threadsData.length(); i < len; i++) {

                    JSONObject bangItem = threadsData.optJSONObject(i);
                    BangIndex mBangIndex = new BangIndex();
                    // Field reading matches the plaza parser: ids and counters use optInt, text
                    // uses optString, and optional keys are copied only when non-null.
                    mBangIndex.id = bangItem.optInt("id");
                    mBangIndex.type = bangItem.optInt("type");
                    mBangIndex.content = bangItem.optString("content");
                    mBangIndex.orig_content = bangItem.optString("orig_content");
                    mBangIndex.tag = bangItem.optString("tag");
                    mBangIndex.user_id = bangItem.optInt("user_id");
                    mBangIndex.is_private = bangItem.optInt("is_private");
                    mBangIndex.replies = bangItem.optInt("replies");
                    mBangIndex.created = bangItem.optString("created");
                    mBangIndex.updated = bangItem.optString("updated");
                    mBangIndex.datatag = bangItem.optInt("datatag");
                    mBangIndex.clicks = bangItem.optInt("clicks");
                    mBangIndex.mood = bangItem.optInt("mood");
                    mBangIndex.private_bang = bangItem.optInt("private_bang");
                    if (!bangItem.isNull("treasureid")) {
                        mBangIndex.treasureid = bangItem.optInt("treasureid");
                    }
                    if (!bangItem.isNull("productid")) {
                        mBangIndex.productid = bangItem.optInt("productid");
                    }
                    // 妈邦管家
                    mBangIndex.bangbang_logo = bangItem.optString("bangbang_logo", "");
                    mBangIndex.bangbang_id = bangItem.optString("bangbang_id", "");

                    mBangIndex.flash_goods = bangItem.optString("flash_goods", "");

                    if (!bangItem.isNull("thread_type")) {
                        mBangIndex.threadtype = bangItem.optInt("thread_type");

                    }

                    if (!bangItem.isNull("mood_pic")) {
                        mBangIndex.mood_pic = bangItem.optString("mood_pic");
                    }
                    if (!bangItem.isNull("mini_pic")) {
                        mBangIndex.mini_pic = bangItem.optString("mini_pic");
                    }
                    // Same sort fallback as the plaza parser: a zero or missing sort takes the
                    // "ding" value.
                    int sort = bangItem.optInt("sort", 0);
                    if (sort == 0) {
                        mBangIndex.sort = bangItem.optInt("ding", 0);
                    } else
                        mBangIndex.sort = bangItem.optInt("sort", 0);

                    mBangIndex.userlevel = bangItem.optInt("userlevel");

                    mBangIndex.local_city_id = bangItem.optInt("local_city_id");
                    mBangIndex.babybirthday = bangItem.optString("babybirthday");
                    mBangIndex.hot = bangItem.optInt("hot");

                    // The thumbnail falls back to the full picture when thumburl is missing or
                    // empty.
                    mBangIndex.bigPicurl = bangItem.optString("picurl");
                    mBangIndex.picurl = bangItem.optString("thumburl", "");
                    if (mBangIndex.picurl.equals("")) {
                        mBangIndex.picurl = mBangIndex.bigPicurl;
                    }

                    if (!bangItem.isNull("treasureurl")) {
                        mBangIndex.treasureurl = bangItem.optString("treasureurl");
                    }
                    if (!bangItem.isNull("producturl")) {
                        mBangIndex.producturl = bangItem.optString("producturl");
                    }
                    mBangIndex.url = bangItem.optString("url");
                    mBangIndex.h_created = bangItem.optString("h_created");
                    mBangIndex.baby_age = bangItem.optString("baby_age");
                    mBangIndex.isfav = bangItem.optInt("isfav");
                    mBangIndex.islove = bangItem.optInt("islove");
                    mBangIndex.isshare = bangItem.optInt("isshare");

                    // The thread author object is required here too. Without it the reads below
                    // throw and the loop ends with the items built so far.
                    JSONObject userJson = bangItem.optJSONObject("user");

                    User mUser = new User();
                    mUser.realname = userJson.optString("realname");
                    mUser.avatar = userJson.optString("avatar");
                    mUser.attest = userJson.optInt("attest");
                    if (!userJson.isNull("babytime")) {
                        mUser.babytime = userJson.optString("babytime");
                    } else {
                        // A missing or null babytime gets the same fixed default label as in the
                        // plaza parser.
                        mUser.babytime = "备孕期";
                    }

                    // VIP is true unless vip is absent, null or "novip". New user means newer is
                    // exactly 1.
                    if (!userJson.isNull("vip") && !userJson.optString("vip").equals("novip")) {
                        mUser.isVip = true;
                    } else {
                        mUser.isVip = false;
                    }
                    if (userJson.optInt("newer", 0) == 1) {
                        mUser.isNewer = true;
                    } else {
                        mUser.isNewer = false;
                    }
                    mUser.maishou = userJson.optInt("maishou");

                    mBangIndex.mUser = mUser;
                    // posts

                    JSONArray postJson = bangItem.getJSONArray("posts");

                    List<Posts> postsList = new ArrayList<Posts>();
                    // posts is fetched with getJSONArray just above, so a thread missing that
                    // array ends parsing at that thread.
                    for (int j = 0, lenj = postJson.length(); j < lenj; j++) {
                        JSONObject postItem = postJson.optJSONObject(j);

                        Posts mPosts = new Posts();
                        mPosts.id = postItem.optInt("id");
                        mPosts.thread_id = postItem.optInt("thread_id");
                        mPosts.user_id = postItem.optInt("user_id");
                        mPosts.content = postItem.optString("content");
                        mPosts.created = postItem.optString("created");
                        if (!postItem.isNull("treasureid")) {
                            mPosts.treasureid = postItem.optInt("treasureid");
                        }
                        if (!postItem.isNull("productid")) {
                            mPosts.productid = postItem.optInt("productid");
                        }
                        if (!postItem.isNull("picurl")) {
                            mPosts.picurl = postItem.optString("picurl");
                        }
                        if (!postItem.isNull("smallpicurl")) {
                            mPosts.smallpicurl = postItem.optString("smallpicurl");
                        }
                        if (!postItem.isNull("treasureurl")) {
                            mPosts.treasureurl = postItem.optString("treasureurl");
                        }
                        if (!postItem.isNull("producturl")) {
                            mPosts.producturl = postItem.optString("producturl");
                        }

                        mPosts.h_created = postItem.optString("h_created");

                        JSONObject mPostUserJSON = postItem.optJSONObject("user");

                        // Here a post may lack its user object. The post is then kept with mUser
                        // unset instead of stopping the parse.
                        if (mPostUserJSON != null) {
                            User mPostUser = new User();
                            mPostUser.realname = mPostUserJSON.optString("realname");
                            mPostUser.avatar = mPostUserJSON.optString("avatar");
                            mPostUser.attest = mPostUserJSON.optInt("attest");
                            if (!mPostUserJSON.isNull("babytime")) {
                                mPostUser.babytime = mPostUserJSON.optString("babytime");
                            }

                            if (!mPostUserJSON.isNull("vip") && !mPostUserJSON.optString("vip").equals("novip")) {
                                mPostUser.isVip = true;
                            } else {
                                mPostUser.isVip = false;
                            }
                            if (mPostUserJSON.optInt("newer", 0) == 1) {
                                mPostUser.isNewer = true;
                            } else {
                                mPostUser.isNewer = false;
                            }
                            mPostUser.maishou = mPostUserJSON.optInt("maishou");

                            mPosts.mUser = mPostUser;
                        }
                        postsList.add(mPosts);
                    }
                    mBangIndex.mPostsLists = postsList;
                    // newpicurl handling matches the plaza parser: it is assigned only for a
                    // non-empty array, and non-object entries are dropped.
                    JSONArray picArray = bangItem.optJSONArray("newpicurl");

                    if (picArray != null && picArray.length() > 0) {
                        List<Newpicurl> newpicurls = new ArrayList<Newpicurl>();
                        for (int j = 0, k = picArray.length(); j < k; j++) {
                            JSONObject newpicurlObj = picArray.optJSONObject(j);
                            Newpicurl newpicurl = new Newpicurl();
                            if (newpicurlObj != null) {
                                newpicurl.bigPic = newpicurlObj.optString("bigPic");
                                newpicurl.smallPic = newpicurlObj.optString("smallPic");
                                newpicurls.add(newpicurl);
                            }

                        }
                        mBangIndex.newpicurls = newpicurls;
                    }
                    maBangIndexList.add(mBangIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maBangIndexList;
    }

    /**
     * 从缓存获取妈邦数据列表
     *
     * @param mContext
     * @return
     */
    public List<BangIndex> getAllMabangDataByDB(Context mContext) {
        // Reads the cached raw reply string from MabangDao and parses it exactly like a network
        // reply, so the cached text must keep the full status/data layout.
        this.mContext = mContext;
        MabangDao mMabangDao = new MabangDao(mContext);

        String data = mMabangDao.getBangAllData();

        // Only null is treated as missing. An empty cached string goes to the parser, fails to
        // parse there, and also gives null.
        if (data != null) {

            List<BangIndex> bangIndexList = jsonToBangIndexs(data);
            return bangIndexList;

        } else {
            return null;
        }
    }

    /**
     * 从缓存获取最大 offsetid
     *
     * @param mContext
     * @return
     */
    public int getMaxOffsetIdByDB(Context mContext) {
        // Stores the context and returns the DAO's stored maximum offset id without touching the
        // network.
        this.mContext = mContext;
        MabangDao mMabangDao = new MabangDao(mContext);

        int offsetId = mMabangDao.getMaxOffsetId();

        return offsetId;
    }

    /**
     * Keeps a single cached node. It takes the largest thread id in the list (ids 12, 40 and 7
     * give 40; an empty list gives 0), clears the old node and stores the raw data with that id.
     * It needs mContext to be set first.
     */
    private void saveNodeToDB(List<BangIndex> lists, String data) {

        int id = 0;
        for (BangIndex mBangIndex : lists) {
            if (mBangIndex.id > id) {
                id = mBangIndex.id;
            }
        }
        MabangDao mMabangDao = new MabangDao(mContext);
        // Clearing before adding means the cache holds only the latest data string, not one entry
        // per call.
        mMabangDao.clearBangNode();
        mMabangDao.addBangNode(data, id);

    }

    /**
     * Fetches today's task panel with the mission.today method. It returns null for an empty
     * reply, a failed status, a JSON error, or a close flag other than "0".
     */
    public ToDayTaskVo getTodayTask(Context mContext) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "mission.today");
        String resultJSON = httpGet(mRequestParameters);
        if (resultJSON != null && !resultJSON.equals("")) {
            try {
                JSONObject baseData = new JSONObject(resultJSON);
                // getInt throws on a non-numeric status, and the JSONException catch below turns
                // that into null.
                if (!baseData.isNull("status") && baseData.getInt("status") == 0) {
                    ToDayTaskVo vo = new ToDayTaskVo();
                    JSONObject dataJson = baseData.getJSONObject("data");

                    // close is copied first. Only the value "0" goes on to fill the task fields
                    // and return the vo, and any other value falls through to null.
                    vo.close = dataJson.optString("close");
                    if (vo.close.equals("0")) {
                        // check_in and dailymission are required; a missing one gives null. Only shangou,
                        // happynut and banner are optional.
                        JSONObject check_in = dataJson.getJSONObject("check_in");
                        JSONObject dailymission = dataJson.getJSONObject("dailymission");
                        // Optional sections are read only when present and non-null, so their
                        // fields keep the ToDayTaskVo defaults otherwise.
                        if (!dataJson.isNull("shangou")) {
                            JSONObject shangou = dataJson.optJSONObject("shangou");
                            vo.shangou_state = shangou.optString("finish");// 商购任务是否达成
                            vo.shangou_desc = shangou.optString("desc");
                        }
                        vo.check_in_state = check_in.optString("finish");// 是否已签到
                        vo.check_in_desc = check_in.optString("desc");
                        if (!dataJson.isNull("happynut")) {
                            JSONObject happynut = dataJson.optJSONObject("happynut");
                            // 快乐坚果任务是否达成
                            vo.happynut_state = happynut.optString("finish");
                            vo.happynut_desc = happynut.optString("desc");
                        }
                        // The banner's title, picture and link are filled only when a banner
                        // object is sent.
                        if (!dataJson.isNull("banner")) {
                            JSONObject banner = dataJson.optJSONObject("banner");
                            vo.title = banner.optString("title");// 推广任务标题
                            vo.pic = banner.optString("pic");// 推广任务的图片
                            vo.url = banner.optString("url");// 推广任务链接地址
                        }
                        vo.dailymission_state = dailymission.optString("finish");// 每日参与任务是否达成
                        vo.dailymission_desc = dailymission.optString("desc");
                        return vo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the raw reply unparsed, so callers must read the status from the JSON themselves. It
     * may be null or empty on failure.
     */
    public String closeTodayTask(Context mContext) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "mission.close");
        return httpGet(mRequestParameters);

    }

    /**
     * Returns the list [status, msg] whenever the reply has a status. On status "0" it appends
     * score and desc, so a successful check-in gives four entries and a failure gives two.
     */
    public ArrayList<String> checkin(Context mContext) {
        RequestParameters mRequestParameters = new UtanRequestParameters();
        mRequestParameters.put("requestMethod", "mission.checkin");
        String resultJSON = httpGet(mRequestParameters);
        if (resultJSON != null && !resultJSON.equals("")) {
            try {
                JSONObject baseData = new JSONObject(resultJSON);
                if (!baseData.isNull("status")) {
                    ArrayList<String> list = new ArrayList<String>();
                    String status = baseData.optString("status");
                    list.add(status);
                    String msg = baseData.optString("msg");
                    list.add(msg);
                    if (status.equals("0")) {
                        JSONObject dataJson = baseData.optJSONObject("data");
                        // A success without a data object still appends two empty strings, so the
                        // four-entry shape holds on every success.
                        String score = dataJson == null ? "" : dataJson.optString("score");
                        String desc = dataJson == null ? "" : dataJson.optString("desc");
                        list.add(score);
                        list.add(desc);
                    }
                    return list;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null means the reply was empty, had no status, or could not be parsed.
        return null;
    }
}
