// Stand-in for play-services-identity's address (com.google.android.gms.identity.intents.model
// .UserAddress), written from this project's callers (CheckoutQueries and PayAddress read name,
// address1, address2, locality, administrativeArea, countryCode, postalCode; a PayAddress also has a
// phone number). The email travels with the address. The public constructor is there for test
// code, which builds the buyer that the Google Pay stand-in answers with when a test sets it to paid
// (see Wallet).
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAddress implements Parcelable {
    private final String name;
    private final String address1;
    private final String address2;
    private final String locality;
    private final String administrativeArea;
    private final String countryCode;
    private final String postalCode;
    private final String phoneNumber;
    private final String emailAddress;

    public UserAddress(String name, String address1, String address2, String locality,
                       String administrativeArea, String countryCode, String postalCode, String phoneNumber, String emailAddress) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.locality = locality;
        this.administrativeArea = administrativeArea;
        this.countryCode = countryCode;
        this.postalCode = postalCode;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{name, address1, address2, locality, administrativeArea, countryCode, postalCode, phoneNumber, emailAddress});
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            return new UserAddress(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
