/*
 * Stand-in for honeywell.printer.DocumentExPCL_LP from Honeywell's mobile printer SDK (not served
 * by any registry; its output is meant for a Honeywell line printer this host does not have). Only
 * the members PrintHelper calls. The document collects what is written to it as bytes, in a form a
 * person or a test can read back from the printer output file (see ConnectionBase):
 * - writeText: the text as UTF-8, then a line feed;
 * - writeImage: the picture as a 1-bit portable bitmap (PBM "P4": a "P4\n<width> <height>\n"
 *   header, then rows of packed bits, 1 = black), scaled down to the print head width when it is
 *   wider, as a printer prints it (dark pixels black, light or transparent ones white).
 */
package honeywell.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class DocumentExPCL_LP {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** fontIndex selects one of the printer's resident fonts; plain text output has none. */
    public DocumentExPCL_LP(int fontIndex) {
    }

    public void writeText(String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        data.write(bytes, 0, bytes.length);
        data.write('\n');
    }

    public void writeImage(Bitmap image, int printHeadWidth) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        image.getPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int width = sourceWidth;
        int height = sourceHeight;
        if (printHeadWidth > 0 && sourceWidth > printHeadWidth) {
            width = printHeadWidth;
            height = Math.max(1, (int) ((long) sourceHeight * printHeadWidth / sourceWidth));
        }

        byte[] header = ("P4\n" + width + " " + height + "\n").getBytes(StandardCharsets.US_ASCII);
        data.write(header, 0, header.length);
        int rowBytes = (width + 7) / 8;
        for (int y = 0; y < height; y++) {
            byte[] row = new byte[rowBytes];
            int sy = (int) ((long) y * sourceHeight / height);
            for (int x = 0; x < width; x++) {
                int sx = (int) ((long) x * sourceWidth / width);
                if (isDark(pixels[sy * sourceWidth + sx])) {
                    row[x >> 3] |= (byte) (0x80 >> (x & 7));
                }
            }
            data.write(row, 0, row.length);
        }
        data.write('\n');
    }

    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int luminance = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return luminance < 128;
    }

    public byte[] getDocumentData() {
        return data.toByteArray();
    }
}
