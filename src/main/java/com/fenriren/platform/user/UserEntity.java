/*
 * The session user, with an id and a current organization; currentOrg starts null, so check it
 * before reading its id.
 */
package com.fenriren.platform.user;

import com.fenriren.platform.org.OrgEntity;

/**
 * Description: 登录用户
 */
public class UserEntity {
    private String id;
    /**当前组织*/
    private OrgEntity currentOrg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrgEntity getCurrentOrg() {
        return currentOrg;
    }

    public void setCurrentOrg(OrgEntity currentOrg) {
        this.currentOrg = currentOrg;
    }
}
