/*
 * Pairs a filter's field name with its value as text, both set once in the constructor; PageUtils
 * builds these from filterRules.
 */
package com.fenriren.core.dao;

/**
 * Description: 列表过滤条件
 */
public class GridFilterBean {
    private String field;
    private String value;

    public GridFilterBean(String field, String value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
