/*
 * Holds one value for a dynamic business table, with its column name and the JDBC type used to
 * bind it; all three are fixed at construction.
 */
package com.fenriren.formDef.data;

/**
 * Description: 表单字段值，jdbcType 用于绑定参数
 */
public class FormField {
    private String name;
    private Object value;
    private String jdbcType;

    public FormField(String name, Object value, String jdbcType) {
        this.name = name;
        this.value = value;
        this.jdbcType = jdbcType;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getJdbcType() {
        return jdbcType;
    }
}
