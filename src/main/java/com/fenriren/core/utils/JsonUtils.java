/*
 * Parses JSON into a given type with one shared ObjectMapper; read and parse errors are rethrown
 * as IllegalArgumentException, with the original exception kept as the cause.
 */
package com.fenriren.core.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Description: JSON 转换
 */
public class JsonUtils {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static <T> T convertObjectFromJson(String json, Class<T> cls) {
        try {
            return objectMapper.readValue(json, cls);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
