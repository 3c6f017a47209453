package co.belvirex.app.utils.extensions

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.view.View

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(): T = ViewModelProviders.of(this).get(T::class.java)

/**
 * Opens the share sheet with [text] as plain text.
 */
fun Activity.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
}

/**
 * Scene transition options; the [view] is the shared element when it has a transition name.
 */
fun Activity.transitionOptions(view: View): Bundle? {
    val transitionName = ViewCompat.getTransitionName(view)
    val options = if (transitionName != null) {
        ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName)
    } else {
        ActivityOptionsCompat.makeSceneTransitionAnimation(this)
    }
    return options.toBundle()
}

/**
 * Starts the app again from its launcher screen in a new task and closes this screen.
 */
fun Activity.restartApp() {
    packageManager.getLaunchIntentForPackage(packageName)?.let {
        startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
    finish()
}
