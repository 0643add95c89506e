/*
 * Each call returns a new random version-4 UUID in its text form.
 */
package com.fenriren.core.dao.imp;

import com.fenriren.core.dao.KeyGenerator;

import java.util.UUID;

/**
 * Description: GUID 主键，36 位，放得进 varchar(72)
 */
public class GUIDKeyGenerator implements KeyGenerator {
    @Override
    public String getNextKeyId() {
        return UUID.randomUUID().toString();
    }
}
