/*
 * Shows a draggable floating image over an Activity's content root and keeps it docked half off
 * the left or right edge. show() removes any older container with the same tag, adds a full-size
 * transparent container holding an ArcTextImageView sized from 60 dp, and waits for the first real
 * layout to dock it on the right. The container's touch listener hit-tests against a cached screen
 * rectangle and moves the view once the finger passes a threshold. On release it runs the click
 * callback or snaps to the nearer side with a 250 ms animation. Arc text settings are kept in
 * pending fields so they may be set before show(), and destroy() tears everything down.
 */
package com.dornelia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.decrypt_string;

/**
 * One instance holds at most one container and view at a time. Calling show() again while both
 * exist only switches the image.
 */
@SuppressLint("ClickableViewAccessibility")
public class PandaFloatHelper {

    private static final String CONTAINER_TAG = "panda_float_container";

    /**
     * Docked look, also used by the first dock in the layout listener: half transparent, tilted 50
     * degrees (positive on the left, negative on the right), drawn at 0.8 scale.
     */
    private static final float SIDE_ALPHA = 0.5f;
    private static final float SIDE_ROTATION_ANGLE = 50f;
    private static final float NORMAL_ALPHA = 1f;

    /**
     * Raw pixels, not dp. It is used per axis to start a drag and by straight-line distance to
     * reject a click.
     */
    private static final float CLICK_MAX_OFFSET = 15f;

    private final Activity activity;
    private ViewGroup rootView;
    private FrameLayout touchContainer;
    private ArcTextImageView ivPanda;
    /**
     * Converted once in show(). Until then viewSizePx is 0, so the cached hit rectangle would have
     * no size.
     */
    private final int viewSizeDp = 60;
    private int viewSizePx;

    /**
     * lastRaw is moved only by drag moves, while downRaw stays at the ACTION_DOWN point for the
     * whole gesture.
     */
    private float lastRawX, lastRawY;
    private float downRawX, downRawY;
    private boolean isDrag;
    /**
     * Set only when ACTION_DOWN hits the view. MOVE, UP and CANCEL ignore gestures that started
     * elsewhere.
     */
    private boolean isTouchingPanda = false;

    /**
     * Set by the first dock and by the end of a docking animation, and cleared only by expand(). A
     * touch down restores the look but leaves this flag as it is.
     */
    private boolean isAttachedToSide = false;
    /**
     * Replaced on every dock. It is compared in setArcSweepDeg and switchImage to pick the arc
     * range or image.
     */
    private String currentSide = decrypt_string.decrypt(new int[]{56370, 64, 91, 85, 90, 70});
    private Animator animator;

    /**
     * Screen rectangle used for hit testing: the on-screen top-left plus the unscaled view size on
     * both axes.
     */
    private float pandaLeft, pandaTop, pandaRight, pandaBottom;
    private boolean hasLocationCache = false;

    /**
     * 0 means unset. show() fills the side images from the normal one when they are still 0.
     */
    private int normalResId = 0;
    private int leftSideResId = 0;
    private int rightSideResId = 0;

    private boolean isDestroyed = false;

    /**
     * -1 means no type yet. switchImage returns early when asked for the type already recorded.
     */
    private int currentImageType = -1;

    private int realScreenWidth = 0;
    private int realScreenHeight = 0;

    /**
     * Run on a click release, before the view docks.
     */
    private Runnable clickListener;

    // ===== 文字弧参数 =====
    private String pendingArcText = null;
    /**
     * The -1 size acts as "unset". Color and ratio are applied only together with a positive size.
     */
    private float pendingTextSizePx = -1f;
    private int pendingTextColor = 0;
    private float pendingRadiusRatio = -1f;

    // ===== 文字方向模式 =====
    private boolean pendingHeadToCenter = false;
    private boolean pendingKeepUpright = false;

    /**
     * Given as is for the right side. The left side uses its absolute value.
     */
    private float arcSweepDeg = -180f;

    /**
     * Reads the display size right away so the size getters have a fallback before layout. show()
     * reads it again.
     */
    public PandaFloatHelper(Activity activity) {
        this.activity = activity;
        updateRealScreenSize();
    }

    public void setOnPandaClickListener(Runnable listener) {
        this.clickListener = listener;
    }

    /**
     * Like the other arc setters, this stores the value for a later show() and also forwards it to
     * a view that already exists.
     */
    public void setArcText(String text) {
        this.pendingArcText = text;
        if (ivPanda != null) ivPanda.setArcText(text);
    }

    public void setArcTextStyle(float textSizePx, int textColor, float radiusRatio) {
        this.pendingTextSizePx = textSizePx;
        this.pendingTextColor = textColor;
        this.pendingRadiusRatio = radiusRatio;
        if (ivPanda != null) {
            ivPanda.setTextSizePx(textSizePx);
            ivPanda.setTextColorInt(textColor);
            ivPanda.setRadiusRatio(radiusRatio);
        }
    }

    public void setArcTextHeadToCenter(boolean enabled) {
        this.pendingHeadToCenter = enabled;
        if (ivPanda != null) ivPanda.setHeadToCenter(enabled);
    }

    public void setArcTextKeepUpright(boolean enabled) {
        this.pendingKeepUpright = enabled;
        if (ivPanda != null) ivPanda.setKeepUpright(enabled);
    }

    /**
     * Nothing is stored here, so this affects only a view that already exists and is not reapplied
     * by show().
     */
    public void setArcTextShadowEnabled(boolean enabled) {
        if (ivPanda != null) ivPanda.setArcTextShadowEnabled(enabled);
    }

    /**
     * Stores the sweep for later docks. If the view exists, it also redraws the arc with the range
     * for the side it is on now.
     */
    public void setArcSweepDeg(float sweepDeg) {
        this.arcSweepDeg = sweepDeg;

        // 如果当前正在显示，实时更新弧度区间
        if (ivPanda != null) {
            // A side equal to this string gets (-90, |sweep|), the range attachToSide gives the
            // left edge. Any other side gets the right-side range.
            if (decrypt_string.decrypt(new int[]{8597, 249, 240, 243, 225}).equals(currentSide)) {
                ivPanda.setArcRange(-90f, Math.abs(sweepDeg));
            } else {
                ivPanda.setArcRange(270f, sweepDeg);
            }
        }
    }


    /**
     * Only stores the ids and does not redraw. show() overwrites all three for image types 0 and
     * 1.
     */
    public void setPandaImages(int normalId, int leftId, int rightId) {
        this.normalResId = normalId;
        this.leftSideResId = leftId;
        this.rightSideResId = rightId;
    }

    /**
     * For types 0 and 1, a single drawable is used for all three states. Any other type keeps what
     * setPandaImages stored and falls back to the default name below, yet is still recorded in
     * currentImageType.
     */
    public void show(int imageType) {
        if (isDestroyed) return;
        if (touchContainer != null && ivPanda != null) {
            switchImage(imageType);
            return;
        }

        updateRealScreenSize();

        // The name is split by getIdentifier into parts that give the resource type and entry.
        String imageName = decrypt_string.decrypt(new int[]{9948, 142, 242, 184, 174, 189, 171, 189, 190, 176, 185, 242, 181, 191, 191, 131, 172, 189, 178, 184, 189});
        if (imageType == 0) {
            setPandaImages(getIdentifier(activity, imageName), getIdentifier(activity, imageName), getIdentifier(activity, imageName));
        } else if (imageType == 1) {
            String blackListImageName = decrypt_string.decrypt(new int[]{22866, 0, 124, 54, 32, 51, 37, 51, 48, 62, 55, 124, 59, 49, 49, 13, 49, 51, 38});
            setPandaImages(getIdentifier(activity, blackListImageName), getIdentifier(activity, blackListImageName), getIdentifier(activity, blackListImageName));
        }
        currentImageType = imageType;

        rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        viewSizePx = dp2px(viewSizeDp);

        // Goes backwards so that removing index i does not shift the children still to be visited.
        String containerTag = decrypt_string.decrypt(new int[]{38917, 117, 100, 107, 97, 100, 90, 99, 105, 106, 100, 113, 90, 102, 106, 107, 113, 100, 108, 107, 96, 119});
        if (rootView != null) {
            for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
                View v = rootView.getChildAt(i);
                if (v instanceof FrameLayout) {
                    if (containerTag.equals(v.getTag())) {
                        rootView.removeViewAt(i);
                    }
                }
            }
        }

        // The container covers the whole content area. Its listener returns false on a down
        // outside the view, so the content root goes on to offer that touch to the views beneath.
        touchContainer = new FrameLayout(activity);
        touchContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchContainer.setBackgroundColor(Color.TRANSPARENT);
        // Clipping is off so a view placed half past an edge, rotated or scaled, and its arc text,
        // are not cut off.
        touchContainer.setClipChildren(false);
        touchContainer.setClipToPadding(false);
        touchContainer.setTag(containerTag);

        ivPanda = new ArcTextImageView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewSizePx, viewSizePx);
        ivPanda.setLayoutParams(lp);
        ivPanda.setElevation(20f);
        ivPanda.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivPanda.setClipToOutline(false);
        // A centred pivot makes the docking scale and rotation turn around the middle of the view.
        ivPanda.setPivotX(viewSizePx / 2f);
        ivPanda.setPivotY(viewSizePx / 2f);

        // Falls back to the default image when neither the type nor setPandaImages gave one. The
        // side images then reuse the normal one.
        if (normalResId == 0) normalResId = getIdentifier(activity, imageName);
        if (leftSideResId == 0) leftSideResId = normalResId;
        if (rightSideResId == 0) rightSideResId = normalResId;
        ivPanda.setImageResource(normalResId);
        ivPanda.setAlpha(NORMAL_ALPHA);

        // Replays arc settings made before the view existed.
        if (pendingArcText != null) ivPanda.setArcText(pendingArcText);
        if (pendingTextSizePx > 0) {
            ivPanda.setTextSizePx(pendingTextSizePx);
            ivPanda.setTextColorInt(pendingTextColor);
            ivPanda.setRadiusRatio(pendingRadiusRatio);
        }

        ivPanda.setHeadToCenter(pendingHeadToCenter);
        ivPanda.setKeepUpright(pendingKeepUpright);

        // A new view starts with the right side's range, matching the initial dock on the right edge
        // set in the layout listener.
        ivPanda.setArcRange(270f, arcSweepDeg);

        touchContainer.addView(ivPanda);
        rootView.addView(touchContainer);

        // 关闭父级裁剪，确保文字不被裁切
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);

        touchContainer.setOnTouchListener((v, event) -> {
            if (isDestroyed || ivPanda == null || rootView == null) return false;
            float touchX = event.getRawX();
            float touchY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Refreshed on every down because animations and drags move the view after the
                    // last cache.
                    updatePandaLocationCache();
                    if (!hasLocationCache) return false;
                    final float FUZZY = 3f;
                    // Accepts touches up to 3 px outside the cached rectangle.
                    boolean hitPanda = touchX >= pandaLeft - FUZZY && touchX <= pandaRight + FUZZY &&
                            touchY >= pandaTop - FUZZY && touchY <= pandaBottom + FUZZY;
                    if (hitPanda) {
                        isTouchingPanda = true;
                        lastRawX = touchX;
                        lastRawY = touchY;
                        downRawX = touchX;
                        downRawY = touchY;
                        isDrag = false;
                        cancelAnimation();
                        // A docked view goes back to full size, upright and opaque as soon as it
                        // is pressed.
                        if (isAttachedToSide) {
                            ivPanda.setImageResource(normalResId);
                            ivPanda.setScaleX(1f);
                            ivPanda.setScaleY(1f);
                            ivPanda.setRotation(0f);
                            ivPanda.setAlpha(NORMAL_ALPHA);
                        }
                        // Keeps ancestors from intercepting the rest of the gesture. It is
                        // released again on UP or CANCEL.
                        if (rootView != null) rootView.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    isTouchingPanda = false;
                    return false;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (!isTouchingPanda || rootView == null) return false;
                    float dx = touchX - lastRawX;
                    float dy = touchY - lastRawY;
                    float moveOffsetX = Math.abs(touchX - downRawX);
                    float moveOffsetY = Math.abs(touchY - downRawY);
                    // Once set, isDrag stays true for the gesture. lastRaw is not moved before
                    // that, so the first drag step catches up: down at 100, a move to 110, then
                    // 120 gives dx = 20.
                    if (moveOffsetX > CLICK_MAX_OFFSET || moveOffsetY > CLICK_MAX_OFFSET) isDrag = true;

                    if (isDrag) {
                        float newX = ivPanda.getX() + dx;
                        float newY = ivPanda.getY() + dy;
                        int w = getEffectiveWidth();
                        int h = getEffectiveHeight();
                        // X may go half a view past either edge while Y stays fully in the root. At
                        // 150 px and a 1080 px width, X is held in [-75, 1005].
                        float clampX = Math.max(-viewSizePx / 2f, Math.min(newX, w - viewSizePx / 2f));
                        float clampY = Math.max(0, Math.min(newY, h - viewSizePx));
                        ivPanda.setX(clampX);
                        ivPanda.setY(clampY);
                        lastRawX = touchX;
                        lastRawY = touchY;
                    }
                    // Claims the move even below the threshold, so the view does not jitter while
                    // a click is still possible.
                    return true;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isTouchingPanda) return false;

                    float upDx = touchX - downRawX;
                    float upDy = touchY - downRawY;
                    // A click is judged by straight-line distance, while dragging is judged per
                    // axis. A release at (12, 12) never started a drag, yet its distance of about
                    // 16.97 is not a click. A cancelled gesture is never a click.
                    float upOffset = (float) Math.sqrt(Math.pow(upDx, 2.0) + Math.pow(upDy, 2.0));
                    boolean isClick = event.getAction() == MotionEvent.ACTION_UP && upOffset < CLICK_MAX_OFFSET;

                    // Docks after the callback. The isDestroyed check covers a callback that
                    // destroyed this helper.
                    if (isClick && clickListener != null) {
                        clickListener.run();
                        isTouchingPanda = false;
                        if (rootView != null) rootView.requestDisallowInterceptTouchEvent(false);
                        if (!isDestroyed) attachToSide();
                        return true;
                    }

                    // A drag, a cancel or a long wiggle with no listener set ends the same way: the
                    // parent may intercept again and the view snaps to a side.
                    isTouchingPanda = false;
                    if (rootView != null) rootView.requestDisallowInterceptTouchEvent(false);
                    if (!isDestroyed) attachToSide();
                    return true;
            }
            return false;
        });

        // Captured so the listener can still remove itself after destroy() has cleared rootView.
        final ViewGroup root = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isDestroyed || rootView == null) {
                    // destroy() clears rootView, so this leaves the root it was added to.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // 等待布局完成后再定位
                if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) return;
                // Removed after the first layout with a real size, so the initial dock happens
                // once.
                removeGlobalLayoutListener(this);
                if (ivPanda == null) return;
                int w = getEffectiveWidth();
                int h = getEffectiveHeight();
                // First dock, without animation: half the view past the right edge and centred
                // vertically. With w = 1080, h = 1920 and 150 px, that is x = 1005 and y = 885.
                ivPanda.setX(w - viewSizePx / 2f);
                ivPanda.setY((h - viewSizePx) / 2f);
                isAttachedToSide = true;
                currentSide = decrypt_string.decrypt(new int[]{27469, 63, 36, 42, 37, 57});
                if (rightSideResId != 0) ivPanda.setImageResource(rightSideResId);
                ivPanda.setScaleX(0.8f);
                ivPanda.setScaleY(0.8f);
                ivPanda.setRotation(-SIDE_ROTATION_ANGLE);
                ivPanda.setAlpha(SIDE_ALPHA);

                ivPanda.setArcRange(270f, arcSweepDeg);

                updatePandaLocationCache();
            }
        });
    }

    /**
     * Changes only the drawables. Position, scale and docking are left alone. Types other than 0
     * and 1 return without change.
     */
    public void switchImage(int imageType) {
        if (isDestroyed || ivPanda == null) return;
        if (currentImageType == imageType) return;

        int newNormalResId, newLeftResId, newRightResId;
        if (imageType == 0) {
            String imageName = decrypt_string.decrypt(new int[]{64353, 51, 79, 5, 19, 0, 22, 0, 3, 13, 4, 79, 8, 2, 2, 62, 17, 0, 15, 5, 0});
            newNormalResId = getIdentifier(activity, imageName);
            newLeftResId = getIdentifier(activity, imageName);
            newRightResId = getIdentifier(activity, imageName);
        } else if (imageType == 1) {
            String blackListImageName = decrypt_string.decrypt(new int[]{44727, 229, 153, 211, 197, 214, 192, 214, 213, 219, 210, 153, 222, 212, 212, 232, 212, 214, 195});
            newNormalResId = getIdentifier(activity, blackListImageName);
            newLeftResId = getIdentifier(activity, blackListImageName);
            newRightResId = getIdentifier(activity, blackListImageName);
        } else {
            return;
        }

        normalResId = newNormalResId;
        leftSideResId = newLeftResId;
        rightSideResId = newRightResId;
        currentImageType = imageType;

        // A docked view shows the image for its side, and a free one shows the normal image.
        if (isAttachedToSide) {
            if (decrypt_string.decrypt(new int[]{3685, 9, 0, 3, 17}).equals(currentSide)) {
                ivPanda.setImageResource(leftSideResId);
            } else {
                ivPanda.setImageResource(rightSideResId);
            }
        } else {
            ivPanda.setImageResource(newNormalResId);
        }
    }

    /**
     * Picks the listener removal method by SDK level, since the newer name exists only from API
     * 16.
     */
    private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (rootView == null || rootView.getViewTreeObserver() == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * With no view the cache is marked invalid, so the next ACTION_DOWN is refused.
     */
    private void updatePandaLocationCache() {
        if (ivPanda == null) {
            hasLocationCache = false;
            return;
        }
        int[] loc = new int[2];
        ivPanda.getLocationOnScreen(loc);
        pandaLeft = loc[0];
        pandaTop = loc[1];
        pandaRight = pandaLeft + viewSizePx;
        pandaBottom = pandaTop + viewSizePx;
        hasLocationCache = true;
    }

    /**
     * Cancelling the view's animation skips its end action, so an interrupted dock never sets
     * isAttachedToSide or the side image.
     */
    private void cancelAnimation() {
        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
        }
        animator = null;
    }

    /**
     * Snaps to the nearer edge. With w = 1080 and 150 px, x = 400 gives centre 475 < 540, so the
     * view goes left to x = -75 with rotation +50.
     */
    private void attachToSide() {
        if (rootView == null || ivPanda == null || isDestroyed) return;
        int w = getEffectiveWidth();
        int h = getEffectiveHeight();
        // Returns without docking until some width and height are known.
        if (w == 0 || h == 0) return;

        float centerX = ivPanda.getX() + viewSizePx / 2f;
        float targetX, targetRotation;
        final int targetImageRes;

        // The side is chosen by the view centre against half the width, so a centre exactly at w/2
        // goes to the right.
        if (centerX < w / 2f) {
            targetX = -viewSizePx / 2f;
            targetImageRes = leftSideResId;
            // The side name and arc range change at once, while the image changes only when the
            // animation ends.
            currentSide = decrypt_string.decrypt(new int[]{2428, 16, 25, 26, 8});
            targetRotation = SIDE_ROTATION_ANGLE;

            // The left side draws its arc from -90 with a positive sweep. The right side uses 270
            // and the sweep as given. setArcSweepDeg follows the same rule.
            if (ivPanda != null) ivPanda.setArcRange(-90f, Math.abs(arcSweepDeg));
        } else {
            targetX = w - viewSizePx / 2f;
            targetImageRes = rightSideResId;
            currentSide = decrypt_string.decrypt(new int[]{45420, 30, 5, 11, 4, 24});
            targetRotation = -SIDE_ROTATION_ANGLE;

            if (ivPanda != null) ivPanda.setArcRange(270f, arcSweepDeg);
        }
        float targetY = ivPanda.getY();
        // Y keeps the drag position but stays fully inside the root.
        targetY = Math.max(0, Math.min(targetY, h - viewSizePx));

        cancelAnimation();
        final float finalTargetX = targetX;
        final float finalTargetY = targetY;
        final float finalTargetRotation = targetRotation;
        final int finalTargetImageRes = targetImageRes;

        // A new marker is set for the running animation and cleared in the end action.
        animator = new Animator();
        ivPanda.animate()
                .x(finalTargetX)
                .y(finalTargetY)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .rotation(finalTargetRotation)
                .alpha(SIDE_ALPHA)
                .setDuration(250)
                .withEndAction(() -> {
                    // The side image and the docked flag are applied only if the animation
                    // finished without being cancelled, the helper is alive and the resource id is
                    // not 0.
                    if (!isDestroyed && ivPanda != null && finalTargetImageRes != 0) {
                        ivPanda.setImageResource(finalTargetImageRes);
                        isAttachedToSide = true;
                        ivPanda.setRotation(finalTargetRotation);
                        ivPanda.setAlpha(SIDE_ALPHA);
                        updatePandaLocationCache();
                    }
                    animator = null;
                })
                .start();
    }

    private void updateRealScreenSize() {
        try {
            // Any failure here, including a failed cast, lands in the catch.
            WindowManager wm = (WindowManager) activity.getSystemService(decrypt_string.decrypt(new int[]{14132, 67, 93, 90, 80, 91, 67}));
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                // getRealSize includes system bars, so it is used only until the root view has a
                // size.
                display.getRealSize(size);
                realScreenWidth = size.x;
                realScreenHeight = size.y;
            }
        } catch (Exception e) {
            // On failure both values are 0, and the getters below have only the root view size.
            realScreenWidth = 0;
            realScreenHeight = 0;
        }
    }

    /**
     * The view is placed in the root view's coordinates, so the root's size wins once it is laid
     * out. The real display size is only the fallback.
     */
    private int getEffectiveWidth() {
        if (rootView != null && rootView.getWidth() > 0) {
            return rootView.getWidth();
        }
        return realScreenWidth;
    }

    /**
     * Same rule as getEffectiveWidth: the root height once laid out, otherwise the display height.
     */
    private int getEffectiveHeight() {
        if (rootView != null && rootView.getHeight() > 0) {
            return rootView.getHeight();
        }
        return realScreenHeight;
    }

    /**
     * Gives the side chosen by the last dock, which may be set before its animation has ended.
     */
    public String getCurrentSide() {
        return currentSide;
    }

    /**
     * Restores the full, upright, opaque look at the current position without moving the view.
     * Clearing the flag makes switchImage show the normal image.
     */
    public void expand() {
        if (ivPanda == null || isDestroyed) return;
        cancelAnimation();
        ivPanda.setScaleX(1f);
        ivPanda.setScaleY(1f);
        ivPanda.setRotation(0f);
        ivPanda.setAlpha(NORMAL_ALPHA);
        if (normalResId != 0) ivPanda.setImageResource(normalResId);
        isAttachedToSide = false;
        updatePandaLocationCache();
    }

    public void destroy() {
        // A second call does nothing. After the first call, show, switchImage, expand and docking
        // all return early.
        if (isDestroyed) return;
        isDestroyed = true;

        if (touchContainer != null) {
            // Detached first so that no gesture in progress reaches the cleared fields.
            touchContainer.setOnTouchListener(null);
        }
        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
            ivPanda = null;
        }
        animator = null;

        if (rootView != null) {
            if (touchContainer != null) {
                try {
                    rootView.removeView(touchContainer);
                } catch (Exception ignored) {
                }
            }

            // Both clip flags are set to true, the ViewGroup default, whatever they were before
            // show().
            rootView.setClipChildren(true);
            rootView.setClipToPadding(true);
            rootView.setOnTouchListener(null);

            rootView = null;
        }
        touchContainer = null;
        clickListener = null;
        hasLocationCache = false;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. 60 dp at density 2.5 gives 150.5, which becomes 150.
     */
    private int dp2px(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Splits into at most three parts, so the last part keeps any further separators. Part 1 is
     * the resource type and part 2 the entry, looked up in the app's own package. A null name or
     * fewer than three parts gives 0.
     */
    @SuppressLint("DiscouragedApi")
    @SuppressWarnings("SameParameterValue")
    int getIdentifier(Context context, String name) {
        if (name != null) {
            String[] parts = name.split(decrypt_string.decrypt(new int[]{47947, 23, 101}), 3);
            if (parts.length == 3)
                return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        }
        return 0;
    }

    /**
     * Carries no data. An instance is kept in animator only while a docking animation runs.
     */
    private static class Animator {
    }
}
