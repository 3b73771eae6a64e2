/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** A compound holding string values. */
public class NBTTagCompound {
    public final Map<String, String> values = new LinkedHashMap<>();

    public void func_74778_a(String key, String value) {
        values.put(key, value);
    }

    public String func_74779_i(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean func_74764_b(String key) {
        return values.containsKey(key);
    }

    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.values.putAll(values);
        return copy;
    }
}
