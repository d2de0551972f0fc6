/*
 * Activity that shows image_slide and keeps its ViewFlipper, to which images decoded from file
 * paths can be added as center-cropped pages, with an endless spin animation available for an
 * image view.
 */
package com.telbevo.pos;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class IdleScreenActivity extends AppCompatActivity {

    private ViewFlipper viewFlipper;
    private ArrayList<String> imagePaths;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_slide);

        viewFlipper = findViewById(R.id.viewFlipper);
    }

    private void addImageToFlipper(String imagePath) {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // Set scaleType to CENTER_CROP
        // Needs onCreate to have run first, since viewFlipper is only set there.
        viewFlipper.addView(imageView);
    }

    private void rotateImage(ImageView imageView) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        rotation.setDuration(5000); // 5 seconds for a rotation
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Repeats forever, easing in and out on each 0 to 360 degree turn, so the spin slows to a
        // stop at each full turn before speeding up again.
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
    }
}
