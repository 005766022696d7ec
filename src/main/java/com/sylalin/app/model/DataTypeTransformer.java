/*
 * Converts data into the shapes the screens use. transformHotSearch splits hot search words into
 * rows that fit the screen width and flags words already in the local search history. The two
 * transformThreadDetail overloads build a ThreadDetailData either from a just-published post, with
 * zeroed counters and the current user, or from a BangBangThread, turning each post into a
 * comment. Inputs are changed in place: hot words get flags and indexes, images with no big
 * picture are removed from the published data's list, and the users of the thread and its posts
 * are modified.
 */
package com.sylalin.app.model;

import android.content.Context;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.dao.SearchHistoryDb;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ImageData;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.PublishData;
import com.sylalin.app.data.ThreadDetailCommentData;
import com.sylalin.app.data.ThreadDetailData;
import com.sylalin.app.data.User;
import com.sylalin.app.data.bang.BangBangThreads;
import com.sylalin.app.data.bang.BangData;
import com.sylalin.app.data.bang.BangHotKeyWordData;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.utils.StringUtils;

import utan.android.melleMex.R;

public class DataTypeTransformer {
    /**
     * 按屏幕宽度把热词分成多行，并标记搜索历史中出现过的热词
     */
    public static ListEntry transformHotSearch(Context context, ListEntry src) {
        // History is read once before the loop; a null result skips the history check for every
        // word.
        ListEntry historyList = SearchHistoryDb.getInstance(context).querySearchHistory();
        int lenMax = 0;
        ListEntry hotWords = new ListEntry();
        Setting setting = Setting.getInstance();
        int screenWidth = setting.getScreenWidth();
        // Usable row width is the screen width less 22 units on each side of the parent container.
        screenWidth = screenWidth - 22 * 2;// 父容器左右距离
        ListEntry listEntry = new ListEntry();// 存放一行热词
        for (int i = 0; i < src.getEntries().size(); i++) {
            BangHotKeyWordData data = (BangHotKeyWordData) src.getEntries().get(i);
            if (null != historyList) {
                for (Entry history : historyList.getEntries()) {
                    BangHotKeyWordData historyData = (BangHotKeyWordData) history;
                    // Matching is by exact keyword text; a word is flagged if any history entry
                    // matches.
                    if (data.getKeyWords().equals(historyData.getKeyWords())) {
                        data.setIsHistory(true);
                    }
                }
            }
            // The index cycles 0 to 3 by position in the source list, e.g. the sixth word (i = 5)
            // gets 1.
            data.setIndex(i % 4);
            int len = data.getKeyWords().length();
            len = DataTypeTransformer.getTagText(len);
            // Example: a 4-character word gives getTagText 168, plus 3 and 16 makes 187. With a
            // usable width of 676, three such words total 561 and the fourth reaches 748, so it
            // starts a new row.
            lenMax = lenMax + (len) + 3 + 8 * 2;
            // On overflow, the current row is stored and this word opens the next row; lenMax
            // restarts from this word's width alone.
            if (lenMax > screenWidth) {
                hotWords.add(listEntry);
                listEntry = new ListEntry();
                listEntry.add(data);
                lenMax = (len) + 3 + 8 * 2;// 手动添加一个元素的长度
                // On the last word the current row must be added here, since no later pass will
                // add it; an empty src gives an empty result.
                if (i == src.getEntries().size() - 1) {
                    hotWords.add(listEntry);
                }
            } else {
                listEntry.add(data);
                if (i == src.getEntries().size() - 1) {
                    hotWords.add(listEntry);
                }
            }
        }
        return hotWords;
    }

    /**
     * Tag width estimate: 26 units per character plus 64 fixed, e.g. 3 characters give 142.
     */
    public static int getTagText(int textLen) {
        return textLen * 26 + 64;
    }

    /**
     * 转换旧字段到新字段的ThreadDetailData
     *
     * @param context
     * @param data
     * @return
     */
    public static ThreadDetailData transformThreadDetail(Context context, PublishData data) {
        ThreadDetailData tdd = new ThreadDetailData();
        tdd.setThreadId(data.getThreadId());
        tdd.setUdouCount(data.getUdouCount());
        tdd.setThreadType(data.getType());
        tdd.setContent(data.getContent());
        // A thread that was just published has no comments, visits or likes yet, so every counter
        // starts at zero.
        tdd.setCommentCnt(0);
        tdd.setVisitCnt(0);
        tdd.setLoveCnt(0);
        // The publish time is a localised resource string, not a real time stamp.
        tdd.setPublishTime(SylalinApplication.getApplication().getString(R.string.publish_now_time));
        tdd.setArea("");
        // The background type is the thread id modulo 5, e.g. id 12 gives 2.
        tdd.setBgColorType(data.getThreadId() % 5);
        // The author is the locally stored current user, not a user taken from the published data.
        User user = PsPushUserData.getUser(context);
        tdd.setBang(new BangData());
        ListEntry removeItems = new ListEntry();
        if (null != data.getImageEntry()
                && data.getImageEntry().getEntries().size() > 0) {
            // The cover comes from the first image's big picture before the filtering below runs.
            tdd.setImage(((ImageData) data.getImageEntry().getEntries().get(0)).getBigPic());
            for (Entry entry : data.getImageEntry().getEntries()) {
                ImageData item = (ImageData) entry;
                if (StringUtils.isEmpty(item.getBigPic())) {
                    removeItems.add(entry);
                }
            }
            // Entries are gathered first and removed afterwards, so the list is not changed while
            // it is being iterated; the caller's list loses these entries.
            data.getImageEntry().getEntries().removeAll(removeItems.getEntries());
        }
        // May be null when the published data had no image list.
        tdd.setImageList(data.getImageEntry());
        tdd.setUser(user);
        tdd.setCommentList(new ListEntry());
        return tdd;
    }

    /**
     * 把帮帮帖子转换为ThreadDetailData
     *
     * @param data
     * @return
     */
    public static ThreadDetailData transformThreadDetail(BangBangThreads.BangBangThread data) {
        ThreadDetailData tdd = new ThreadDetailData();
        tdd.setBgColorType(data.getBgColorType());
        tdd.setThreadId(data.getId());
        BangData bang = new BangData();
        tdd.setBang(bang);
        tdd.setCommentCnt(data.getReplies());
        ListEntry listEntry = new ListEntry();
        // Each post becomes one comment, in the same order as the thread's post list.
        for (Entry entry : data.getPostsLists().getEntries()) {
            BangBangThreads.BangBangPost post = (BangBangThreads.BangBangPost) entry;
            ThreadDetailCommentData tdcd = new ThreadDetailCommentData();
            tdcd.setContent(post.getContent());
            User user = post.getUser();
            // Overwrites the category on the post's own User object with its attest value.
            user.setCategory(user.getAttest());
            tdcd.setUser(user);
            tdcd.setPublishTime(post.getH_created());
            tdcd.setBigImage(post.getPicurl());
            tdcd.setKnowledgeSkillId(post.getTreasureid());
            tdcd.setKnowledgeImage(post.getTreasureurl());
            tdcd.setMallImage(post.getProducturl());
            tdcd.setMallSkillId(post.getProductid());
            listEntry.add(tdcd);
        }
        tdd.setCommentList(listEntry);
        tdd.setContent(data.getContent());
        tdd.setImage(data.getPicurl());

        ListEntry imageList = new ListEntry();
        // A null or empty newpicurls list gives an empty image list rather than null.
        if (data.getNewpicurls() != null && data.getNewpicurls().getEntries().size() > 0) {
            for (Entry entry : data.getNewpicurls().getEntries()) {
                BangBangThreads.BangNewpicurl pic = (BangBangThreads.BangNewpicurl) entry;
                ImageData image = new ImageData();
                image.setBigPic(pic.getBigPic());
                image.setSmallPic(pic.getSmallPic());
                imageList.add(image);
            }
        }
        tdd.setImageList(imageList);
        tdd.setMovieContent(data.getMovieContent());
        tdd.setPublishTime(data.getH_created());
        tdd.setThreadType(data.getThread_type());
        // Like and visit counts are not carried over from the thread and start at zero.
        tdd.setLoveCnt(0);
        tdd.setVisitCnt(0);

        new User();
        User user = data.getUser();
        // The thread's own User object is changed in place: its category is taken from attest, and
        // its id comes from the thread's numeric user_id as a string.
        user.setCategory(user.getAttest());
        user.setUserId(String.valueOf(data.getUser_id()));
        tdd.setUser(data.getUser());
        tdd.setViewName(data.getViewName());
        return tdd;

    }
}
