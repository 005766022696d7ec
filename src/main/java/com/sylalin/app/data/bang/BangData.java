/*
 * Describes one bang with its id, name, icon, description, membership and daily thread count, plus
 * list placement through position, page, isShowTitle and isLast. Most values are boxed types that
 * stay null until set. bangId is the exception: it is stored as a primitive int behind Integer
 * accessors.
 */
package com.sylalin.app.data.bang;

import com.sylalin.app.data.Entry;
import com.sylalin.app.data.PublishTypeData;

public class BangData extends Entry {

    private static final long serialVersionUID = 7070256543248256194L;

    /**
     * Primitive storage behind an Integer getter and setter. getBangId autoboxes and reads 0 when
     * unset, and setBangId(null) throws NullPointerException while unboxing.
     */
    private int bangId;

    /**
     * Boxed, so unlike bangId it can hold null.
     */
    private Integer magazineId;

    private PublishTypeData sendType;


    /**
     * Reads as 0 when never set, as does page.
     */
    private int position;
    
    private int page;
    
    private String bangName;
    
    private String bangIcon;
    
    private BangTopData bangTopData;

	public Integer getBangId() {
        return bangId;
    }

    public void setBangId(Integer bangId) {
        this.bangId = bangId;
    }

    public Integer getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(Integer magazineId) {
        this.magazineId = magazineId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(Integer isJoin) {
        this.isJoin = isJoin;
    }

    public Integer getTodayThreadNum() {
        return todayThreadNum;
    }

    public void setTodayThreadNum(Integer todayThreadNum) {
        this.todayThreadNum = todayThreadNum;
    }

    public String getNewThread() {
        return newThread;
    }

    public void setNewThread(String newThread) {
        this.newThread = newThread;
    }

    public Integer getShow() {
        return show;
    }

    public void setShow(Integer show) {
        this.show = show;
    }

    public PublishTypeData getSendType() {
        return sendType;
    }

    public void setSendType(PublishTypeData sendType) {
        this.sendType = sendType;
    }

    private String desc;

    private Integer isJoin;

    private Integer todayThreadNum;

    private String newThread;

    private Integer show;

	public Boolean getIsShowTitle() {
		return isShowTitle;
	}

	public void setIsShowTitle(Boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}

	/**
	 * Has no initializer, so it is null until set. Code that unboxes it in a condition throws
	 * NullPointerException; the same applies to isLast.
	 */
	private Boolean isShowTitle;
	
	private Boolean isLast;
	
	public String getBangName() {
		return bangName;
	}

	public void setBangName(String bangName) {
		this.bangName = bangName;
	}
	
	public String getBangIcon() {
		return bangIcon;
	}

	public void setBangIcon(String bangIcon) {
		this.bangIcon = bangIcon;
	}

	public BangTopData getBangTopData() {
		return bangTopData;
	}

	public void setBangTopData(BangTopData bangTopData) {
		this.bangTopData = bangTopData;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}
}
