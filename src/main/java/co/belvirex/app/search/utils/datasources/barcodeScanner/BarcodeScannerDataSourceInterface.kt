package co.belvirex.app.search.utils.datasources.barcodeScanner

interface BarcodeScannerDataSourceInterface {
    /**
     * True when the app's barcode-scanner integration is on, so search offers the scanner.
     */
    fun isEnabled(): Boolean
}
