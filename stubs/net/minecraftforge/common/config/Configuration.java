/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A text config file: one "name {" block per category, its comment as "# " lines above it and
 * one "T:key=value" line per property.
 */
public class Configuration {
    private final File file;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        categories.clear();
        changed = false;
        if (!file.exists()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ConfigCategory current = null;
        List<String> comment = new ArrayList<>();
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                comment.clear();
            } else if (line.startsWith("#")) {
                if (current == null) comment.add(line.substring(1).trim());
            } else if (line.endsWith("{")) {
                String name = line.substring(0, line.length() - 1).trim().replace("\"", "");
                current = category(name);
                current.comment = comment.isEmpty() ? null : String.join("\n", comment);
                comment.clear();
            } else if (line.equals("}")) {
                current = null;
            } else if (current != null && line.length() > 2 && line.charAt(1) == ':' && line.contains("=")) {
                int equals = line.indexOf('=');
                String key = line.substring(2, equals);
                String value = line.substring(equals + 1);
                current.values.put(key, new Property(key, line.charAt(0), value, value));
            }
        }
        changed = false;
    }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, ConfigCategory> entry : categories.entrySet()) {
            ConfigCategory category = entry.getValue();
            text.append('\n');
            if (category.comment != null) {
                for (String line : category.comment.split("\n")) text.append("# ").append(line).append('\n');
            }
            text.append(entry.getKey()).append(" {\n");
            for (Property property : category.values.values()) {
                text.append("    ").append(property.type).append(':').append(property.getName())
                        .append('=').append(property.getString()).append('\n');
                property.changed = false;
            }
            text.append("}\n");
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        changed = false;
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory category : categories.values()) {
            for (Property property : category.values.values()) {
                if (property.changed) return true;
            }
        }
        return false;
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, 'I', Integer.toString(defaultValue));
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, 'D', Double.toString(defaultValue));
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, 'B', Boolean.toString(defaultValue));
    }

    private Property get(String categoryName, String key, char type, String defaultValue) {
        ConfigCategory category = category(categoryName);
        Property property = category.values.get(key);
        if (property == null) {
            property = new Property(key, type, defaultValue, defaultValue);
            category.values.put(key, property);
            changed = true;
        }
        property.defaultValue = defaultValue;
        return property;
    }

    public boolean hasKey(String category, String key) {
        ConfigCategory found = categories.get(category);
        return found != null && found.values.containsKey(key);
    }

    public Set<String> getCategoryNames() {
        return categories.keySet();
    }

    public ConfigCategory getCategory(String name) {
        return category(name);
    }

    public void addCustomCategoryComment(String category, String comment) {
        ConfigCategory found = category(category);
        if (!comment.equals(found.comment)) {
            found.comment = comment;
            changed = true;
        }
    }

    private ConfigCategory category(String name) {
        ConfigCategory category = categories.get(name);
        if (category == null) {
            category = new ConfigCategory();
            categories.put(name, category);
            changed = true;
        }
        return category;
    }
}
