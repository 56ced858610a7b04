package com.alritra.gamesdk.dialog;

import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Callbacks of the SDK's dialogs.
 */
public class SDKDialog {
    /** A choice among several pay types. */
    public interface More {
        void onClose();

        void onButtonClick(Dialog dialog, PayEventData.PayData payData);
    }

    /** A message with one button. */
    public interface Fail {
        void onClose();

        void onButtonClick(Dialog dialog);
    }
}
