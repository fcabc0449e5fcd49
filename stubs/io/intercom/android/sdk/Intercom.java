// Stand-in for Intercom (io.intercom.android.sdk.Intercom): a support-messaging client with no service behind it;
// it keeps the registered user and attributes and logs what it would show.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static Intercom client;
    private Registration registration;
    private UserAttributes attributes;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (client == null) client = new Intercom();
    }

    public static synchronized Intercom client() {
        if (client == null) throw new IllegalStateException("Intercom is not initialized");
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void updateUser(UserAttributes attributes) {
        this.attributes = attributes;
    }

    public void displayHelpCenter() {
        Log.i("Intercom", "No help center here; user " + (registration == null ? null : registration.getUserId()));
    }
}
