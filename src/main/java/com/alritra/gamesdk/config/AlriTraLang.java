/*
 * Holds shared user-facing text constants, one of them a JSON-shaped error body with code -2.
 */
package com.alritra.gamesdk.config;

/**
 * 文件描述: 语言包
 */

public class AlriTraLang {
    public final static String WAITING = "努力通讯中，请稍等片刻！";
    public final static String CONNECT_FAILD = "{'error':{'code':-2,'info':'网络连接失败！'}}";
}
