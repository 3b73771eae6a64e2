/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        to.writeInt(bytes.length);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        byte[] bytes = new byte[from.readInt()];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        to.writeBoolean(tag != null);
        if (tag == null) return;
        to.writeInt(tag.values.size());
        for (java.util.Map.Entry<String, String> entry : tag.values.entrySet()) {
            writeUTF8String(to, entry.getKey());
            writeUTF8String(to, entry.getValue());
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (!from.readBoolean()) return null;
        NBTTagCompound tag = new NBTTagCompound();
        for (int count = from.readInt(); count > 0; count--) {
            tag.func_74778_a(readUTF8String(from), readUTF8String(from));
        }
        return tag;
    }
}
