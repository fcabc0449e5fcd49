// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageView): only its guideline setting.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { ON }

    private CropImageView() {
    }
}
