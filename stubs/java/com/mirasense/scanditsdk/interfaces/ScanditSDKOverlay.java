/* Stand-in for the Scandit barcode SDK's overlay interface (com.mirasense.scanditsdk, not served
 * by any registry): what ScanditSDK.getOverlayView() offers to the app. */
package com.mirasense.scanditsdk.interfaces;

public interface ScanditSDKOverlay {
    void addListener(ScanditSDKListener listener);

    void showSearchBar(boolean show);

    void drawViewfinder(boolean draw);

    void setBeepEnabled(boolean enabled);

    void setVibrateEnabled(boolean enabled);
}
