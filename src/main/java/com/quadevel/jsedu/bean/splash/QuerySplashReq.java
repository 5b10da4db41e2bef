/*
 * Request holding one isActive value, typed as a String, not a boolean.
 */
package com.quadevel.jsedu.bean.splash;

public class QuerySplashReq {
    public String isActive;
}
