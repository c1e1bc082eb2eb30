/*
 * Setters only store drawing state in fields and call invalidate, so all layout happens in onDraw.
 * It turns the whole text's width into an angle and centres that angle on the middle of the arc.
 * It then walks the text one code point at a time, moving the canvas to each glyph's spot on the
 * circle and rotating it there before drawing. Text size and shadow are linked: applyShadow sizes
 * the shadow from the current text size, so every change to either runs it again.
 */
package com.dornelia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An ImageView that also draws a text along a circular arc about its centre. The radius is the
 * radius ratio times half the view size. Angles are canvas angles: 0 is 3 o'clock, 270 is 12
 * o'clock and a positive sweep runs clockwise. The text runs from the arc's start towards its end
 * and is centred along the arc.
 */
public class ArcTextImageView extends ImageView {

    /**
     * Black at alpha 0xCC, that is 204 of 255, so the shadow is about 80 percent opaque.
     */
    private static final int SHADOW_COLOR = 0xCC000000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String arcText;
    /**
     * At 1 the arc touches the middle of the view's shorter sides; the ratio is never clamped.
     */
    private float radiusRatio = 1f;
    private float startDeg = 270f;
    /**
     * With these defaults the arc runs from 12 o'clock back through 9 o'clock to 6 o'clock, so the
     * text is centred at 270 + (-180 / 2) = 180, the left edge.
     */
    private float sweepDeg = -180f;
    private boolean headToCenter = false;
    /**
     * Takes precedence over headToCenter, which only picks the rotation that this flag skips.
     */
    private boolean keepUpright = false;
    private boolean shadowEnabled = true;

    public ArcTextImageView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        // 12 dp in pixels, for example 24 px at density 2; it is set before applyShadow, which
        // reads it.
        textPaint.setTextSize(12f * context.getResources().getDisplayMetrics().density);
        applyShadow();
    }

    public void setArcText(String text) {
        this.arcText = text;
        invalidate();
    }

    public void setTextSizePx(float px) {
        textPaint.setTextSize(px);
        // The shadow radius follows the text size, so it is derived again here.
        applyShadow();
        invalidate();
    }

    public void setTextColorInt(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRadiusRatio(float ratio) {
        // Zero or a negative ratio makes onDraw skip the text, because its radius check fails.
        this.radiusRatio = ratio;
        invalidate();
    }

    public void setArcRange(float startDeg, float sweepDeg) {
        // Only the sign of the sweep sets the direction; a sweep of 0 counts as clockwise and puts
        // the text's middle at startDeg.
        this.startDeg = startDeg;
        this.sweepDeg = sweepDeg;
        invalidate();
    }

    /** Glyphs that turn with the arc point their tops at the centre instead of outwards. */
    public void setHeadToCenter(boolean enabled) {
        this.headToCenter = enabled;
        invalidate();
    }

    /** Each glyph stands upright on screen at its place on the arc instead of turning with it. */
    public void setKeepUpright(boolean enabled) {
        this.keepUpright = enabled;
        invalidate();
    }

    public void setArcTextShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
        applyShadow();
        invalidate();
    }

    private void applyShadow() {
        if (shadowEnabled) {
            // For 24 px text this gives a blur of 3 px, offset by 1.5 px right and down; text of 8
            // px or less keeps the 1 px floor.
            float r = Math.max(1f, textPaint.getTextSize() / 8f);
            textPaint.setShadowLayer(r, r / 2f, r / 2f, SHADOW_COLOR);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the text lands on top of it.
        super.onDraw(canvas);
        // A zero width or height means the view has not been laid out yet.
        if (arcText == null || arcText.isEmpty() || getWidth() == 0 || getHeight() == 0) return;

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 200 by 100 view with ratio 0.8 gives 0.8 × 100 / 2 = 40 px.
        float radius = radiusRatio * Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) return;

        float direction = sweepDeg < 0 ? -1f : 1f;
        // Arc length over radius gives radians: 100 px of text on an 80 px radius is 1.25 rad,
        // about 71.6 degrees. With the defaults the middle is 180 and direction is -1, so deg
        // starts at 180 + 35.8 = 215.8, above 9 o'clock, and falls from there.
        float textDeg = (float) Math.toDegrees(textPaint.measureText(arcText) / radius);
        // The first glyph starts half the text's angle before the arc's middle.
        float deg = startDeg + sweepDeg / 2f - direction * textDeg / 2f;
        // ascent is negative, so this moves the baseline down by half the glyph's height; with
        // ascent -18 and descent 5 it is 6.5, which puts the glyph's middle on the arc.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;

        // Stepping by code point keeps a surrogate pair together as one glyph; i moves on to end
        // at the bottom of the loop.
        for (int i = 0; i < arcText.length(); ) {
            int end = arcText.offsetByCodePoints(i, 1);
            String glyph = arcText.substring(i, end);
            float glyphWidth = textPaint.measureText(glyph);
            float glyphDeg = (float) Math.toDegrees(glyphWidth / radius);
            // Centre of this glyph's slice, half its angle past deg in the direction of travel.
            float at = deg + direction * glyphDeg / 2f;
            double rad = Math.toRadians(at);

            // save and restore keep each glyph's translate and rotate from piling onto the next
            // glyph.
            canvas.save();
            canvas.translate(cx + radius * (float) Math.cos(rad), cy + radius * (float) Math.sin(rad));
            // Adding 90 makes the glyph's baseline tangent to the circle with its top pointing
            // outwards: at 270, 12 o'clock, it turns 360 and stands upright. Subtracting 90
            // instead turns it 180 there, top towards the centre.
            if (!keepUpright) canvas.rotate(headToCenter ? at - 90f : at + 90f);
            // Shifting left by half the width centres the glyph on its point of the circle.
            canvas.drawText(glyph, -glyphWidth / 2f, baseline, textPaint);
            canvas.restore();

            // Moves past the whole glyph so the next one starts where this one ends.
            deg += direction * glyphDeg;
            i = end;
        }
    }
}
