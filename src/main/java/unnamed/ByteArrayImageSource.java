/*
 * Image input backed by an in-memory byte array. openSource hands out a fresh okio Buffer holding
 * the bytes, while equals and hashCode both work on array contents, so they stay consistent with
 * each other.
 */
package unnamed;

import java.util.Arrays;

import okio.Buffer;
import okio.Source;

public final class ByteArrayImageSource implements ImageInput {
  public final byte[] bytes;
  public final String key;

  public ByteArrayImageSource(byte[] bytes) {
    this.bytes = bytes;
    // The key is the array's Object.toString form, computed once here.
    key = bytes.toString();
  }

  @Override
  public final Source openSource() {
    // A new Buffer is built on every call, so each returned Source is read independently of the
    // others.
    Buffer buffer = new Buffer().write(bytes);
    return buffer;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (ByteArrayImageSource.class != obj.getClass()) {
      return false;
    }
    ByteArrayImageSource other = (ByteArrayImageSource) obj;
    if (Arrays.equals(bytes, other.bytes)) {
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
    return Arrays.hashCode(bytes);
  }

  @Override
  public final String toString() {
    String text = "ByteArrayImageSource('" + bytes + "')";
    return text;
  }
}
