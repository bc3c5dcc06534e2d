package com.galvafen.sdk.utils.http.param;

import com.galvafen.sdk.utils.http.IRsa;

import java.util.TreeMap;

/**
 * Function：统一处理请求参数
 */
public class BaseRequestParam2 extends TreeMap implements IRsa {

}
