package com.zalnevo.predictor.old.camera2;

/**
 * An immutable width:height ratio, kept reduced (8:6 becomes 4:3). The capture screens ask for
 * the 4:3 default, under the three names they use for it.
 */
public class CameraAspect {

    private final int x;
    private final int y;

    public static final CameraAspect DEFAULT_RATIO = of(4, 3);
    public static final CameraAspect DEFAULT_ASPECT = DEFAULT_RATIO;
    public static final CameraAspect DEFAULT_ASPECT_RATIO = DEFAULT_RATIO;

    private CameraAspect(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static CameraAspect of(int x, int y) {
        int gcd = gcd(x, y);
        return new CameraAspect(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Camera sizes are reported landscape, so a size matches when its long side over its short
     * side reduces to this ratio.
     */
    public boolean matches(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int gcd = gcd(longSide, shortSide);
        return gcd != 0 && longSide / gcd == x && shortSide / gcd == y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraAspect)) {
            return false;
        }
        CameraAspect other = (CameraAspect) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
