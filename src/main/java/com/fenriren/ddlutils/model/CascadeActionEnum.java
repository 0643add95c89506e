/*
 * NONE tells addForeignKey to leave out the ON DELETE or ON UPDATE clause.
 */
package com.fenriren.ddlutils.model;

/**
 * Description: 外键级联动作
 */
public enum CascadeActionEnum {
    CASCADE, NONE
}
