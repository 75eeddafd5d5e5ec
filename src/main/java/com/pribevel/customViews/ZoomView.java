/*
 * Zooms and pans the first child view by drawing it through a scale-and-translate matrix, easing
 * the shown zoom and focus point toward target values on every frame. Callers set targets with
 * smoothZoomTo, or with zoomTo, which also sets the current zoom. Each dispatchDraw moves zoom,
 * zoomX and zoomY a step closer to smoothZoom, smoothZoomX and smoothZoomY. It then draws the
 * child and requests another frame until all three land exactly on their targets. While an
 * animation is flagged and the animation cache is enabled, the child's drawing-cache bitmap is
 * drawn in place of the live child.
 */
package com.pribevel.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This view contains a single child view which can be zoomed and
 * panned around within the confines of this view.
 */
public class ZoomView extends FrameLayout {

    /**
     * Fixed step that bias() moves the zoom toward its target before the proportional lerp step;
     * see dispatchDraw.
     */
    private static final float ZOOM_BIAS_FRAC = 0.05f;
    private static final float ZOOM_FRAC = 0.20f;
    /**
     * Pan uses a larger fixed step and a larger lerp fraction than zoom, so the focus point
     * settles faster than the scale.
     */
    private static final float PAN_BIAS_FRAC = 0.1f;
    private static final float PAN_FRAC = 0.35f;

    /**
     * Zoom and focus currently drawn; the smooth* fields hold the targets they ease toward in
     * dispatchDraw.
     */
    float zoom = 1.0f;
    float maxZoom = 2.0f;
    float smoothZoom = 1.0f;
    float zoomX, zoomY, smoothZoomX, smoothZoomY;

    private boolean showMinimap = false;
    private int miniMapColor = Color.BLACK;
    private int miniMapHeight = -1;
    private String miniMapCaption;
    private float miniMapCaptionSize = 10.0f;
    private int miniMapCaptionColor = Color.WHITE;

    private float lastd, lastdx1, lastdy1, lastdx2, lastdy2, startd;
    private float touchLastX;
    private float touchLastY;
    private float touchStartX;
    private float touchStartY;
    private long lastTapTime;
    private boolean pinching;
    private boolean scrolling;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    ZoomViewListener listener;
    private boolean animating = false;
    private Bitmap cachedBitmap;

    public ZoomView(Context c, AttributeSet a) {
        super(c, a);
    }

    public ZoomView(Context context) {
        super(context);
    }


    public interface ZoomViewListener {
        void onZooming(float zoom, float focusX, float focusY);
        void onZoomStarted(float zoom, float focusX, float focusY);
        void onZoomEnded(float zoom, float focusX, float focusY);
        void onZoomClick();
    }


    public float getZoom() {
        return this.zoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }
    /**
     * Values below 1 are ignored, so the clamp range [1, maxZoom] in smoothZoomTo is never empty.
     */
    public void setMaxZoom(float maxZoom) {
        if (maxZoom < 1.0f)
            return;
        this.maxZoom = maxZoom;
    }

    public void setMiniMapEnabled(boolean enabled) {
        this.showMinimap = enabled;
    }

    public boolean isMiniMapEnabled() {
        return this.showMinimap;
    }

    /**
     * Negative heights are ignored; the field starts at -1, which a setter can never store again.
     */
    public void setMiniMapHeight(int height) {
        if (height < 0)
            return;
        this.miniMapHeight = height;
    }

    public int getMiniMapHeight() {
        return this.miniMapHeight;
    }

    public void setMiniMapColor(int miniMapColor) {
        this.miniMapColor = miniMapColor;
    }

    public int getMiniMapColor() {
        return miniMapColor;
    }

    public String getMiniMapCaption() {
        return this.miniMapCaption;
    }
    public void setMiniMapCaption(String caption) {
        this.miniMapCaption = caption;
    }

    public float getMiniMapCaptionSize() {
        return this.miniMapCaptionSize;
    }
    public void setMiniMapCaptionSize(float captionSize) {
        this.miniMapCaptionSize = captionSize;
    }

    public int getMiniMapCaptionColor() {
        return this.miniMapCaptionColor;
    }

    public void setMiniMapCaptionColor(int color) {
        this.miniMapCaptionColor = color;
    }

    /**
     * Sets the current zoom at once (capped only at maxZoom, not at 1), then sets the same targets
     * without the animation flag; the next frames still ease the focus point to x, y.
     */
    public void zoomTo(float zoom, float x, float y) {
        this.setVisibility(View.INVISIBLE);
        this.zoom = Math.min(zoom, this.maxZoom);
        this.zoomX = x;
        this.zoomY = y;
        smoothZoomTo(this.zoom, x, y, false);
    }

    /**
     * Only stores targets and fires onZoomStarted; the motion happens over later dispatchDraw
     * calls. The zoom is clamped to [1, maxZoom], while the focus is clamped per frame in
     * dispatchDraw.
     */
    public void smoothZoomTo(float zoom, float x, float y, boolean animate) {
        animating = animate;
        smoothZoom = clamp(1.0f, zoom, maxZoom);
        smoothZoomX = x;
        smoothZoomY = y;
        if (listener != null)
            listener.onZoomStarted(smoothZoom, smoothZoomX, smoothZoomY);
    }

    public ZoomViewListener getListener() {
        return listener;
    }

    public void setListener(ZoomViewListener listener) {
        this.listener = listener;
    }

    /**
     * Focus point scaled by the current zoom, e.g. zoomX 300 at zoom 2 gives 600.
     */
    public float getZoomFocusX() {
        return zoomX * zoom;
    }

    public float getZoomFocusY() {
        return zoomY * zoom;
    }

    private float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Moves value a fixed step toward target, or snaps to target when closer than one step. The
     * snap lets the easing reach the target exactly, which the landed check in dispatchDraw
     * depends on; lerp alone would only approach it.
     */
    private float bias(float value, float target, float bias) {
        final float delta = (target - value);
        final float abs = Math.abs(delta);
        if (abs >= bias)
            return value + bias * Math.signum(delta);
        return target;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fixed step, then a 20% lerp: from 1 toward 2, bias gives 1.05 and lerp gives 1.05 + 0.2
        // * 0.95 = 1.24.
        zoom = lerp(bias(zoom, smoothZoom, ZOOM_BIAS_FRAC), smoothZoom, ZOOM_FRAC);

        // Keeps the target focus far enough from the edges that the zoomed viewport stays inside
        // the view: width 1000 at zoom 2 limits smoothZoomX to [250, 750].
        smoothZoomX = clamp(0.5f * getWidth() / smoothZoom, smoothZoomX, getWidth() - 0.5f * getWidth() / smoothZoom);
        smoothZoomY = clamp(0.5f * getHeight() / smoothZoom, smoothZoomY, getHeight() - 0.5f * getHeight() / smoothZoom);

        zoomX = lerp(bias(zoomX, smoothZoomX, PAN_BIAS_FRAC), smoothZoomX, PAN_FRAC);
        zoomY = lerp(bias(zoomY, smoothZoomY, PAN_BIAS_FRAC), smoothZoomY, PAN_FRAC);

        // Reported only while the zoom still differs from its target; a frame that only pans fires
        // nothing.
        if (zoom != smoothZoom && listener != null)
            listener.onZooming(zoom, zoomX, zoomY);

        // Once zoom and pan land on their targets the animation is over.
        boolean landed = zoom == smoothZoom && zoomX == smoothZoomX && zoomY == smoothZoomY;
        if (landed)
            animating = false;

        // The easing above has already advanced, so the state keeps moving even with no child to
        // draw.
        if (getChildCount() == 0) {
            return;
        }

        // Reading right to left after the pre-ops: the child's offset is applied, the focus (tx,
        // ty) is moved to the origin, the result is scaled and then centred, so the focus lands in
        // the middle of the view.
        matrix.setTranslate(getWidth() * 0.5f, getHeight() * 0.5f);
        matrix.preScale(zoom, zoom);

        // Clamped again with the current zoom, because smoothZoomX was clamped against smoothZoom,
        // which can differ from zoom mid-animation.
        float tx = clamp(0.5f * getWidth() / zoom, zoomX, getWidth() - 0.5f * getWidth() / zoom);
        float ty = clamp(0.5f * getHeight() / zoom, zoomY, getHeight() - 0.5f * getHeight() / zoom);

        matrix.preTranslate(-tx, -ty);

        View v = getChildAt(0);

        matrix.preTranslate(v.getLeft(), v.getTop());

        // Grabs the child's drawing cache once per animation; it is reused on later frames until
        // the else branch clears it.
        if (animating && cachedBitmap == null && isAnimationCacheEnabled()) {
            v.setDrawingCacheEnabled(true);
            cachedBitmap = v.getDrawingCache();
        }

        // While animating, the cached bitmap is drawn and a redraw is posted 15 ms later. That
        // posted invalidate is what drives the next frame, up to the one where zoom and pan land.
        if (animating && isAnimationCacheEnabled() && cachedBitmap != null && !cachedBitmap.isRecycled()) {
            this.paint.setColor(Color.WHITE);
            canvas.drawBitmap(cachedBitmap, matrix, paint);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // every 15 ms we refresh this view (not just the single view so the
                    // whole screen since this view maybe alone in the screen)
                    ZoomView.this.getRootView().invalidate();
                    ZoomView.this.invalidate();

                }
            }, 15);
        }
        else {
            // Dropping the reference makes the next animation fetch a fresh cache that shows the
            // child's current content.
            cachedBitmap = null;
            canvas.save();
            canvas.concat(matrix);
            v.draw(canvas);
            canvas.restore();
            // Without the animation's posted redraws, each frame asks for the next until zoom and
            // pan land.
            if (!landed)
                invalidate();
        }
    }

    /**
     * Linear interpolation: frac 0 gives a, frac 1 gives b.
     */
    private float lerp(float a, float b, float frac) {
        return a + frac * (b - a);
    }
}
