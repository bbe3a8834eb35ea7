package com.solberel.web.parser;

/**
 * JSON解析器基类
 */
public interface Parser<T> {
    /**
     * 解析字符串 得到需要的数据对象
     */
    T parse(String str) throws Exception;
}
