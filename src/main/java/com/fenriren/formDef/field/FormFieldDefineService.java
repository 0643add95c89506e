/*
 * Maintains field definitions and keeps the physical table in step with them. Saving checks the
 * column name for format and duplicates. When the owning table has been built, it adds or alters
 * the real column before saving the definition row. Deleting drops the column first, and listing
 * filters by table id, with or without paging.
 */
package com.fenriren.formDef.field;

import com.ibm.icu.util.Calendar;
import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.formDef.table.FormTableDefineEntity;
import com.fenriren.formDef.table.FormTableDefineService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description: 表字段项操作
 */
@Service("formFieldDefineService")
public class FormFieldDefineService {
    @Autowired
    private EntityDao entityDao;
    @Autowired
    private GeneratorTableDao generatorTableDao;
    @Autowired
    private FormTableDefineService formTableDefineService;

    /**
     * Allows only upper-case letters, digits and underscores, not starting with a digit: ORDER_NO
     * passes, while 1ST_COL and ORDER-NO fail.
     */
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("^[A-Z_][A-Z0-9_]*$");

    /**
     * The name is upper-cased before the check, so lower-case input is accepted; a null
     * originalName throws NullPointerException before any check.
     */
    public void saveFieldDef(FormFieldDefineEntity field) throws Exception{
        //自动转大写
        field.setOriginalName(field.getOriginalName().toUpperCase());
        if(!COLUMN_NAME_PATTERN.matcher(field.getOriginalName()).matches())
            throw new RuntimeException("字段名称不合法");
        // What counts as the same field is decided by the selectTheSameCount statement, which
        // receives the whole entity.
        int theSame = entityDao.selectForInt(FormFieldDefineEntity.class, field, "selectTheSameCount");
        if(theSame>0)
            throw new RuntimeException("该字段已存在");
        FormTableDefineEntity table = formTableDefineService.findTableDefById(field.getTableId());
        // Only a built table has a physical column to change; for an unbuilt table only the
        // definition row is saved.
        if(table.getHasBuilt()!=null&&table.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){//已建表
            ColumnModel columnModel = formTableDefineService.convertFieldModelByFormField(field, FormTableDefineService.COLUMN_TYPE_DEFINE);
            if(StringUtils.isBlank(field.getId())) {//新增
                generatorTableDao.addColumn(table.getTableName(), columnModel);
            }else{
                // The old definition is read before entityDao.save overwrites it, because
                // updateColumn needs the column's previous name; renaming AMT to AMOUNT alters
                // column AMT.
                FormFieldDefineEntity oldField = findFieldDefById(field.getId());
                generatorTableDao.updateColumn(table.getTableName(), oldField.getOriginalName(), columnModel);
            }
        }
        if(StringUtils.isBlank(field.getId())) {//新增
            // Using the current time as sn makes a new field sort after fields numbered earlier
            // this way.
            field.setSn(Calendar.getInstance().getTimeInMillis());
        }
        entityDao.save(field);
    }

    public FormFieldDefineEntity findFieldDefById(String id){
        return entityDao.selectById(FormFieldDefineEntity.class, id);
    }

    public List<FormFieldDefineEntity> queryFieldDef(PageRequestInfo pageRequestInfo, FormFieldDefineEntity entity){
        Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
        // put replaces any tableId rule already in the request's filter map.
        map.put("tableId", new GridFilterBean("tableId", entity.getTableId()));
        return entityDao.selectByPage(FormFieldDefineEntity.class, map, "selectFieldDefs", pageRequestInfo);
    }

    public List<FormFieldDefineEntity> queryFieldDefByTableId(String tableId){
        Map<String, GridFilterBean> map = new HashMap<>();
        map.put("tableId", new GridFilterBean("tableId", tableId));
        return entityDao.select(FormFieldDefineEntity.class, map, "selectFieldDefs");
    }

    public void delFieldDefById(String id)throws Exception{
        FormFieldDefineEntity field = findFieldDefById(id);
        FormTableDefineEntity table = formTableDefineService.findTableDefById(field.getTableId());
        // The column is dropped before the definition is deleted, so if the drop throws, the
        // definition stays.
        if(table.getHasBuilt()!=null&&table.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){//已建表
            generatorTableDao.dropColumn(table.getTableName(), field.getOriginalName());
        }
        entityDao.deleteById(FormFieldDefineEntity.class, id);
    }

    public void delFieldDefs(String[] ids)throws Exception{
        for(String id : ids){
            delFieldDefById(id);
        }
    }

    public void updateSn(FormFieldDefineEntity field){
        entityDao.updateByStatement(FormFieldDefineEntity.class, field, "updateSn");
    }
}
