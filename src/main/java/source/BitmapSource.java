/*
 * Converts a Bitmap to one grey byte per pixel once, in the constructor, and serves both rows and
 * the whole matrix from that single array to zxing.
 */
package source;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/** The luminance of a Bitmap's pixels, one byte each, for the zxing decoder. */
public final class BitmapSource extends LuminanceSource {
    public final byte[] luminances;

    public BitmapSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // For pixel 0xFF102030 the value is (16 + 2*32 + 48) / 4 = 32; the sum is at most
            // 1020, so each result fits 0..255 before the byte cast.
            int pixel = pixels[i];
            // Green counts twice: (r + 2g + b) / 4.
            luminances[i] = (byte) ((((pixel >> 16) & 0xff) + 2 * ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y * width; with width 4, row 2 is bytes 8 to 11.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
