// STAND-IN for the device camera's preview stream (there is no camera under Robolectric).
package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * It films a "scene": a Bitmap that a test or example sets with setScene, or by default a plain
 * drawn face (a light oval with darker eyes) on a grey wall. Each frame is the scene scaled to the
 * preview size and converted to NV21, as a camera's preview callback delivers it. The sensor
 * readings are those a camera reports for such a scene.
 */
public final class FrameFeed {
    private static Bitmap scene;
    private static byte[] cachedFrame;
    private static int cachedWidth;
    private static int cachedHeight;

    private FrameFeed() {
    }

    /** The picture the camera films from now on; null goes back to the drawn face. */
    public static synchronized void setScene(Bitmap bitmap) {
        scene = bitmap;
        cachedFrame = null;
    }

    public static synchronized Bitmap getScene() {
        if (scene == null) {
            scene = drawFace(640, 480);
        }
        return scene;
    }

    /** The next preview frame, NV21, width x height. */
    public static synchronized byte[] nextFrame(int width, int height) {
        if (cachedFrame == null || cachedWidth != width || cachedHeight != height) {
            Bitmap scaled = centerCrop(getScene(), width, height);
            cachedFrame = toNv21(scaled);
            cachedWidth = width;
            cachedHeight = height;
        }
        return cachedFrame.clone();
    }

    public static Float exposureTime() {
        return 0.01f;
    }

    public static Integer iso() {
        return 100;
    }

    public static Float aperture() {
        return 2.0f;
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        canvas.drawBitmap(source, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && uv + 1 < out.length) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static Bitmap drawFace(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 74, 80));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(236, 200, 170));
        float cx = width / 2f, cy = height / 2f;
        canvas.drawOval(new RectF(cx - height * 0.17f, cy - height * 0.225f, cx + height * 0.17f, cy + height * 0.225f), paint);
        paint.setColor(Color.rgb(150, 110, 90));
        canvas.drawCircle(cx - width * 0.08f, cy - height * 0.05f, width * 0.025f, paint);
        canvas.drawCircle(cx + width * 0.08f, cy - height * 0.05f, width * 0.025f, paint);
        canvas.drawRect(cx - width * 0.06f, cy + height * 0.1f, cx + width * 0.06f, cy + height * 0.115f, paint);
        return bitmap;
    }
}
