// Stands in for the zoomimage library's generator for images in app resources (no registry serves the library).
package com.github.drarilio.zoomimage;

public class ResourceGenerator implements SubsamplingImageGenerator {
}
