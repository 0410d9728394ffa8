package com.calnelor.mrskin.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calnelor.mrskin.activity.SelectAllPictureActivity;

import java.io.File;

/** Taking a photo with the camera app. */
public class PhotoUtil {
    /** Where the last started capture writes its photo; read back in the result (request 31). */
    public static File cameraFile;

    /** Starts the camera for result 31, writing to a new file in the app's external files dir. */
    public static void takePhotoForCamera(SelectAllPictureActivity activity) {
        File dir = activity.getExternalFilesDir(null);
        dir.mkdirs();
        // A time-stamped name gives each capture a new file; the next start overwrites cameraFile.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the photo here, so the result is read from
        // cameraFile, not from the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, 31);
    }
}
