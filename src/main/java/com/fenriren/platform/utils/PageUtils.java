/*
 * Turns list request parameters into a PageRequestInfo and wraps a result list as a {total, rows}
 * map. Its page and rows later drive EntityDao.selectByPage, and the PageHelper Page that call
 * returns carries the full count that getPageResultInfo reports.
 */
package com.fenriren.platform.utils;

import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.utils.JsonUtils;
import com.github.pagehelper.Page;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Description: 列表分页：请求参数 page、rows 与 filterRules（[{field, op, value}]）；结果 {total, rows}
 */
public class PageUtils {

    public static PageRequestInfo getPageRequestInfo() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        PageRequestInfo pageRequestInfo = new PageRequestInfo();
        // A missing or blank value gives null, which turns paging off; a value that is not a
        // number throws NumberFormatException.
        pageRequestInfo.setPage(intParameter(request, "page"));
        pageRequestInfo.setRows(intParameter(request, "rows"));
        String filterRules = request.getParameter("filterRules");
        if (StringUtils.isNotBlank(filterRules)) {
            // Each rule must be a JSON object or the cast fails; when a field repeats, the last
            // rule wins.
            for (Object rule : JsonUtils.convertObjectFromJson(filterRules, List.class)) {
                String field = (String) ((Map<?, ?>) rule).get("field");
                Object value = ((Map<?, ?>) rule).get("value");
                // Values of any JSON type are kept as text, e.g. 3 becomes "3"; JSON null stays
                // null.
                pageRequestInfo.getFilterRuleMap().put(field, new GridFilterBean(field, value == null ? null : value.toString()));
            }
        }
        return pageRequestInfo;
    }

    public static Map<String, Object> getPageResultInfo(List<?> list) {
        // LinkedHashMap keeps total ahead of rows in the JSON.
        Map<String, Object> result = new LinkedHashMap<>();
        // A Page reports the total over all pages as a long, e.g. 2 for a one-row page; a plain
        // list reports its own size as an int.
        result.put("total", list instanceof Page ? ((Page<?>) list).getTotal() : list.size());
        result.put("rows", list);
        return result;
    }

    private static Integer intParameter(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
    }
}
