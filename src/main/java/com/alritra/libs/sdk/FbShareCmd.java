/*
 * Handles a share command: it takes the "fbShareLink" entry from params and passes it to
 * SNSDelegate.facebookShare when Validator accepts it. A missing entry throws inside the try and
 * is only printed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.framework.util.Validator;

import java.util.Map;

class FbShareCmd implements SDKCmd {

    @Override
    public void run(Map<String, Object> params) {
        Log.d(TAG, "map is " + params.toString());
        try {
            String shareUrl = params.get("fbShareLink").toString();
            Log.d(TAG, "Facebook Share Url ===" + shareUrl);
            if (Validator.isValidString(shareUrl)) {
                SNSDelegate.getInstance().facebookShare(shareUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
