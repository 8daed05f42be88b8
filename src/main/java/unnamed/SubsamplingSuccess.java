/*
 * Result value that wraps a SubsamplingImage and delegates equality, hash code and string form to
 * it. Two instances are equal when they are the same object or both wrap equal images. A null
 * image makes hashCode throw NullPointerException, and equals too unless the object is compared
 * with itself.
 */
package unnamed;

public final class SubsamplingSuccess implements SubsamplingResult {
    public final SubsamplingImage subsamplingImage;

    public SubsamplingSuccess(SubsamplingImage subsamplingImage) {
        this.subsamplingImage = subsamplingImage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SubsamplingSuccess) {
                SubsamplingSuccess subsamplingSuccess = (SubsamplingSuccess) obj;
                if (subsamplingImage.equals(subsamplingSuccess.subsamplingImage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return subsamplingImage.hashCode();
    }

    @Override
    public final String toString() {
        return "Success(subsamplingImage=" + subsamplingImage + ")";
    }
}
