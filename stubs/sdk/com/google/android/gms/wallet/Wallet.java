// Stand-in for play-services-wallet (com.google.android.gms.wallet.Wallet), the legacy Android Pay
// masked/full wallet flow, written from this project's callers (GooglePayBaseActivity:
// GoogleApiClient.Builder(this).addApi(Wallet.API, Wallet.WalletOptions.Builder().setEnvironment(env)
// .setTheme(0).build())) and the buy3 PayHelper stand-in (Wallet.Payments.loadMaskedWallet /
// loadFullWallet). Google Pay is billing, so this stand-in answers UNPAID: no wallet is returned;
// each request ends with resultCode WalletConstants.RESULT_ERROR and EXTRA_ERROR_CODE =
// ERROR_CODE_SERVICE_UNAVAILABLE, delivered to the requesting activity's onActivityResult (the
// activity the GoogleApiClient was built with) on the main thread.
//
// TEST-ONLY SWITCH: Wallet.paidBuyerForTests (default null = unpaid). Only test code may set it, to
// the buyer's UserAddress (with email); while it is set, loadMaskedWallet answers RESULT_OK with a
// MaskedWallet for that buyer (new transaction id) and loadFullWallet answers RESULT_OK with a
// FullWallet for the requested transaction, whose payment token is built from the request.
// The app's own code never sets it.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.identity.intents.model.UserAddress;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public final class Wallet {
    /** Test-only switch, see the file header. Null (the default) means unpaid. */
    public static volatile UserAddress paidBuyerForTests = null;

    public static final Api<WalletOptions> API = new Api<>("Wallet.API", new ClientBuilder(), new Api.ClientKey<>());

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        final int environment;
        final int theme;

        private WalletOptions(int environment, int theme) {
            this.environment = environment;
            this.theme = theme;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment, theme);
            }
        }
    }

    public static final class Payments {
        private Payments() {
        }

        public static void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
            UserAddress buyer = paidBuyerForTests;
            if (buyer == null) {
                answerUnpaid(client, requestCode);
                return;
            }
            MaskedWallet wallet = new MaskedWallet(UUID.randomUUID().toString(), buyer,
                    new String[]{"Google Pay: " + buyer.getEmailAddress()});
            answer(client, requestCode, Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, wallet));
        }

        public static void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            UserAddress buyer = paidBuyerForTests;
            if (buyer == null) {
                answerUnpaid(client, requestCode);
                return;
            }
            String token = "{\"transactionId\":\"" + request.googleTransactionId + "\",\"currencyCode\":\""
                    + request.currencyCode + "\",\"totalPrice\":\"" + request.totalPrice + "\"}";
            FullWallet wallet = new FullWallet(request.googleTransactionId, buyer.getEmailAddress(), buyer,
                    new PaymentMethodToken(token));
            answer(client, requestCode, Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_FULL_WALLET, wallet));
        }

        private static void answerUnpaid(GoogleApiClient client, int requestCode) {
            answer(client, requestCode, WalletConstants.RESULT_ERROR,
                    new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE));
        }

        // The wallet sheet closes at once: its result goes to the activity that built the client.
        private static void answer(GoogleApiClient client, final int requestCode, final int resultCode, final Intent data) {
            final Context context = client.getContext();
            if (!(context instanceof Activity)) {
                throw new IllegalStateException("The GoogleApiClient must be built with an Activity");
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(context, requestCode, resultCode, data);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    // The client that GoogleApiClient builds for Wallet.API; it needs no Play services and connects at once.
    private static final class ClientBuilder extends Api.AbstractClientBuilder<WalletClient, WalletOptions> {
        @Override
        public WalletClient buildClient(Context context, Looper looper, ClientSettings settings, WalletOptions options,
                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener listener) {
            return new WalletClient(looper);
        }
    }

    private static final class WalletClient implements Api.Client {
        private final Handler handler;
        private boolean connected;

        WalletClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "co.belvirex.wallet.standin";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
