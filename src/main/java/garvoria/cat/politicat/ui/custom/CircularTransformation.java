/*
 * A Picasso Transformation. transform centre-crops the bitmap to a square, draws a white disc of
 * full size, then paints the image as a smaller disc on top, so the white ring left around it
 * forms the border. key names the result in Picasso's cache.
 */
package garvoria.cat.politicat.ui.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an image to the largest circle it holds, inside a white border of the given width.
 */
public class CircularTransformation implements Transformation {

    private final int borderWidth;

    public CircularTransformation(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200 and the crop starts at x 50, y 0, which takes the
        // middle of the image.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        float radius = size / 2f;

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, border);

        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        image.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With size 200 and borderWidth 4, the image radius is 96, leaving a 4-pixel ring.
        // Math.max keeps the radius from going negative when the border is wider than the disc.
        canvas.drawCircle(radius, radius, Math.max(radius - borderWidth, 0), image);

        // createBitmap may return the source itself when the crop covers it whole, so square is
        // recycled only when it is a separate bitmap.
        if (square != source) {
            square.recycle();
        }
        // Picasso requires a transformation that returns a new bitmap to recycle its input.
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Including the width keeps circles with different borders apart in the cache.
        return "circle(" + borderWidth + ")";
    }
}
