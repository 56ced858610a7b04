// Stand-in for the in-house copy of the TrivialDrive billing helper (IabHelper) over a stand-in store: it answers unpaid
// (the purchase screen comes back cancelled) unless test code has called setTestPaid(true).
package com.texasea.googleplay.trivialdrive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class IabHelper {
    private static final int OK = 0, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    private static final int BAD_RESPONSE = -1002, USER_CANCELLED = -1005, UNKNOWN_PURCHASE_RESPONSE = -1006;

    // The store account's owned, unconsumed purchases; shared by all helpers, as the device's account is.
    private static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();
    private static volatile boolean testPaid;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String asyncOperation;
    private boolean disposed;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * TEST ONLY: makes the stand-in store's purchase screen pay (true) or decline (false, the default).
     * Production code never calls this, so outside tests every purchase ends user-cancelled and unpaid.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(() -> {
            if (!disposed) listener.onIabSetupFinished(new IabResult(OK, "Setup successful."));
        });
    }

    /** Lists the owned, unconsumed purchases. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        main.post(() -> {
            if (disposed) return;
            flagEndAsync();
            listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refresh successful."), new Inventory(OWNED));
        });
    }

    /** Details of sku from the last inventory query; the stand-in store lists no product details, so there are none. */
    public SkuDetails getSkuDetail(String sku) {
        return null;
    }

    /**
     * Opens the stand-in store's purchase screen. Its result returns later to act's onActivityResult, which must pass it
     * on to handleActivityResult. The screen pays only when test code has set it to; otherwise it comes back cancelled.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        if (testPaid && owned(sku) != null) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(ITEM_ALREADY_OWNED, "Unable to buy item"), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        if (!testPaid) {
            CallbackManagerImpl.returnResult(act, requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", act.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString()).toString();
            String signature = sign(json);
            OWNED.add(new Purchase(json, signature));
            CallbackManagerImpl.returnResult(act, requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
                    .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reports the purchase screen's result to the purchase listener before returning. Returns null when the result is not
     * the pending purchase's; otherwise a Bundle holding "purchaseData" and "dataSignature" when something was bought.
     */
    public Bundle handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return null;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        Bundle out = new Bundle();
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK && json != null && data.getIntExtra("RESPONSE_CODE", OK) == OK) {
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Purchase purchase;
            try {
                purchase = new Purchase(json, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(BAD_RESPONSE, "Failed to parse purchase data."), null);
                return out;
            }
            out.putString("purchaseData", json);
            out.putString("dataSignature", signature);
            listener.onIabPurchaseFinished(new IabResult(OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return out;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        main.post(() -> {
            if (disposed) return;
            IabResult result = consume(purchase);
            flagEndAsync();
            listener.onConsumeFinished(purchase, result);
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        main.post(() -> {
            if (disposed) return;
            List<IabResult> results = new ArrayList<>();
            for (Purchase p : purchases) results.add(consume(p));
            flagEndAsync();
            listener.onConsumeMultiFinished(purchases, results);
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        disposed = true;
        purchaseListener = null;
    }

    private static IabResult consume(Purchase purchase) {
        for (Purchase p : OWNED) {
            if (p.getToken().equals(purchase.getToken()) && OWNED.remove(p)) {
                return new IabResult(OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        return new IabResult(ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
    }

    private static Purchase owned(String sku) {
        for (Purchase p : OWNED) if (p.getSku().equals(sku)) return p;
        return null;
    }

    // The stand-in store's own signature: Base64 of the purchase JSON's SHA-256 (it holds no Google signing key).
    private static String sign(String json) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }
}
