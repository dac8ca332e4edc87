/*
 * Wraps a Play Billing client for one activity. The constructor picks a signing key and a monthly
 * product id from the package name, builds the client with itself as the purchase listener, and
 * connects; once connected it signals readiness and loads owned purchases. Public operations go
 * through executeWhenReady, which runs the task at once when the last setup succeeded and
 * otherwise reconnects and runs it only after a successful setup. Results from both queries and
 * purchase flows reach onPurchasesUpdated, which keeps signature-verified purchases in a shared
 * list, acknowledges unacknowledged ones and hands the list to the listener.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Base64 key chosen per package in the constructor; verifyValidSignature checks every incoming
     * purchase against it.
     */
    public final String publicKey;
    /**
     * Product id chosen together with the key; this class never reads it, so it is only for
     * callers.
     */
    public final String monthlySku;

    private final Activity activity;
    /**
     * Not final because endConnection sets it to null; the queued tasks check for null before
     * using it.
     */
    private BillingClient billingClient;
    private final BillingListener listener;
    /**
     * Set true only by a successful setup callback and false on disconnect; executeWhenReady uses
     * it to decide whether to reconnect first.
     */
    private boolean ready;
    /**
     * Holds purchases that passed the signature check. processPurchasesResult clears it before a
     * query's results are added, but results from a purchase flow are appended to whatever the
     * last query left. The same list object is handed to the listener.
     */
    private final List<Purchase> verifiedPurchases = new ArrayList<>();

    /**
     * Stays -1 until the first setup callback, then holds the latest setup response code, whether
     * it succeeded or not.
     */
    private int setupResponseCode = -1;

    /**
     * 账单回调
     */
    public interface BillingListener {
        /**
         * 已获取购买记录
         *
         * @param purchases 已验证的购买记录
         */
        void onPurchasesLoaded(List<Purchase> purchases);

        /**
         * 已准备就绪
         */
        void onBillingReady();
    }

    public BillingManager(final Activity activity, final BillingListener listener) {
        // The two named packages fall through to default, as does any other package, so both final
        // fields are assigned on every path.
        switch (activity.getPackageName()) {
            case "com.example.transmore":
                publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs5PMKNICKDeLXG2v/AsoR7PCPza63yxMRo/w+Jq1Ik/8Ytq12A1Bxyg1jxULLgPoDj0gjcd2mD3fXyQpHvJGqcrHlWVUre3ALvDvQKJ4F8xRNIRpYqR4beDaO2spJ5KO7u9yc8vVedcue6FWskHrWua3uDKoAMew458dymjQTDk//LooR/egjrmxn2AeIWyZYOibKpuAd5Y40VAIGEfzr0sLR+95T7H1+QklKo8svRU51bukIP4t5T6NQB6ZMoldUQd0U6PSDfWMdJGFVg1Ie57PTQZl+BBaSLyihx/Vz/i/lFa75v/vbazldZNm7BWwDA6D6p4Imk/W1dHqkeP2VwIDAQAB";
                monthlySku = "transmore_subscribe_monthly";
                break;
            case "com.example.evletro":
            case "com.example.drfoneapp":
            default:
                publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi1LsIgVCRb5QTfGZPKofxrF+gsuoojVO5pT5HTbdrs9CBroQ0jsZeKBZMiHqVE9VlNOzKdnzxhO7in6jKuChh3C/WoNw8sK17iI6Rd1RyQaDR84nBEnAWib/1E3aIL5H6pIiYQk+IUhTVlOEvsq55aj30E0pfCTDYo986EoZLg7B43GVLHMdlg3vbVY4osk1P+nHET8K44STrO7vb1EJJ2TBmkzXEkMHKNkuGe8wrqIW576Re/bSsNbYR3kNEREjDOazrfHhi0hQoZloC3sKo4wycrkKc00w7OVk1EDGn6DnSngHi1CRDC7MvIGwgv9xDR3aiZDRMRP1Gl0EsAr53QIDAQAB";
                monthlySku = "drfonekit_subscribe_monthly";
                break;
        }

        this.activity = activity;
        this.listener = listener;

        // Create the billingClient
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        // Registering this object routes the outcome of each purchase flow to onPurchasesUpdated.
        builder.setListener(this); // listen for updates
        // The billing library requires pending purchases to be enabled before build(), and build()
        // fails without it.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // Start up the billingClient setup process
        startServiceConnection(() -> {
            // Runs only after a successful setup: the listener hears readiness first, then owned
            // purchases are loaded. If setup fails, neither happens.
            BillingManager.this.listener.onBillingReady();
            queryPurchases2();
        });
    }

    /**
     * 获取所有购买记录（含订阅）
     */
    public void queryPurchases2() {
        try {
            // The queries inside are synchronous calls against the client, so the logged times
            // cover both the in-app and the subscription query.
            executeWhenReady(() -> {
                long t = System.currentTimeMillis();

                if(billingClient == null) {
                    return;
                }

                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                Log.i("BillingManager", "Querying purchases elapsed time: " + (System.currentTimeMillis() - t) + "ms");

                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases("subs");
                    if(subscriptionResult != null) {
                        Purchase.PurchasesResult result1 = subscriptionResult;
                        Log.i("BillingManager", "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - t) + "ms");
                        Log.i("BillingManager", "Querying subscriptions result code: " + result1.getResponseCode() + " res: " + result1.getPurchasesList().size());

                        if (result1.getResponseCode() == 0) {
                            // This mutates the list held by result, so processPurchasesResult sees
                            // both kinds; for example, 1 in-app purchase plus 2 subscriptions
                            // gives a list of 3.
                            result.getPurchasesList().addAll(result1.getPurchasesList());
                        }
                    }
                } else if (result.getResponseCode() == 0) {
                    Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
                }

                // Called whatever the in-app response code is; processPurchasesResult ignores a
                // result whose code is not 0.
                processPurchasesResult(result);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    public void endConnection() {
        // Disconnects only when the client reports ready. Once the client is set to null, the
        // tasks that check for null return without doing anything.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Returns -1 before any setup has finished; after that it returns the code of the latest setup
     * attempt.
     */
    public int getResponseCode() {
        return setupResponseCode;
    }

    /**
     * 连接就绪后执行
     *
     * @param executeOnSetupFinished 要执行的任务
     */
    private void executeWhenReady(Runnable executeOnSetupFinished) {
        // When not ready, the task is handed to a new connection attempt and runs only if that
        // setup succeeds. A failed setup silently drops it.
        if (ready) {
            executeOnSetupFinished.run();
        } else {
            startServiceConnection(executeOnSetupFinished);
        }

    }

    /**
     * 购买记录更新
     *
     * @param responseCode 结果
     * @param purchases    购买记录
     */
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // 0 is OK and 1 is USER_CANCELED in the library's response codes; any other code falls
        // through with no action and no listener call.
        int responseCode1 = responseCode.getResponseCode();
        if (responseCode1 == 0) { // 交易完成
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

            // The listener receives the shared list itself, so later clears and additions in this
            // class show through to whoever holds it.
            listener.onPurchasesLoaded(verifiedPurchases);
        } else if (responseCode1 == 1) { // 交易中断
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }

    }

    /**
     * 启动购买请求
     *
     * @param skuDetails 商品详情
     * @param oldSku     旧商品
     */
    public void launchPurchaseFlow(final SkuDetails skuDetails, final String oldSku) {
        // Only skuDetails affects the flow; the old product id travels along with a null list, and
        // neither value is used to build the params.
        launchPurchaseFlowWithOldSku(skuDetails, null, oldSku);
    }

    public void launchPurchaseFlowWithOldSku(final SkuDetails skuDetails,
                                             final ArrayList<String> oldSkus, final String oldSku) {
        // Builds the flow from skuDetails alone; the outcome arrives later through
        // onPurchasesUpdated, not as a return value here.
        executeWhenReady(() -> {
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
            params.setSkuDetails(skuDetails);
            BillingFlowParams flowParams = params.build();

            if (billingClient != null) {
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    /**
     * 请求商品详情
     *
     * @param skuType  商品类型
     * @param skus     商品列表
     * @param listener 结果回调
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skus,
                                     final SkuDetailsResponseListener listener) {
        // Forwards the library's response unchanged to the caller's listener, on whatever thread
        // the library calls back.
        executeWhenReady(() -> {

            // An exception while building or sending the request is printed and swallowed, and the
            // caller's listener is then never called; the same happens when the client is null.
            try {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus);
                params.setType(skuType);

                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            listener.onSkuDetailsResponse(result, skuDetailsList);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 处理交易信息
     *
     * @param purchase 购买记录
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase whose signature does not verify is dropped without notice and never reaches
        // the listener.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // 签名无效，跳过
            return;
        }
        // Added before the state check, so pending purchases also appear in the list, but only
        // PURCHASED ones are acknowledged.
        verifiedPurchases.add(purchase);
        // Play refunds purchases that are not acknowledged in time, so each newly PURCHASED,
        // unacknowledged item is acknowledged here. Items that were already acknowledged are
        // skipped.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
            acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams.build();
            AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
                if (billingResult.getResponseCode() == 0) {
                    Log.i("BillingManager", "Acknowledge purchase success");
                } else {
                    Log.i("BillingManager", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            };
            // Asynchronous; the result is only logged, and the purchase stays in verifiedPurchases
            // whether or not the acknowledgement succeeds.
            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
        }

    }

    /**
     * 处理购买查询结果
     *
     * @param result 查询结果
     */
    private void processPurchasesResult(Purchase.PurchasesResult result) {
        // The list is cleared first so it reflects only this query. On a non-OK result, or once
        // the client is ended, the list is kept as it was and the listener is not called.
        if (billingClient != null && result.getResponseCode() == 0) {
            verifiedPurchases.clear();
            onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        }

    }

    /**
     * 是否支持订阅
     *
     * @return 支持时为 {@code true}
     */
    public boolean areSubscriptionsSupported2() {
        // "subscriptions" is the library's subscription feature type; only response 0 (OK) counts
        // as supported.
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        return responseCode == 0;
    }

    public void startServiceConnection(final Runnable onFinished) {
        // Each call starts a new connection attempt, and each attempt registers its own task
        // callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                // setupResponseCode is written only after onFinished runs, so inside the task
                // getResponseCode still shows the previous value (-1 on the first setup).
                if (billingResponseCode == 0) {
                    ready = true;
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }

                setupResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeWhenReady reconnect before running its
                // task.
                ready = false;
            }
        });
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * 签名验证
     *
     * @param signedData {@code String}响应数据
     * @param signature  签名
     * @return 签名是否有效
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // If the key holds this marker, the method throws instead of returning false, which stops
        // purchase handling rather than rejecting the purchase.
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            // A key that cannot be decoded raises IOException; it is mapped to false, so the
            // purchase is treated as unverified.
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }
}
