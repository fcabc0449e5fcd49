import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Makes the kotlin-android-extensions compiler plugin loadable by kotlin-maven-plugin: the published jar is
 * built for kotlin-compiler-embeddable, where com.intellij is shaded to org.jetbrains.kotlin.com.intellij,
 * while the Maven plugin runs the unshaded compiler. Every class reference under the shaded name is moved
 * back to com/intellij; everything else is copied as it is.
 * Usage: java -cp asm.jar:asm-commons.jar KaeForMaven.java <in jar> <out jar>
 */
public class KaeForMaven {
    private static final String SHADED = "org/jetbrains/kotlin/com/intellij/";
    private static final String PLAIN = "com/intellij/";
    private static int moved;

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (name.startsWith(SHADED)) {
                    moved++;
                    return PLAIN + name.substring(SHADED.length());
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                } else if (name.startsWith("META-INF/services/")) {
                    data = new String(data, StandardCharsets.UTF_8)
                            .replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.'))
                            .getBytes(StandardCharsets.UTF_8);
                }
                out.putNextEntry(new ZipEntry(name));
                out.write(data);
                out.closeEntry();
            }
        }
        if (moved == 0) {
            throw new IllegalStateException("no shaded com.intellij reference in " + args[0]);
        }
        System.out.println("KaeForMaven: moved " + moved + " references");
    }
}
