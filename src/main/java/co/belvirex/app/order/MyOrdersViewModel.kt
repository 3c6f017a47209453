/*
 * Loads the current user's orders from the user repository and exposes them through two LiveData
 * streams: the order list and a loading flag. fetchOrders raises the flag, and either result
 * lowers it. On failure the list is left as it was and the error is logged.
 */
package co.belvirex.app.order

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

import com.shopify.buy3.Storefront

/**
 * The defaults are shared objects, and other implementations can be passed in instead.
 */
class MyOrdersViewModel(
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val logger: LogInterface = Logger
) : ViewModel() {

    var ordersLiveData = MutableLiveData<List<Storefront.Order>>()
    var progressLiveData = MutableLiveData<Boolean>()

    fun fetchOrders() {
        // postValue can be called from any thread, so the repository callbacks need not run on the
        // main thread.
        progressLiveData.postValue(true)

        userRepository.getUserOrders(
            {
                ordersLiveData.postValue(it)
                progressLiveData.postValue(false)
            },
            {
                progressLiveData.postValue(false)
                logger.logError("FetchOrders", it.localizedMessage, it)
            }
        )
    }
}
