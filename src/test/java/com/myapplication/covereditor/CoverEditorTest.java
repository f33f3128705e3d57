/*
 * Robolectric tests for the cover editor, which shows the chosen model, places a cropped photo,
 * text stickers and image stickers on an editing area, and saves the design into the cart. open()
 * stores the chosen model's JSON in preferences and starts the activity into the field a, which
 * every helper reads, so open() must run first in each test, directly or through addText().
 * Permission, crop and login steps are followed by building the started activity from its intent
 * and feeding its result back, and steps that wait on the network are polled with waitFor.
 */
package com.myapplication.covereditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.karumi.dexter.DexterActivity;
import com.myapplication.AppTest;
import com.myapplication.MyApplication;
import com.myapplication.R;
import com.myapplication.cart.CartActivity;
import com.myapplication.cart.CartPojo;
import com.myapplication.login.LoginRegisterNewActivity;
import com.myapplication.network.CommonMethods;
import com.myapplication.utility.AutofitTextRel;
import com.myapplication.utility.ResizableImageview;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fixed 411×891 dp screen gives the editor a definite size for the photo-size and touch-offset
 * checks.
 */
@Config(qualifiers = "w411dp-h891dp")
public class CoverEditorTest extends AppTest {
    /**
     * Holds the source photo; the folder is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private CoverEditorActivity a;

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void open() {
        // The model's width 7.15 and height 14.67 set the crop aspect ratio, and the phone image
        // is loaded from the app's own server domain.
        pref("KEY_DATUM", "{\"modalName\":\"Pixel 9\",\"width\":\"7.15\",\"height\":\"14.67\",\"n_modal_image\":\""
                + CommonMethods.Companion.getDomain() + "WebServices/images/phone_regular.png\"}");
        a = start(CoverEditorActivity.class);
    }

    /**
     * Sends one single-pointer event at (x, y) in the view's coordinates, with the same down time
     * and event time.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * A sticker's second child is its remove control, shown only while the sticker is selected.
     */
    private static boolean selected(ViewGroup sticker) {
        return shown(sticker.getChildAt(1));
    }

    /**
     * Grants or denies storage permission before the add-photo click, then runs the permission
     * activity that click started; on denial the result -1 (PERMISSION_DENIED) is delivered by
     * hand.
     */
    private void addPhoto(boolean grant) {
        String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(p);
        v(R.id.ivAddImage).performClick();
        DexterActivity d = Robolectric.buildActivity(DexterActivity.class, nextStarted(a)).setup().get();
        if (!grant) d.onRequestPermissionsResult(42, new String[] {p}, new int[] {-1});
        waitFor(() -> true);
    }

    /**
     * Returns the ARGB colour of the centre pixel of a saved PNG.
     */
    private static int centre(String png) throws Exception {
        try (FileInputStream in = new FileInputStream(png)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    @Test
    public void showsModelAndPlacesCroppedPhoto() throws Exception {
        open();
        assertEquals("Pixel 9", ((TextView) v(R.id.tvModelName)).getText().toString());
        // The phone image loads over the network, so its drawable is polled.
        waitFor(() -> ((ImageView) v(R.id.ivCover)).getDrawable() != null);
        addPhoto(true);
        // With permission granted, the editor starts the crop activity for a result under the
        // library's crop request code, and the crop screen first asks for an image with
        // ACTION_GET_CONTENT.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = tmp.newFile("photo.png");
        // A 1467×1467 square of one colour, so any crop keeps that colour at its centre.
        BufferedImage red = new BufferedImage(1467, 1467, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1467; x++) for (int y = 0; y < 1467; y++) red.setRGB(x, y, 0xc81e1e);
        ImageIO.write(red, "png", png);
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent result = shadowOf(c).getResultIntent();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(CropImage.getActivityResult(result).getUri().getPath())) {
            BitmapFactory.decodeStream(in, null, o);
        }
        // The crop is fixed to the model's ratio: 1467 × 7.15 / 14.67 = 715, so the output is 715
        // by 1467.
        assertEquals(715 + ":1467", o.outWidth + ":" + o.outHeight);
        // Returning the crop result to the editor loads the photo into collageView asynchronously.
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), result);
        ImageView photo = v(R.id.collageView);
        waitFor(() -> photo.getDrawable() != null);
        View editor = v(R.id.rlEditor);
        // The placed photo fills the whole editing area.
        assertEquals(editor.getWidth() + ":" + editor.getHeight(), photo.getWidth() + ":" + photo.getHeight());
        // Dragging 30 px to the right moves the photo by 30 px of translation.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 10);
        assertEquals(30f, photo.getTranslationX(), 0.5f);
        // The photo cross-fades in from its first drawing: draw it once and let the fade run.
        photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Proceed saves the design as a cart item; both of its image files have the photo colour,
        // fully opaque, at their centre.
        loggedIn(true);
        v(R.id.btnProceed).performClick();
        CartPojo item = CommonMethods.Companion.getCartArr().get(0);
        assertEquals(0xffc81e1e, centre(item.getUrl()));
        assertEquals(0xffc81e1e, centre(item.getUrl2()));
    }

    @Test
    public void deniedPermissionAsksForIt() {
        open();
        // On denial the editor shows a toast and no crop is started.
        addPhoto(false);
        assertEquals("Please Allow Permission", toast());
    }

    @Test
    public void proceedAddsToCartThenOpensCartOrLogin() {
        open();
        // Each Proceed adds one cover to the cart: logged in, it opens the cart; logged out, it
        // opens login for a result with the go-to-cart request code, and both items keep their
        // image files on disk.
        loggedIn(true);
        v(R.id.btnProceed).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        loggedIn(false);
        v(R.id.btnProceed).performClick();
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginRegisterNewActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginRegisterNewActivity.Companion.getREQ_CODE_GOTO_CART(), login.requestCode);
        List<CartPojo> cart = CommonMethods.Companion.getCartArr();
        assertEquals(2, cart.size());
        for (CartPojo item : cart) assertTrue(new File(item.getUrl()).exists() && new File(item.getUrl2()).exists());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        open();
        // Back asks for confirmation first; confirming finishes the editor.
        v(R.id.ivBack).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard Editing ?", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
    }

    /**
     * Opens the editor, adds a text sticker and returns it; the new sticker is the last child of
     * the editing area.
     */
    private AutofitTextRel addText() {
        open();
        v(R.id.ivAddText).performClick();
        ViewGroup editor = v(R.id.rlEditor);
        return (AutofitTextRel) editor.getChildAt(editor.getChildCount() - 1);
    }

    /**
     * Touches the colour bar at fraction f of its width once it is laid out, checks the colour
     * changed and returns the new colour.
     */
    private int slide(float f) {
        ColorSeekBar bar = v(R.id.colorSlider);
        int old = bar.getColor();
        waitFor(() -> bar.getWidth() > 0);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * f, 5);
        assertNotEquals(old, bar.getColor());
        return bar.getColor();
    }

    @Test
    public void textStickerIsEditedAndRemoved() {
        AutofitTextRel t = addText();
        EditText et = v(R.id.etText);
        assertTrue(selected(t) && shown(v(R.id.bottomEditor)));
        // The input starts with a fixed prefix and only the text after it reaches the sticker, so
        // setting the prefix plus Hi shows Hi.
        assertEquals("Start Typing ", et.getText().toString());
        et.setText("Start Typing Hi");
        assertEquals("Hi", t.getText());
        StringBuilder codes = new StringBuilder();
        // Each alignment tap moves to the next gravity, giving the codes R, L and C over three
        // taps.
        for (int i = 0; i < 3; i++) {
            v(R.id.imgAlignment).performClick();
            codes.append(t.getTextGravity());
        }
        assertEquals("RLC", codes.toString());
        // In colour mode the slider sets the text colour; in shadow mode it sets only the shadow
        // colour, with radius 10, and the text colour stays.
        v(R.id.imgColor).performClick();
        int color = slide(.6f);
        assertEquals(color, t.getTextColor());
        v(R.id.imgShadow).performClick();
        assertEquals(slide(.3f), t.getShadowColor());
        assertEquals(color, t.getTextColor());
        assertEquals(10f, ((TextView) t.getChildAt(0)).getShadowRadius(), 0f);
        // Done deselects the sticker and hides the bottom editor; touching the sticker selects it
        // and shows the editor again.
        v(R.id.ivDoneTextEditing).performClick();
        assertFalse(selected(t) || shown(v(R.id.bottomEditor)));
        touch(t, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(selected(t) && shown(v(R.id.bottomEditor)));
        // The remove control detaches the sticker from the editor and hides the bottom editor.
        t.getChildAt(1).performClick();
        assertNull(t.getParent());
        assertFalse(shown(v(R.id.bottomEditor)));
    }

    /**
     * Leaves exactly two fonts missing: the first two names in the font list are deleted and every
     * other one is filled with a local TrueType file; opening the typeface dialog then downloads
     * the missing ones.
     */
    private Dialog missingTwoFonts() throws Exception {
        File dir = new File(MyApplication.Companion.getFontPath());
        dir.mkdirs();
        List<String> names = CommonMethods.Companion.getFontsName_2();
        for (int i = 0; i < names.size(); i++) {
            File f = new File(dir, names.get(i));
            if (i < 2) f.delete();
            else Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), f.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        v(R.id.imgTypeface).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void missingFontsDownloadThenListSetsTypeface() throws Exception {
        AutofitTextRel t = addText();
        Dialog d = missingTwoFonts();
        RecyclerView rv = v(R.id.rvFontPreview);
        // Once the downloads finish, the dialog closes with its progress bar at 50 and the font
        // preview list appears.
        waitFor(() -> shown(rv) && rv.getChildCount() > 0);
        assertFalse(d.isShowing());
        assertEquals(50, ((ProgressBar) d.findViewById(R.id.progressbar)).getProgress());
        TextView tv = (TextView) t.getChildAt(0);
        Object before = tv.getTypeface();
        // Picking the second font gives the sticker's TextView a different Typeface object.
        rv.getChildAt(1).performClick();
        assertNotSame(before, tv.getTypeface());
    }

    @Test
    public void cancelStopsFontDownloads() throws Exception {
        addText();
        Dialog d = missingTwoFonts();
        // Cancel closes the dialog; the wait ends once no ThinDownloadManager thread is still
        // running, and the preview list never opens.
        d.findViewById(R.id.btnCancel).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                th -> th.getName().equals("ThinDownloadManager") && th.getState() == Thread.State.RUNNABLE));
        assertFalse(shown(v(R.id.rvFontPreview)));
    }

    @Test
    public void failedFontDownloadClosesDialogAndTellsTheUser() throws Throwable {
        addText();
        // With the network off, the dialog closes by itself and a toast asks the user to try
        // again; the preview list stays hidden.
        offline(() -> {
            Dialog d = missingTwoFonts();
            waitFor(() -> !d.isShowing());
        });
        assertEquals("Could not download fonts, please try again", toast());
        assertFalse(shown(v(R.id.rvFontPreview)));
    }

    /**
     * Taps row i of the sticker list once that many rows exist.
     */
    private void tapRow(int i) {
        RecyclerView rv = v(R.id.rvSticker);
        waitFor(() -> rv.getChildCount() > i);
        rv.getChildAt(i).performClick();
    }

    /**
     * Waits for the list to hold rows entries and checks each name label's visibility: category
     * rows show a name, sticker rows do not.
     */
    private void names(int rows, boolean visible) {
        RecyclerView rv = v(R.id.rvSticker);
        waitFor(() -> rv.getChildCount() == rows);
        for (int i = 0; i < rows; i++) assertEquals(visible, shown(rv.getChildAt(i).findViewById(R.id.ivStickerName)));
    }

    /**
     * Taps a sticker row and returns the sticker it adds; the editing area already holds one other
     * child, so after count stickers the newest sits at index count.
     */
    private ResizableImageview place(int row, int count) {
        tapRow(row);
        ViewGroup editor = v(R.id.rlEditor);
        waitFor(() -> editor.getChildCount() == count + 1);
        return (ResizableImageview) editor.getChildAt(count);
    }

    @Test
    public void stickerPanelPlacesSelectsAndRemovesStickers() {
        open();
        View card = v(R.id.cardStickers);
        v(R.id.ivAddSticker).performClick();
        assertTrue(shown(card));
        // The panel opens on three categories, the first labelled Patterns.
        names(3, true);
        RecyclerView rv = v(R.id.rvSticker);
        assertEquals("Patterns", ((TextView) rv.getChildAt(0).findViewById(R.id.ivStickerName)).getText().toString());
        // Opening the first category shows its two stickers; back returns to the categories, and
        // the third category holds four stickers.
        tapRow(0);
        names(2, false);
        v(R.id.stickerBack).performClick();
        names(3, true);
        tapRow(2);
        names(4, false);
        // A new sticker is selected on placement and deselects the previous one; touching a
        // sticker selects it and deselects the other.
        ResizableImageview first = place(0, 1);
        assertTrue(selected(first));
        ResizableImageview second = place(1, 2);
        assertTrue(selected(second) && !selected(first));
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(selected(first) && !selected(second));
        // A tap on the empty editing area starts the permission activity, the same first step as
        // adding a photo.
        touch(v(R.id.rlEditor), MotionEvent.ACTION_DOWN, 1, 1);
        touch(v(R.id.rlEditor), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(DexterActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        touch(second, MotionEvent.ACTION_DOWN, 5, 5);
        second.getChildAt(1).performClick();
        assertNull(second.getParent());
        // Back from the sticker list returns to the categories and back again closes the panel;
        // the system back key and the close icon also close it.
        v(R.id.stickerBack).performClick();
        names(3, true);
        v(R.id.stickerBack).performClick();
        assertFalse(shown(card));
        v(R.id.ivAddSticker).performClick();
        a.onBackPressed();
        assertFalse(shown(card));
        v(R.id.ivAddSticker).performClick();
        v(R.id.stickerClose).performClick();
        assertFalse(shown(card));
    }
}
