/*
 * Tests the routing of NotificationLaunchActivity. A "url" extra makes it start an ACTION_VIEW
 * intent for that address. A url that no activity can open falls back to NavigationActivity, and
 * so does a launch with no extra at all. Every case also checks that the launching activity
 * finishes itself, so it never stays in the back stack.
 */
package com.myapplication.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.myapplication.AppTest;
import com.myapplication.firebase.NotificationLaunchActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationLaunchTest extends AppTest {
    @Test
    public void urlExtraOpensThatUrl() {
        Intent intent = new Intent().putExtra("url", "https://shop.example/offer");
        NotificationLaunchActivity activity =
                Robolectric.buildActivity(NotificationLaunchActivity.class, intent).setup().get();
        Intent next = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("https://shop.example/offer"), next.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlThatNoAppOpensFallsBackToHome() {
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // no registered activity resolves. Without it, the scheme-less "offer" would count as
        // opened and the fallback would never run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent().putExtra("url", "offer");
        NotificationLaunchActivity activity =
                Robolectric.buildActivity(NotificationLaunchActivity.class, intent).setup().get();
        assertEquals(NavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlOpensHome() {
        NotificationLaunchActivity activity = start(NotificationLaunchActivity.class);
        assertEquals(NavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
