package gartero.OtherTools;

import java.awt.Color;

/**
 * Colour helpers.
 */
public class ColorPalette {

    /**
     * Reads "R,G,B" or "R,G,B,A", each part 0 to 255; spaces round the parts are allowed.
     */
    public static Color parseRGBString(String rgb) {
        String[] parts = rgb.trim().split("\\s*,\\s*");
        int alpha = parts.length > 3 ? Integer.parseInt(parts[3]) : 255;
        return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), alpha);
    }
}
