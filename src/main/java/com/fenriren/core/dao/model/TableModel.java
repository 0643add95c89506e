/*
 * Holds a table's name, its comment and its ordered columns; createTable writes the columns in
 * list order. getColumns returns the live list, so adding to it changes the model just as
 * addColumnModel does.
 */
package com.fenriren.core.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 物理表模型
 */
public class TableModel {
    private String name;
    private String comment;
    private List<ColumnModel> columns = new ArrayList<>();

    public void addColumnModel(ColumnModel columnModel) {
        columns.add(columnModel);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<ColumnModel> getColumns() {
        return columns;
    }
}
