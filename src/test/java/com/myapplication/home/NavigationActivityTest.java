/*
 * Robolectric tests for the home screen: the banner pager and its indicator, the cart badge, the
 * maker grid, the drawer menu that changes with login state, links that leave the app, the privacy
 * policy page and the in-app update prompt. Drawer items are run through the NavigationView menu
 * and checked by the intent each one starts, read with nextStarted.
 */
package com.myapplication.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.myapplication.AppTest;
import com.myapplication.PrivacyPolicyActivity;
import com.myapplication.R;
import com.myapplication.cart.CartActivity;
import com.myapplication.cart.CartPojo;
import com.myapplication.companymodellisting.ModelListingActivity;
import com.rd.PageIndicatorView;
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

public class NavigationActivityTest extends AppTest {
    /**
     * The home activity under test; each test sets it before menu() or drawer() is used.
     */
    private NavigationActivity home;

    private Menu menu() {
        return ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
    }

    /**
     * Runs a drawer item's action and returns the intent it started, or null when it started none,
     * as logout shows.
     */
    private Intent drawer(int id) {
        menu().performIdentifierAction(id, 0);
        return nextStarted(home);
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text, used to find the
     * update message and its action.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void bannersGridAndCart() {
        // Two stored cart items make the cart icon show with the count 2.
        loggedIn(true);
        pref("KEY_CART_ITEMS", new Gson().toJson(List.of(new CartPojo(), new CartPojo())));
        home = start(NavigationActivity.class);
        PageIndicatorView indicator = home.findViewById(R.id.indicatorView);
        // Four banners start on the first page and move to the second after five seconds.
        assertEquals(4, indicator.getCount());
        assertEquals(0, indicator.getSelection());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, indicator.getSelection());
        ViewGroup pager = home.findViewById(R.id.viewpager);
        // Banner images load over the network, so the first page's image is polled.
        waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.ivBanner)).getDrawable() != null);
        assertTrue(shown(home.findViewById(R.id.ivCart)));
        assertEquals("2", ((TextView) home.findViewById(R.id.tvCartCount)).getText().toString());
        home.findViewById(R.id.ivCart).performClick();
        assertEquals(CartActivity.class.getName(), started(nextStarted(home)));
        RecyclerView grid = home.findViewById(R.id.rvCategory);
        // The second grid entry stores maker id 2 and opens the model list.
        View samsung = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Samsung", ((TextView) samsung).getText().toString());
        samsung.performClick();
        assertEquals("2", com.myapplication.common.MyPreference.INSTANCE.getAppPrefString("KEY_COMAPNY_ID"));
        assertEquals(ModelListingActivity.class.getName(), started(nextStarted(home)));
    }

    @Test
    public void drawerFollowsLoginAndLogoutFlipsIt() {
        // Logged in with no stored cart, the cart icon and its count stay hidden, and the drawer
        // shows profile and orders instead of login.
        loggedIn(true);
        home = start(NavigationActivity.class);
        assertFalse(shown(home.findViewById(R.id.ivCart)));
        assertFalse(shown(home.findViewById(R.id.tvCartCount)));
        assertFalse(menu().findItem(R.id.nav_login).isVisible());
        assertTrue(menu().findItem(R.id.nav_profile).isVisible() && menu().findItem(R.id.nav_my_order).isVisible());
        // Logout starts no activity; it shows a toast and flips the drawer back to the logged-out
        // items.
        assertNull(drawer(R.id.nav_logout));
        assertEquals("Logged out successfully !", toast());
        assertTrue(menu().findItem(R.id.nav_login).isVisible());
        assertFalse(menu().findItem(R.id.nav_profile).isVisible() || menu().findItem(R.id.nav_my_order).isVisible()
                || menu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void outsideLinksPolicyAndUpdate() {
        home = start(NavigationActivity.class);
        // Share wraps a plain-text send intent in a chooser, and the text includes the price.
        Intent share = drawer(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("99 rs"));
        // Rating opens the app's store page through a market URI.
        assertEquals("market://details?id=com.myapplication", drawer(R.id.nav_rate).getDataString());
        // The social link is tied to that app's package, so it opens in the app rather than a
        // browser.
        Intent insta = drawer(R.id.nav_insta);
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals("https://www.instagram.com/example_account/", insta.getDataString());
        // Without the messaging app installed, its button shows a toast and opens that app's store
        // page; once the package is installed, the contact item opens a chat directly, addressed
        // by the jid extra.
        home.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("WhatsApp not Installed", toast());
        assertEquals("market://details?id=com.whatsapp", nextStarted(home).getDataString());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        Intent chat = drawer(R.id.nav_contact);
        assertEquals("com.whatsapp.Conversation", started(chat));
        assertEquals("910000000000@s.whatsapp.net", chat.getStringExtra("jid"));
        // The policy item starts the policy screen, whose WebView loads a fixed URL.
        assertEquals(PrivacyPolicyActivity.class.getName(), started(drawer(R.id.nav_privacy_policy)));
        WebView web = start(PrivacyPolicyActivity.class).findViewById(R.id.webView);
        assertEquals("https://policy.example/home", shadowOf(web).getLastLoadedUrl());
        View root = home.getWindow().getDecorView();
        assertFalse(hasText(root, "RESTART"));
        // A downloaded-update status shows a message with a RESTART action that was absent before.
        home.onInAppUpdateStatus(new InAppUpdateStatus(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(root, "An update has just been downloaded.") && hasText(root, "RESTART"));
    }
}
