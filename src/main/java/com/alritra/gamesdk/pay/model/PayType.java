/*
 * Holds one payment option's settings; paytype defaults to "googleiab", and isVisible reports the
 * option as shown unless collapsed equals 1.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

public class PayType {
	public String paytype = "googleiab";
	public String name;
	public int isDefault = 0;
	public int collapsed;
	public boolean switchPay=false;
	public String tips;
	public String specialTips;
	public int bonus;
	public transient JSONObject options;
	
    public boolean isVisible() {
        return collapsed != 1;
    }
}
