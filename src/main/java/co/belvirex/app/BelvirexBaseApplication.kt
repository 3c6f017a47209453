/*
 * Keeps a process-wide reference to the Application, sets up Crashlytics through Fabric and then
 * the preferences helper at startup, and passes the system's memory-pressure callbacks on to
 * Glide's memory cache. Talkable is not set up in onCreate; it is initialized only when a caller
 * invokes setupTalkable.
 */
package co.belvirex.app

import android.app.Application
import co.belvirex.app.utils.helpers.PreferencesHelper
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.talkable.sdk.Talkable
import io.fabric.sdk.android.Fabric

class BelvirexBaseApplication: Application() {

    companion object {
        private lateinit var instance: BelvirexBaseApplication

        private fun setInstance(application: BelvirexBaseApplication) {
            instance = application
        }

        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException,
         * because instance is lateinit.
         */
        fun getInstance(): BelvirexBaseApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Fabric.with(this, Crashlytics())
        setupPreferencesHelper()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    public override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
    }

    private fun setupPreferencesHelper() {
        PreferencesHelper.initPreference(this)
    }

    fun setupTalkable() {
        Talkable.initialize(this)
    }
}
