// Stand-in for play-services-wallet's constants (com.google.android.gms.wallet.WalletConstants),
// written from this project's callers (GooglePayBaseActivity picks ENVIRONMENT_TEST or
// ENVIRONMENT_PRODUCTION) and from what a wallet answer carries back to onActivityResult: the result
// code RESULT_ERROR with an EXTRA_ERROR_CODE, or RESULT_OK with EXTRA_MASKED_WALLET / EXTRA_FULL_WALLET.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    public static final int RESULT_ERROR = 1;
    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;

    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";

    private WalletConstants() {
    }
}
