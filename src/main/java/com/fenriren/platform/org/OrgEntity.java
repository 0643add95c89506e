/*
 * An organization that holds only its id; UserEntity refers to it as the user's current
 * organization.
 */
package com.fenriren.platform.org;

/**
 * Description: 组织机构
 */
public class OrgEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
