/*
 * Serializes a result to JSON and writes it to the servlet response of the current request. The
 * writeJsonInfo and writeJsonError variants wrap their arguments in a ResultData, and every path
 * ends in writeJsonObj. Outside a request thread, currentRequestAttributes throws
 * IllegalStateException.
 */
package com.fenriren.platform.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Description: 把 JSON 应答写到当前请求的响应
 */
public class AjaxUtils {
    static Logger logger = LoggerFactory.getLogger(AjaxUtils.class);
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static void writeJsonInfo(ResultData resultData) {
        writeJsonObj(resultData, null);
    }

    public static void writeJsonInfo(boolean success, String msg, Object data, String dateFormat) {
        writeJsonObj(new ResultData(success, msg, data), dateFormat);
    }

    public static void writeJsonError(Exception e) {
        logger.error(e.getMessage(), e);
        // The exception message becomes msg, so the client sees it; data is null, and dates use
        // the shared default mapper.
        writeJsonInfo(false, e.getMessage(), null, null);
    }

    /**
     * @param dateFormat 日期格式，为空时日期写成毫秒数
     */
    public static void writeJsonObj(Object obj, String dateFormat) {
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        // A given pattern such as yyyy-MM-dd gets a copy of the shared mapper, so the shared one
        // keeps writing dates as milliseconds.
        ObjectMapper mapper = dateFormat == null ? objectMapper : objectMapper.copy().setDateFormat(new SimpleDateFormat(dateFormat));
        // Must come before getWriter so that the writer encodes UTF-8.
        response.setContentType("application/json;charset=UTF-8");
        try {
            mapper.writeValue(response.getWriter(), obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
