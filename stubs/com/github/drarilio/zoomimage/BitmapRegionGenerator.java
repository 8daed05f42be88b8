// Stands in for the zoomimage library's generator for images decoded by region (no registry serves the library).
package com.github.drarilio.zoomimage;

public class BitmapRegionGenerator implements SubsamplingImageGenerator {
}
