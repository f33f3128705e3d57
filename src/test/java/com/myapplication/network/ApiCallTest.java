/*
 * Integration tests of the ApiCall singleton against the server at CommonMethods' domain. status()
 * sends a plain OkHttp request through BasicAuthInterceptor to check that the configured secret
 * gets 200 and a wrong one 401. The account test then calls ApiCall in a fixed order, with the
 * number, name and address taken from preferences set by pref, so each assertion depends on the
 * writes before it. get() waits until a LiveData holds a value, and text() reads that value as a
 * response body.
 */
package com.myapplication.network;

import static org.junit.Assert.*;

import androidx.lifecycle.LiveData;
import com.google.gson.Gson;
import com.myapplication.AppTest;
import com.myapplication.cart.OrderIdFromRazorPayRes;
import com.myapplication.companymodellisting.CompanyModelRes;
import com.myapplication.login.MyProfileRes;
import com.myapplication.login.PostalCodeRes;
import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import org.junit.Test;

public class ApiCallTest extends AppTest {
    /**
     * One instance is shared by all tests, so requests from both test methods go through the same
     * ApiCall.
     */
    private static final ApiCall API = ApiCall.Companion.getInstance();

    private static <T> T get(LiveData<T> data) {
        // No observer is attached, so this relies on ApiCall setting the value itself; getValue
        // then returns it.
        waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    private static String text(LiveData<ResponseBody> data) throws Exception {
        // ResponseBody.string() reads and closes the body, so each text() call needs a fresh
        // request.
        return get(data).string();
    }

    private static int status(String secret) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(CommonMethods.Companion.getKey(), secret)).build();
        String url = CommonMethods.Companion.getDomain() + "WebServices/GetPincode.php?pincode=380001";
        // execute() is synchronous, so the status code is known when this returns.
        return client.newCall(new Request.Builder().url(url).build()).execute().code();
    }

    @Test
    public void accountOtpAndOrders() throws Exception {
        assertEquals(401, status("wrong"));
        assertEquals(200, status(CommonMethods.Companion.getSecret()));
        String number = "9100000001";
        pref("KEY_NUMBER", number);
        // A new number has neither a user row nor any orders yet.
        assertEquals("No Data", text(API.getUserDetail()));
        assertEquals("No Data", text(API.getOrdersFromNo()));
        pref("KEY_NAME", "Asha Rao");
        pref("KEY_ADDRESS", "12 MG Road, Surat");
        assertEquals("Registered successfully", text(API.registerUser()));
        assertEquals("Address added successfully", text(API.addAddress("4 Ring Road, Surat")));
        // After registering and adding an address there are two rows: the first carries the name,
        // the second the added address.
        MyProfileRes[] user = new Gson().fromJson(text(API.getUserDetail()), MyProfileRes[].class);
        assertEquals(2, user.length);
        assertEquals("Asha Rao", user[0].getName());
        assertEquals("4 Ring Road, Surat", user[1].getAddress());
        assertEquals("success", get(API.sendOtpNew()).getType());
        // "0000" is not the code for this number, so verification answers "error"; otpFor(number)
        // answers "success".
        assertEquals("error", get(API.sendOtpNewVerify("0000")).getType());
        assertEquals("success", get(API.sendOtpNewVerify(otpFor(number))).getType());
        // The resend response carries the code itself in its data, and it must be the same one
        // otpFor gives.
        String resent = get(API.sendOtp()).getData().getOtp();
        assertEquals(otpFor(number), resent);
        assertEquals("No Data", text(API.getOrdersFromNo()));
    }

    @Test
    public void modelsPincodesAndPayment() {
        // Company "3" returns its models, with names and sizes as strings.
        CompanyModelRes models = get(API.getCompanyModel("3"));
        assertEquals("1", models.getResponseCode());
        assertEquals("OnePlus 8T", models.getData().get(0).getModalName());
        assertEquals("16.07", models.getData().get(0).getHeight());
        assertTrue(models.getData().get(1).getNModalImage().endsWith("/WebServices/images/phone_regular.png"));
        // An unknown company gives response code "0" and no data list at all, rather than an empty
        // one.
        CompanyModelRes unknown = get(API.getCompanyModel("99"));
        assertEquals("0", unknown.getResponseCode());
        assertNull(unknown.getData());
        // The lookup answers with a list whose first element holds the status and post offices; an
        // unknown pincode gives "Error" and a null post-office list.
        PostalCodeRes pin = get(API.getAddressFromPinCode("395001")).get(0);
        assertEquals("Success", pin.getStatus());
        assertEquals("Nanpura", pin.getPostOffice().get(1).getName());
        assertEquals("Surat", pin.getPostOffice().get(1).getDistrict());
        List<PostalCodeRes> none = get(API.getAddressFromPinCode("999999"));
        assertEquals("Error", none.get(0).getStatus());
        assertNull(none.get(0).getPostOffice());
        // The amount sent is echoed back as amount due on a newly created order whose id starts
        // with "order_".
        OrderIdFromRazorPayRes order = get(API.getOrderIdFromRazorPay(9900));
        assertTrue(order.getId().startsWith("order_"));
        assertEquals(Integer.valueOf(9900), order.getAmountDue());
        assertEquals("created", order.getStatus());
    }
}
