/*
 * Declares the Parse operations callers use: SDK setup, loading the app with success and failure
 * callbacks, and email and password login. ParseHelper implements it.
 */
package co.belvirex.app.utils

import android.content.Context

import com.parse.ParseException
import com.parse.ParseUser

interface ParseInterface {
    fun initializeParse(context: Context, parseApplicationId: String, parseClientId: String, parseServer: String)
    fun queryApplication(context: Context, appId: String, success: () -> Unit, failure: (Exception, Context) -> Unit)
    fun loginUser(email: String, password: String, success: (ParseUser) -> Unit, failure: (ParseException) -> Unit)
}
