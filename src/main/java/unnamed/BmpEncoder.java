package unnamed;

/**
 * Generates Windows BMP data.  Format is 3-byte blue/green/red.
 */
public final class BmpEncoder {

    /**
     * Returns a BMP file in a byte array based on the supplied image.
     *
     *
     * @param image image data
     * @param width width
     * @param height height
     *
     * @return {@code byte[]} containing the BMP file
     */
    public static byte[] encodeBmp(final int[] image,
            final int width, final int height) {

        // The image must hold exactly width * height pixels.
        if(width * height != image.length) {
            throw new IllegalArgumentException();
        }

        // 14-byte file header, 40-byte info header, then 3 bytes per pixel with each row padded to a
        // multiple of 4 bytes: a 2x2 image gives 54 + 16 = 70 bytes.
        final int rowSize = ((3 * width) + 3) & ~3;
        byte[] fileData = new byte[14 + 40 + (rowSize * height)];

        int index = 0;

        // BMP file
        index = writeShort(fileData, index, (short)0x4D42);
        // File size, two reserved zero fields, then the pixel data offset 54 = 14 + 40.
        index = writeInt(fileData, index, 54 + (rowSize * height));
        index = writeShort(fileData, index, (short)0);
        index = writeShort(fileData, index, (short)0);
        index = writeInt(fileData, index, 54);

        // DIB
        index = writeInt(fileData, index, 40);
        index = writeInt(fileData, index, width);
        // A positive height means rows are stored bottom-up, so image[0] becomes the bottom-left
        // pixel.
        index = writeInt(fileData, index, height);
        // One plane, 24 bits per pixel.
        index = writeShort(fileData, index, (short)1);
        index = writeShort(fileData, index, (short)24);
        // No compression, and image size 0 (allowed when uncompressed). Then 3500 pixels per metre
        // both ways, and 0 colours used and important.
        index = writeInt(fileData, index, 0);
        index = writeInt(fileData, index, 0);
        index = writeInt(fileData, index, 3500);
        index = writeInt(fileData, index, 3500);
        index = writeInt(fileData, index, 0);
        index = writeInt(fileData, index, 0);

        // Pixel data
        for(int i = 0, length = image.length; i < length; i++) {
            // Bytes go out as blue, green, red, taken from 0xRRGGBB ints; the top byte is dropped.
            fileData[index++] = (byte)((image[i] & 0x000000FF));
            fileData[index++] = (byte)((image[i] & 0x0000FF00) >> 8);
            fileData[index++] = (byte)((image[i] & 0x00FF0000) >> 16);
            if((i + 1) % width == 0) {
                index += rowSize - (3 * width);
            }
        }

        return fileData;
    }

    /**
     * Writes a 16-bit integer to two bytes, little-endian.
     *
     *
     * @param dst destination array
     * @param index index
     * @param value value
     *
     * @return incremented index
     */
    private static int writeShort(final byte[] dst, int index, short value) {
        // The byte cast keeps only the low 8 bits, so sign extension from the shift never reaches
        // the output.
        dst[index++] = (byte)((value & 0x00FF));
        dst[index++] = (byte)((value & 0xFF00) >> 8);

        return index;
    }

    /**
     * Writes a 32-bit integer to four bytes, little-endian.
     *
     *
     * @param dst destination array
     * @param index index
     * @param value value
     *
     * @return incremented index
     */
    private static int writeInt(final byte[] dst, int index, int value) {
        // The byte cast keeps only the low 8 bits, so the sign-extending shift of the top byte is
        // harmless.
        dst[index++] = (byte)((value & 0x000000FF));
        dst[index++] = (byte)((value & 0x0000FF00) >> 8);
        dst[index++] = (byte)((value & 0x00FF0000) >> 16);
        dst[index++] = (byte)((value & 0xFF000000) >> 24);

        return index;
    }

}
