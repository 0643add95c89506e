/*
 * One table row of a form submission: a table name plus a map of column values, kept
 * case-insensitive by every constructor and by setFields. The typed getters fall back to the
 * default only when the key is absent; a key mapped to null gives null. Otherwise they convert the
 * value through its string form.
 */
package com.fenriren.formDef.data;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Description: 表数据
 */
public class FormTable {
    private String table;

    private Map<String, Object> fields;

    public FormTable(){
        this.fields = new CaseInsensitiveMap();
    }

    public FormTable(String table){
        setTable(table);
        this.fields = new CaseInsensitiveMap();
    }

    public FormTable(String table, Map<String, Object> fields){
        setTable(table);
        setFields(fields);
    }

    public void addField(String key, Object value){
        this.fields.put(key, value);
    }

    public Object getField(String key){
        return getField(key, null);
    }

    public Object getField(String key, Object def){
        return fields.getOrDefault(key, def);
    }

    public String getStrField(String key, String def){
        Object o = getField(key, def);
        if(o==null) return null;
        return String.valueOf(o);
    }

    public String getStrField(String key){
        return getStrField(key, null);
    }

    public Boolean getBooleanField(String key, Boolean def){
        Object o = getField(key, def);
        if(o==null) return null;
        // Any string other than "true" in any case gives false, so "1" gives false.
        return Boolean.valueOf(String.valueOf(o));
    }

    public Boolean getBooleanField(String key){
        return getBooleanField(key, null);
    }

    public Long getLongField(String key, Long def){
        Object o = getField(key, def);
        if(o==null) return null;
        // Long.valueOf throws NumberFormatException for text such as "12.5" or an empty string.
        return Long.valueOf(String.valueOf(o));
    }

    public Long getLongField(String key){
        return getLongField(key, null);
    }

    public Integer getIntField(String key, Integer def){
        Object o = getField(key, def);
        if(o==null) return null;
        // Integer.valueOf also throws for values outside the int range, such as "3000000000".
        return Integer.valueOf(String.valueOf(o));
    }

    public Integer getIntField(String key){
        return getIntField(key, null);
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * Returns the live map, so changes made through it change the row.
     */
    public Map<String, Object> getFields() {
        return fields;
    }

    /**
     * The given map is copied, not kept, so later changes to the caller's map do not reach this
     * row; a null map makes putAll throw.
     */
    public void setFields(Map<String, Object> fields) {
        CaseInsensitiveMap target = new CaseInsensitiveMap();
        //CaseInsensitiveMap map的field也是大小写不敏感，比如put A，也会覆盖a
        target.putAll(fields);
        this.fields = target;
    }
}
