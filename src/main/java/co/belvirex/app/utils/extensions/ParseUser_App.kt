package co.belvirex.app.utils.extensions

import com.parse.ParseObject
import com.parse.ParseUser

/**
 * The app record the admin user's "app" pointer names, or null.
 */
fun ParseUser.getApp(): ParseObject? = getParseObject("app")
