package com.galvafen.sdk.common;

/**
 * 实名认证的回调
 */
public class AuthUser {

    public interface IAuthBindListener {
        /**
         * @param result 1 绑定成功，0 失败
         */
        void onBind(int result);
    }

    public interface IAuthQueryListener {
        /**
         * @param result 1 已认证，0 未认证
         */
        void onQuery(int result, String data);
    }
}
