// Stand-in for play-services-wallet's masked wallet (com.google.android.gms.wallet.MaskedWallet),
// written from this project's callers (CheckoutQueries reads buyerShippingAddress, ReviewOrderActivity
// reads paymentDescriptions) and the buy3 PayHelper stand-in (googleTransactionId for the full wallet
// request). Only the Wallet stand-in makes one, and only when a test has set it to paid.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class MaskedWallet implements Parcelable {
    private final String googleTransactionId;
    private final UserAddress buyerShippingAddress;
    private final String[] paymentDescriptions;

    MaskedWallet(String googleTransactionId, UserAddress buyerShippingAddress, String[] paymentDescriptions) {
        this.googleTransactionId = googleTransactionId;
        this.buyerShippingAddress = buyerShippingAddress;
        this.paymentDescriptions = paymentDescriptions;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public UserAddress getBuyerShippingAddress() {
        return buyerShippingAddress;
    }

    public String[] getPaymentDescriptions() {
        return paymentDescriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(googleTransactionId);
        out.writeParcelable(buyerShippingAddress, flags);
        out.writeStringArray(paymentDescriptions);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in.readString(),
                    in.readParcelable(UserAddress.class.getClassLoader()), in.createStringArray());
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
