package com.example.DimensionalFogMod;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Tracks the light from the local player's held items and exposes it either through a shader or by
 * marking render sections dirty so terrain is rebuilt with the extra light.
 */
public final class DynamicLights
{

    public static final DynamicLights INSTANCE = new DynamicLights();

    public static final int MODE_OFF = 0;
    public static final int MODE_FAST = 1;
    public static final int MODE_FANCY = 2;

    private static final int FANCY_RENDER_UPDATE_INTERVAL_TICKS = 6;
    private static final int FAST_RENDER_UPDATE_INTERVAL_TICKS = 5;
    private static final double FANCY_RENDER_UPDATE_DISTANCE_SQUARED = 4.0;
    private static final double FAST_RENDER_UPDATE_DISTANCE_SQUARED = 2.25;

    /**
     * Volatile because it is written from config and GUI code and read during rendering; only
     * MODE_OFF, MODE_FAST and MODE_FANCY are ever stored.
     */
    private static volatile int mode = MODE_FAST;

    private static World cachedWorld;

    private static int cachedLight;

    /**
     * Interpolated position used for lighting queries; refreshed every render tick from
     * tickLightSource.
     */
    private static final LightSource lightSource = new LightSource();

    /**
     * Holds the previous and current tick positions; lightSource is derived from it.
     */
    private static final LightSource tickLightSource = new LightSource();

    /**
     * Per-thread nesting depth, so nested begin/end weather calls only end suppression when the
     * outermost one ends.
     */
    private static final ThreadLocal<Integer> externalWeatherLightSuppression = new ThreadLocal<Integer>()
    {

        @Override
        protected Integer initialValue()
        {
            return 0;
        }
    };

    private static BlockPos lastRenderPosition;

    private static double lastRenderX;

    private static double lastRenderY;

    private static double lastRenderZ;

    private static int lastRenderedLight;

    private static int ticksSinceRenderUpdate;

    private DynamicLights()
    {
    }

    public static int getMode()
    {
        return mode;
    }

    public static boolean isTerrainShaderReady()
    {
        return mode != MODE_OFF && FancyDynamicLightShader.isReady();
    }

    public static void beginFancyTerrainPass(Minecraft client, Entity viewer, float partialTicks)
    {
        FancyDynamicLightShader.begin(client, viewer, partialTicks);
    }

    public static void endFancyTerrainPass()
    {
        FancyDynamicLightShader.end();
    }

    public static void beginExternalWeatherRender()
    {
        externalWeatherLightSuppression.set(externalWeatherLightSuppression.get() + 1);
    }

    /**
     * An unmatched end drops the depth to zero or below and clears the value rather than going
     * negative.
     */
    public static void endExternalWeatherRender()
    {
        int depth = externalWeatherLightSuppression.get() - 1;
        if (depth <= 0)
        {
            externalWeatherLightSuppression.remove();
        }
        else
        {
            externalWeatherLightSuppression.set(depth);
        }
    }

    public static boolean isExternalWeatherRenderActive()
    {
        return externalWeatherLightSuppression.get() > 0;
    }

    static int getShaderLightLevel()
    {
        return mode != MODE_OFF ? cachedLight : 0;
    }

    static float getShaderLightBoost()
    {
        return mode == MODE_FANCY ? 1.25F : 1.0F;
    }

    static int getShaderFastMode()
    {
        return mode == MODE_FAST ? 1 : 0;
    }

    static double getFancyLightX()
    {
        return lightSource.x;
    }

    static double getFancyLightY()
    {
        return lightSource.y;
    }

    static double getFancyLightZ()
    {
        return lightSource.z;
    }

    /**
     * Out-of-range or unchanged modes are ignored so no redraw or config save happens.
     */
    public static void setMode(int newMode)
    {
        if (newMode < MODE_OFF || newMode > MODE_FANCY || mode == newMode)
        {
            return;
        }
        // Light is sampled before and after the switch so the redrawn area covers whichever radius
        // is larger.
        int previousLight = mode == MODE_OFF ? 0 : cachedLight;
        mode = newMode;
        int currentLight = mode == MODE_OFF ? 0 : cachedLight;
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        if (player != null && player.field_70170_p != null && cachedWorld == player.field_70170_p)
        {
            BlockPos position = player.func_180425_c();
            // The shader lights terrain itself; sections only need rebuilding when it is not
            // ready.
            if (!FancyDynamicLightShader.isReady())
            {
                markRenderRegion(minecraft, player.field_70170_p,
                        lastRenderPosition == null ? position : lastRenderPosition, position,
                        previousLight, currentLight);
            }
            lastRenderPosition = position;
            lastRenderX = player.field_70165_t;
            lastRenderY = player.field_70163_u;
            lastRenderZ = player.field_70161_v;
            lastRenderedLight = currentLight;
        }
        // Restarts the movement interval so the first update after a switch waits a full interval.
        ticksSinceRenderUpdate = 0;
        if (DimensionalFogMod.config != null)
        {
            DimensionalFogMod.config.get("client", "dynamicLightsMode", MODE_FAST).set(newMode);
            DimensionalFogMod.config.save();
        }
    }

    public static String getModeName()
    {
        switch (mode)
        {
            case MODE_OFF:
                return "OFF";
            case MODE_FANCY:
                return "FANCY";
            default:
                return "FAST";
        }
    }

    /**
     * Unlike setMode this neither redraws nor saves; invalid stored values fall back to FAST.
     */
    public static void loadMode(int configuredMode)
    {
        mode = configuredMode >= MODE_OFF && configuredMode <= MODE_FANCY
                ? configuredMode : MODE_FAST;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase == TickEvent.Phase.END)
        {
            updateHeldLight();
        }
    }

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event)
    {
        if (event.phase == TickEvent.Phase.START && mode != MODE_OFF)
        {
            tickLightSource.interpolateInto(lightSource, event.renderTickTime);
        }
    }

    /**
     * Server worlds and worlds other than the one the light was sampled in get no dynamic light.
     */
    public static int getLightLevel(World world, BlockPos position, int blockLight)
    {
        if (!world.field_72995_K)
        {
            return 0;
        }
        LightSource source = lightSource;
        if (source.world != world)
        {
            return 0;
        }
        return getLightLevel(source, position, blockLight);
    }

    public static int getLightLevel(BlockPos position, int blockLight)
    {
        return getLightLevel(lightSource, position, blockLight);
    }

    /**
     * Returns the extra light on top of blockLight, using Manhattan distance from the block
     * centre. Example: light 14 at distance 3.2 rounds up to 4, giving 10; nothing is added where
     * the block is already at least as bright.
     */
    private static int getLightLevel(LightSource source, BlockPos position, int blockLight)
    {
        World sourceWorld = source.world;
        int handLight = source.light;
        if (mode == MODE_OFF || sourceWorld == null || handLight <= blockLight)
        {
            return 0;
        }
        double sourceX = source.x;
        double sourceY = source.y;
        double sourceZ = source.z;
        double dx = (position.func_177958_n() + 0.5D) - sourceX;
        // Per-axis checks reject far blocks cheaply before the full distance sum.
        if (dx <= -handLight || dx >= handLight)
        {
            return 0;
        }
        double dy = (position.func_177956_o() + 0.5D) - sourceY;
        if (dy <= -handLight || dy >= handLight)
        {
            return 0;
        }
        double dz = (position.func_177952_p() + 0.5D) - sourceZ;
        if (dz <= -handLight || dz >= handLight)
        {
            return 0;
        }
        double distance = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
        if (distance >= handLight)
        {
            return 0;
        }
        int roundedDistance = (int) Math.ceil(distance);
        return Math.max(0, handLight - roundedDistance);
    }

    /**
     * Runs once per client tick after the player has moved, so the tick positions cover the whole
     * step.
     */
    private static void updateHeldLight()
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        if (player == null || player.field_70170_p == null || !player.field_70170_p.field_72995_K)
        {
            // Leaving a client world clears all state so stale light is never applied to the next
            // world.
            cachedWorld = null;
            cachedLight = 0;
            lightSource.set(null, 0.0D, 0.0D, 0.0D, 0);
            tickLightSource.setMotion(null, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0);
            lastRenderPosition = null;
            lastRenderedLight = 0;
            ticksSinceRenderUpdate = 0;
            return;
        }
        World world = player.field_70170_p;
        BlockPos position = player.func_180425_c();
        World previousWorld = cachedWorld;
        cachedWorld = world;
        // The brighter of the two hands wins.
        cachedLight = Math.max(getHeldLight(player.func_184614_ca(), world, position),
                getHeldLight(player.func_184592_cb(), world, position));
        // The light sits at 80% of eye height rather than at the feet.
        double eyeOffset = player.func_70047_e() * 0.8D;
        tickLightSource.setMotion(world, player.field_70142_S, player.field_70137_T + eyeOffset,
                player.field_70136_U, player.field_70165_t, player.field_70163_u + eyeOffset,
                player.field_70161_v, cachedLight);
        // Snaps the render source to the end of the tick until the next render tick interpolates
        // it.
        tickLightSource.interpolateInto(lightSource, 1.0F);
        if (previousWorld == world && lastRenderPosition != null)
        {
            double dx = player.field_70165_t - lastRenderX;
            double dy = player.field_70163_u - lastRenderY;
            double dz = player.field_70161_v - lastRenderZ;
            boolean fancy = mode == MODE_FANCY;
            double minimumRenderUpdateDistanceSquared = fancy
                    ? FANCY_RENDER_UPDATE_DISTANCE_SQUARED
                    : FAST_RENDER_UPDATE_DISTANCE_SQUARED;
            boolean playerMoved = dx * dx + dy * dy + dz * dz
                    >= minimumRenderUpdateDistanceSquared;
            // Standing still resets the counter, so only continuous movement over the interval
            // triggers a rebuild.
            if (!playerMoved)
            {
                ticksSinceRenderUpdate = 0;
            }
            int activeLight = mode == MODE_OFF ? 0 : cachedLight;
            boolean lightChanged = lastRenderedLight != activeLight;
            int renderUpdateIntervalTicks = fancy
                    ? FANCY_RENDER_UPDATE_INTERVAL_TICKS : FAST_RENDER_UPDATE_INTERVAL_TICKS;
            // A light change redraws at once; movement redraws only after the interval, and only
            // while lit.
            if (lightChanged
                    || activeLight > 0 && playerMoved
                    && ++ticksSinceRenderUpdate >= renderUpdateIntervalTicks)
            {
                if (!FancyDynamicLightShader.isReady())
                {
                    markFancyRenderRegion(minecraft, world, lastRenderX,
                            lastRenderY + eyeOffset, lastRenderZ, player.field_70165_t,
                            player.field_70163_u + eyeOffset, player.field_70161_v,
                            Math.max(lastRenderedLight, activeLight));
                }
                lastRenderPosition = position;
                lastRenderX = player.field_70165_t;
                lastRenderY = player.field_70163_u;
                lastRenderZ = player.field_70161_v;
                lastRenderedLight = activeLight;
                ticksSinceRenderUpdate = 0;
            }
        }
        else
        {
            lastRenderPosition = position;
            lastRenderX = player.field_70165_t;
            lastRenderY = player.field_70163_u;
            lastRenderZ = player.field_70161_v;
            lastRenderedLight = cachedLight;
            ticksSinceRenderUpdate = 0;
        }
    }

    /**
     * Marks every 16-block section touched by the light sphere at either end of the move.
     */
    private static void markFancyRenderRegion(Minecraft minecraft, World world,
            double previousX, double previousY, double previousZ, double x, double y,
            double z, int radius)
    {
        if (!world.field_72995_K || minecraft.field_71441_e != world || radius == 0
                || minecraft.field_71438_f == null)
        {
            return;
        }
        double movementX = x - previousX;
        double movementY = y - previousY;
        double movementZ = z - previousZ;
        double movementSquared = movementX * movementX + movementY * movementY
                + movementZ * movementZ;
        // When the move exceeds twice the radius the two spheres do not overlap, so each is marked
        // separately instead of the whole bounding box between them.
        if (movementSquared > 4.0D * radius * radius)
        {
            markFancyRenderSphere(minecraft, world, previousX, previousY, previousZ, radius);
            markFancyRenderSphere(minecraft, world, x, y, z, radius);
            return;
        }
        int minimumX = sectionStart((int) Math.floor(Math.min(previousX, x) - radius));
        // Clamped to the world's vertical range; the top section starts 16 below the world height.
        int minimumY = Math.max(0, sectionStart((int) Math.floor(Math.min(previousY, y) - radius)));
        int minimumZ = sectionStart((int) Math.floor(Math.min(previousZ, z) - radius));
        int maximumX = sectionStart((int) Math.floor(Math.max(previousX, x) + radius));
        int maximumY = Math.min(world.func_72800_K() - 16,
                sectionStart((int) Math.floor(Math.max(previousY, y) + radius)));
        int maximumZ = sectionStart((int) Math.floor(Math.max(previousZ, z) + radius));
        double radiusSquared = (double) radius * radius;
        for (int sectionX = minimumX; sectionX <= maximumX; sectionX += 16)
        {
            for (int sectionY = minimumY; sectionY <= maximumY; sectionY += 16)
            {
                for (int sectionZ = minimumZ; sectionZ <= maximumZ; sectionZ += 16)
                {
                    if (isWithinLightSphere(previousX, previousY, previousZ, sectionX, sectionY,
                            sectionZ, radiusSquared)
                            || isWithinLightSphere(x, y, z, sectionX, sectionY, sectionZ,
                                    radiusSquared))
                    {
                        minecraft.field_71438_f.func_147585_a(sectionX, sectionY, sectionZ,
                                sectionX + 15, sectionY + 15, sectionZ + 15);
                    }
                }
            }
        }
    }

    private static void markFancyRenderSphere(Minecraft minecraft, World world, double x,
            double y, double z, int radius)
    {
        int minimumX = sectionStart((int) Math.floor(x - radius));
        int minimumY = Math.max(0, sectionStart((int) Math.floor(y - radius)));
        int minimumZ = sectionStart((int) Math.floor(z - radius));
        int maximumX = sectionStart((int) Math.floor(x + radius));
        int maximumY = Math.min(world.func_72800_K() - 16,
                sectionStart((int) Math.floor(y + radius)));
        int maximumZ = sectionStart((int) Math.floor(z + radius));
        double radiusSquared = (double) radius * radius;
        for (int sectionX = minimumX; sectionX <= maximumX; sectionX += 16)
        {
            for (int sectionY = minimumY; sectionY <= maximumY; sectionY += 16)
            {
                for (int sectionZ = minimumZ; sectionZ <= maximumZ; sectionZ += 16)
                {
                    if (isWithinLightSphere(x, y, z, sectionX, sectionY, sectionZ, radiusSquared))
                    {
                        minecraft.field_71438_f.func_147585_a(sectionX, sectionY, sectionZ,
                                sectionX + 15, sectionY + 15, sectionZ + 15);
                    }
                }
            }
        }
    }

    private static boolean isWithinLightSphere(double x, double y, double z, int sectionX,
            int sectionY, int sectionZ, double radiusSquared)
    {
        double dx = distanceToSection(x, sectionX);
        double dy = distanceToSection(y, sectionY);
        double dz = distanceToSection(z, sectionZ);
        return dx * dx + dy * dy + dz * dz <= radiusSquared;
    }

    /**
     * Distance from a coordinate to the span [start, start + 16]; zero when inside it.
     */
    private static double distanceToSection(double coordinate, int sectionStart)
    {
        if (coordinate < sectionStart)
        {
            return sectionStart - coordinate;
        }
        if (coordinate > sectionStart + 16.0D)
        {
            return coordinate - (sectionStart + 16.0D);
        }
        return 0.0D;
    }

    /**
     * floorDiv keeps negative coordinates in the right section: -1 maps to -16, not 0.
     */
    private static int sectionStart(int coordinate)
    {
        return Math.floorDiv(coordinate, 16) * 16;
    }

    /**
     * Fallback box redraw covering both positions expanded by the larger light value.
     */
    private static void markRenderRegion(Minecraft minecraft, World world,
            BlockPos previousPosition, BlockPos position, int previousLight, int light)
    {
        int radius = Math.max(previousLight, light);
        if (!world.field_72995_K || radius == 0 || minecraft.field_71438_f == null)
        {
            return;
        }
        minecraft.field_71438_f.func_147585_a(
                Math.min(previousPosition.func_177958_n(), position.func_177958_n()) - radius,
                Math.min(previousPosition.func_177956_o(), position.func_177956_o()) - radius,
                Math.min(previousPosition.func_177952_p(), position.func_177952_p()) - radius,
                Math.max(previousPosition.func_177958_n(), position.func_177958_n()) + radius,
                Math.max(previousPosition.func_177956_o(), position.func_177956_o()) + radius,
                Math.max(previousPosition.func_177952_p(), position.func_177952_p()) + radius);
    }

    /**
     * Fields are volatile because the tick and render handlers write them while lighting queries
     * read them.
     */
    private static final class LightSource
    {

        private volatile World world;

        private volatile double x;

        private volatile double y;

        private volatile double z;

        private volatile double previousX;

        private volatile double previousY;

        private volatile double previousZ;

        private volatile int light;

        private LightSource(World world, double x, double y, double z, int light)
        {
            this(world, x, y, z, x, y, z, light);
        }

        private LightSource(World world, double previousX, double previousY, double previousZ,
                double x, double y, double z, int light)
        {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.previousX = previousX;
            this.previousY = previousY;
            this.previousZ = previousZ;
            this.light = light;
        }

        private LightSource()
        {
            this(null, 0.0D, 0.0D, 0.0D, 0);
        }

        private void set(World world, double x, double y, double z, int light)
        {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.light = light;
        }

        private void setMotion(World world, double previousX, double previousY, double previousZ,
                double x, double y, double z, int light)
        {
            this.world = world;
            this.previousX = previousX;
            this.previousY = previousY;
            this.previousZ = previousZ;
            this.x = x;
            this.y = y;
            this.z = z;
            this.light = light;
        }

        private void interpolateInto(LightSource target, float partialTicks)
        {
            // partialTicks is clamped to 0..1 so the point never overshoots the previous or
            // current position.
            double partial = Math.max(0.0D, Math.min(1.0D, partialTicks));
            target.set(world, previousX + (x - previousX) * partial,
                    previousY + (y - previousY) * partial,
                    previousZ + (z - previousZ) * partial, light);
        }
    }

    private static int getHeldLight(ItemStack stack, World world, BlockPos position)
    {
        if (stack.func_190926_b())
        {
            return 0;
        }
        Item item = stack.func_77973_b();
        if (item == Items.field_151129_at)
        {
            return 15;
        }
        if (!(item instanceof ItemBlock))
        {
            return 0;
        }
        Block block = ((ItemBlock) item).func_179223_d();
        // Converts the stack damage to metadata so the block state and its light match the held
        // variant.
        IBlockState state = block.func_176203_a(item.func_77647_b(stack.func_77960_j()));
        return block.getLightValue(state, world, position);
    }
}
