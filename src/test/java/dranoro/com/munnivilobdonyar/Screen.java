package dranoro.com.munnivilobdonyar;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the event screen as the app is opened, with EVENTID in the intent's extras, and runs the
 * main looper until its load and its photo downloads are done.
 */
class Screen {
    static final int[] PHOTOS = {R.id.iv_eventimg, R.id.iv_eventimg2, R.id.iv_eventimg3,
            R.id.iv_eventimg4, R.id.iv_eventimg5};

    static EventDetails start(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetails.class)
                .putExtra("EVENTID", eventId);
        return Robolectric.buildActivity(EventDetails.class, intent).setup().get();
    }

    static EventDetails open(String eventId) throws InterruptedException {
        EventDetails activity = start(eventId);
        waitFor(() -> loaded(activity));
        return activity;
    }

    static boolean loaded(EventDetails activity) {
        if (ShadowDialog.getLatestDialog().isShowing())
            return false;
        for (int id : PHOTOS) {
            ImageView photo = (ImageView) activity.findViewById(id);
            if (photo.getVisibility() == View.VISIBLE && photo.getDrawable() == null)
                return false;
        }
        return true;
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
