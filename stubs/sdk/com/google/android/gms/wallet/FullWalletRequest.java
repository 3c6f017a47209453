// Stand-in for play-services-wallet's full wallet request (com.google.android.gms.wallet
// .FullWalletRequest), written for the buy3 PayHelper stand-in, which builds it from the masked
// wallet's transaction id and the PayCart totals and hands it to Wallet.Payments.loadFullWallet.
package com.google.android.gms.wallet;

public final class FullWalletRequest {
    String googleTransactionId;
    String currencyCode;
    String totalPrice;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setGoogleTransactionId(String googleTransactionId) {
            FullWalletRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            FullWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            FullWalletRequest.this.totalPrice = totalPrice;
            return this;
        }

        public FullWalletRequest build() {
            return FullWalletRequest.this;
        }
    }
}
