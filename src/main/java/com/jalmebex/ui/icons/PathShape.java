/*
 * A Shape backed by one reusable Path; addPolygon appends grid polygons scaled to pixels, and the
 * subclasses use it.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

public class PathShape extends Shape {
    protected final Path path = new Path();

    public static void addPolygon(Path path, float[][] points, float ratio, boolean closed) {
        // points[0] is read unconditionally, so the array needs at least one point; at ratio 0.5,
        // {28,34} becomes (14,17).
        path.moveTo(points[0][0] * ratio, points[0][1] * ratio);
        for (int i = 1, count = points.length; i < count; i ++) {
            float px = points[i][0], py = points[i][1];
            path.lineTo(px * ratio, py * ratio);
        }
        if (closed) {
            path.close();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
