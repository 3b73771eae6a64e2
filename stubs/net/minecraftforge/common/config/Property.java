/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.common.config;

/** One key of a category: its text value, its type letter (B, I, D) and its default. */
public class Property {
    private final String name;
    final char type;
    String defaultValue;
    private String value;
    boolean changed;

    Property(String name, char type, String value, String defaultValue) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getString() {
        return value;
    }

    public int getInt() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return (int) Math.round(getDouble(0.0D));
        }
    }

    public double getDouble() {
        return getDouble(parseDouble(defaultValue, 0.0D));
    }

    public double getDouble(double fallback) {
        return parseDouble(value, fallback);
    }

    public boolean getBoolean() {
        return getBoolean(Boolean.parseBoolean(defaultValue));
    }

    public boolean getBoolean(boolean fallback) {
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return fallback;
    }

    public void set(String newValue) {
        if (!newValue.equals(value)) {
            value = newValue;
            changed = true;
        }
    }

    public void set(int newValue) {
        set(Integer.toString(newValue));
    }

    public void set(double newValue) {
        set(Double.toString(newValue));
    }

    public void set(boolean newValue) {
        set(Boolean.toString(newValue));
    }

    public Property setMinValue(int min) {
        return this;
    }

    public Property setMaxValue(int max) {
        return this;
    }

    private static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
