/*
 * Receives the verification result once VerifyPurchaseTask finishes.
 */
package app.billing;

public interface VerifyCallback {
    void onVerified(VerifyPurchaseTask.VerifyResponse response);
}
