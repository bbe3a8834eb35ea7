/*
 * Builds a FinishPageParams without reading the input, so it never returns null and never fails on
 * malformed text.
 */
package com.solberel.web.parser;

import com.solberel.web.command.FinishPageParams;
import com.solberel.web.handler.FinishPageHandler;

/**
 * 页面返回指令解析
 */
public class FinishPageParser implements Parser<FinishPageParams> {
    @Override
    public FinishPageParams parse(String str) throws Exception {

        FinishPageParams params = new FinishPageParams(FinishPageHandler.TYPE);
        return params;
    }
}
