// Stands in for Google Play's in-app billing service (the AIDL com.android.vending.billing.IInAppBillingService
// that the anjlab billing library 1.0.44 binds with action com.android.vending.billing.InAppBillingService.BIND
// in package com.android.vending). It sells one product, com.torvino.rome.fullapp, and takes no payment:
// billing is supported for "inapp", the product is listed with its price, nothing is owned, and a buy request
// ends unpaid (USER_CANCELED, as when the buyer leaves Play's dialog; the library then reports
// onBillingError(101) and marks nothing bought). Only a test's call to markProductOwned() makes Play list the
// product as owned; its purchase is unsigned, since this stand-in holds no Play signing key. (Library 1.0.44
// takes getPurchases' list without checking signatures; it checks them only for a buy flow's result in
// handleActivityResult, where the app's placeholder key fails: onBillingError(102), nothing bought.)
// A test calls PlayBillingService.install(application) first: Robolectric then binds this service where Play's
// would be, and PackageManager.queryIntentServices finds it (BillingProcessor.isIabServiceAvailable).
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class PlayBillingService extends IInAppBillingService.Stub {

    public static final String PRODUCT_ID = "com.torvino.rome.fullapp";
    private static final String PLAY_PACKAGE = "com.android.vending";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Set by markProductOwned(): when the product was bought and its order token; null while unpaid. */
    private static volatile Long ownedSince;
    private static volatile String purchaseToken;

    /** Binds a fresh stand-in where Play's billing service would be; the product starts unpaid. */
    public static void install(Application application) {
        ownedSince = null;
        purchaseToken = null;
        Intent intent = new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE);
        ComponentName component = new ComponentName(PLAY_PACKAGE, "com.android.vending.billing.InAppBillingService");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, new PlayBillingService());
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(BIND_ACTION));
    }

    /** The test's purchase: from now on Play lists the product as owned by this user. */
    public static void markProductOwned() {
        purchaseToken = UUID.randomUUID().toString();
        ownedSince = System.currentTimeMillis();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if ("inapp".equals(type) && skus != null && skus.contains(PRODUCT_ID)) {
            details.add("{\"productId\":\"" + PRODUCT_ID + "\",\"type\":\"inapp\",\"price\":\"€2.99\","
                    + "\"price_amount_micros\":2990000,\"price_currency_code\":\"EUR\","
                    + "\"title\":\"Full app (TorviNo)\",\"description\":\"Unlocks every monument and tour.\"}");
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(ownedSince != null && PRODUCT_ID.equals(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        Long since = ownedSince;
        if ("inapp".equals(type) && since != null) {
            items.add(PRODUCT_ID);
            data.add("{\"orderId\":\"GPA." + purchaseToken.substring(0, 8) + "\",\"packageName\":\"" + packageName
                    + "\",\"productId\":\"" + PRODUCT_ID + "\",\"purchaseTime\":" + since
                    + ",\"purchaseState\":0,\"developerPayload\":\"\",\"purchaseToken\":\"" + purchaseToken + "\"}");
            signatures.add("");
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    // Consumption, subscriptions and purchase history are not offered by this stand-in's store.

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                           String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
