// Stand-in for the game's copy of the Play billing helper (IabHelper), over a pretend store held in memory. Its buy screen
// comes back cancelled, so nothing is paid, unless test code has called setTestPaid(true).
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
    private static final int OK = 0;
    private static final int CANCELLED = -1005; // the one code a caller tells apart (GooglePlay)
    private static final int FAILED = 1; // every other failure
    // the buy screen's result extras, written and read only here
    private static final String BOUGHT = "standin.bought", SIGNED = "standin.signed";

    // Bought and not yet consumed; one list for all helpers, like the one store account of a device.
    private static final List<Purchase> BOUGHT_ITEMS = new CopyOnWriteArrayList<>();
    private static volatile boolean testPaid;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String busyWith;
    private boolean disposed;
    private int buyRequestCode;
    private OnIabPurchaseFinishedListener buyListener;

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

    /** For tests only: true makes the buy screen pay, false (the default) makes it come back cancelled. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(() -> {
            if (!disposed) listener.onIabSetupFinished(new IabResult(OK, "store ready"));
        });
    }

    /** Lists what was bought and not yet consumed. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        begin("list");
        main.post(() -> {
            if (disposed) return;
            busyWith = null;
            listener.onQueryInventoryFinished(new IabResult(OK, "listed"), new Inventory(BOUGHT_ITEMS));
        });
    }

    /** The pretend store has no prices, so there are no details for any sku. */
    public SkuDetails getSkuDetail(String sku) {
        return null;
    }

    /**
     * Opens the buy screen. Its result reaches act's onActivityResult later, which hands it to handleActivityResult.
     * Only when test code has set it to pay does the screen buy; otherwise it comes back cancelled.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        begin("buy");
        if (testPaid && bought(sku)) {
            busyWith = null;
            listener.onIabPurchaseFinished(new IabResult(FAILED, sku + " is bought and not consumed yet"), null);
            return;
        }
        buyRequestCode = requestCode;
        buyListener = listener;
        if (!testPaid) {
            CallbackManagerImpl.returnResult(act, requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            // the fields a reader looks at: the sku, the game's order id and the token the server keeps
            String json = new JSONObject().put("productId", sku).put("developerPayload", extraData)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
            String signature = sign(json);
            BOUGHT_ITEMS.add(new Purchase(json, signature));
            CallbackManagerImpl.returnResult(act, requestCode, Activity.RESULT_OK, new Intent().putExtra(BOUGHT, json).putExtra(SIGNED, signature));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the buy listener how the buy screen ended, then returns. null when the result is not the pending buy's;
     * otherwise a Bundle, holding "purchaseData" and "dataSignature" when something was bought.
     */
    public Bundle handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != buyRequestCode || buyListener == null) return null;
        OnIabPurchaseFinishedListener listener = buyListener;
        buyListener = null;
        busyWith = null;
        Bundle out = new Bundle();
        String json = data == null ? null : data.getStringExtra(BOUGHT);
        if (resultCode == Activity.RESULT_OK && json != null) {
            String signature = data.getStringExtra(SIGNED);
            Purchase purchase;
            try {
                purchase = new Purchase(json, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(FAILED, "bought item unreadable"), null);
                return out;
            }
            out.putString("purchaseData", json);
            out.putString("dataSignature", signature);
            listener.onIabPurchaseFinished(new IabResult(OK, "bought"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(CANCELLED, "buy screen closed"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(FAILED, "buy screen ended with " + resultCode), null);
        }
        return out;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        begin("consume");
        main.post(() -> {
            if (disposed) return;
            IabResult result = consume(purchase);
            busyWith = null;
            listener.onConsumeFinished(purchase, result);
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        begin("consume");
        main.post(() -> {
            if (disposed) return;
            List<IabResult> results = new ArrayList<>();
            for (Purchase p : purchases) results.add(consume(p));
            busyWith = null;
            listener.onConsumeMultiFinished(purchases, results);
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        if (busyWith != null) throw new IabAsyncInProgressException("still busy with " + busyWith + ", not disposed");
        disposed = true;
        buyListener = null;
    }

    private static IabResult consume(Purchase purchase) {
        for (Purchase p : BOUGHT_ITEMS) {
            if (p.getToken().equals(purchase.getToken()) && BOUGHT_ITEMS.remove(p)) return new IabResult(OK, purchase.getSku() + " consumed");
        }
        return new IabResult(FAILED, purchase.getSku() + " not held, nothing consumed");
    }

    private static boolean bought(String sku) {
        for (Purchase p : BOUGHT_ITEMS) if (p.getSku().equals(sku)) return true;
        return false;
    }

    // The pretend store's signature (it has no real signing key): Base64 of the purchase JSON's SHA-256.
    private static String sign(String json) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One store operation at a time per helper. */
    private void begin(String operation) throws IabAsyncInProgressException {
        if (busyWith != null) throw new IabAsyncInProgressException("still busy with " + busyWith + ", cannot " + operation);
        busyWith = operation;
    }
}
