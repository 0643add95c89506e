/*
 * MyBatis mapper whose table name is passed on each call, next to either a row id or the field
 * values keyed by name. The int results are MyBatis affected-row counts.
 */
package com.fenriren.mybatis.mapper.form;

import com.fenriren.formDef.data.FormField;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Description: 业务表数据，表名运行时给出，字段来自表单字段定义
 */
public interface FormDataMapper {
    Map<String, Object> selectById(@Param("tableName") String tableName, @Param("id") String id);

    int deleteById(@Param("tableName") String tableName, @Param("id") String id);

    int insert(@Param("tableName") String tableName, @Param("fields") Map<String, FormField> fields);

    int updateByPrimaryKey(@Param("tableName") String tableName, @Param("fields") Map<String, FormField> fields);
}
