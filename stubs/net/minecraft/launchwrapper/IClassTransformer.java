/* Stand-in for LaunchWrapper (host): only what the mod uses; not part of the mod. */
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
