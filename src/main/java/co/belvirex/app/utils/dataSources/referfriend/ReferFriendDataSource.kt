/*
 * Contract for a refer-a-friend offer source; setup defaults to a no-op.
 */
package co.belvirex.app.utils.dataSources.referfriend

interface ReferFriendDataSource {
    fun isEnabled(): Boolean
    fun setup() {}
    fun loadOffer(onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit)
}
