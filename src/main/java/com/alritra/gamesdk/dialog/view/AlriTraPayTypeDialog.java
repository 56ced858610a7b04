/*
 * Shows one button per visible pay type of payData's product, in a vertical list. A click writes
 * the chosen type into payData, the same object the caller passed in, and gives the dialog and
 * that payData to callback. The dialog does not dismiss itself, and a user cancel calls onClose.
 * callback must be non-null, because neither path checks it.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;

/**
 * Lists the visible pay types of the product; a click hands the order on with the chosen type.
 */
public class AlriTraPayTypeDialog extends Dialog {
    private final PayEventData.PayData payData;
    private final SDKDialog.More callback;
    private final LinearLayout layout;

    public AlriTraPayTypeDialog(Context context, PayEventData.PayData payData, SDKDialog.More callback) {
        super(context);
        this.payData = payData;
        this.callback = callback;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AlriTraPayTypeDialog.this.callback.onClose();
            }
        });
        refreshLayout();
    }

    public void refreshLayout() {
        // Cleared first so a repeated refresh does not add the buttons twice; with no product or
        // no types the dialog stays empty.
        layout.removeAllViews();
        if (payData.productInfo == null || payData.productInfo.types == null) {
            return;
        }
        for (final PayType type : payData.productInfo.types) {
            if (!type.isVisible()) {
                continue;
            }
            Button button = new Button(getContext());
            // A type without a name shows its paytype.
            button.setText(type.name != null ? type.name : type.paytype);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payData.payType = type;
                    callback.onButtonClick(AlriTraPayTypeDialog.this, payData);
                }
            });
            layout.addView(button);
        }
    }
}
