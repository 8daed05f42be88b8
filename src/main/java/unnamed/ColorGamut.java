/*
 * Two colour-space choices: the standard sRGB gamut and the wider Display P3 gamut.
 */
package unnamed;

public enum ColorGamut {
    SRGB,
    DISPLAY_P3
}
