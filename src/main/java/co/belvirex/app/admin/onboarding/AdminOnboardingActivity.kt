/*
 * Shows the admin onboarding screen. When its next button is clicked, it opens the admin login
 * screen and closes itself.
 */
package co.belvirex.app.admin.onboarding

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import co.belvirex.app.R
import co.belvirex.app.admin.login.AdminLoginActivity
import co.belvirex.app.utils.extensions.setSafeOnClickListener

class AdminOnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_onboarding)

        val button: Button = findViewById(R.id.nextViewButton)

        button.setSafeOnClickListener {
            startActivity(Intent(this, AdminLoginActivity::class.java))
            // Finishing removes onboarding from the back stack, so pressing back on the login
            // screen does not return here.
            finish()
        }
    }
}
