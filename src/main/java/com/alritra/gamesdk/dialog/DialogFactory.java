/*
 * Builds the SDK's dialogs on SDKWrapper's current activity. Every factory method ends in show,
 * which displays the dialog and then records it as SDKWrapper's current dialog, so the most
 * recently shown dialog replaces the record. The progress dialogs cannot be cancelled by the user.
 * The one-button dialogs route their button to onButtonClick and a user cancel to onClose.
 */
package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraLang;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;

/**
 * Creates and shows the SDK's dialogs on the current activity, and records the one on screen in
 * SDKWrapper.
 */
public class DialogFactory {
    private static final String OK = "确定";

    private static Activity act() {
        return SDKWrapper.getInstance().getAct();
    }

    private static <D extends Dialog> D show(D dialog) {
        dialog.show();
        // The dialog is recorded only after show, so one whose show throws is never recorded.
        SDKWrapper.getInstance().setCurDialog(dialog);
        return dialog;
    }

    public static Dialog loading() {
        ProgressDialog dialog = new ProgressDialog(act());
        dialog.setMessage(AlriTraLang.WAITING);
        // Not cancelable: it stays until code dismisses it.
        dialog.setCancelable(false);
        return show(dialog);
    }

    public static AlriTraPayTypeDialog createPayTypesDialog(PayEventData.PayData data, SDKDialog.More callback) {
        return show(new AlriTraPayTypeDialog(act(), data, callback));
    }

    public static Dialog createPayFailDialog(PayEventData.PayData data, String msg, SDKDialog.Fail callback) {
        // The two-argument form puts msg in the title, shows no message and lets the user close
        // the dialog.
        return createPayFailDialog(data, msg, null, true, callback);
    }

    /** info is the title, content the message; dismiss lets the user close it without the button. */
    public static Dialog createPayFailDialog(PayEventData.PayData data, String info, String content, boolean dismiss,
                                             final SDKDialog.Fail callback) {
        return oneButton(info, content, dismiss, callback);
    }

    public static Dialog createPayWaitingDialog(ProductInfo product, String info, String content, SDKDialog.Fail callback) {
        ProgressDialog dialog = new ProgressDialog(act());
        dialog.setTitle(info);
        dialog.setMessage(content != null ? content : AlriTraLang.WAITING);
        // No button is added, so callback and product are not used; a null content falls back to
        // the waiting text.
        dialog.setCancelable(false);
        return show(dialog);
    }

    public static Dialog createOneButtonDialog(String msg, SDKDialog.Fail callback) {
        return oneButton(null, msg, true, callback);
    }

    private static Dialog oneButton(String title, String msg, boolean cancelable, final SDKDialog.Fail callback) {
        // A one-slot array lets the click listener, which is built before create returns, reach
        // the dialog assigned afterwards.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(act())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            // The dialog dismisses itself after this click, whatever the callback
                            // does.
                            callback.onButtonClick(dialog[0]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            // A cancel by the user, such as the back key, happens only when
                            // cancelable is true; dismissing the dialog does not reach this
                            // listener.
                            callback.onClose();
                        }
                    }
                })
                .create();
        return show(dialog[0]);
    }
}
