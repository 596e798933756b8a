/* Stand-in for the Scandit barcode SDK's ScanditSDKListener (com.mirasense.scanditsdk, not
 * served by any registry): receives scans, cancels and manual entries from the overlay. */
package com.mirasense.scanditsdk.interfaces;

public interface ScanditSDKListener {
    void didScanBarcode(String barcode, String symbology);

    void didCancel();

    void didManualSearch(String entry);
}
