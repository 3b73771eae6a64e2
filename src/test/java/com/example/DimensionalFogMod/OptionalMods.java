package com.example.DimensionalFogMod;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Test classes under the package optional.* stand for classes of other mods. install writes them
 * into the test class path under their real names for the one test class (one JVM) that needs
 * them (deleted when it ends), so every other test runs without those mods.
 */
final class OptionalMods {
    private static final String PREFIX = "optional/";

    private OptionalMods() {
    }

    static void install(Class<?>... standIns) throws Exception {
        File root = new File(OptionalMods.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return internalName.startsWith(PREFIX) ? internalName.substring(PREFIX.length()) : internalName;
            }
        };
        for (Class<?> standIn : standIns) {
            String name = standIn.getName().replace('.', '/');
            ClassWriter writer = new ClassWriter(0);
            try (InputStream in = standIn.getResourceAsStream("/" + name + ".class")) {
                new ClassReader(in).accept(new ClassRemapper(writer, remapper), 0);
            }
            File target = new File(root, remapper.map(name) + ".class");
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), writer.toByteArray());
            target.deleteOnExit();
        }
    }
}
