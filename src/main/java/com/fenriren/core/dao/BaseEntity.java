package com.fenriren.core.dao;

/**
 * Description: 实体基类，EntityDao 通过它取主键、设主键
 */
public interface BaseEntity {
    String getId();

    void setId(String id);
}
