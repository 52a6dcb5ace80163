/*
 * Converts each colour from sRGB to CIE Lab under a D65 white, then applies the CIEDE2000
 * difference with all three weighting factors at 1. colorDifferenceCIEDE2000 calls toLab for both
 * colours, and toLab uses linear and f. hue turns a Lab a and b pair into an angle from 0 to 360
 * degrees.
 */
package com.vivo.mobilead.utils;

import android.graphics.Color;

/**
 * How far apart two colours look, by the CIEDE2000 formula in the Lab space (D65 white).
 */
public class ColorUtils {

    /** The ΔE00 of the two colours' RGB, 0 for the same colour; alpha is left out. */
    public static double colorDifferenceCIEDE2000(int color1, int color2) {
        double[] lab1 = toLab(color1);
        double[] lab2 = toLab(color2);
        double l1 = lab1[0], a1 = lab1[1], b1 = lab1[2];
        double l2 = lab2[0], a2 = lab2[1], b2 = lab2[2];
        // Mean chroma of the two colours. G below scales a* up for low-chroma colours, by up to
        // 1.5 when the mean chroma is 0.
        double cBar = (Math.hypot(a1, b1) + Math.hypot(a2, b2)) / 2;
        double g = 0.5 * (1 - Math.sqrt(Math.pow(cBar, 7) / (Math.pow(cBar, 7) + Math.pow(25, 7))));
        double a1p = (1 + g) * a1;
        double a2p = (1 + g) * a2;
        double c1p = Math.hypot(a1p, b1);
        double c2p = Math.hypot(a2p, b2);
        double h1p = hue(b1, a1p);
        double h2p = hue(b2, a2p);
        double dLp = l2 - l1;
        double dCp = c2p - c1p;
        double dhp = 0;
        // When either chroma is 0 the hue is undefined, so the hue difference stays 0.
        if (c1p * c2p != 0) {
            dhp = h2p - h1p;
            // Wraps into -180 to 180: hues 350 and 10 give 10 - 350 = -340, then +360 = 20.
            if (dhp > 180) {
                dhp -= 360;
            } else if (dhp < -180) {
                dhp += 360;
            }
        }
        double dHp = 2 * Math.sqrt(c1p * c2p) * Math.sin(Math.toRadians(dhp / 2));
        double lBarP = (l1 + l2) / 2;
        double cBarP = (c1p + c2p) / 2;
        double hBarP = h1p + h2p;
        if (c1p * c2p != 0) {
            // Mean hue across the 0/360 seam: hues 350 and 10 differ by 340 and sum to 360, which
            // is not below 360, so (360 - 360) / 2 = 0. With a zero chroma the plain sum stays, as
            // the formula defines.
            hBarP = Math.abs(h1p - h2p) <= 180 ? hBarP / 2 : (hBarP < 360 ? (hBarP + 360) / 2 : (hBarP - 360) / 2);
        }
        double t = 1 - 0.17 * Math.cos(Math.toRadians(hBarP - 30)) + 0.24 * Math.cos(Math.toRadians(2 * hBarP))
                + 0.32 * Math.cos(Math.toRadians(3 * hBarP + 6)) - 0.20 * Math.cos(Math.toRadians(4 * hBarP - 63));
        // Peaks at 30 degrees for a mean hue of 275, the blue range, and falls off over about 25
        // degrees either side.
        double dTheta = 30 * Math.exp(-Math.pow((hBarP - 275) / 25, 2));
        double rc = 2 * Math.sqrt(Math.pow(cBarP, 7) / (Math.pow(cBarP, 7) + Math.pow(25, 7)));
        double sl = 1 + 0.015 * Math.pow(lBarP - 50, 2) / Math.sqrt(20 + Math.pow(lBarP - 50, 2));
        double sc = 1 + 0.045 * cBarP;
        double sh = 1 + 0.015 * cBarP * t;
        // Rotation term for that blue range, where chroma and hue differences interact.
        double rt = -Math.sin(Math.toRadians(2 * dTheta)) * rc;
        // Adds the weighted lightness, chroma and hue differences and the rotation term; identical
        // colours give 0.
        return Math.sqrt(Math.pow(dLp / sl, 2) + Math.pow(dCp / sc, 2) + Math.pow(dHp / sh, 2)
                + rt * (dCp / sc) * (dHp / sh));
    }

    private static double hue(double b, double a) {
        if (a == 0 && b == 0) {
            return 0;
        }
        double h = Math.toDegrees(Math.atan2(b, a));
        return h < 0 ? h + 360 : h;
    }

    private static double[] toLab(int color) {
        double r = linear(Color.red(color));
        double g = linear(Color.green(color));
        double b = linear(Color.blue(color));
        // sRGB-to-XYZ matrix, with X and Z divided by the D65 white point and Y's white at 1.
        // Example: white 0xFFFFFF gives r = g = b = 1, Y = 1, so L = 116 - 16 = 100, with a and b
        // near 0.
        double x = f((0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047);
        double y = f(0.2126 * r + 0.7152 * g + 0.0722 * b);
        double z = f((0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883);
        return new double[]{116 * y - 16, 500 * (x - y), 200 * (y - z)};
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        // Undoes the sRGB gamma: values up to 0.04045 are linear and those above follow a 2.4
        // power curve; channel 0 gives 0 and 255 gives 1.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double f(double t) {
        // Cube root above 0.008856, otherwise the linear segment that joins it, so very dark
        // colours stay finite.
        return t > 0.008856 ? Math.cbrt(t) : 7.787 * t + 16.0 / 116;
    }
}
