/*
 * Base activity that links the Google Play services Credentials API to an AccountViewModel.
 * View-model events start the API client, save a credential or delete one, and a credential that
 * is read is handed back to the view model as a login attempt. Subclasses must set
 * accountViewModel before calling registerSmartLockObservers, because every call on it is
 * null-safe and is skipped while it is null. Prompts that need user input report back through
 * onActivityResult, keyed by RC_READ or RC_SAVE.
 */
package co.belvirex.app.account.utils.smartlock

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Log
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.modules.GooglePayBaseActivity
import co.belvirex.app.utils.helpers.PreferencesHelper
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status

abstract class SmartLockActivity : GooglePayBaseActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private val TAG = "SmartLock"
    /**
     * These request codes are passed to startResolutionForResult, and onActivityResult switches on
     * them to tell a save prompt from a read prompt.
     */
    private val RC_SAVE = 1
    private val RC_READ = 3

    private var googleApiClient: GoogleApiClient? = null
    /**
     * Only subclasses assign this; while it stays null, every view-model callback below is
     * skipped.
     */
    var accountViewModel: AccountViewModel? = null
        protected set

    override fun onConnected(connectionHint: Bundle?) {
        Log.d(TAG, "onConnected")
        // Connecting does not read credentials by itself: only an expired stored token triggers a
        // request, so a session that is still valid is kept.
        if (PreferencesHelper.userToken.isExpired()) {
            requestCredentials()
        }
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.d(TAG, "onConnectionSuspended: $cause")
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d(TAG, "onConnectionFailed: $connectionResult")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_READ -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra leaves credential null, and then nothing further happens for
                    // this result.
                    val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                    credential?.let { onCredentialReceived(it) }
                } else {
                    Log.e(TAG, "Credential Read: NOT OK")
                    accountViewModel?.showUserNotLogged()
                }
            }
            RC_SAVE -> {
                Log.d(TAG, "Result code: $resultCode")
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Credential Save: OK")
                } else {
                    Log.e(TAG, "Credential Save Failed")
                }
            }
        }
    }

    protected fun clearSmartLock() {
        Log.d(TAG, "Disconnect")
        googleApiClient?.disconnect()
    }

    protected fun registerSmartLockObservers() {
        // Observed with this activity as lifecycle owner; null payloads for save and delete are
        // ignored.
        accountViewModel?.checkSmartLockSingleEvent?.observe(this, Observer { setupSmartLock() })
        accountViewModel?.saveCredentialSingleEvent?.observe(this, Observer { credential ->
            credential?.let { saveCredential(it) }
        })
        accountViewModel?.deleteCredentialSingleEvent?.observe(this, Observer { credential ->
            credential?.let { deleteCredential(it) }
        })
    }

    fun disableSmartLockAutoSignIn() {
        googleApiClient?.let {
            if (it.isConnected) {
                // Does nothing unless the client exists and is connected; auto sign-in is turned
                // off before credentials are requested again.
                Auth.CredentialsApi.disableAutoSignIn(it)
                requestCredentials()
            }
        }
    }

    protected fun setupSmartLock() {
        // Reuses the first client already registered in this process, if there is one. Only a
        // newly built client gets this activity as its callbacks and auto-manager.
        if (googleApiClient == null) {
            val client = GoogleApiClient.getAllClients()?.firstOrNull()
            googleApiClient = if (client == null) {
                GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .enableAutoManage(this, 0, this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build()
            } else {
                client
            }
        }

        Log.d(TAG, "Connect")
        googleApiClient?.let {
            if (it.isConnected) {
                requestCredentials()
            } else {
                // When the client is not connected yet, the credential request happens later in
                // onConnected, and then only if the token has expired.
                it.connect()
            }
        }
    }

    private fun requestCredentials() {
        Log.d(TAG, "requestCredentials")

        googleApiClient?.let {
            val request = CredentialRequest.Builder().setSupportsPasswordLogin(true).build()
            Auth.CredentialsApi.request(it, request).setResultCallback { credentialRequestResult ->
                val status = credentialRequestResult.status
                // On success the user is logged in at once. A needed resolution opens a prompt
                // whose answer arrives under RC_READ. Any other status shows the user as not
                // logged in.
                when {
                    status.isSuccess -> onCredentialReceived(credentialRequestResult.credential)
                    status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.d(TAG, "resolutionRequired")
                        resolveResult(status, RC_READ)
                    }
                    status.statusCode == CommonStatusCodes.SIGN_IN_REQUIRED -> {
                        Log.d(TAG, "Sign in required")
                        accountViewModel?.showUserNotLogged()
                    }
                    else -> {
                        Log.w(TAG, "Unrecognized status code: ${status.statusCode}")
                        accountViewModel?.showUserNotLogged()
                    }
                }
            }
        }
    }

    private fun resolveResult(status: Status, requestCode: Int) {
        Log.d(TAG, "Resolving: $status")
        // A status without a resolution is only logged, so the view model hears nothing in that
        // case.
        if (status.hasResolution()) {
            Log.d(TAG, "STATUS: RESOLVING")
            try {
                status.startResolutionForResult(this, requestCode)
            } catch (e: IntentSender.SendIntentException) {
                Log.e(TAG, "STATUS: Failed to send resolution.", e)
                accountViewModel?.showUserNotLogged()
            }
        }
    }

    private fun onCredentialReceived(credential: Credential) {
        // A missing password becomes an empty string, and the credential object itself is passed
        // along as well.
        accountViewModel?.onLoginClicked(credential.id, credential.password ?: "", credential)
    }

    private fun saveCredential(credential: Credential) {
        // Saving is skipped when the client is absent or disconnected. A failed save with a
        // resolution prompts the user, and the answer comes back under RC_SAVE.
        googleApiClient?.takeIf { it.isConnected }?.let { googleApiClient ->
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback { status ->
                if (status.isSuccess) {
                    Log.d(TAG, "Credential saved")
                } else {
                    Log.d(TAG, "Attempt to save credential failed " + status.statusMessage + " " + status.statusCode)
                    resolveResult(status, RC_SAVE)
                }
            }
        }
    }

    private fun deleteCredential(credential: Credential) {
        // Delete results are only logged, and a failure shows nothing to the user.
        googleApiClient?.takeIf { it.isConnected }?.let { googleApiClient ->
            Auth.CredentialsApi.delete(googleApiClient, credential)
                    .setResultCallback { status ->
                        if (status.isSuccess) {
                            Log.d(TAG, "Credential successfully deleted.")
                        } else {
                            Log.d(TAG, "Credential not deleted successfully.")
                        }
                    }
        }
    }
}
