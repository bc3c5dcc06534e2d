package com.galvafen.sdk.common;

/**
 * 监听器类型的标记接口，CoreInnerSDK 按类型保存各自的监听器
 */
public interface IBaseListener {
}
