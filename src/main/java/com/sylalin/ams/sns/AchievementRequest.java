/*
 * Fetches one AchievementEntry of baby, streak, mission and reward fields through
 * mission.achievement, as a mode 0 request with no parameters. setData builds the URL from the new
 * host and must run before getUrl, which otherwise returns null. AchievementResponse maps the
 * reply's data object field by field onto that entry.
 */
package com.sylalin.ams.sns;

import com.sylalin.ams.AmsResult;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.DefaultAmsRequest;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.AchievementEntry;

import org.json.JSONObject;

public class AchievementRequest extends DefaultAmsRequest {

    private String url;

    public AchievementRequest() {

    }

    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHostNew);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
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
        return "mission.achievement";
    }

    public static final class AchievementResponse extends GetBaseResponse {

        private boolean  mIsSuccess = true;
        /**
         * This stays null when the status is nonzero, so getIsSuccess needs checking before
         * getContent is used.
         */
        private AchievementEntry mContent = null;

        public AchievementResponse() {

        };

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public AchievementEntry getContent() {
            return mContent;
        }

        @Override
        public void parseFrom(AmsResult amsResult) {
            super.parseFrom(amsResult);
            if (getBaseContents().getStatus() != 0) {
                mIsSuccess = false;
            } else {

                try {
                	// The entry is created before parsing, so malformed data leaves a non-null but
                	// unfilled entry alongside a false success flag.
                	mContent = new AchievementEntry();
                	JSONObject obj = new JSONObject(getBaseContents().getData());
                	
                	// Absent keys become an empty string for text fields and 0 for the finish
                	// flag, days, score and skill_id.
                	mContent.setBabyAge(obj.optString("baby_age"));
                	mContent.setBabyStage(obj.optString("baby_stage"));
                	mContent.setToday(obj.optString("today"));
                	mContent.setTodayMissonIsFinish(obj.optInt("today_mission_is_finish"));
                	mContent.setContinuousDays(obj.optInt("continuous_days"));
                	mContent.setNextRewardScore(obj.optInt("next_reward_score"));
                	mContent.setMissionTitle(obj.optString("mission_title"));
                	mContent.setMissionDescription(obj.optString("mission_description"));
                	mContent.setMissionImage(obj.optString("mission_image"));
                	mContent.setSkillId(obj.optInt("skill_id"));
                	mContent.setWebViewUrl(obj.optString("web_view_url"));
                } catch (Exception e) {
                    // Any exception is caught here, not only JSON errors, and it is reported as
                    // failure.
                    mIsSuccess = false;
                }
            }
        };
    }
}
