/*
 * Loads a referral offer code once, when the view model is created, and posts it for the activity
 * to show.
 */
package co.belvirex.app.account.modules.referfriend

import android.arch.lifecycle.MutableLiveData

import co.belvirex.app.modules.BaseViewModel
import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource

class ReferFriendViewModel(referFriendDataSource: ReferFriendDataSource = TalkableDataSource) : BaseViewModel() {

    val offerCodeLiveData = MutableLiveData<String>()

    init {
        // When the source is disabled, nothing loads and no code is ever posted.
        if (referFriendDataSource.isEnabled()) {

            showLoading()

            // Loading is hidden on both paths. On failure no code is posted, so no offer is shown.
            referFriendDataSource.loadOffer(
                onSuccess = { offerCode ->
                    offerCodeLiveData.postValue(offerCode)

                    hideLoading()
                },
                onFailure = {
                    hideLoading()
                }
            )
        }
    }
}
