/*
 * Gives static access to the request, response, servlet config, servlet context and HTTP session
 * bound to the current request. Each getter asks ServletContainerAdapterHelper again on every
 * call, so nothing is cached here.
 */
package com.solvozo.container.servlet.application;

import com.solvozo.container.servlet.server.ServletContainerAdapterHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Static access to the servlet objects bound to the current request.
 */
public class ServletContainerContext {

  public static boolean active = false;

  /**
   * Private so the class is used only through its static getters.
   */
  private ServletContainerContext() {
    super();
  }

  public static HttpServletRequest getRequest() {
    return ServletContainerAdapterHelper.currentHttpServletRequest();
  }

  public static HttpServletResponse getResponse() {
    return ServletContainerAdapterHelper.currentHttpServletResponse();
  }

  public static ServletConfig getServletConfig() {
    return ServletContainerAdapterHelper.currentServletConfig();
  }

  public static ServletContext getServletContext() {
    // Reached through the current servlet config, so this needs that config to be available for
    // the current request.
    return ServletContainerAdapterHelper.currentServletConfig().getServletContext();
  }

  public static HttpSession getHttpSession() {
    return ServletContainerAdapterHelper.currentHttpSession();
  }
}
