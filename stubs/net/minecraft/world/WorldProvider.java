/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.world;

import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.common.DimensionManager;

public class WorldProvider {
    private int dimension;
    public IRenderHandler cloudRenderer;
    public IRenderHandler skyRenderer;

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public int getDimension() {
        return dimension;
    }

    public DimensionType func_186058_p() {
        return DimensionManager.getProviderType(dimension);
    }

    public IRenderHandler getCloudRenderer() {
        return cloudRenderer;
    }

    public IRenderHandler getSkyRenderer() {
        return skyRenderer;
    }

    public Vec3d getCloudColor(float partialTicks) {
        return null;
    }
}
