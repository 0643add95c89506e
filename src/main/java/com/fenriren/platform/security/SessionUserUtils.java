/*
 * Reads the signed-in user from the HTTP session of the request bound to the current thread, under
 * the attribute named SESSION_USER.
 */
package com.fenriren.platform.security;

import com.fenriren.platform.user.UserEntity;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Description: 会话中的登录用户；登录由平台的其余部分放入会话
 */
public class SessionUserUtils {
    /**会话中登录用户的属性名*/
    public static final String SESSION_USER = "SESSION_USER";

    /**
     * 当前登录用户，无请求或未登录时为 null
     */
    public static UserEntity getCurrentUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Null when no request is bound to the thread, e.g. in a background task.
        if (attributes == null)
            return null;
        // A value of another type stored under this name throws ClassCastException.
        return (UserEntity) attributes.getAttribute(SESSION_USER, RequestAttributes.SCOPE_SESSION);
    }
}
