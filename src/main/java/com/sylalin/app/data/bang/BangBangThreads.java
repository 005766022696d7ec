/*
 * Models a page of threads and the objects nested inside it. The outer type keeps a thread list, a
 * manager list and two loose Entry slots. It implements Offsetable by reading the id of the last
 * thread in its list. Nested types describe query parameters, a single thread, an image pair and a
 * single post. List slots are ListEntry values whose element type is enforced only by casts at
 * read time, so getOffSetId relies on the thread list holding BangBangThread objects.
 */
package com.sylalin.app.data.bang;

import android.text.SpannableString;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.data.Offsetable;
import com.sylalin.app.data.User;
import com.sylalin.app.data.mall.MallProductEntry;
import com.sylalin.app.data.recommend.BangKnowledgeRecommend;
import com.sylalin.app.data.recommend.BangTopicRecommend;

public class BangBangThreads extends Entry implements Offsetable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize against this class.
	 */
	private static final long serialVersionUID = 8830282058246179454L;
	private ListEntry threadManagerListEntry;
	/**
	 * Source for getOffSetId, which dereferences it with no null check, so it must be set before
	 * that method is called.
	 */
	private ListEntry threadListEntry;
	/**
	 * Typed only as Entry; nothing here restricts which subtype is stored in this slot or in the
	 * params slot below.
	 */
	private Entry threadHeadEntry;
	private Entry threadParamsEntry;

	/**
	 * Returns the id of the last thread in threadListEntry, or 0 when the list is empty. Example:
	 * entries with ids 30, 25, 21 give 21, and an empty list gives 0. A null threadListEntry
	 * throws NullPointerException. A last element that is not a BangBangThread throws
	 * ClassCastException.
	 */
	@Override
	public int getOffSetId() {
		int offset = 0;
		// The size check runs first so that get(size()-1) is never called with index -1 on an
		// empty list.
		if(threadListEntry.getEntries().size() == 0){
			offset = 0;
		}
		else{
			// Reads only the final element, so earlier entries and their order have no effect on
			// the result.
			BangBangThread lastThread = (BangBangThread)threadListEntry.getEntries().get(threadListEntry.getEntries().size()-1);
			// The thread's int id becomes the offset directly, with no transformation.
			offset = lastThread.getId();
		}
		
		return offset;
	}

	public ListEntry getThreadManagerListEntry() {
		return threadManagerListEntry;
	}

	public void setThreadManagerListEntry(ListEntry threadManagerListEntry) {
		this.threadManagerListEntry = threadManagerListEntry;
	}

	public ListEntry getThreadListEntry() {
		return threadListEntry;
	}

	public void setThreadListEntry(ListEntry threadListEntry) {
		this.threadListEntry = threadListEntry;
	}

	public Entry getThreadHeadEntry() {
		return threadHeadEntry;
	}

	public void setThreadHeadEntry(Entry threadHeadEntry) {
		this.threadHeadEntry = threadHeadEntry;
	}

	public Entry getThreadParamsEntry() {
		return threadParamsEntry;
	}

	public void setThreadParamsEntry(Entry threadParamsEntry) {
		this.threadParamsEntry = threadParamsEntry;
	}

	/**
	 * Carries page, thread id and sort order as plain values. Nothing validates the order string,
	 * and nothing checks page bounds or sign.
	 */
	public static class BangParamsData extends Entry{

		private static final long serialVersionUID = 1L;
		
		private int page;// 页码数
		
		private int thread_id;// 帖子ID
		
		private String order; //顺序方式(注意：“asc”是正序 “desc”是反序)

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getThread_id() {
			return thread_id;
		}

		public void setThread_id(int thread_id) {
			this.thread_id = thread_id;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}
		
	}
	
	/**
	 * One thread with its author, content, images, posts, recommendation blocks and many
	 * server-side flags. Equality and hashing use only id, so two instances with the same id count
	 * as the same thread in sets and maps, whatever their other fields hold.
	 */
	public static class BangBangThread extends Entry {

		private static final long serialVersionUID = 4627205038747116803L;

		/**
		 * Drives equals and hashCode. The thread_id field further down is separate and plays no
		 * part in equality.
		 */
		private int id; // 帖子id
		private int type; // 帖子类型
		private int mood; // 心情
		/**
		 * Independent of type and thread_type; each has its own accessors, and none is derived
		 * from another.
		 */
		private int threadtype;
		private int is_private; // 是否是私密
		private String tag; // TAG标签
		private int user_id; // 用户id
		private String h_created; // 多少时间前创建
		 
		/**
		 * Author object kept apart from user_id; nothing in this class keeps the two in step.
		 */
		private User mUser;
		
		
		private String content; // 楼主内容
		private String orig_content; // 每条记录原有内容
		private String picurl; // 小图地址

		/**
		 * Holds image entries, such as BangNewpicurl pairs. The element type is not enforced here.
		 */
		private ListEntry newpicurls; // 大图地址
		/**
		 * Exposed as getPostsLists/setPostsLists; this ListEntry is separate from any list on the
		 * outer class.
		 */
		private ListEntry mPostsLists; // 评论列表信息
		private BangTopicRecommend bangTopicRecommend; // 帖子推荐信息
		private BangKnowledgeRecommend bangKnowledgeRecommend; // 知识推荐信息
		
		
		private MallProductEntry bangproductRecommend;//商品推荐信息
		
		private int productid; // 商品id

		private String bangbang_id; // 帮帮id

		private String bangbang_logo; // 帮帮logo

		private int treasureid; // 集合店id

		private int comment_cnt; // 评论数

		private int visit_cnt; // 拜访数
		private int bgColorType;// 背景颜色类型

		private String treasureurl; // 淘宝内部产品的URL
		
		private String producturl; // 淘宝外部产品的URL

		private String baby_age; // 帖子发表时,宝宝年龄

		private String babybirthday; // 帖子发表时候宝宝的生日
		
		private String mood_pic; // 心情icon地址

		/**
		 * Stored as a long, unlike the string date fields created and updated; this class fixes no
		 * unit for it or for photo_update_time.
		 */
		private long last_comment_time;

		private String url;

		/**
		 * Marked transient, so default Java serialization skips it and a deserialized thread has
		 * null here until something sets it again.
		 */
		private transient SpannableString spanContent;// 楼主富文本内容
		
		/**
		 * Public and also wrapped by getTitle/setTitle, so direct field writes and setter calls
		 * reach the same value; the same holds for the movie and music fields.
		 */
		public String mTitle;
		
		public String mMovieContent;
		
		public String mMusicId;
		
		private int version; // 是否新版帖子，0是旧版，1是新版本	
		
		/**
		 * Starts as an empty string, so getMini_pic never returns null unless setMini_pic is given
		 * null.
		 */
		private String mini_pic = "";
		
		private long photo_update_time;
		
		private int thread_type; // 帖子类型，0表示普通帖子，1表示社区入门贴， 2 表示推荐帖
		
		private int app_type;
		
		private int  status;
		
		private int  goods_id;// (商品id)
		
		private  String flash_goods;//(商品相关信息,后台请求的时候需要)
		
		private int  flash_id;//(抢购ID,后台请求的时候需要)
		
		private int thread_id; // 帖子id
		
		private int local_city_id;// 本地城市id
		
		private int newer; // 是否新帖
		
		private int hot; // 是否是热帖 1-是 0-否
		
		private int datatag;
		
		private int essence; //1是精华,0为否,用于吧吧
		
		/**
		 * isshare, islove and isfav are three separate int flags with their own accessors; none is
		 * computed from another.
		 */
		private int isshare; // 收藏sql数据库
		
		private int islove; //数据库用(此字段为收藏记录时使用)
		
		private int clicks; // 点击次数
		
		private int ding;// 1是已经赞过，0为未赞
		
		private int sort;// 用来排序
		
		private String fromterm;// 来自终端
		
		/**
		 * Primitive booleans read as false when never set; the same applies to
		 * is_redirect_mellemex.
		 */
		private boolean is_redirect_dayima;// 大姨妈准备状态
		
		private boolean is_redirect_mellemex;// 孕淘准备ing 状态
		
		private int  isfav; //收藏sql数据库

		/**
		 * Per-thread manager list, separate from the outer threadManagerListEntry; this class
		 * never copies one into the other.
		 */
		private ListEntry managerListEntry; // 管理员列表

		
		
		public ListEntry getManagerListEntry() {
			return managerListEntry;
		}

		public void setManagerListEntry(ListEntry managerListEntry) {
			this.managerListEntry = managerListEntry;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public String getMovieContent() {
			return mMovieContent;
		}

		public void setMovieContent(String content) {
			this.mMovieContent = content;
		}

		public String getMusicId() {
			return mMusicId;
		}

		public void setMusicId(String musicId) {
			this.mMusicId = musicId;
		}
		
		
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		public SpannableString getSpanContent() {
			return spanContent;
		}

		public void setSpanContent(SpannableString spanContent) {
			this.spanContent = spanContent;
		}
		
		public String getOrig_content() {
			return orig_content;
		}

		public void setOrig_content(String orig_content) {
			this.orig_content = orig_content;
		}
		
		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}
		
		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
		
		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
		
		public int getIs_private() {
			return is_private;
		}

		public void setIs_private(int is_private) {
			this.is_private = is_private;
		}
		
		public int getReplies() {
			return replies;
		}

		public void setReplies(int replies) {
			this.replies = replies;
		}

		/**
		 * Declared after its accessors; Java resolves fields regardless of position, so the same
		 * pattern for created, updated, userlevel and private_bang changes nothing.
		 */
		private int replies; // 回帖数

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		private String created; // 帖子创建日期
		
		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		private String updated; // 帖子更新日期

		public int getDatatag() {
			return datatag;
		}

		public void setDatatag(int datatag) {
			this.datatag = datatag;
		}

		public int getMood() {
			return mood;
		}

		public void setMood(int mood) {
			this.mood = mood;
		}

		public int getTreasureid() {
			return treasureid;
		}

		public void setTreasureid(int treasureid) {
			this.treasureid = treasureid;
		}

		public int getProductid() {
			return productid;
		}

		public void setProductid(int productid) {
			this.productid = productid;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		
		public int getUserlevel() {
			return userlevel;
		}

		public void setUserlevel(int userlevel) {
			this.userlevel = userlevel;
		}

		public int getLocal_city_id() {
			return local_city_id;
		}

		public void setLocal_city_id(int local_city_id) {
			this.local_city_id = local_city_id;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		private int userlevel; // 用户等级

		public int getHot() {
			return hot;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public String getTreasureurl() {
			return treasureurl;
		}

		public void setTreasureurl(String treasureurl) {
			this.treasureurl = treasureurl;
		}
		
		public String getProducturl() {
			return producturl;
		}

		public void setProducturl(String producturl) {
			this.producturl = producturl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getH_created() {
			return h_created;
		}

		public void setH_created(String h_created) {
			this.h_created = h_created;
		}
		
		public String getBaby_age() {
			return baby_age;
		}

		public void setBaby_age(String baby_age) {
			this.baby_age = baby_age;
		}
		
		public int getIsfav() {
			return isfav;
		}

		public void setIsfav(int isfav) {
			this.isfav = isfav;
		}

		public int getIslove() {
			return islove;
		}

		public void setIslove(int islove) {
			this.islove = islove;
		}

		


		public int getIsshare() {
			return isshare;
		}

		public void setIsshare(int isshare) {
			this.isshare = isshare;
		}

		
		public int getClicks() {
			return clicks;
		}

		public void setClicks(int clicks) {
			this.clicks = clicks;
		}

		public int getPrivate_bang() {
			return private_bang;
		}

		public void setPrivate_bang(int private_bang) {
			this.private_bang = private_bang;
		}

		private int private_bang;

		
		public ListEntry getPostsLists() {
			return mPostsLists;
		}

		public void setPostsLists(ListEntry postsLists) {
			this.mPostsLists = postsLists;
		}
		
		public ListEntry getNewpicurls() {
			return newpicurls;
		}

		public void setNewpicurls(ListEntry newpicurls) {
			this.newpicurls = newpicurls;
		}
		
		public User getUser() {
			return mUser;
		}

		public void setUser(User user) {
			this.mUser = user;
		}
		
		public int getThreadtype() {
			return threadtype;
		}

		public void setThreadtype(int threadtype) {
			this.threadtype = threadtype;
		}

		public String getMini_pic() {
			return mini_pic;
		}

		public void setMini_pic(String mini_pic) {
			this.mini_pic = mini_pic;
		}

		public String getMood_pic() {
			return mood_pic;
		}

		public void setMood_pic(String mood_pic) {
			this.mood_pic = mood_pic;
		}

		

		public String getBangbang_logo() {
			return bangbang_logo;
		}

		public void setBangbang_logo(String bangbang_logo) {
			this.bangbang_logo = bangbang_logo;
		}

		public String getBangbang_id() {
			return bangbang_id;
		}

		public void setBangbang_id(String bangbang_id) {
			this.bangbang_id = bangbang_id;
		}

		public String getFlash_goods() {
			return flash_goods;
		}

		public void setFlash_goods(String flash_goods) {
			this.flash_goods = flash_goods;
		}

		public int getEssence() {
			return essence;
		}

		public void setEssence(int essence) {
			this.essence = essence;
		}

		public int getApp_type() {
			return app_type;
		}

		public void setApp_type(int app_type) {
			this.app_type = app_type;
		}

		public int getThread_type() {
			return thread_type;
		}

		public void setThread_type(int thread_type) {
			this.thread_type = thread_type;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public long getPhoto_update_time() {
			return photo_update_time;
		}

		public void setPhoto_update_time(long photo_update_time) {
			this.photo_update_time = photo_update_time;
		}

		public int getFlash_id() {
			return flash_id;
		}

		public void setFlash_id(int flash_id) {
			this.flash_id = flash_id;
		}

		public int getThread_id() {
			return thread_id;
		}

		public void setThread_id(int thread_id) {
			this.thread_id = thread_id;
		}

		public long getLast_comment_time() {
			return last_comment_time;
		}

		public void setLast_comment_time(long last_comment_time) {
			this.last_comment_time = last_comment_time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(int goods_id) {
			this.goods_id = goods_id;
		}

		public String getFromterm() {
			return fromterm;
		}

		public void setFromterm(String fromterm) {
			this.fromterm = fromterm;
		}

		public int getDing() {
			return ding;
		}

		public void setDing(int ding) {
			this.ding = ding;
		}

		public int getNewer() {
			return newer;
		}

		public void setNewer(int newer) {
			this.newer = newer;
		}

		
		public boolean isIs_redirect_dayima() {
			return is_redirect_dayima;
		}

		public void setIs_redirect_dayima(boolean is_redirect_dayima) {
			this.is_redirect_dayima = is_redirect_dayima;
		}

		public boolean isIs_redirect_mellemex() {
		
			return is_redirect_mellemex;
		}

		public void setIs_redirect_mellemex(boolean is_redirect_mellemex) {
		
			this.is_redirect_mellemex = is_redirect_mellemex;
		}

		public BangTopicRecommend getBangTopicRecommend() {
			return bangTopicRecommend;
		}

		public void setBangTopicRecommend(BangTopicRecommend bangTopicRecommend) {
			this.bangTopicRecommend = bangTopicRecommend;
		}

		public BangKnowledgeRecommend getBangKnowledgeRecommend() {

			return bangKnowledgeRecommend;
		}

		public void setBangKnowledgeRecommend(
				BangKnowledgeRecommend bangKnowledgeRecommend) {
			this.bangKnowledgeRecommend = bangKnowledgeRecommend;
		}
		
		public  int getBgColorType() {
			
			return bgColorType;
		}

		public void setBgColorType(int bgColorType) {
			this.bgColorType = bgColorType;
		}


		public MallProductEntry getBangproductRecommend() {
			return bangproductRecommend;
		}

		public void setBangproductRecommend(MallProductEntry bangproductRecommend) {
			this.bangproductRecommend = bangproductRecommend;
		}
		
		
		public int getComment_cnt() {
			
			return comment_cnt;
		}

		public void setComment_cnt(int comment_cnt) {
			this.comment_cnt = comment_cnt;
		}
		
		public int getVisit_cnt() {
			
			return visit_cnt;
		}

		public void setVisit_cnt(int visit_cnt) {
			this.visit_cnt = visit_cnt;
		}
		
		// 按帖子id判断是否相同
		@Override 
		public boolean equals(Object thatObject) {
			// Returns true only for another BangBangThread with the same id; null and other types
			// give false. Example: two instances both with id 42 are equal even if their content
			// differs. Because instanceof is used, a subclass instance with id 42 also matches.
			return (thatObject != null &&
					thatObject instanceof BangBangThread &&
					this.id == ((BangBangThread)thatObject).id);
		}
		
		/**
		 * Returns id itself, which keeps hashCode consistent with equals: equal threads share an
		 * id and so share a hash. Example: id 42 hashes to 42.
		 */
		@Override
		public int hashCode() {
			return id;
		}
		
	}

	/**
	 * Pairs a small and a large image URL for one picture; either is null until set.
	 */
	public static class BangNewpicurl extends Entry{

		private static final long serialVersionUID = 3287313661176245231L;
		private String smallPic;
		private String bigPic;
		
		public String getSmallPic() {
			return smallPic;
		}
		public void setSmallPic(String smallPic) {
			this.smallPic = smallPic;
		}
		public String getBigPic() {
			return bigPic;
		}
		public void setBigPic(String bigPic) {
			this.bigPic = bigPic;
		}
		
	}
	
	/**
	 * One post within a thread, linked back by mThreadId. Unlike BangBangThread, it keeps Object's
	 * identity-based equals and hashCode, so two posts with the same id are distinct in sets and
	 * maps.
	 */
	public static class BangBangPost extends Entry {

		private static final long serialVersionUID = 934943258065992426L;
		private int mId; // id
		private int mThreadId; // 帖子id
		private int user_id; // 用户id
		private int treasureid; // 集合店id
		private int productid; // 商品id
		private String content; // 评论内容
		private String created; // 评论创建日期
		private String picurl;
		private String smallpicurl;
		private String treasureurl;
		private String producturl;
		private String h_created; // 多少时间前创建
		private User mUser;
		/**
		 * Boxed Integer, so it can be null when absent. Unboxing a null result of getuDou into an
		 * int throws NullPointerException.
		 */
		private Integer uDou;
		/**
		 * Primitive, so it reads as 0 when never set.
		 */
		private int mFloor;
		private SpannableString spanContent;// 富文本内容
		

		public int getId() {
			return mId;
		}

		public void setId(int mId) {
			this.mId = mId;
		}
		public int getThreadId() {
			return mThreadId;
		}

		public void setThreadId(int mThreadId) {
			this.mThreadId = mThreadId;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public SpannableString getSpanContent() {
			return spanContent;
		}

		public void setSpanContent(SpannableString spanContent) {
			this.spanContent = spanContent;
		}
		
		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public int getTreasureid() {
			return treasureid;
		}

		public void setTreasureid(int treasureid) {
			this.treasureid = treasureid;
		}

		public int getProductid() {
			return productid;
		}

		public void setProductid(int productid) {
			this.productid = productid;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getSmallpicurl() {
			return smallpicurl;
		}

		public void setSmallpicurl(String smallpicurl) {
			this.smallpicurl = smallpicurl;
		}

		public String getTreasureurl() {
			return treasureurl;
		}

		public void setTreasureurl(String treasureurl) {
			this.treasureurl = treasureurl;
		}

		public String getProducturl() {
			return producturl;
		}

		public void setProducturl(String producturl) {
			this.producturl = producturl;
		}

		public String getH_created() {
			return h_created;
		}

		public void setH_created(String h_created) {
			this.h_created = h_created;
		}

		public User getUser() {
			return mUser;
		}

		public void setUser(User user) {
			this.mUser = user;
		}

		public Integer getuDou() {
			return uDou;
		}

		public void setuDou(Integer uDou) {
			this.uDou = uDou;
		}

	
		public int getFloor() {
			return mFloor;
		}

		public void setFloor(int floor) {
			this.mFloor = floor;
		}

	}
}
