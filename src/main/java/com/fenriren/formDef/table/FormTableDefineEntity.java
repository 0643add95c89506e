/*
 * Persistence bean for one form table definition, mapped to ZINO_FRM_TABLE_DEF. The two Integer
 * flags use the 1/0 constants, and the service treats a null flag as 0. mainTableName and fields
 * are @Transient, so they are not stored columns; the service fills fields from the field
 * definitions before building a physical table.
 */
package com.fenriren.formDef.table;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.formDef.field.FormFieldDefineEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Table(name = "ZINO_FRM_TABLE_DEF")
public class FormTableDefineEntity implements BaseEntity {
    /**是主表*/
    public static final int IS_MAIN_YES = 1;
    /**不是主表*/
    public static final int IS_MAIN_NO = 0;
    /**表已建*/
    public static final int HAS_BUILT_YES = 1;
    /**表未建*/
    public static final int HAS_BUILT_NO = 0;
    /**主键*/
    private String id;
    /**表标识*/
    private String tableCode;
    /**表名*/
    private String tableName;
    /**表描述*/
    private String tableDesc;
    /**是否已建表*/
    private Integer hasBuilt;
    /**是否主表*/
    private Integer isMain;
    /**主表id*/
    private String mainTableId;
    /**主表名*/
    @Transient
    private String mainTableName;
    /**字段定义*/
    @Transient
    private List<FormFieldDefineEntity> fields;

    /**
     * The id is the primary key; the service treats a blank id on save as a new definition.
     */
    @Id
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}

	/**
	 * 1 means a physical table exists; the service then skips rebuilding, drops the table on
	 * delete and checks names on save.
	 */
	public Integer getHasBuilt() {
		return hasBuilt;
	}

	public void setHasBuilt(Integer hasBuilt) {
		this.hasBuilt = hasBuilt;
	}

	/**
	 * 0 marks a sub-table, which gets a REFID column and a foreign key to the table named by
	 * mainTableId; 1 adds the flow columns instead.
	 */
	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}

	public String getMainTableId() {
		return mainTableId;
	}

	public void setMainTableId(String mainTableId) {
		this.mainTableId = mainTableId;
	}

	/**
	 * Must be non-null before conversion to a table model, which iterates it.
	 */
	public List<FormFieldDefineEntity> getFields() {
		return fields;
	}

	public void setFields(List<FormFieldDefineEntity> fields) {
		this.fields = fields;
	}

	public String getMainTableName() {
		return mainTableName;
	}

	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}

	/**
	 * Stored lowercase; the default physical name is "W_" plus this code.
	 */
	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}
}
