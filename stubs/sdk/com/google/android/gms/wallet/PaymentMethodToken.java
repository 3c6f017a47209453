// Stand-in for play-services-wallet's payment token (com.google.android.gms.wallet
// .PaymentMethodToken), written for the buy3 PayHelper stand-in (extractPaymentToken reads it from
// the FullWallet).
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
