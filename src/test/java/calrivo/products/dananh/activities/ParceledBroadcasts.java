package calrivo.products.dananh.activities;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels a broadcast's intent when it is sent, so a receiver gets it as it was then;
 * Robolectric hands on the sender's object, changed since. This sends a copy, as Android does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ParceledBroadcasts extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }
}
