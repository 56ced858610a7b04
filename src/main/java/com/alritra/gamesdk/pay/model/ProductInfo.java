/*
 * A product id and its list of pay types, filled by Gson.
 */
package com.alritra.gamesdk.pay.model;

import java.util.ArrayList;

public class ProductInfo {
    public String prodId;
    public ArrayList<PayType> types;
}
