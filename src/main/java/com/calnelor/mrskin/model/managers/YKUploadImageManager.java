package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.managers.base.YKManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Uploads one image file; the server answers the stored image's URL. */
public class YKUploadImageManager {
    private static final YKUploadImageManager instance = new YKUploadImageManager();

    public interface UploadImageCallback {
        void callback(YKResult result, String imageUrl);
    }

    public static YKUploadImageManager getInstance() {
        return instance;
    }

    /** Calls back exactly once; imageUrl is "" when the upload failed. */
    public void uploadImages(String localPath, final UploadImageCallback callback) {
        // The type depends only on the extension: ".png" in any case is sent as PNG, and every
        // other file as JPEG.
        MediaType type = MediaType.parse(localPath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        // The file goes as the raw body, not JSON. A missing URL becomes "", so callers must check
        // result, not null, for failure.
        YKManager.<String>post("upload/image", RequestBody.create(type, new File(localPath)), String.class, null,
                (result, url) -> callback.callback(result, url != null ? url : ""));
    }
}
