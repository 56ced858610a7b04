package com.alritra.gamesdk.pay.model;

/**
 * Order state from querystatus: action is success, fail, process or bug.
 */
public class QueryInfo {
    public String action;
    public String info;
    public String content;
}
