// Stand-in for the news module's feed page: the rows and the lastId to ask the next page with
// (empty or "0" when there is no next page).
package com.utan.app.toutiao.model;

import java.util.List;

public class NewsList {

    private List<News> list;
    private String lastId;

    public List<News> getList() {
        return list;
    }

    public void setList(List<News> list) {
        this.list = list;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
