/*
 * Stand-in for the Facebook SDK's ShareApi (com.facebook.share), which is not served here. There
 * is no Graph server to post to: it takes the photos of the content, refuses a photo without an
 * image, and reports success to the callback at once.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                callback.onError(new FacebookException("The photo has no image."));
                return;
            }
        }
        callback.onSuccess(new Sharer.Result());
    }
}
