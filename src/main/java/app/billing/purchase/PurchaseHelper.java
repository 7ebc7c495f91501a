/*
 * Empty class whose class object PurchaseResponseTask synchronizes on.
 */
package app.billing.purchase;

public class PurchaseHelper {
}
