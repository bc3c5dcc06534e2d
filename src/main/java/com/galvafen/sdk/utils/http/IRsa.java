package com.galvafen.sdk.utils.http;

/**
 * 标记：HttpUtils 发送前由 RsaUtils 加密参数
 */
public interface IRsa {
}
