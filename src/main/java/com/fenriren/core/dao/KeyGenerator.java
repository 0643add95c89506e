/*
 * Returns a new primary key string on each call; EntityDao uses GUIDKeyGenerator.
 */
package com.fenriren.core.dao;

/**
 * Description: 主键生成器
 */
public interface KeyGenerator {
    String getNextKeyId();
}
