/*
 * Requests the member ranking of one Bang by id and parses it into a rank list. setData puts the
 * id into the GET URL and must be called before getUrl. The response reads a JSON object and turns
 * its rank_list array into BangMemberRank entries, each with a small User for the member. It then
 * copies the rule URL and the not_in_list value onto the list itself.
 */
package com.sylalin.ams.bang;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangMamberRankList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮成员排行
 */
public class BangMemberRankRequest extends DefaultAmsRequest {

    private String url;

    public void setData(int id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", id));
        url = sb.toString();
    }

    @Override
    public String getUrl() {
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
        return "bang.memberrank";
    }

    public static final class BangMemberRankResponse extends GetBaseResponse{

        private boolean mIsSuccess;
        /**
         * Never null after construction. Besides the entries, it carries the rank rule URL and the
         * not_in_list value, which are read after the entries.
         */
        private BangMamberRankList contents;

        public BangMemberRankResponse() {
            mIsSuccess = true;
            contents = new BangMamberRankList();
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        /**
         * Returned as ListEntry, so a caller needs a BangMamberRankList reference to read the rule
         * URL or not_in_list.
         */
        public ListEntry getContents() {
            return contents;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if(getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(getBaseContents().getData());
                    // optJSONArray returns null when rank_list is missing or not an array. The
                    // loop condition then stops at once, leaving the list empty while the rest of
                    // the reply still parses.
                    JSONArray jsonArray = jsonObject.optJSONArray("rank_list");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        BangMamberRankList.BangMemberRank rank = new BangMamberRankList.BangMemberRank();
                        /**
                         * 排行
                         */
                        rank.setRankNum(obj.optInt("rank_num"));
                        /**
                         * 是否关注
                         */
                        rank.setIsFollow(obj.optInt("is_follow"));
                        /**
                         * 宝宝状态
                         */
                        rank.setBabyStatus(obj.optString("baby_status"));
                        /**
                         * 等级变化
                         */
                        rank.setLevelChange(obj.optInt("level_change"));
                        /**
                         * 得分
                         */
                        rank.setScore(obj.optInt("score"));
                        /**
                         * 等级
                         */
                        rank.setMemberLevel(obj.optString("member_level"));
                        // Unlike the fields above, user is required: getJSONObject throws if it is
                        // missing, which marks the whole parse failed and leaves rank_rule_url and
                        // not_in_list unset.
                        JSONObject memberJson = obj.getJSONObject("user");
                        User member = new User();
                        // optString also turns a numeric userid into its text form.
                        member.setUserId(memberJson.optString("userid"));
                        member.setRealName(memberJson.optString("realname"));
                        member.setAvatar(memberJson.optString("avatar"));
                        rank.setUserMember(member);
                        contents.add(rank);
                    }
                    // Reached only after every entry has parsed, so an error in any entry skips
                    // these two values.
                    contents.setRank_rule_url(jsonObject.optString("rank_rule_url"));
                    contents.setNotInList(jsonObject.optInt("not_in_list"));
                } catch (JSONException e) {
                    mIsSuccess = false;
                }
            }
        }
    }
}
