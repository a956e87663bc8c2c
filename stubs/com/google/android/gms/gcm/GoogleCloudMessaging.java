/*
 * Plain stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging
 * push sign-up, not served by Maven Central; not rebuilt): register hands out a registration id
 * made locally from the sender id and a random UUID, without any network.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * @return a new registration id for the given sender(s)
     * @throws IOException when no sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("MISSING_SENDER");
        }
        return senderIds[0] + ":" + UUID.randomUUID().toString();
    }
}
