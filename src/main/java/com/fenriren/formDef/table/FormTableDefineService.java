/*
 * Keeps form table definitions and turns them into physical database tables. Definition rows are
 * read and written through EntityDao with named statements, while table DDL (create, drop,
 * comment, foreign key) goes through GeneratorTableDao. buildFormTable loads a definition and its
 * field definitions, converts them into a TableModel with fixed system columns plus one column per
 * custom field, drops and recreates the table, links a sub-table to its main table and finally
 * marks the definition built. The hasBuilt flag decides whether saving checks names, whether
 * deleting drops the table and whether building does anything.
 */
package com.fenriren.formDef.table;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.ddlutils.model.CascadeActionEnum;
import com.fenriren.formDef.field.FormFieldDefineEntity;
import com.fenriren.formDef.field.FormFieldDefineService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formTableDefineService")
public class FormTableDefineService {
    /**字段类型 主键*/
    public static final int COLUMN_TYPE_PK = 1;
    /**字段类型 自定义字段*/
    public static final int COLUMN_TYPE_DEFINE = 2;
    /**字段类型 外键*/
    public static final int COLUMN_TYPE_FK = 3;
    /**字段类型 用户字段id*/
    public static final int COLUMN_TYPE_USER = 4;
    /**字段类型 流程runId*/
    public static final int COLUMN_TYPE_PROCESS_RUN = 5;
    /**字段类型 流程定义id*/
    public static final int COLUMN_TYPE_PROCESS_DEFINE_ID = 6;
    /**字段类型 创建时间*/
    public static final int COLUMN_TYPE_CREATE_TIME = 7;
    /**字段类型 组织机构*/
    public static final int COLUMN_TYPE_ORG = 8;
    /**字段类型 审批意见表id*/
    public static final int COLUMN_TYPE_TASK_OPINIONID_ID = 9;
    /**字段类型 子表操作记录id*/
    public static final int COLUMN_TYPE_SUBTABLE_OPERATE_ID = 10;
    /**字段类型 修改记录用户id*/
    public static final int COLUMN_TYPE_MOD_USER = 11;
    /**字段类型 修改记录组织id*/
    public static final int COLUMN_TYPE_MOD_ORG = 12;
    /**字段类型 修改时间*/
    public static final int COLUMN_TYPE_MOD_TIME = 13;
    /**字段类型 修改记录部门id*/
    public static final int COLUMN_TYPE_MOD_DPT = 14;
    /**字段类型 所属部门*/
    public static final int COLUMN_TYPE_DPT = 15;
    @Autowired  
    private EntityDao entityDao;
    
    @Autowired
    public FormFieldDefineService formFieldDefineService;
    
    @Autowired
    private GeneratorTableDao generatorTableDao;

    /**
     * 保存表
     * @param table
     */
	public void saveTableDef(FormTableDefineEntity table) throws Exception{
		// A null tableCode throws NullPointerException here before any other check;
		// findByTableWithFields also lowercases its argument.
		table.setTableCode(table.getTableCode().toLowerCase());
		if(StringUtils.isBlank(table.getTableName())){
			// Example: code "Order" becomes "order" and the default name "W_order".
			table.setTableName("W_"+table.getTableCode());
		}
        // A non-blank id means an update of an existing definition.
        if(StringUtils.isNoneBlank(table.getId())){
        	//已存在时
        	FormTableDefineEntity oldTable = findTableDefById(table.getId());
        	// The name check and the comment change run only for a built table; an unbuilt
        	// definition is saved with no check at all.
        	if(oldTable.getHasBuilt()!=null && oldTable.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){ 
				//已存建表
				//判断是否存在相同的名称
				int theSameCount = entityDao.selectForInt(FormTableDefineEntity.class, table, "selectTheSameCount");
				// Any matching row rejects the save before the definition row is written.
				if(theSameCount>0){
					throw new RuntimeException("该表已存在");
				}else{
					//修改表的注释更新物理表
					generatorTableDao.updateTableComment(table.getTableName(), table.getTableDesc());
				}
        	}
        }else{
            //判断是否存在相同的物理表
        	if(generatorTableDao.isExistTable(table.getTableName())){
        		throw new RuntimeException("该表已存在");
        	}
        }
        // Both new and existing definitions reach this save once their checks pass.
        entityDao.save(table);
    }
    
    /**
     * 根据id获取自定义表
     * @param id
     */
    public FormTableDefineEntity findTableDefById(String id){
    	return entityDao.selectOne(FormTableDefineEntity.class, id,"selectFormTableDefineEntity");
    }
    
    /**
     * 自定义表列表 
     * @param pageRequestInfo
     * @return
     */
    public List<FormTableDefineEntity> queryTableDef(PageRequestInfo pageRequestInfo){
    	// The filter rules are the statement's parameter, and the page info limits the result.
    	Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
    	return entityDao.selectByPage(FormTableDefineEntity.class, map,"selectTableDefs", pageRequestInfo);
    }
    
    /**
     * 获取有效主表列表 
     * @param pageRequestInfo
     * @return
     */
    public List<FormTableDefineEntity> queryValidMainTable(PageRequestInfo pageRequestInfo){
    	Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
    	return entityDao.selectByPage(FormTableDefineEntity.class, map,"selectValidMainTables", pageRequestInfo);
    }
    
    /**
     * 根据主键删除表
     * @param id
     */
    public void delTableDefById(String id){
    	FormTableDefineEntity table = findTableDefById(id);
    	// The physical table is dropped only when it was built; the definition row is deleted in
    	// every case.
    	if(table.getHasBuilt()!=null && table.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){
    		generatorTableDao.dropTable(table.getTableName());
    	}
        entityDao.deleteById(FormTableDefineEntity.class, id);
    }
    
    /**
     * 删除指定表
     * @param ids
     */
    public void delTableDefs(String[] ids){
        // Ids are handled in order; an exception stops the loop at that id, and the ones before it
        // have already been deleted.
        for(String id : ids){
            delTableDefById(id);
        }
    }
    
    /**
     * 创建业务表
     * @param tableId
     * @throws Exception 
     */
    public void buildFormTable(String tableId) throws Exception{
    	FormTableDefineEntity table = findTableDefById(tableId);
    	// A null flag counts as not built, so the next test can compare it without unboxing null.
    	if(table.getHasBuilt()==null){
    		table.setHasBuilt(FormTableDefineEntity.HAS_BUILT_NO);
    	}
    	if(table.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){
    		return;
    	}
    	// The fields are attached because the conversion iterates table.getFields().
    	List<FormFieldDefineEntity> fieldList = formFieldDefineService.queryFieldDefByTableId(tableId);
    	table.setFields(fieldList);
    	buildFormTable(table);
    }
    
    /**
     * 创建业务表
     * @param table
     * @throws Exception 
     */
    public void buildFormTable(FormTableDefineEntity table) throws Exception{
    	// Defaults are written onto the given entity, so the conversion below can compare isMain
    	// without unboxing null.
    	if(table.getHasBuilt()==null){
    		table.setHasBuilt(FormTableDefineEntity.HAS_BUILT_NO);
    	}
    	if(table.getIsMain()==null){
    		table.setIsMain(FormTableDefineEntity.IS_MAIN_NO);
    	}
    	if(table.getHasBuilt()==FormTableDefineEntity.HAS_BUILT_YES){
    		return;
    	}
    	TableModel tableModel = convertTableModelByFormTable(table);
    	// Dropping first replaces any table already using this name, and its rows are lost.
    	generatorTableDao.dropTable(tableModel.getName());
    	generatorTableDao.createTable(tableModel);
    	if(table.getIsMain()==null){
    		table.setIsMain(FormTableDefineEntity.IS_MAIN_NO);
    	}
    	// Example: a sub-table with code "item" gets key "FK_W_item" from its REFID column to the
    	// ID column of the main table's physical table; mainTableId must name an existing
    	// definition.
    	if(table.getIsMain()==FormTableDefineEntity.IS_MAIN_NO){//不是主表加外键
    		String mainTableId = table.getMainTableId();
    		FormTableDefineEntity mainTable = findTableDefById(mainTableId);
        	generatorTableDao.addForeignKey("FK_W_"+table.getTableCode(), mainTable.getTableName(), table.getTableName(), "ID", "REFID", CascadeActionEnum.CASCADE, CascadeActionEnum.NONE);
    	}
    	//更新表定义
    	entityDao.updateByStatement(FormTableDefineEntity.class, table.getId(), "updateHasBuild");
    }
    
    /**
	 * 将自定义表转化为物理表模型
	 * @param table 自定义表
	 * @return TableModel 返回表模型
	 */
	public TableModel convertTableModelByFormTable(FormTableDefineEntity table){
		// Column order: ID, owner user, org, department, create time, four change-record columns,
		// then the flow columns for a main table, the custom fields, and REFID for a sub-table.
		TableModel tableModel = new TableModel();
		tableModel.setName(table.getTableName());
		tableModel.setComment(table.getTableDesc());
		ColumnModel pkModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_PK);//主键
		tableModel.addColumnModel(pkModel);
		ColumnModel userColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_USER);//用户字段id
		tableModel.addColumnModel(userColumnModel);
		ColumnModel orgColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_ORG);//组织
		tableModel.addColumnModel(orgColumnModel);
		ColumnModel dptColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_DPT);//部门
		tableModel.addColumnModel(dptColumnModel);
		ColumnModel createTimeColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_CREATE_TIME);//创建时间
		tableModel.addColumnModel(createTimeColumnModel);
		
		ColumnModel modModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_MOD_USER);//修改记录用户id
		tableModel.addColumnModel(modModel);
		modModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_MOD_ORG);//修改记录组织id
		tableModel.addColumnModel(modModel);
		modModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_MOD_DPT);//修改记录部门
		tableModel.addColumnModel(modModel);
		modModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_MOD_TIME);//修改时间
		tableModel.addColumnModel(modModel);
		
		// isMain is unboxed here, so a null throws NullPointerException; buildFormTable sets it
		// first, but direct callers must set it.
		if(table.getIsMain()==FormTableDefineEntity.IS_MAIN_YES){
			ColumnModel runColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_PROCESS_RUN);//流程runId
			tableModel.addColumnModel(runColumnModel);
			ColumnModel defColumnModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_PROCESS_DEFINE_ID);//流程定义id
			tableModel.addColumnModel(defColumnModel);
		}
		// Fields must be non-null. Each name is trimmed on the entity itself, for example "
		// Amount " becomes "Amount", and is then used as the column comment.
		for(FormFieldDefineEntity field : table.getFields()){
			field.setFieldName(StringUtils.trim(field.getFieldName()));
			ColumnModel columnModel = convertFieldModelByFormField(field, FormTableDefineService.COLUMN_TYPE_DEFINE);//自定义字段
			tableModel.addColumnModel(columnModel);
		}
		// Only the value 0 adds REFID; a value other than 0 or 1 gets neither REFID nor the flow
		// columns.
		if(table.getIsMain()==FormTableDefineEntity.IS_MAIN_NO){//不是主表
			ColumnModel fkModel = convertFieldModelByFormField(null, FormTableDefineService.COLUMN_TYPE_FK);//外键
			tableModel.addColumnModel(fkModel);
		}
		return tableModel;
	}
	
	/**
	 * 将自定义字段转化为物理表字段模型
	 * @param field 自定义字段，如果是非自定义字段，则为null
	 * @param columnType 字段类型，类型为固定字段类型
	 * @return
	 */
	public ColumnModel convertFieldModelByFormField(FormFieldDefineEntity field,int columnType){
		// Each call builds a new model; an unknown columnType reaches the default branch and
		// returns a model with nothing set.
		ColumnModel columnModel = new ColumnModel();
		switch(columnType){
			case FormTableDefineService.COLUMN_TYPE_PK:
				columnModel.setName("ID");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("主键");
				columnModel.setIsPk(true);
				columnModel.setIsNull(false);
				break;
			case FormTableDefineService.COLUMN_TYPE_DEFINE:
				// The physical column name comes from originalName, while fieldName only becomes
				// the comment.
				columnModel.setName(field.getOriginalName());
				columnModel.setColumnType(field.getFieldType());
				// Null lengths become 0.
				columnModel.setCharLen((field.getCharLen()!=null)?field.getCharLen():0);
				columnModel.setIntLen((field.getIntLen()!=null)?field.getIntLen():0);
				columnModel.setDecimalLen((field.getDecimalLen()!=null)?field.getDecimalLen():0);
				
				// The column is nullable when isRequired is null or IS_REQUIRED_NO, and NOT NULL
				// for any other value; for example a null isRequired gives isNull true.
				columnModel.setIsNull((field.getIsRequired()!=null)?field.getIsRequired()==FormFieldDefineEntity.IS_REQUIRED_NO:true);
				// Only the value 1 turns on the default time; null and other values leave it off.
				columnModel.setDefaultTime((field.getIsDefaultTime()!=null)?field.getIsDefaultTime()==1:false);
				columnModel.setDefaultValue(field.getDefaultVal());
				// A blank field name gives an empty comment, never null.
				String commentStr = "";
				if(StringUtils.isNoneBlank(field.getFieldName())){
				    commentStr = commentStr+field.getFieldName();
				}
				columnModel.setComment(commentStr);
				break;
			case FormTableDefineService.COLUMN_TYPE_FK:
				columnModel.setName("REFID");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("外键");
				columnModel.setIsFk(true);
				columnModel.setIsNull(false);
				break;
			case FormTableDefineService.COLUMN_TYPE_USER:
				columnModel.setName("currentUserId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("用户字段");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_PROCESS_DEFINE_ID:
				columnModel.setName("flowDefId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("流程定义ID");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_PROCESS_RUN:
				columnModel.setName("flowRunId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("流程RUN字段");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			// Date-time columns set no length; the creation time gets a default time, while
			// MOD_TIME below does not.
			case FormTableDefineService.COLUMN_TYPE_CREATE_TIME:
				columnModel.setName("CREATE_TIME");
				columnModel.setColumnType("dateTime");
				columnModel.setDefaultTime(true);
				columnModel.setComment("记录插入时间");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_ORG:
				columnModel.setName("currentOrgId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("所属组织机构");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_TASK_OPINIONID_ID:
				columnModel.setName("opinionId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("流程审批意见表id");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_SUBTABLE_OPERATE_ID:
				columnModel.setName("OPERATEID_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("子表操作记录id");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_MOD_USER:
				columnModel.setName("mod_UserId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("修改记录的用户id");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_MOD_ORG:
				columnModel.setName("mod_OrgId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("修改记录的组织id");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_MOD_TIME:
				columnModel.setName("MOD_TIME");
				columnModel.setColumnType("dateTime");
				columnModel.setComment("记录修改时间");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_MOD_DPT:
				columnModel.setName("mod_DptId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("修改记录的部门id");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			case FormTableDefineService.COLUMN_TYPE_DPT:
				columnModel.setName("currentDptId_");
				columnModel.setColumnType("varchar");
				columnModel.setCharLen(72);
				columnModel.setComment("所属部门");
				columnModel.setIsFk(false);
				columnModel.setIsNull(true);
				break;
			default:
				break;
		}
		return columnModel;
	}
	
	/**
	 * 根据表名查找表与字段
	 * @param tableName 表名
	 * @return 自定义表实体
	 */
	public FormTableDefineEntity findByTableWithFields(String tableName){
		// A null tableName throws NullPointerException here.
		tableName = tableName.toLowerCase();	//全以小写为准
		FormTableDefineEntity table = entityDao.selectOne(FormTableDefineEntity.class, tableName,"selectByTableName");
		// Fields are attached only when a row with a non-blank id is found; otherwise the lookup
		// result is returned as it is.
		if(table != null && StringUtils.isNoneBlank(table.getId())){
			List<FormFieldDefineEntity> fields = formFieldDefineService.queryFieldDefByTableId(table.getId());
			table.setFields(fields);
		}
		return table;
	}
}
