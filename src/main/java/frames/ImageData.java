/*
 * Holds one camera frame's NV21 bytes, kept as given and not copied, with the width, height and
 * rotation in degrees that ImageUtils.frameToBitmap needs.
 */
package frames;

/**
 * One NV21 camera frame with its size and rotation.
 */
public final class ImageData {
    public final int width;
    public final int height;
    public final int rotation;
    public final byte[] bytes;

    public ImageData(int width, int height, int rotation, byte[] bytes) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.bytes = bytes;
    }
}
