/*
 * Shows the player's name from the "User" extra and the screenshot read from the file at "Path".
 * It offers one control that posts the screenshot to Facebook as a single-photo share. The result
 * is reported only by toasts.
 */
package org.welnovik.picdsound;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Shows the game screenshot kept at the "Path" extra and shares it on Facebook as a photo.
 */
public class FacebookActionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_actions);

        // decodeBitmap gives null when there is no screenshot yet.
        final Bitmap screenshot = ImageUtils.decodeBitmap(getIntent().getStringExtra("Path"));

        ((TextView)findViewById(R.id.userTextView)).setText(getIntent().getStringExtra("User"));
        if(screenshot != null){
            ((ImageView)findViewById(R.id.screenshotImageView)).setImageBitmap(screenshot);
        }

        findViewById(R.id.shareTextView).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The tap sound plays before sharing starts.
                GameHelper.playCharacterSound(FacebookActionsActivity.this);
                // The content holds exactly one photo built from the bitmap decoded in onCreate,
                // so the share needs no further file read.
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(new SharePhoto.Builder().setBitmap(screenshot).build())
                        .build();
                // ShareApi posts without opening a share dialog. The callback reports the outcome:
                // a short toast on success and a long one on error.
                ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Toast.makeText(FacebookActionsActivity.this, "Shared on Facebook!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(FacebookActionsActivity.this, "The screenshot could not be shared.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
