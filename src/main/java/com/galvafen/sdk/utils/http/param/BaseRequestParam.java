package com.galvafen.sdk.utils.http.param;

import com.galvafen.sdk.utils.http.ISign;

import java.util.TreeMap;

/**
 * Function：统一处理请求参数
 */
public class BaseRequestParam<K, V> extends TreeMap<K, V> implements ISign {

}
