/*
 * Reads the barcode-scanner switch from the app's integrations; a missing integration counts as
 * off.
 */
package co.belvirex.app.search.utils.datasources.barcodeScanner

import co.belvirex.app.utils.enums.IntegrationsValues

object BarcodeScannerDataSource : BarcodeScannerDataSourceInterface {
    override fun isEnabled(): Boolean =
        IntegrationsValues.getIntegration(IntegrationsValues.BARCODE_SCANNER)?.enabled == true
}
