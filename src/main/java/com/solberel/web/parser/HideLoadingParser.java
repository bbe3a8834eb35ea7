/*
 * Builds a HideLoadingParams without reading the input, so it always returns an object and never
 * fails on malformed text.
 */
package com.solberel.web.parser;

import com.solberel.web.command.HideLoadingParams;
import com.solberel.web.handler.HideLoadingHandler;

/**
 * 隐藏Loading解析器
 */
public class HideLoadingParser implements Parser<HideLoadingParams> {
  @Override
  public HideLoadingParams parse(String str) throws Exception {

    HideLoadingParams params = new HideLoadingParams(HideLoadingHandler.TYPE);

    return params;
  }
}
