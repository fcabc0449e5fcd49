// Stand-in for EasyImage (pl.aprilapps.easyphotopicker.EasyImage): picks an image with the system's picker and hands
// it back as a file copied into the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {
    public enum ImageSource { GALLERY }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x4e51;
    private static final String PREFS = "easyimage";
    private static final String KEY_TYPE = "type";

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    private static void storeType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
    }

    public static void openGallery(Activity activity, int type) {
        storeType(activity, type);
        activity.startActivityForResult(galleryIntent(), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        storeType(activity, type);
        activity.startActivityForResult(Intent.createChooser(galleryIntent(), chooserTitle), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        storeType(fragment.requireContext(), type);
        fragment.startActivityForResult(Intent.createChooser(galleryIntent(), chooserTitle), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        // A cancelled pick returns here without any callback in this stub, unlike EasyImage, which
        // reports a cancelled gallery pick through the callback's onCanceled.
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY || resultCode != Activity.RESULT_OK) return;
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callbacks.onImagePickerError(new IOException("No image was picked"), ImageSource.GALLERY, type);
            return;
        }
        try {
            File dir = new File(activity.getCacheDir(), "EasyImage");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("Cannot read " + uri);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            callbacks.onImagesPicked(Collections.singletonList(file), ImageSource.GALLERY, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }
}
