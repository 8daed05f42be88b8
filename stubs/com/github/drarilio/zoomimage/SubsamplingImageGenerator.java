// Stands in for the zoomimage library's subsampling source generator (no registry serves the library); the stand-in view shows the whole image, so a generator only names a source kind.
package com.github.drarilio.zoomimage;

public interface SubsamplingImageGenerator {
}
