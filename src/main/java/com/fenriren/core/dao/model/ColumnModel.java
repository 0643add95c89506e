/*
 * Describes one physical column for GeneratorTableDao.columnSql, where columnType picks the SQL
 * type and decides which length fields are read. The booleans start false, so a fresh model gives
 * a NOT NULL, non-key column with no time default.
 */
package com.fenriren.core.dao.model;

/**
 * Description: 物理表字段模型
 */
public class ColumnModel {
    private String name;
    /**varchar, int, number, date, dateTime, clob, blob*/
    private String columnType;
    /**
     * Length used for varchar and for any type the switch does not list.
     */
    private long charLen;
    /**
     * Digits before the decimal point; added to decimalLen to give the precision, so 6 and 2 give
     * DECIMAL(8, 2).
     */
    private long intLen;
    private long decimalLen;
    private String comment;
    private boolean isPk;
    /**
     * True lets the column hold NULL; false makes columnSql add NOT NULL.
     */
    private boolean isNull;
    private boolean isFk;
    /**默认取当前时间*/
    private boolean defaultTime;
    /**
     * Bound as the parameter of DEFAULT ?; skipped when it is empty or when defaultTime is set.
     */
    private String defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public long getCharLen() {
        return charLen;
    }

    public void setCharLen(long charLen) {
        this.charLen = charLen;
    }

    public long getIntLen() {
        return intLen;
    }

    public void setIntLen(long intLen) {
        this.intLen = intLen;
    }

    public long getDecimalLen() {
        return decimalLen;
    }

    public void setDecimalLen(long decimalLen) {
        this.decimalLen = decimalLen;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getIsPk() {
        return isPk;
    }

    public void setIsPk(boolean isPk) {
        this.isPk = isPk;
    }

    public boolean getIsNull() {
        return isNull;
    }

    public void setIsNull(boolean isNull) {
        this.isNull = isNull;
    }

    public void setIsFk(boolean isFk) {
        this.isFk = isFk;
    }

    public boolean getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(boolean defaultTime) {
        this.defaultTime = defaultTime;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
