/*
 * Shows the current checkout note in an editable field and sends the edited text to
 * NotesViewModel. The view model reports back through a one-shot success event, which finishes the
 * screen with RESULT_OK, or through an error event, which shows a dialog.
 */
package co.belvirex.app.checkout.modules.notes

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.modules.BaseModalActivity
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import kotlinx.android.synthetic.main.activity_notes.*

class NotesActivity : BaseModalActivity() {

    //region Properties
    private val viewModel: NotesViewModel by lazy {
        // Created lazily on first use in onCreate; ViewModelProviders keeps the same instance
        // across configuration changes.
        ViewModelProviders.of(this).get(NotesViewModel::class.java)
    }
    //endregion

    //region Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        setupView()
        setupObservers()
        setupClicks()
        // Runs after setupObservers so the existing note posted by init reaches notesObserver.
        viewModel.init()
    }
    //endregion

    //region Private
    private fun setupView() {
        addNotesButton.setDefaultRippleTint()
        setupModalToolbar(toolbar)
        notesEditText.requestFocus()
    }

    private fun setupObservers() {
        with (viewModel) {
            // Each pair binds a LiveData to the function reference that handles its values.
            setupObserver(notesLiveData to ::notesObserver)
            setupObserver(errorLiveData to ::errorObserver)
            setupSingleEventObserver(successLiveEvent to ::successObserver)
        }
    }

    private fun notesObserver(note: String?) {
        // A null or blank note leaves the field untouched.
        if (!note.isNullOrBlank()) {
            notesEditText.setText(note)
        }
    }

    private fun errorObserver(@StringRes message: Int) {
        DialogHelper.buildErrorDialog(this, message = message).show()
    }

    private fun successObserver() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupClicks() {
        addNotesButton.setSafeOnClickListener {
            // Blank text produces neither event, so the screen stays open.
            viewModel.updateNotes(notesEditText.text.toString())
        }
    }
    //endregion
}
