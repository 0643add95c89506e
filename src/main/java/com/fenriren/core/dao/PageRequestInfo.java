/*
 * Carries the paging values and filters for one list request. PageUtils fills it, and
 * EntityDao.selectByPage pages only when page and rows are both set. Filters are keyed by field
 * name, so each field holds at most one rule.
 */
package com.fenriren.core.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 分页请求，page 或 rows 为空时不分页
 */
public class PageRequestInfo {
    private Integer page;
    private Integer rows;
    private Map<String, GridFilterBean> filterRuleMap = new HashMap<>();

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public Map<String, GridFilterBean> getFilterRuleMap() {
        return filterRuleMap;
    }
}
