/*
 * Runs as a task that maps a market product id to an in-app product and updates the local inapp
 * table according to the purchase state. A purchased state inserts a row with the product key, the
 * purchase date and an MD5 checksum built from the key, the time and a per-device seed. A canceled
 * or refunded state deletes every row for that product key, and any other state only logs. The DAO
 * is fetched from the application's library manager when the task runs, so the application
 * instance must exist by then.
 */
package app.billing.purchase;

import android.util.Log;

import app.billing.db.DatabaseHolder;
import app.cache.store.SyncDaoBase;
import app.database.SqliteTemplate;
import app.reader.request.AppEnvironment;
import app.util.text.StringHelpers;

import com.ixrovel.android.billing.InAppProduct;
import com.ixrovel.android.billing.market.Consts;
import com.ixrovel.android.library.BookariApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Objects;

/**
 * Records a purchase state change of an in-app product in the local in-app table.
 */
public final class PurchaseResponseTask implements Runnable {
    public final String productId;
    public final Consts.PurchaseState purchaseState;
    public final long purchaseTime;
    public final String developerPayload;

    public PurchaseResponseTask(String productId, Consts.PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    @Override
    public final void run() {
        String productKey = this.productId;
        Consts.PurchaseState state = this.purchaseState;
        long time = this.purchaseTime;
        // Looked up at run time rather than passed in, so this line throws if the application or
        // its library manager is not yet set up.
        DatabaseHolder databaseHolder = BookariApplication.instance.libraryManager.inAppService;
        Log.i("ResponseHandler", "purchaseResponse: " + productKey + " => " + state + " at " + time);
        // An unrecognized id keeps UNKNOWN, so the insert or delete below still runs, using
        // UNKNOWN's key.
        InAppProduct product = InAppProduct.UNKNOWN;
        if ("com.ixrovel.reader.inapp.gestures".equals(productKey)) {
            product = InAppProduct.EDIT_GESTURES;
        } else if ("com.ixrovel.reader.inapp.note_tab".equals(productKey)) {
            product = InAppProduct.NOTE_TAB;
        } else if ("com.ixrovel.reader.inapp.remove_ads".equals(productKey)) {
            product = InAppProduct.REMOVE_ADS;
        } else if ("com.ixrovel.reader.inapp.premium".equals(productKey)) {
            product = InAppProduct.GO_PREMIUM;
        } else {
            StringHelpers.logWarnConcat("Unknown inapp market key ", productKey, "ResponseHandler");
        }

        if (state == Consts.PurchaseState.PURCHASED) {
            SyncDaoBase inappDao = databaseHolder.dao;
            String inappKey = product.key;
            java.util.Date date = new java.util.Date(time);
            Objects.requireNonNull(inappDao);
            long seed = AppEnvironment.getInstance().getDeviceSeed();
            // The checksum input is the product key, the epoch milliseconds, the fixed separator
            // and the device seed, joined in that order; any change to one part or to the order
            // changes the digest.
            String seedString = StringHelpers.newBuilder(inappKey).append(date.getTime()).append("mno").append(seed).toString();
            String hashedString;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the same string must encode the
                // same way wherever the checksum is recomputed.
                md.update(seedString.getBytes());
                byte[] digest = md.digest();
                // Signum 1 reads the digest as a non-negative number, so the hex has no minus
                // sign; leading zero bytes are dropped, so the string can be shorter than 32
                // characters.
                BigInteger bi = new BigInteger(1, digest);
                hashedString = bi.toString(16);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("NoSuchAlgorithmException: MD5", e);
            }
            SqliteTemplate sqliteTemplate = (SqliteTemplate)inappDao.template;
            // The purchase time goes in as a Date object; how it is stored depends on the
            // template's binding.
            Object[] args = {inappKey, date, hashedString};
            sqliteTemplate.updateRows("inapp", "INSERT INTO inapp (product_id, purchase_time, checksum) VALUES (?1, ?2, ?3)", args);
        } else if (state == Consts.PurchaseState.CANCELED || state == Consts.PurchaseState.REFUNDED) {
            SyncDaoBase inappDao = databaseHolder.dao;
            Object[] args2 = {product.key};
            SqliteTemplate sqliteTemplate2 = (SqliteTemplate)inappDao.template;
            sqliteTemplate2.update("inapp", "DELETE FROM inapp WHERE product_id = ?1", args2);
        }
        synchronized(PurchaseHelper.class) {
            return;
        }
    }
}
