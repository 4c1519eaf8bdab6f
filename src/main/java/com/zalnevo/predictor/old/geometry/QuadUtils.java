package com.zalnevo.predictor.old.geometry;

import android.graphics.RectF;

/**
 * A static utility class to build the vertices of a quadrilateral in NDC.
 */
public class QuadUtils {

    /**
     * The 4 corners of the full viewport in NDC (Normalized Device Coordinate),
     * in the range of [-1.0, +1.0] for x and y.
     */
    public static final float[] NDC_CORNERS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
            -1.0f, 1.0f,};

    /**
     * Order in which the corners of a rectangle are written by {@link #buildVertices}.
     */
    public enum VertexOrder {
        DCAB, ABDC
    }

    // The texture coordinate is not currently used
    private static final float[] TEX_CORNERS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f};

    /**
     * Converts scene coordinates to NDC, according to the specified screen size.
     * @param coordinates Scene coordinates compatible with the specified size
     * @param width Screen width in pixels
     * @param height Screen height in pixels
     */
    public static void toNdc(float[] coordinates, float width, float height) {
        // Rewrites pairs in place and expects an even length of x,y pairs. With width 1080, x=0
        // becomes -1.0, x=540 becomes 0.0 and x=1080 becomes +1.0.
        final int len = coordinates.length;
        final float halfWidth = width / 2f;
        final float halfHeight = height / 2f;
        for (int i = 0; i < len; i += 2) {
            coordinates[i] = (float) (coordinates[i] - halfWidth) / halfWidth;
            // Negated because screen y grows downward while NDC y grows upward. With height 1920,
            // y=0 becomes +1.0 and y=1920 becomes -1.0.
            coordinates[i + 1] = -(float) (coordinates[i + 1] - halfHeight) / halfHeight;
        }
    }

    /**
     * Writes the corners of the given rectangle as 8 floats in the given vertex order and
     * converts them to NDC according to the specified screen size.
     *
     * @param coordinates Rectangle in screen coordinates
     * @param width Screen width in pixels
     * @param height Screen height in pixels
     * @param order Order in which the corners are written
     * @return float[]  corners in NDC
     */
    public static float[] buildVertices(RectF coordinates, float width, float height,
                                        VertexOrder order) {
        // quadrilateral mesh
        float[] vertices2d = new float[8];

        // If order matches neither constant, as with null, all eight values stay 0 and every
        // corner maps to (-1, +1).
        if (order == VertexOrder.DCAB) {
            // The 8 values are assigned to the corners in following order:
            // top left (x,y), top right (x,y), bottom left (x,y), bottom right (x,y)
            vertices2d[0] = coordinates.left;
            vertices2d[1] = coordinates.top;
            vertices2d[2] = coordinates.right;
            vertices2d[3] = coordinates.top;
            vertices2d[4] = coordinates.left;
            vertices2d[5] = coordinates.bottom;
            vertices2d[6] = coordinates.right;
            vertices2d[7] = coordinates.bottom;
        }
        else if (order == VertexOrder.ABDC) {
            // The 8 values are assigned to the corners in following order:
            // bottom left (x,y), bottom right (x,y), top left (x,y), top right (x,y)
            vertices2d[0] = coordinates.left;
            // Same corners as DCAB with top and bottom swapped, so the quad comes out flipped
            // vertically.
            vertices2d[1] = coordinates.bottom;
            vertices2d[2] = coordinates.right;
            vertices2d[3] = coordinates.bottom;
            vertices2d[4] = coordinates.left;
            vertices2d[5] = coordinates.top;
            vertices2d[6] = coordinates.right;
            vertices2d[7] = coordinates.top;
        }

        // Convert screen coordinates to NDC
        toNdc(vertices2d, width, height);

        return vertices2d;
    }
}
