/*
 * Base for bridge command handlers: handle turns the raw params string into a typed object through
 * the subclass parse, then passes it with the callback to the subclass dispatch.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.web.command.BridgeParams;

/**
 * H5指令处理基类：先解析参数，再交给子类处理
 */
public abstract class JsBridgeHandler<T extends BridgeParams>
{
  public JsBridgeHandler(Activity activity, AgentWeb agent)
  {
    this.activity = activity;
    this.agentWeb = agent;
  }
  
  /** 对指令的具体处理 */
  abstract void dispatch(T params, String callback);
  
  public void handle(String params, String callback) throws Exception
  {
    // A null result means there is nothing to do, so dispatch is skipped; exceptions from parse,
    // such as JSON errors, propagate to whoever called handle.
    T data = parse(params);
    if (data == null) return;
    
    dispatch(data, callback);
  }
  
  abstract T parse(String params) throws Exception;
  
  /** 获取Activity */
  public Activity getActivity()
  {
    return activity;
  }
  
  public AgentWeb getAgentWeb()
  {
    return agentWeb;
  }
  
  private Activity activity = null;
  
  private AgentWeb agentWeb = null;
}
