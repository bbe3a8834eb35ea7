/*
 * Turns the JSON params of a pagetrans command into a PageTransParams, storing the pagetrans value
 * as transition.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.PageTransParams;
import com.solberel.web.handler.PageTransHandler;

import org.json.JSONObject;

/**
 * 页面跳转指令解析
 */
public class PageTransParser implements Parser<PageTransParams> {
    @Override
    public PageTransParams parse(String str) throws Exception {
        // Null or empty input yields null; a missing pagetrans key yields an empty transition,
        // which PageTransHandler ignores.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
    
        JSONObject jsonObject = new JSONObject(str);
        String trans = jsonObject.optString("pagetrans");
    
        PageTransParams params = new PageTransParams(PageTransHandler.TYPE);
        params.transition = trans;

        return params;
    }
}
