/*
 * Holds one form submission as two lists of table rows: main rows and sub rows. FormDataService
 * saves all main rows before any sub row, so each sub row can take the ID of its main row.
 */
package com.fenriren.formDef.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 表单数据 form-data
 */
public class FormData {
    private List<FormTable> main = new ArrayList<>();
    private List<FormTable> sub = new ArrayList<>();

    public void addToMain(FormTable formTable){
        main.add(formTable);
    }

    public void addToSub(FormTable formTable){
        sub.add(formTable);
    }

    public List<FormTable> getMain() {
        return main;
    }

    public void setMain(List<FormTable> main) {
        this.main = main;
    }

    public List<FormTable> getSub() {
        return sub;
    }

    public void setSub(List<FormTable> sub) {
        this.sub = sub;
    }
}
