/*
 * Stand-in for the field-force app's backend (which can't be had): the pictures the replies point
 * at (planograms, promotions, catalogue pages, assets). GET .../mvc/images/<name>.png draws a
 * small PNG labelled with the name, so the app's image screens have something to load.
 */
package fieldforce.stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Images {
    private Images() {
    }

    static byte[] png(String name) {
        System.setProperty("java.awt.headless", "true");
        String label = name.replaceAll("\\.(png|jpe?g)$", "");
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int h = Math.abs(label.hashCode());
        g.setColor(new Color(80 + h % 150, 80 + (h / 7) % 150, 80 + (h / 49) % 150));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString(label, 16, 128);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
