package com.galvafen.sdk.model.bean;

/**
 * The kind of the current user, as queryUserType answers it.
 */
public enum UserType {
    UN_LOGIN,
    NORMAL,
    GUEST
}
