/*
 * Runs by hand under Robolectric. It points Url.base at localhost on the port property (8080 when
 * absent) and stores the city property under CITYID when it is given. It then starts EventDetails
 * for the event property (1 when absent) and prints the loading dialog's message, the screen's
 * visible rows and any toast.
 */
package dranoro.com.munnivilobdonyar;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the event screen as Android would, under Robolectric, against the server
 * replacement in stubs/, and prints what the screen shows. Kept out of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEvent {

    @Test
    public void show() throws Exception {
        Url.base = "http://localhost:" + System.getProperty("port", "8080") + "/";
        if (System.getProperty("city") != null)
            RuntimeEnvironment.getApplication().getSharedPreferences(EventDetails.MyPREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString("CITYID", System.getProperty("city")).commit();
        EventDetails activity = Screen.start(System.getProperty("event", "1"));
        // Read straight after start, while the loading dialog is still the latest one.
        System.out.println("Dialog: " + shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Waits at most ten seconds for the dialog to close and each visible photo to get a
        // drawable; the printing below happens even if that time runs out.
        Screen.waitFor(() -> Screen.loaded(activity));
        System.out.println("---- EventDetails shows ----");
        print(activity.findViewById(R.id.drawer_layout));
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast:" + ShadowToast.getTextOfLatestToast());
    }

    /** Prints each visible row: a label and value pair on one line, a photo by its bitmap. */
    static void print(View view) {
        // A hidden view hides everything under it, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            ImageView image = (ImageView) view;
            String name = view.getResources().getResourceEntryName(view.getId());
            if (image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null)
                System.out.println("[" + name + ": photo " + image.getDrawable().getIntrinsicWidth() + "x"
                        + image.getDrawable().getIntrinsicHeight() + "]");
            else
                System.out.println("[" + name + "]");
        } else if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE)
                    row.append(((TextView) child).getText()).append(' ');
            }
            // A row whose children are all hidden prints nothing.
            if (row.length() > 0)
                System.out.println(row.toString().trim());
        } else if (view instanceof ViewGroup) {
            // Any other group is walked child by child.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
