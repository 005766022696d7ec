/*
 * Base for recommended items: each subclass must supply an id, a thread id, a type and a mark. The
 * three TYPE_ strings are the category values a type can be compared with.
 */
package com.sylalin.app.data.recommend;

import com.sylalin.app.data.Entry;

/**
 * 推荐实体
 *
 */
public abstract class RecommendEntry extends Entry {

    private static final long serialVersionUID = 1L;

    /**
     * 推荐分类
     */
    public static String TYPE_KNOWLEDGE = "skill";
    public static String TYPE_TOPIC = "qa";
    public static String TYPE_PRODUCT = "product";

    public abstract String getRecommendId();

    public abstract int getRecommendThreadIdId();

    public abstract String getRecommendType();

    public abstract String getRecommendMark();

}
