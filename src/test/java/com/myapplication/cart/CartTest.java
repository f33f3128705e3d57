/*
 * Robolectric tests for the cart screen and the order flow that follows it: quantity and delete
 * changes to the total, switching and adding a delivery address, payment through the checkout
 * activity, failed order uploads, and the success screen's way back home. Each test seeds shared
 * preferences with a logged-in number, a saved address list, a selected address position and a
 * JSON cart, then builds the activity so it reads that state on create. Cart items point at real
 * temporary PNG files, and server state is read back through ApiCall LiveData. Each test uses its
 * own number, so the orders test can first see an empty order list.
 */
package com.myapplication.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.myapplication.AppTest;
import com.myapplication.R;
import com.myapplication.common.MyPreference;
import com.myapplication.home.NavigationActivity;
import com.myapplication.login.AddNewAddressActivity;
import com.myapplication.myorder.MyOrderActivity;
import com.myapplication.network.ApiCall;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends AppTest {
    /**
     * Two saved addresses, each ending in a space and a short suffix; the screens show the text
     * with that suffix removed, and the totals below show a cover costs 99 with the first address
     * and 119 with the second.
     */
    private static final String A1 = "4 Relief Road, Ahmedabad, Gujarat, 380001 >GJ", A2 = "9 Janpath Road, New Delhi, 110001 !GJ";

    /**
     * Writes a 4×4 RGB PNG to a new temp file and returns its path, so each cart item refers to an
     * image file that really exists and can be decoded.
     */
    private static String png() throws Exception {
        File f = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /**
     * Builds one cart entry as JSON with quantity 1 and price 99, and a separate fresh PNG for
     * each of its two image fields.
     */
    private static String item(String model) throws Exception {
        return "{\"modelName\":\"" + model + "\",\"url\":\"" + png() + "\",\"url2\":\"" + png() + "\",\"qty\":1,\"price\":99}";
    }

    // Logged in as n with two addresses (Gujarat, Delhi), two covers in the cart.
    private static ActivityController<CartActivity> cart(String n, int position) throws Exception {
        pref("KEY_NUMBER", n);
        pref("USER_DATA", "[{\"name\":\"Mira\",\"number\":\"" + n + "\",\"address\":\"" + A1
                + "\"},{\"name\":\"Mira\",\"number\":\"" + n + "\",\"address\":\"" + A2 + "\"}]");
        // The position is stored as a string and picks which of the two addresses the cart uses.
        pref("KEY_LAST_SELCTED_ADDRESS_POSITION", "" + position);
        pref("KEY_CART_ITEMS", "[" + item("iPhone 11") + "," + item("Galaxy S20") + "]");
        loggedIn(true);
        // setup() runs create, start and resume, so the cart reads the preferences above at once.
        return Robolectric.buildActivity(CartActivity.class).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first so the RecyclerView has re-bound and laid out its rows after a
     * click or data change; i is a visible child index, not an adapter position.
     */
    private static View row(Activity a, int i, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.rvCart)).getChildAt(i).findViewById(id);
    }

    /**
     * Polls until the LiveData holds a body, then reads it as a string; ResponseBody.string()
     * consumes the body, so each call object is read only once.
     */
    private static String server(LiveData<ResponseBody> call) throws Exception {
        waitFor(() -> call.getValue() != null);
        return call.getValue().string();
    }

    /**
     * Confirms the latest dialog through its positive button, checking it is labelled Delete, then
     * idles so the list, total and stored cart are updated before the caller asserts.
     */
    private static void delete() {
        Button b = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete", b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartTotalsFollowQuantityAndDelete() throws Exception {
        // With no cart stored, the activity finishes during create and shows a toast instead of an
        // empty screen.
        assertTrue(Robolectric.buildActivity(CartActivity.class).create().get().isFinishing());
        assertEquals("No items in cart !", toast());
        // An empty address list still opens the cart; one item at 99 gives a total of 99.
        pref("USER_DATA", "[]");
        pref("KEY_CART_ITEMS", "[" + item("iPhone 11") + "]");
        assertEquals("₹ 99", text(start(CartActivity.class), R.id.txtTotal));
        CartActivity c = cart("9100000001", 0).get();
        assertEquals("₹ 198", text(c, R.id.txtTotal));
        assertEquals("₹ 99", ((TextView) row(c, 1, R.id.txtPrice)).getText().toString());
        // Two plus taps raise the first row from 1 to 3, so the total is 3 × 99 + 99 = 396.
        row(c, 0, R.id.imgQtyPlus).performClick();
        row(c, 0, R.id.imgQtyPlus).performClick();
        assertEquals("₹ 396", text(c, R.id.txtTotal));
        // Three minus taps from 3 end at 1, not 0: the total is 99 + 99 = 198, so the quantity
        // does not drop below 1.
        for (int i = 0; i < 3; i++) row(c, 0, R.id.imgQtyMinus).performClick();
        assertEquals("₹ 198", text(c, R.id.txtTotal));
        // Deleting the first row leaves only the second model, both on screen and in the stored
        // cart JSON.
        row(c, 0, R.id.imgDelete).performClick();
        delete();
        assertEquals("₹ 99", text(c, R.id.txtTotal));
        assertEquals("Galaxy S20", ((TextView) row(c, 0, R.id.txtItemName)).getText().toString());
        assertFalse(MyPreference.INSTANCE.getAppPrefString("KEY_CART_ITEMS").contains("iPhone"));
        // Deleting the last item finishes the activity, as opening with an empty cart does.
        row(c, 0, R.id.imgDelete).performClick();
        delete();
        assertTrue(c.isFinishing());
    }

    @Test
    public void changeAndAddDeliveryAddress() throws Exception {
        String n = "9100000002";
        // Registers this number on the server with the first address before the cart opens, so the
        // address added later can be read back from the user record.
        pref("KEY_NAME", "Mira");
        pref("KEY_NUMBER", n);
        pref("KEY_ADDRESS", A1);
        server(ApiCall.Companion.getInstance().registerUser());
        ActivityController<CartActivity> cc = cart(n, 0);
        CartActivity c = cc.get();
        // The selected address shows as the name, a newline, then the address without its suffix.
        assertEquals("Mira\n4 Relief Road, Ahmedabad, Gujarat, 380001 ", text(c, R.id.tvSelectedAddress));
        c.findViewById(R.id.btnChangeAddress).performClick();
        // The change button starts the address picker, which is then built from that intent as its
        // own activity.
        Intent next = nextStarted(c);
        SelectDeliveryAddressActivity s = Robolectric.buildActivity(SelectDeliveryAddressActivity.class, next).setup().get();
        RadioGroup rg = s.findViewById(R.id.rgAddressMain);
        // One radio button per saved address, with the stored position 0 checked.
        assertEquals(2, rg.getChildCount());
        assertTrue(((RadioButton) rg.getChildAt(0)).isChecked());
        s.findViewById(R.id.btnAddNewAddress).performClick();
        Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(AddNewAddressActivity.class.getName(), add.getComponent().getClassName());
        // Simulates the add-address screen returning its address in the MESSAGE extra; the picker
        // adds the third button asynchronously, which is why the count is polled.
        shadowOf(s).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "1 Fort Street, Mumbai, 400001 !GJ"));
        waitFor(() -> rg.getChildCount() == 3);
        assertEquals("Mira\n1 Fort Street, Mumbai, 400001 ", ((RadioButton) rg.getChildAt(2)).getText().toString());
        // The new address is also saved on the server, with its suffix kept.
        assertTrue(server(ApiCall.Companion.getInstance().getUserDetail()).contains("400001 !GJ"));
        assertFalse(s.isFinishing());
        // Picking the second address closes the picker and stores position 1 as a string.
        rg.getChildAt(1).performClick();
        assertTrue(s.isFinishing());
        assertEquals("1", MyPreference.INSTANCE.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION"));
        // Pausing and resuming the cart makes it read the new position; with the second address
        // each cover costs 119, so 2 × 119 = 238.
        cc.pause().resume();
        assertEquals("₹ 238", text(c, R.id.txtTotal));
        assertEquals("₹ 119", ((TextView) row(c, 0, R.id.txtPrice)).getText().toString());
    }

    @Test
    public void paymentPlacesOrdersWithImages() throws Exception {
        String n = "9100000003";
        pref("KEY_NUMBER", n);
        // This number has no orders yet, so the order list first shows its empty view.
        MyOrderActivity none = start(MyOrderActivity.class);
        waitFor(() -> shown(none.findViewById(R.id.llEmpty)));
        // Position 1 selects the second address, so the two covers total 238.
        CartActivity c = cart(n, 1).get();
        assertEquals("₹ 238", text(c, R.id.txtTotal));
        // Placing the order dims the screen while the payment is in progress.
        c.findViewById(R.id.btnPlaceOrder).performClick();
        View dim = c.findViewById(R.id.frameLayoutBackgroundDim);
        assertTrue(shown(dim));
        Intent checkout = waitForStarted(c);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The checkout amount is given in the smallest currency unit: 238 × 100 = 23800.
        assertTrue(checkout.getStringExtra("OPTIONS").contains("\"amount\":23800"));
        // The checkout key is read from the app's manifest meta-data, must equal the key given
        // through a system property, and is passed unchanged in the options JSON.
        String key = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.razorpay.ApiKey");
        assertEquals(System.getProperty("standin.key"), key);
        assertTrue(checkout.getStringExtra("OPTIONS").contains("\"key\":\"" + key + "\""));
        // The payment callbacks are called directly; an error shows a toast and removes the dim.
        c.onPaymentError(0, "cancelled");
        assertEquals("Payment Error", toast());
        assertFalse(shown(dim));
        // A successful payment uploads the order, opens the success screen and clears the stored
        // cart to an empty string.
        c.onPaymentSuccess("pay_test1");
        assertEquals(OrderSuccessActivity.class.getName(), waitForStarted(c).getComponent().getClassName());
        assertEquals("", MyPreference.INSTANCE.getAppPrefString("KEY_CART_ITEMS"));
        String orders = server(ApiCall.Companion.getInstance().getOrdersFromNo());
        // Orders come back in cart order, each model followed by a front and then a back image
        // file name; the full response is the failure message.
        assertTrue(orders, orders.matches("(?s).*iPhone 11.*_front.png.*_back.png.*Galaxy S20.*_front.png.*_back.png.*"));
        assertTrue(orders.contains("pay_test1"));
        // The order list shows both covers; the wait also covers the second row's image finishing
        // its load.
        MyOrderActivity mine = start(MyOrderActivity.class);
        RecyclerView rv = mine.findViewById(R.id.rvMyOrder);
        waitFor(() -> rv.getChildCount() == 2
                && ((ImageView) rv.getChildAt(1).findViewById(R.id.imgItem)).getDrawable() != null);
        assertEquals("Galaxy S20", ((TextView) rv.getChildAt(1).findViewById(R.id.txtItemName)).getText().toString());
    }

    @Test
    public void failedOrderUploadIsReportedAndKeepsTheCart() throws Throwable {
        // Place Order is clicked first, so the cart is already in its paying state with checkout
        // started before success is reported.
        CartActivity c = cart("9100000004", 0).get();
        c.findViewById(R.id.btnPlaceOrder).performClick();
        waitForStarted(c);
        // The first upload runs with the network off and must be reported as a failure.
        offline(() -> failedUpload(c, item("iPhone 11"), "pay_fail0"));
        // The server answers an error status for a cover without a model name.
        failedUpload(c, item(""), "pay_fail1");
    }

    /**
     * Replaces the stored cart with one cover, reports payment success, then checks the failure
     * path: a toast naming the payment id, the dim removed, no success screen started, and the
     * stored cart left exactly as it was.
     */
    private static void failedUpload(CartActivity c, String cover, String paymentId) {
        pref("KEY_CART_ITEMS", "[" + cover + "]");
        c.onPaymentSuccess(paymentId);
        waitFor(() -> ("Order not placed. Payment id: " + paymentId).equals(toast()));
        assertFalse(shown(c.findViewById(R.id.frameLayoutBackgroundDim)));
        assertNull(nextStarted(c));
        assertEquals("[" + cover + "]", MyPreference.INSTANCE.getAppPrefString("KEY_CART_ITEMS"));
    }

    @Test
    public void orderSuccessReturnsHome() {
        // Starts from an empty JSON cart list, which the success screen replaces with an empty
        // string, as the last check shows.
        pref("KEY_CART_ITEMS", "[]");
        OrderSuccessActivity o = start(OrderSuccessActivity.class);
        // Close, back and a 4-second idle each start the home screen, so the success screen also
        // returns home by itself within that time.
        o.findViewById(R.id.ivClose).performClick();
        home(o);
        o.onBackPressed();
        home(o);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home(o);
        assertEquals("", MyPreference.INSTANCE.getAppPrefString("KEY_CART_ITEMS"));
    }

    /**
     * Asserts the next started activity is the home screen with FLAG_ACTIVITY_CLEAR_TOP set, so
     * activities above an existing home are removed rather than a new copy being stacked.
     */
    private static void home(Activity a) {
        Intent i = nextStarted(a);
        assertEquals(NavigationActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
