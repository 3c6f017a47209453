/*
 * Checks email, password and optional name; returns error resource id or null.
 */
package co.belvirex.app.account.utils

interface ValidationHelperInterface {

    fun validateUserFields(email: String, password: String, name: String? = null): Int?

}
