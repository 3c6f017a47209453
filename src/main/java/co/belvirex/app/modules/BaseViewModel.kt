package co.belvirex.app.modules

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * A view model whose loading state the screen observes through [loadingLiveData].
 */
abstract class BaseViewModel : ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()

    protected fun showLoading() {
        loadingLiveData.postValue(true)
    }

    protected fun hideLoading() {
        loadingLiveData.postValue(false)
    }
}
