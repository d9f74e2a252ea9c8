package app.browser.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.CameraManager;

/**
 * Drawn over the camera preview: the frame to hold a code in, and the points the decoder has found
 * since the last drawing (items, added from the decode thread through ItemHolder).
 */
public final class CameraPreview extends View {
    /**
     * Copy-on-write, so the decode thread can add points while onDraw iterates. A point added
     * during a drawing can be cleared before it is ever drawn.
     */
    public final List<ResultPoint> items = new CopyOnWriteArrayList<ResultPoint>();
    public final Paint paint = new Paint();

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square frame is three quarters of the shorter side, centred. For example, 1080x1920
        // gives side 810, left 135 and top 555.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        canvas.drawRect(left, top, left + side, top + side, paint);
        Camera camera = CameraManager.camera;
        if (camera != null && !items.isEmpty()) {
            // Points are in preview frame coordinates: scale them to this view.
            Camera.Size size = camera.getParameters().getPreviewSize();
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.FILL);
            for (ResultPoint point : items) {
                // Each axis is scaled on its own with no rotation: x by width over preview width,
                // y by height over preview height.
                canvas.drawCircle(point.getX() * width / size.width, point.getY() * height / size.height, 6f, paint);
            }
            // Each point is drawn once.
            items.clear();
        }
        // Redrawn often so new points show while the decoder runs.
        postInvalidateDelayed(100L);
    }
}
