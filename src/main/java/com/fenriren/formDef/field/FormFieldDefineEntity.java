/*
 * Field definition of a form table, stored in ZINO_FRM_FIELD_DEF with id as its key.
 * FormFieldDefineService upper-cases and validates originalName, which then serves as the physical
 * column name and as the key read from submitted rows. When form data is saved, fieldType chooses
 * the JDBC type and defaultVal decides whether an empty value is left out.
 */
package com.fenriren.formDef.field;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Description: 表字段项
 */
@Table(name = "ZINO_FRM_FIELD_DEF")
public class FormFieldDefineEntity implements BaseEntity {

    public static final int IS_REQUIRED_NO = 0;
    public static final int IS_REQUIRED_YES = 1;
    /**
     * Codes for valueFrom start at 0, while the controlType codes below start at 1, so no control
     * type constant equals 0.
     */
    public static final int VALUE_FROM_TABLE = 0;
    public static final int VALUE_FROM_SCRIPT = 1;
    public static final int VALUE_FROM_NUMBER = 2;
    public static final int CONTROL_TYPE_SINGLE_TEXT = 1;
    public static final int CONTROL_TYPE_MULTI_TEXT = 2;
    public static final int CONTROL_TYPE_DICTIONARY = 3;
    public static final int CONTROL_TYPE_USER_SELECTOR = 4;
    public static final int CONTROL_TYPE_ORG_SELECTOR = 5;
    public static final int CONTROL_TYPE_FILE_UPLOAD = 6;
    public static final int CONTROL_TYPE_RICH_TEXT = 7;
    public static final int CONTROL_TYPE_DROPDOWN_LIST = 8;
    public static final int CONTROL_TYPE_CHKBOX = 9;
    public static final int CONTROL_TYPE_RADIO = 10;
    public static final int CONTROL_TYPE_DATE = 11;
    public static final int CONTROL_TYPE_DATETIME = 12;
    public static final int IS_HIDDEN_NO = 0;
    public static final int IS_HIDDEN_YES = 1;
    public static final int IS_DELETED_NO = 0;
    public static final int IS_DELETED_YES = 1;
    public static final int IS_FLOWVAR_NO = 0;
    public static final int IS_FLOWVAR_YES = 1;


    //字段定义ID
    private String id;
    //表ID
    private String tableId;
    //字段名称
    private String fieldName;
    //字段原始名称
    private String originalName;
    //字段类型
    private String fieldType;
    //是否必填
    private Integer isRequired;
    //字符长度
    private Long charLen;
    //数字整数位
    private Long intLen;
    //数字小数位
    private Long decimalLen;
    //日期验证规则
    private String dateFormat;
    //日期时间验证规则
    private String dateTimeFormat;
    //排序号
    private long sn;
    //字段来源
    private Integer valueFrom;
    //控件类型
    private Integer controlType;
    //是否隐藏
    private Integer isHidden;
    //是否默认取当前时间
    private Integer isDefaultTime;
    //是否删除
    private Integer isDeleted;
    //是否为关联流程列
    private Integer isFlowvar;
    //流水号
    private String serialNum;
    //默认值
    private String defaultVal;
    //数据字典编码
    private String dataDicCode;
    //字段下拉框内容
    private String options;
    //控件特有属性
    private String ctlProperty;
    //备注
    private String remark;


    @Id
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * "varchar", "int", "number", "date", "dateTime", "clob" and "blob" map to JDBC types in
     * FormDataService. Any other value is written as VARCHAR, and null makes the save throw.
     */
    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Boxed, so null is possible besides IS_REQUIRED_NO and IS_REQUIRED_YES.
     */
    public Integer getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Integer isRequired) {
        this.isRequired = isRequired;
    }

    public Long getCharLen() {
        return charLen;
    }

    public void setCharLen(Long charLen) {
        this.charLen = charLen;
    }

    public Long getIntLen() {
        return intLen;
    }

    public void setIntLen(Long intLen) {
        this.intLen = intLen;
    }

    public Long getDecimalLen() {
        return decimalLen;
    }

    public void setDecimalLen(Long decimalLen) {
        this.decimalLen = decimalLen;
    }

    /**
     * Stored upper-cased by saveFieldDef and checked against ^[A-Z_][A-Z0-9_]*$, so "order_no"
     * becomes "ORDER_NO". FormDataService uses it as both the key read from a row and the column
     * name written.
     */
    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    /**
     * For a new field, saveFieldDef sets this to the current time in milliseconds, so later fields
     * get larger numbers. As a primitive it is 0 rather than null when unset.
     */
    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public Integer getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(Integer valueFrom) {
        this.valueFrom = valueFrom;
    }

    public Integer getControlType() {
        return controlType;
    }

    public void setControlType(Integer controlType) {
        this.controlType = controlType;
    }

    public Integer getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Integer isHidden) {
        this.isHidden = isHidden;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsFlowvar() {
        return isFlowvar;
    }

    public void setIsFlowvar(Integer isFlowvar) {
        this.isFlowvar = isFlowvar;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getCtlProperty() {
        return ctlProperty;
    }

    public void setCtlProperty(String ctlProperty) {
        this.ctlProperty = ctlProperty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * When this is non-empty and a submitted row has no value for the field, FormDataService
     * leaves the column out of the insert or update.
     */
    public String getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }

    public String getDataDicCode() {
        return dataDicCode;
    }

    public void setDataDicCode(String dataDicCode) {
        this.dataDicCode = dataDicCode;
    }

    public Integer getIsDefaultTime() {
        return isDefaultTime;
    }

    public void setIsDefaultTime(Integer isDefaultTime) {
        this.isDefaultTime = isDefaultTime;
    }
}
