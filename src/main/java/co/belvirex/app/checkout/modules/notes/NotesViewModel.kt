/*
 * Loads the stored checkout note into LiveData on init and writes an edited note back through the
 * repository. Success and failure are signalled as one-shot events for the activity.
 */
package co.belvirex.app.checkout.modules.notes

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

/**
 * Because every constructor parameter has a default, a no-argument constructor exists for the
 * default ViewModel factory; tests can pass another repository.
 */
class NotesViewModel(private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository) : ViewModel() {

    //region Properties
    val notesLiveData = MutableLiveData<String>()
    var errorLiveData: SingleLiveEvent<Int> = SingleLiveEvent()
    var successLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    //endregion

    //region Setup
    fun init() {
        checkoutRepository.checkout?.note?.let {
            // postValue delivers the note on the main thread later, so observers see it
            // asynchronously.
            notesLiveData.postValue(it)
        }
    }
    //endregion

    //region Public
    fun updateNotes(notes: String) {
        // Blank notes are dropped without calling the repository or posting any event.
        if (notes.isNotBlank()) {
            checkoutRepository.updateCheckoutNote(
                note = notes,
                success = {
                    successLiveEvent.call()
                },
                failure = {
                    errorLiveData.postValue(R.string.update_notes_error)
                }
            )
        }
    }
    //endregion
}
