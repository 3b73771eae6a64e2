package com.example.DimensionalFogMod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import net.minecraftforge.common.config.Configuration;

/** Files a test prepares before the boot, and the config as the boot left it. */
final class Fixtures {
    private Fixtures() {
    }

    static File write(File gameDir, String path, String text) throws IOException {
        File file = new File(gameDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static Configuration config(File gameDir) {
        Configuration config = new Configuration(new File(gameDir, "config/startweaker.cfg"));
        config.load();
        return config;
    }

    static final String MARKERS_DONE = "general {\n    I:dimensionSettingsDefaultsVersion=4\n    I:lowPressurePlanetSettingsVersion=4\n}\n";
}
