package co.belvirex.app.search.modules.barcodeScanner

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import co.belvirex.app.R

import com.journeyapps.barcodescanner.CaptureManager

import kotlinx.android.synthetic.main.activity_barcode_scanner.*

/**
 * The camera scanner that SearchActivity starts through the library's IntentIntegrator. The
 * library's CaptureManager runs the camera (asking for its permission) and, on the first code
 * read, returns it as the activity's result and closes the screen.
 */
class BarcodeScannerActivity : AppCompatActivity() {

    private val capture by lazy { CaptureManager(this, barcodeView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanner)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
