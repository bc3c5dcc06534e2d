package com.galvafen.sdk.utils.http;

/**
 * 标记：HttpUtils 发送前由 SignUtils 加上签名
 */
public interface ISign {
}
