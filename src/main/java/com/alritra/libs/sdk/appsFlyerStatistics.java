/*
 * Turns a game event into an AppsFlyer tracking event. The event_code value selects the AppsFlyer
 * event name. Every tracked event carries userId and clientId as af_param_1 and af_param_2, and
 * purchase also adds revenue and a fixed USD currency. Codes not listed here are ignored.
 */
package com.alritra.libs.sdk;

import com.appsflyer.AppsFlyerLib;
import com.alritra.framework.util.Log;
import com.alritra.main.AppContext;

import java.util.HashMap;
import java.util.Map;

class appsFlyerStatistics implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		// Any missing key makes toString throw a NullPointerException, which the catch swallows,
		// so that event is not sent at all.
		try{
			Log.i(TAG, "run-map:"+map.get("cmd"));
			String event_code = map.get("event_code").toString();
			Log.i(TAG, "appsFlyerStatistics-event_code:"+event_code);
			if(event_code.equals("purchase")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        // Numbers from the parsed JSON arrive as Doubles, so a userId sent as 123 is
		        // reported as "123.0"; sending it as a string keeps its form.
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				// Sent as text, so event_price 4.99 becomes "4.99" but 5 becomes "5.0".
				eventValues.put("af_revenue", map.get("event_price").toString()); // 收入
				eventValues.put("af_currency", "USD");  //币种，用ISO 4217

				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "af_purchase", eventValues);
			}else if(event_code.equals("login")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "af_login", eventValues);
			}else if(event_code.equals("gunUpTo2")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "GUNTO2", eventValues);
			}else if(event_code.equals("gunUpTo30")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "GUNTO30", eventValues);
			}else if(event_code.equals("gunUpTo70")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "GUNTO70", eventValues);
			}else if(event_code.equals("gunUpTo150")){
				Map<String, Object> eventValues = new HashMap<String, Object>();
		        eventValues.put("af_param_1", map.get("userId").toString());
		        eventValues.put("af_param_2", map.get("clientId").toString());
				AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance(), "GUNTO150", eventValues);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
