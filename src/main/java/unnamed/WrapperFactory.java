/*
 * Source factory that always returns the one ImageInput it wraps. Its key, equality, hash code and
 * text are all taken from that input.
 */
package unnamed;

public final class WrapperFactory implements SourceFactory {
  public final ImageInput source;
  public final String key;

  public WrapperFactory(ImageInput source) {
    this.source = source;
    // The key is captured once here, so later changes to what source.getKey returns are not
    // reflected.
    key = source.getKey();
  }

  @Override
  public final Object create(CreateRequest request) {
    // The request is ignored; every call returns the same instance.
    return source;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (WrapperFactory.class != obj.getClass()) {
      return false;
    }
    WrapperFactory other = (WrapperFactory) obj;
    ImageInput mine = source;
    ImageInput theirs = other.source;
    // Two factories are equal when their wrapped inputs are equal, which matches hashCode
    // delegating to the same source.
    if (mine.equals(theirs)) {
      return true;
    }
    return false;
  }

  @Override
  public final String getKey() {
    return key;
  }

  @Override
  public final int hashCode() {
    return source.hashCode();
  }

  @Override
  public final String toString() {
    String text = "WrapperFactory(" + source + ")";
    return text;
  }
}
