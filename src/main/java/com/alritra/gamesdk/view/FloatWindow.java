package com.alritra.gamesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;

/**
 * The SDK's float window: on VIEW_FLOAT_WIN_SHOW a small button floats over the SDK's current activity (one at most),
 * on VIEW_FLOAT_WIN_HIDE it is removed. A tap opens customer service (AIHelp's conversation, as showCustomerService
 * does) and tells the game's UserAction listener, if set, USER_ACTION_CODE_SERVICE. The button is a plain placeholder:
 * a word on a solid colour, darker while pressed. The events may come from any thread; the view work runs on the main
 * thread, in order.
 */
public class FloatWindow {
    private static boolean subscribed;
    private static Button button;

    /** Subscribes the window to its two events; called when the SDK starts, later calls do nothing. */
    public static synchronized void subscribe() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("VIEW_FLOAT_WIN_SHOW", data -> new Handler(Looper.getMainLooper()).post(FloatWindow::show));
        EventBus.subscribe("VIEW_FLOAT_WIN_HIDE", data -> new Handler(Looper.getMainLooper()).post(FloatWindow::hide));
    }

    private static void show() {
        Activity act = SDKWrapper.getInstance().getAct();
        if (act == null || act.isFinishing()) {
            return;
        }
        if (button != null && button.getContext() == act && button.getParent() != null) {
            return;
        }
        hide(); // one left on an earlier activity
        button = new Button(act);
        button.setText("Help");
        button.setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable(); // darker while pressed
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x0D, 0x47, 0xA1)));
        background.addState(new int[0], new ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)));
        button.setBackground(background);
        button.setOnClickListener(v -> tap());
        act.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    private static void hide() {
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }

    private static void tap() {
        SDKAPI.getIns().thirdExtend("{\"sdk\":\"aihelp\",\"action\":\"ACTION_AIHELP_SHOW_CONVERSATION\"}",
                (code, message) -> { });
        SDKCallBack.UserAction action = SDKCallBacks.getIns().getUserAction();
        if (action != null) {
            action.callback(SDKCallBack.UserAction.USER_ACTION_CODE_SERVICE);
        }
    }
}
