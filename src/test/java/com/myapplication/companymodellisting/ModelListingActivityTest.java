/*
 * Robolectric test of the model list for a chosen maker: the maker id is read from preferences,
 * models load over the network into a RecyclerView, the search box filters them, and a tap stores
 * the chosen model before opening the cover editor.
 */
package com.myapplication.companymodellisting;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.myapplication.AppTest;
import com.myapplication.R;
import com.myapplication.common.MyPreference;
import com.myapplication.covereditor.CoverEditorActivity;
import com.myapplication.network.HttpClientController;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Dispatcher;
import org.junit.Test;

public class ModelListingActivityTest extends AppTest {
    /**
     * Reads each visible row's text; each row is itself a TextView.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    private static ModelListingActivity open(String maker) {
        pref("KEY_COMAPNY_ID", maker);
        return start(ModelListingActivity.class);
    }

    @Test
    public void searchAndPickModel() {
        // Maker 99 has no models, while maker 2 has three.
        ModelListingActivity unknown = open("99");
        ModelListingActivity a = open("2");
        Dispatcher calls = HttpClientController.Companion.getInstance().getHttpClient().dispatcher();
        RecyclerView list = a.findViewById(R.id.rvCategory);
        // Waiting until no OkHttp calls are running makes sure both activities' requests have
        // finished, not only the one that fills the list.
        waitFor(() -> calls.runningCallsCount() == 0 && list.getChildCount() == 3);
        // With no models, the unknown maker shows the search animation and never gets an adapter.
        assertTrue(shown(unknown.findViewById(R.id.lottieSearch)));
        assertNull(((RecyclerView) unknown.findViewById(R.id.rvCategory)).getAdapter());
        assertFalse(shown(a.findViewById(R.id.lottieSearch)));
        assertEquals(List.of("Galaxy A51", "Galaxy M31", "Galaxy S21"), names(list));
        View close = a.findViewById(R.id.ivCloseSearch);
        assertFalse(shown(close));
        ((EditText) a.findViewById(R.id.etSearchBrand)).setText("gALAXY m");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(List.of("Galaxy M31"), names(list));
        assertTrue(shown(close));
        // The clear icon empties the search box and brings back all three rows.
        close.performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("", ((EditText) a.findViewById(R.id.etSearchBrand)).getText().toString());
        assertFalse(shown(close));
        // Tapping the third row saves that model as JSON under KEY_DATUM, with id 201, and opens
        // the cover editor.
        list.getChildAt(2).performClick();
        Datum datum = new Gson().fromJson(MyPreference.INSTANCE.getAppPrefString("KEY_DATUM"), Datum.class);
        assertEquals("Galaxy S21", datum.getModalName());
        assertEquals(Integer.valueOf(201), datum.getModelId());
        assertEquals(CoverEditorActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
