/*
 * Picasso transformation that crops an image to a square and paints it as an anti-aliased circle
 * of the same diameter.
 */
package app.dialer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleImageTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap bitmap) {
        // The side is the shorter dimension, and the crop is centred horizontally from the top
        // edge. Example: 300x200 gives size 200 and x offset 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap squaredBitmap =
                Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, 0, size, size);
        // createBitmap can return the input itself, so the source is recycled only when a new
        // bitmap was made.
        if (!squaredBitmap.equals(bitmap)) {
            bitmap.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        squaredBitmap.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
