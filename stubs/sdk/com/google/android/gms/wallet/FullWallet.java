// Stand-in for play-services-wallet's full wallet (com.google.android.gms.wallet.FullWallet), written
// from this project's callers (GooglePayBaseActivity, CheckoutDataSource and GooglePayCheckoutRepository
// read email, buyerShippingAddress, googleTransactionId) and the buy3 PayHelper stand-in
// (paymentMethodToken). Only the Wallet stand-in makes one, and only when a test has set it to paid.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

/**
 * Carries only the transaction id, email, shipping address and payment token;
 * play-services-wallet's FullWallet also has fields such as a proxy card, merchant transaction id
 * and billing address, which this stub lacks.
 */
public final class FullWallet implements Parcelable {
    private final String googleTransactionId;
    private final String email;
    private final UserAddress buyerShippingAddress;
    private final PaymentMethodToken paymentMethodToken;

    FullWallet(String googleTransactionId, String email, UserAddress buyerShippingAddress, PaymentMethodToken paymentMethodToken) {
        this.googleTransactionId = googleTransactionId;
        this.email = email;
        this.buyerShippingAddress = buyerShippingAddress;
        this.paymentMethodToken = paymentMethodToken;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getEmail() {
        return email;
    }

    public UserAddress getBuyerShippingAddress() {
        return buyerShippingAddress;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(googleTransactionId);
        out.writeString(email);
        out.writeParcelable(buyerShippingAddress, flags);
        out.writeString(paymentMethodToken.getToken());
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in.readString(), in.readString(),
                    in.readParcelable(UserAddress.class.getClassLoader()), new PaymentMethodToken(in.readString()));
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
