// Stand-in for com.theartofdev.edmodo:android-image-cropper (CropImageView, only its Guidelines enum).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
