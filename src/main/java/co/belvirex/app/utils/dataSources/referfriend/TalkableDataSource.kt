/*
 * Provides refer-a-friend offers through the Talkable SDK: the enabled state comes from
 * integration settings, and setup is delegated to the application instance. loadOffer first asks
 * UserRepository for the user's email. Both outcomes of that lookup go on to request the offer,
 * the failure path with no email.
 */
package co.belvirex.app.utils.dataSources.referfriend

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.repositories.user.UserRepository
import com.talkable.sdk.Talkable
import com.talkable.sdk.interfaces.TalkableCallback
import com.talkable.sdk.models.AffiliateMember
import com.talkable.sdk.models.Customer

object TalkableDataSource : ReferFriendDataSource {

    private const val CAMPAIGN_TAG = "android-invite"

    override fun isEnabled() =
        IntegrationsValues.getIntegration(IntegrationsValues.TALKABLE)?.enabled == true

    override fun setup() =
        BelvirexBaseApplication.getInstance().setupTalkable()

    override fun loadOffer(onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit) {
        UserRepository.getUserEmail(
            { loadTalkableOffer(it, onSuccess, onFailure) },
            { loadTalkableOffer(null, onSuccess, onFailure) }
        )
    }

    private fun loadTalkableOffer(
        email: String?,
        onSuccess: (String) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val member = AffiliateMember()

        // A null or blank email leaves the member without a customer, so the offer is requested
        // with only the campaign tag.
        if (!email.isNullOrBlank()) {
            val customer = Customer()
            customer.email = email
            member.customer = customer
        }

        member.campaignTag = CAMPAIGN_TAG

        Talkable.loadOffer(member, object : TalkableCallback<String> {
            override fun onSuccess(result: String) {
                onSuccess.invoke(result)
            }

            override fun onError(error: Exception) {
                onFailure.invoke(error)
            }
        })
    }
}
