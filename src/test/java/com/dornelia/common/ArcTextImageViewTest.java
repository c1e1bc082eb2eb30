/*
 * Draws a laid-out view into a bitmap and counts the non-transparent pixels on each side of the
 * vertical midline. This checks that the arc range alone decides which half of the circle the text
 * lands in.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics makes Robolectric rasterise drawText into real pixels, which the count depends
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcTextImageViewTest {

    /** Counts the drawn pixels in the left and the right half of a 200 px view. */
    private static int[] draw(float startDeg, float sweepDeg) {
        ArcTextImageView view = new ArcTextImageView(RuntimeEnvironment.getApplication());
        view.setArcText("WWWW");
        view.setTextSizePx(20f);
        view.setTextColorInt(Color.RED);
        // Radius 0.8 × 200 / 2 = 80 px, so the four glyphs of 20 px text sit near 9 or 3 o'clock,
        // well away from the midline at x = 100.
        view.setRadiusRatio(0.8f);
        view.setArcRange(startDeg, sweepDeg);
        // Without an exact measure and layout, width and height stay 0 and onDraw draws no text.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] halves = new int[2];
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // The bitmap starts transparent and the view has no drawable, so only the text and
                // its shadow are counted.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) halves[x < 100 ? 0 : 1]++;
            }
        }
        return halves;
    }

    @Test
    public void textStaysInTheHalfThatTheArcRangeSets() {
        // The middle is 270 + (-180 / 2) = 180, 9 o'clock, so all pixels fall left; the second
        // call has its middle at -90 + 90 = 0, 3 o'clock.
        int[] left = draw(270f, -180f);
        assertTrue(left[0] > 50);
        assertEquals(0, left[1]);
        int[] right = draw(-90f, 180f);
        assertTrue(right[1] > 50);
        assertEquals(0, right[0]);
    }
}
