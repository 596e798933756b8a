/* Stand-in for the push service's client (Google Play services' GoogleCloudMessaging, not served
 * by Maven Central, and the service can't be reached here): register(senderIds) gives a
 * registration id made of the app's package and the sender ids, the same on every call. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        return "stand-in-" + context.getPackageName() + "-" + String.join(",", senderIds);
    }
}
