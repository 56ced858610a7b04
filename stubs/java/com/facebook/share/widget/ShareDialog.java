// Stand-in for the Facebook SDK's ShareDialog: every share is posted at once and its result returns to the activity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.security.SecureRandom;

public final class ShareDialog {
    private static final int SHARE = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in dialog can show link and photo content alike. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("share failed, result " + resultCode));
            }
        });
    }

    /** Posts the content: the dialog's result, carrying a post id of the stand-in's making, returns to the activity. */
    public void show(ShareContent content) {
        Intent data = new Intent().putExtra("post_id", Long.toString((RANDOM.nextLong() >>> 1) % 1000000000000000L));
        CallbackManagerImpl.returnResult(activity, SHARE, Activity.RESULT_OK, data);
    }
}
