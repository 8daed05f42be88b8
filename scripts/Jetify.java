/*
 * Rewrites compiled classes in place so that support-library class names point at AndroidX ones.
 * main walks each directory for .class files. rewrite copies the header, re-encodes the constant
 * pool with each UTF8 string passed through map, and copies the rest of the file unchanged. A file
 * is written back only if some string changed, and an unknown pool tag throws and stops the whole
 * run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Points the support-library names in AAR classes built before AndroidX (SmartRefreshLayout) at
 * their AndroidX classes, as Gradle's jetifier does: rewrites the class names in each class file's
 * constant pool, leaving the rest of the file as it is.
 * Usage: java Jetify.java DIR... (every .class below each DIR is rewritten in place)
 */
public class Jetify {
    /**
     * Pairs are plain substring replacements applied in order, so a full class name must come
     * before its package prefix: the ViewPager entry must precede android/support/v4/view/, or
     * ViewPager would map to androidx/core/view/ViewPager.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] dirs) throws IOException {
        for (String d : dirs) {
            try (var files = Files.walk(Path.of(d))) {
                // The cast lets a for-each loop use the stream's iterator, so an IOException
                // propagates out of main instead of needing a catch inside a lambda.
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(p);
                    byte[] out = rewrite(in);
                    if (out != null) Files.write(p, out);
                }
            }
        }
    }

    static String map(String s) {
        String r = s;
        // Descriptors are rewritten too: Landroid/support/v4/view/ViewPager; becomes
        // Landroidx/viewpager/widget/ViewPager;.
        for (String[] m : MAP) r = r.replace(m[0], m[1]);
        return r;
    }

    /** The class file with its constant pool's UTF8 entries mapped, or null when nothing changes. */
    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number comes first, then the minor and major version, which are read together
        // as one int.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // writeUTF re-encodes in the same modified UTF-8 with a u2 length that class
                    // files use.
                    String s = in.readUTF();
                    String m = map(s);
                    changed |= !m.equals(s);
                    out.writeUTF(m);
                    break;
                }
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two pool slots, so the next index is skipped.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    throw new IOException("constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        // Everything after the pool refers to entries by index, and no entry was added or removed,
        // so it is copied byte for byte.
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
