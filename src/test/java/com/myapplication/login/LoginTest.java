/*
 * Drives the login and registration screens end to end with Robolectric. LoginRegisterNewActivity
 * sends an OTP and starts OtpVerifyActivity for a result. Once that result arrives, the screen
 * either finishes (a known number) or shows a name and address form, whose address comes back from
 * AddNewAddressActivity. verified() and register() replay these hand-offs through ShadowActivity,
 * and the tests read and seed shared state through MyPreference and the AppTest helpers. Inside
 * the first test the steps depend on their order: the number must be registered before the
 * duplicate and known-number checks run.
 */
package com.myapplication.login;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.myapplication.AppTest;
import com.myapplication.R;
import com.myapplication.common.MyPreference;
import in.aabhasjindal.otptextview.OtpTextView;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends AppTest {
    /**
     * Casts to TextView, so the id must point at a TextView or a subclass; any other view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any text watchers, so typing a pincode is enough to start the lookup without a
     * button press.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * performClick runs the listener at once, which is why validation toasts are asserted right
     * after a click without waiting.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    // Login screen with the number typed, OTP verified; returns once the server answered.
    private static LoginRegisterNewActivity verified(String n, boolean viaOtp) throws Exception {
        LoginRegisterNewActivity a = start(LoginRegisterNewActivity.class);
        type(a, R.id.etLoginNo, n);
        click(a, R.id.btnVerifyNumber);
        ShadowActivity s = shadowOf(a);
        Intent data = new Intent().putExtra("MESSAGE", "SUCCESS");
        // With viaOtp false, the OTP screen is skipped and a ready-made "SUCCESS" result is
        // delivered, as if it had already been passed.
        if (viaOtp) {
            // A one-element array lets the lambda store the intent it finds, because captured
            // locals must be effectively final.
            ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
            // The OTP screen is started only after the send request answers, so its start has to
            // be polled for.
            waitFor(() -> (next[0] = s.getNextStartedActivityForResult()) != null);
            OtpVerifyActivity o = Robolectric.buildActivity(OtpVerifyActivity.class, next[0].intent).setup().get();
            assertEquals("OTP is sent to " + n, text(o, R.id.tvNumber));
            OtpTextView otp = o.findViewById(R.id.otpTextView);
            // A wrong code must give the error toast and leave the OTP screen open before the
            // right code from otpFor(n) is tried.
            otp.setOTP("0000");
            waitFor(() -> "Please enter valid OTP".equals(toast()));
            assertFalse(o.isFinishing());
            otp.setOTP(otpFor(n));
            waitFor(o::isFinishing);
            assertEquals(RESULT_OK, shadowOf(o).getResultCode());
            // The real result intent from the OTP screen replaces the ready-made one.
            data = shadowOf(o).getResultIntent();
        }
        s.receiveResult(new Intent(a, OtpVerifyActivity.class), RESULT_OK, data);
        // There are two possible outcomes: a registered number finishes the screen, and a new
        // number shows the name card.
        waitFor(() -> a.isFinishing() || shown(a.findViewById(R.id.cardFullname)));
        return a;
    }

    private static void register(Activity a, String address) {
        ShadowActivity s = shadowOf(a);
        click(a, R.id.btnAddNewAddress);
        // This takes the next queued start-for-result, so the address screen must be the latest
        // request.
        Intent add = s.getNextStartedActivityForResult().intent;
        assertEquals(AddNewAddressActivity.class.getName(), add.getComponent().getClassName());
        s.receiveResult(add, RESULT_OK, new Intent().putExtra("MESSAGE", address));
        assertEquals(address, text(a, R.id.etAdress));
        click(a, R.id.btnRegister);
    }

    @Test
    public void newNumberRegistersAndKnownNumberLogsIn() throws Throwable {
        String n = "9000000001";
        LoginRegisterNewActivity none = start(LoginRegisterNewActivity.class);
        // An empty field is refused at once with a toast and sends nothing.
        click(none, R.id.btnVerifyNumber);
        assertEquals("Please enter number !", toast());
        // "+91 " is not empty, so it passes the first check, but sending fails; the please-wait
        // overlay must be hidden again.
        type(none, R.id.etLoginNo, "+91 ");
        click(none, R.id.btnVerifyNumber);
        waitFor(() -> "Could not send OTP, please try again".equals(toast()));
        assertFalse(shown(none.findViewById(R.id.llPleaseWait)));
        // The number is not registered yet, so this screen stays open on the form.
        LoginRegisterNewActivity a = verified(n, true);
        // Without a network the verified number's details can't be fetched.
        offline(() -> {
            shadowOf(none).receiveResult(new Intent(none, OtpVerifyActivity.class), RESULT_OK, new Intent().putExtra("MESSAGE", "SUCCESS"));
            waitFor(() -> "Could not reach the server, please try again".equals(toast()));
        });
        // After the offline error, the first screen is neither waiting nor finished, so the user
        // can try again.
        assertFalse(shown(none.findViewById(R.id.llPleaseWait)) || none.isFinishing());
        // Verified before the first screen registers, this twin also stays on the form; it is used
        // later for the duplicate check.
        LoginRegisterNewActivity twin = verified(n, false);
        assertFalse(a.isFinishing());
        click(a, R.id.btnRegister);
        // The name is checked before the address, so the address error only shows once a name is
        // typed.
        assertEquals("Please enter name !", toast());
        type(a, R.id.etFullname, "Asha Patel");
        click(a, R.id.btnRegister);
        assertEquals("Please enter address !", toast());
        // The ">GJ" ending travels with the address into USER_DATA and comes back from the server
        // in the check at the end.
        register(a, "12 Relief Road, Ahmedabad, Gujarat, 380001 >GJ");
        waitFor(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SUCCESS", shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(MyPreference.INSTANCE.getAppPrefBool("IS_LOGGED_IN", false));
        assertTrue(MyPreference.INSTANCE.getAppPrefString("USER_DATA").contains("\"Asha Patel\""));
        // The twin screen still shows the form for the now registered number.
        type(twin, R.id.etFullname, "Other");
        register(twin, "1 Janpath Road, New Delhi, 110001 !GJ");
        // The server rejects a second registration of the same number, and the twin must stay open
        // with the overlay hidden.
        waitFor(() -> "This number is already registered".equals(toast()));
        assertFalse(shown(twin.findViewById(R.id.llPleaseWait)));
        assertFalse(twin.isFinishing());
        // Clearing the login flag and the user data forces the next verification to fetch the
        // details from the server.
        loggedIn(false);
        pref("USER_DATA", "");
        LoginRegisterNewActivity known = verified(n, false);
        assertTrue(known.isFinishing());
        assertEquals(RESULT_OK, shadowOf(known).getResultCode());
        // The stored address is the first screen's one, not the twin's, which shows that the
        // refused registration changed nothing.
        assertTrue(MyPreference.INSTANCE.getAppPrefString("USER_DATA").contains("380001 >GJ"));
        assertTrue(MyPreference.INSTANCE.getAppPrefBool("IS_LOGGED_IN", false));
    }

    @Test
    public void resendWorksOnlyAfter20Seconds() throws Exception {
        String n = "9000000002";
        // The OTP screen is started without an intent here, so it takes the number from this
        // preference.
        pref("KEY_NUMBER", n);
        OtpVerifyActivity o = start(OtpVerifyActivity.class);
        // idleFor moves the main looper's clock: at 19 s the resend text has no listener yet, and
        // one more second enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(o.findViewById(R.id.tvResendOtp).hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(o, R.id.tvResendOtp);
        waitFor(() -> "OTP sent successfully".equals(toast()));
        // Resending stores the new code under KEY_OTP, and it must match otpFor(n).
        assertEquals(otpFor(n), MyPreference.INSTANCE.getAppPrefString("KEY_OTP"));
    }

    @Test
    public void pincodeLookupFillsTheAddress() {
        AddNewAddressActivity a = start(AddNewAddressActivity.class);
        click(a, R.id.btnAddAddress);
        assertEquals("Enter Pincode", toast());
        // An unknown pincode shows the error toast.
        type(a, R.id.etPincode, "999999");
        waitFor(() -> "Please enter valid PinCode".equals(toast()));
        type(a, R.id.etPincode, "380001");
        waitFor(() -> text(a, R.id.etState).equals("Gujarat"));
        type(a, R.id.etPincode, "110001");
        waitFor(() -> text(a, R.id.etState).equals("Delhi"));
        assertEquals("New Delhi", text(a, R.id.etCity));
        assertEquals("Central Delhi", text(a, R.id.etDistrict));
        // For 110001 the lookup offers three post offices as near-by suggestions.
        assertEquals(3, ((android.widget.AutoCompleteTextView) a.findViewById(R.id.etNearBy)).getAdapter().getCount());
        type(a, R.id.etDetailedAddress, "5 Janpath");
        click(a, R.id.btnAddAddress);
        // "5 Janpath" is refused while "5 Janpath Road, Flat 2" is accepted.
        assertEquals("Enter Full address", toast());
        type(a, R.id.etDetailedAddress, "5 Janpath Road, Flat 2");
        type(a, R.id.etNearBy, "Janpath");
        click(a, R.id.btnAddAddress);
        assertTrue(a.isFinishing());
        // The result joins the detail, near-by, district, city, state and pincode with ", " in
        // that order, followed by " !GJ".
        assertEquals("5 Janpath Road, Flat 2, Janpath, Central Delhi, New Delhi, Delhi, 110001 !GJ",
                shadowOf(a).getResultIntent().getStringExtra("MESSAGE"));
    }

    @Test
    public void profileShowsUserAndNewAddress() {
        // USER_DATA holds a JSON array; the profile fills the name and number fields from its
        // first entry.
        pref("USER_DATA", "[{\"name\":\"Ravi\",\"number\":\"9000000003\",\"address\":\"x >GJ\"}]");
        MyProfileActivity p = start(MyProfileActivity.class);
        assertEquals("Ravi", text(p, R.id.edtName));
        assertEquals("9000000003", text(p, R.id.edtNumber));
        click(p, R.id.btnAddNewAddress);
        ShadowActivity.IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
        // The address screen is built from the profile's own request intent, so it gets any extras
        // the profile put in it.
        AddNewAddressActivity a = Robolectric.buildActivity(AddNewAddressActivity.class, req.intent).setup().get();
        type(a, R.id.etPincode, "380001");
        waitFor(() -> text(a, R.id.etState).equals("Gujarat"));
        type(a, R.id.etDetailedAddress, "7 Relief Road, Floor 1");
        click(a, R.id.btnAddAddress);
        // Robolectric does not link the two activities, so the child's result code and intent are
        // handed to the profile by hand.
        shadowOf(p).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("7 Relief Road, Floor 1, Ahmedabad, Ahmadabad City, Gujarat, 380001 >GJ", text(p, R.id.edtAddress));
    }
}
