// Stand-in for play-services-wallet's masked wallet request (com.google.android.gms.wallet
// .MaskedWalletRequest), written for the buy3 PayHelper stand-in, which builds it from the PayCart
// and hands it to Wallet.Payments.loadMaskedWallet.
package com.google.android.gms.wallet;

/**
 * Holds only the merchant name, currency, estimated total and shipping flag; the library's request
 * also has setters such as setCart and setPhoneNumberRequired.
 */
public final class MaskedWalletRequest {
    String merchantName;
    String currencyCode;
    String estimatedTotalPrice;
    boolean shippingAddressRequired;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
