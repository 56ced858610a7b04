/*
 * Builds an AlertDialog from the stored context and forwards each button press to the game on its
 * GL thread. setContext must be given the Cocos2dxActivity before showAlert, since a click casts
 * the context to it.
 */
package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A dialog with up to three buttons; the pressed one reaches the game through
 * onClickedAlertButton: 0 for leftBtn, 1 for rightBtn, 2 for otherBtn. Empty labels get no button.
 */
public class Alert {
    private static final Alert instance_ = new Alert();
    private Context context_;

    public static Alert getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    public void showAlert(String title, String content, String leftBtn, String rightBtn, String otherBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context_).setTitle(title).setMessage(content);
        if (Validator.isValidString(leftBtn))
            builder.setPositiveButton(leftBtn, clicked(0));
        if (Validator.isValidString(rightBtn))
            builder.setNegativeButton(rightBtn, clicked(1));
        if (Validator.isValidString(otherBtn))
            builder.setNeutralButton(otherBtn, clicked(2));
        builder.show();
    }

    /**
     * Each listener captures its own index, so the game gets 0, 1 or 2 regardless of Android's
     * button constants.
     */
    private DialogInterface.OnClickListener clicked(final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                ((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Queued with runOnGLThread so the game receives the press on its render
                        // thread rather than the UI thread.
                        FrameworkHelper.onClickedAlertButton(which);
                    }
                });
            }
        };
    }
}
