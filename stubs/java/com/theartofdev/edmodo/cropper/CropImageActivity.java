// Stand-in for com.theartofdev.edmodo:android-image-cropper (CropImageActivity): picks an image and
// returns its largest centred crop with the requested aspect ratio, without a crop UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                // Only the content picker is offered here, with no camera entry as in the
                // library's chooser.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                        PICK_IMAGE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        Uri cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                cropped = crop(data.getData());
            } catch (IOException e) {
                cropped = null;
            }
        }
        if (cropped == null) {
            // Any decode or write failure ends as RESULT_CANCELED here, while the library returns
            // its own error result code with the exception.
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, cropped));
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return null;
        }
        long ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        long ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w * ay > h * ax) {
            w = (int) Math.max(1, h * ax / ay);
        } else {
            h = (int) Math.max(1, w * ay / ax);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
                (bitmap.getHeight() - h) / 2, w, h);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
