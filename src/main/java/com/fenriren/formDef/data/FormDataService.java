/*
 * Turns a submitted form into insert or update calls on FormDataMapper. The JSON is parsed into
 * FormData, and each row's field map is rebuilt as case-insensitive. Main rows are saved first and
 * remembered by table name, so that a sub row whose table definition names that main table
 * receives the main row's ID as REFID. Saving one row keeps only the columns defined for its table
 * and adds the flow, modifier, time and creator columns. It inserts the row under a new GUID key
 * when the ID is blank, and otherwise updates it by ID.
 */
package com.fenriren.formDef.data;

import com.fenriren.core.dao.KeyGenerator;
import com.fenriren.core.dao.imp.GUIDKeyGenerator;
import com.fenriren.core.utils.JsonUtils;
import com.fenriren.formDef.field.FormFieldDefineEntity;
import com.fenriren.formDef.field.FormFieldDefineService;
import com.fenriren.formDef.table.FormTableDefineEntity;
import com.fenriren.formDef.table.FormTableDefineService;
import com.fenriren.mybatis.mapper.form.FormDataMapper;
import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.user.UserEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description: 表单数据服务
 */
@Service("formDataService")
public class FormDataService {
    static Logger logger = LoggerFactory.getLogger(FormDataService.class);
    @Autowired
    private FormTableDefineService formTableDefineService;
    @Autowired
    private FormFieldDefineService formFieldDefineService;
    @Autowired
    private FormDataMapper formDataMapper;

    private static final KeyGenerator keyGenerator = new GUIDKeyGenerator();

    public FormData parseFromJsonStr(String jsonStr){
        logger.debug("解析JSON:"+jsonStr);
        FormData result = JsonUtils.convertObjectFromJson(jsonStr, FormData.class);
        //重新设置fields，使其成为大小写不敏感的Map
        for(FormTable table : result.getMain()){
            // Later lookups of "ID", "REFID" and the defined column names rely on this map
            // ignoring case.
            table.setFields(table.getFields());
        }
        for(FormTable table : result.getSub()){
            table.setFields(table.getFields());
        }
        return result;
    }

    public void saveFormData(String jsonData){
        saveFormData(parseFromJsonStr(jsonData));
    }

    public void saveFormData(FormData formData){
        // Keyed case-insensitively by table name, so the sub-row lookup below matches whatever
        // case the sub table's definition uses. If two main rows share a table name, the later one
        // becomes the parent.
        Map<String, FormTable> mainFormTables = new CaseInsensitiveMap();
        for(FormTable formTable : formData.getMain()){
            FormTableDefineEntity tableDef = formTableDefineService.findByTableWithFields(formTable.getTable());
            mainFormTables.put(formTable.getTable(), formTable);
            // Saving before the sub loop matters: for a row with no ID, the save generates one and
            // writes it into this same FormTable, which the sub loop then reads as REFID.
            saveFormData(tableDef, formTable);
        }
        //子表
        for(FormTable formTable : formData.getSub()){
            FormTableDefineEntity tableDef = formTableDefineService.findByTableWithFields(formTable.getTable());
            //取主表
            String mainTableName = tableDef.getMainTableName();
            FormTable mainFormTable = mainFormTables.get(mainTableName);
            // A sub row with no matching main row in this submission keeps whatever REFID it
            // already carried.
            if(mainFormTable != null)
                //填充主表ID字段
                formTable.addField("REFID", mainFormTable.getFields().get("ID"));
            saveFormData(tableDef, formTable);
        }
    }

    public Map selectById(String tableName, String id){
        // Reads and deletes prefix the table name with "W_", so tableName ORDER is read from
        // W_ORDER. The row is wrapped in a CaseInsensitiveMap, and null is returned when the
        // mapper finds nothing.
        Map result = formDataMapper.selectById("W_"+tableName, id);
        if(result!=null)
            return new CaseInsensitiveMap(result);
        return null;
    }

    public void deleteById(String tableName, String id){
        formDataMapper.deleteById("W_"+tableName, id);
    }

    /**
     * Deletes one id at a time; an empty array deletes nothing, and a null array throws
     * NullPointerException.
     */
    public void deleteByIds(String tableName, String[] ids){
        for(String id : ids)
            deleteById(tableName, id);
    }

    /**
     * Builds a map from column name to FormField (value plus JDBC type) for one row, then inserts
     * or updates the row under formTable.getTable().
     */
    public void saveFormData(FormTableDefineEntity tableDef, FormTable formTable){
        List<FormFieldDefineEntity> fieldDefs = tableDef.getFields();
        Map<String, FormField> form = new CaseInsensitiveMap();
        // A definition with no isMain flag is treated as a sub table, so it gets the REFID column
        // below.
        if(tableDef.getIsMain()==null)
            tableDef.setIsMain(FormTableDefineEntity.IS_MAIN_NO);
        for(FormFieldDefineEntity formFieldDef : fieldDefs) {
            String fieldValue = formTable.getStrField(formFieldDef.getOriginalName(), null);
            // A defined column with a null or empty submitted value is left out of the statement
            // when it has a default value. For example, STATUS with defaultVal "1" and no value is
            // skipped, while NAME with no default and no value is written as null.
            if (StringUtils.isEmpty(fieldValue) && StringUtils.isNotEmpty(formFieldDef.getDefaultVal())) {
                continue;
            } else {
                String fieldName = formFieldDef.getOriginalName();
                form.put(fieldName, new FormField(fieldName, formTable.getField(formFieldDef.getOriginalName()),
                        fieldTypeToJdbcType(formFieldDef.getFieldType())));
            }
        }
        //子表
        if(tableDef.getIsMain()==FormTableDefineEntity.IS_MAIN_NO){
            // REFID is read as a string and put back into the row, so the row and the column map
            // agree; it is null when neither the caller nor the JSON supplied it.
            String value = formTable.getStrField("REFID");
            formTable.addField("REFID", value);
            form.put("REFID", new FormField("REFID", value, fieldTypeToJdbcType("varchar")));
        }else if(tableDef.getIsMain()==FormTableDefineEntity.IS_MAIN_YES){//主表取flowRunId_和flowDefId_
            // Flow ids are added only when non-blank, so a save without them does not set those
            // columns.
            String value = formTable.getStrField("flowRunId_");
            if(StringUtils.isNoneBlank(value)) {
                formTable.addField("flowRunId_", value);
                form.put("flowRunId_", new FormField("flowRunId_", value, fieldTypeToJdbcType("varchar")));
            }
            value = formTable.getStrField("flowDefId_");
            if(StringUtils.isNoneBlank(value)) {
                formTable.addField("flowDefId_", value);
                form.put("flowDefId_", new FormField("flowDefId_", value, fieldTypeToJdbcType("varchar")));
            }
        }
        //修改
        UserEntity user = SessionUserUtils.getCurrentUser();
        if(user!=null) {
            formTable.addField("mod_UserId_", user.getId());
            form.put("mod_UserId_", new FormField("mod_UserId_", user.getId(), fieldTypeToJdbcType("varchar")));
            formTable.addField("mod_OrgId_", user.getCurrentOrg().getId());
            form.put("mod_OrgId_", new FormField("mod_OrgId_", user.getCurrentOrg().getId(), fieldTypeToJdbcType("varchar")));
        }
        // MOD_TIME is set to the current time on every save, whether insert or update.
        Date modTime = Calendar.getInstance().getTime();
        formTable.addField("MOD_TIME", modTime);
        form.put("MOD_TIME", new FormField("MOD_TIME", modTime, fieldTypeToJdbcType("dateTime")));
        // A blank or missing ID means a new row: a GUID key is generated and stored back into the
        // row (the main/sub linking depends on this), creator columns are added, and the row is
        // inserted.
        String id = formTable.getStrField("ID", null);
        if(StringUtils.isBlank(id)) {
            id = keyGenerator.getNextKeyId();
            formTable.addField("ID", id);
            form.put("ID", new FormField("ID", id, fieldTypeToJdbcType("varchar")));
            //创建者
            if(user!=null) {
                formTable.addField("currentUserId_", user.getId());
                form.put("currentUserId_", new FormField("currentUserId_", user.getId(), fieldTypeToJdbcType("varchar")));
                formTable.addField("currentOrgId_", user.getCurrentOrg().getId());
                form.put("currentOrgId_", new FormField("currentOrgId_", user.getCurrentOrg().getId(), fieldTypeToJdbcType("varchar")));
            }
            formDataMapper.insert(formTable.getTable(), form);
        }else{
            formTable.addField("ID", id);
            form.put("ID", new FormField("ID", id, fieldTypeToJdbcType("varchar")));
            formDataMapper.updateByPrimaryKey(formTable.getTable(), form);
        }
    }

    /**
     * Maps definition type names to JDBC type names, for example "int" and "number" to NUMERIC and
     * "dateTime" to TIMESTAMP. Matching is case-sensitive, so "DATETIME" falls to VARCHAR, and a
     * null type throws NullPointerException from the switch.
     */
    private String fieldTypeToJdbcType(String fieldType){
        String jdbcType = null;
        switch(fieldType){
            case "varchar" : jdbcType = "VARCHAR"; break;
            case "int" : jdbcType = "NUMERIC"; break;
            case "clob" : jdbcType = "CLOB"; break;
            case "blob" : jdbcType = "BLOB"; break;
            case "number" : jdbcType = "NUMERIC"; break;
            case "date" : jdbcType = "DATE"; break;
            case "dateTime" : jdbcType = "TIMESTAMP"; break;
            default: jdbcType = "VARCHAR";
        }
        return jdbcType;
    }
}
