/* Stand-in for the Scandit barcode SDK's ScanditSDK interface (com.mirasense.scanditsdk, not
 * served by any registry): a barcode picker that can start and stop scanning. */
package com.mirasense.scanditsdk.interfaces;

public interface ScanditSDK {
    void startScanning();

    void stopScanning();

    ScanditSDKOverlay getOverlayView();
}
