/*
 * Builds and launches system intents from contact data: dialing a number, composing an SMS that
 * carries the device's last known location, and sending email. It also prepares an all-day
 * calendar insert from a resource's title, subtitle and dates. Each launch method either catches
 * or checks for a missing handler, or starts the activity only once its inputs are present.
 */
package app.dialer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.network.model.Resource;
import logging.Logger;

public final class IntentHelper {
    public static void dialPhone(Context context, String phone) {
        // A null phone does nothing; a failure to start the dialer is logged rather than thrown.
        if (phone != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Logger.error("Error starting telephone app");
            }
        }
    }

    public static Intent createCalendarEventIntent(Resource info) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, info.getAttributes().getTitle());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, info.getAttributes().getSubTitle());
        // Begin and end times are added only when the dates exist, as epoch milliseconds.
        if (info.getAttributes().getStartDate() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    info.getAttributes().getStartDate().getTime());
        }

        if (info.getAttributes().getEndDate() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                    info.getAttributes().getEndDate().getTime());
        }

        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);

        return intent;
    }

    public static void sendSmsWithLocation(Context context, String phone, String message) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without location permission it asks for it with request code 0 and returns without
            // sending, so the caller must call again after the grant. The context must be an
            // Activity for this cast.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
            return;
        }

        Location location = null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        long deltaTime = 0;
        if (locationManager != null) {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Picks the fresher of the two last-known fixes. Example: GPS at 5000 ms and network
            // at 3000 ms gives 2000, so GPS wins. A tie or a missing GPS fix selects the network
            // fix.
            deltaTime = (gpsLocation != null ? gpsLocation.getTime() : 0) -
                    (networkLocation != null ? networkLocation.getTime() : 0);
            location = deltaTime > 0 ? gpsLocation : networkLocation;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        // No SMS screen opens when neither provider has a fix. Otherwise the body is the message,
        // a space, then latitude,longitude.
        if (location != null) {
            if (message == null) message = "";
            intent.putExtra("sms_body", message + " " +
                    location.getLatitude() + "," + location.getLongitude());
            context.startActivity(intent);
        }
    }

    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        // Starts only when some app can handle the send intent, so a device without one gets no
        // crash.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
