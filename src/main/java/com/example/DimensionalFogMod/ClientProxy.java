package com.example.DimensionalFogMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.lwjgl.opengl.GL11;

public class ClientProxy extends CommonProxy
{
    private static final int STARTWEAKER_SETTINGS_BUTTON_ID = 19842;

    private static volatile boolean modRainActive;
    private static volatile boolean modVanillaRainActive;
    private final Map<Integer, ClientWeatherSettings> weatherSettings = new HashMap<Integer, ClientWeatherSettings>();
    private final TintedRainRenderer tintedRainRenderer = new TintedRainRenderer();
    private final HeatDistortionRenderer heatDistortionRenderer = new HeatDistortionRenderer();
    private final HudHeatWarpRenderer hudHeatWarpRenderer = new HudHeatWarpRenderer();
    private final float[] selectedRainColor = new float[3];
    private final float[] cachedPlanetCloudColor = new float[] {1.0F, 1.0F, 1.0F};
    private final Random rainRandom = new Random();
    private boolean rainStrengthOverridden;
    private World overriddenRainWorld;
    private long lastLavaImpactWorldTime = Long.MIN_VALUE;
    private World thermalShelterCacheWorld;
    private BlockPos thermalShelterCachePosition;
    private long thermalShelterCacheWorldTime = Long.MIN_VALUE;
    private boolean thermalShelterCached;
    private boolean thermalShelterCacheValue;
    private World planetCloudColorWorld;
    private long planetCloudColorRefreshTime = Long.MIN_VALUE;
    private final AtmosphereDeprivationRenderer atmosphereDeprivationRenderer = new AtmosphereDeprivationRenderer();
    private volatile boolean atmosphereExposed;
    private float atmosphereExposureSeconds;
    private long nextAtmosphereSoundTime;
    private boolean secondHeartbeatPending;

    private boolean playingOwnSound;

    @Override
    public void preInit()
    {
        MinecraftForge.EVENT_BUS.register(new DimensionalFogMod.FogEventHandler());
    }

    @Override
    public void init()
    {
        ClientCommandHandler.instance.func_71560_a(new DimensionalFogMod.DimFogCommand());
        ClientCommandHandler.instance.func_71560_a(new DimensionalFogMod.DimensionTeleportCommand());
        FMLCommonHandler.instance().bus().register(DynamicLights.INSTANCE);
        FMLCommonHandler.instance().bus().register(new DimensionalFogMod.DimFogClientTickHandler());
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void receiveWeatherSettings(final int dimensionId, final int mode, final int constantWeather, final int rainType, final int normalRainColorMode, final int customNormalRainColor, final int acidRainColorMode, final int customAcidRainColor, final int intervalSeconds, final int lightningIntervalSeconds, final int damageHalfHearts, final int rainThickness, final int normalRainStyle, final int acidRainStyle, final int rainDirection)
    {
        // Runs on the client main thread, since the settings map and the config are not
        // synchronized with the network thread.
        Minecraft.func_71410_x().func_152344_a(new Runnable()
        {
            @Override
            public void run()
            {
                // The received settings replace those for the dimension and are also written to
                // the local config, so they persist after restart.
                weatherSettings.put(dimensionId, new ClientWeatherSettings(mode, constantWeather, rainType, normalRainColorMode, customNormalRainColor, acidRainColorMode, customAcidRainColor, intervalSeconds, rainThickness, normalRainStyle, acidRainStyle, rainDirection));
                String category = DimensionalFogMod.getPrimaryDimensionConfigCategory(dimensionId, getDimensionName(dimensionId));
                DimensionalFogMod.config.get(category, "weatherMode", DimensionalFogMod.WEATHER_MODE_OFF).set(mode);
                DimensionalFogMod.config.get(category, "constantWeather", DimensionalFogMod.CONSTANT_RAIN).set(constantWeather);
                DimensionalFogMod.config.get(category, "rainType", DimensionalFogMod.RAIN_NORMAL).set(rainType);
                DimensionalFogMod.config.get(category, "normalRainColorMode", DimensionalFogMod.RAIN_COLOR_CLOUDS).set(normalRainColorMode);
                DimensionalFogMod.config.get(category, "customNormalRainColor", DimensionalFogMod.DEFAULT_CUSTOM_RAIN_COLOR).set(customNormalRainColor);
                DimensionalFogMod.config.get(category, "normalRainStyle", DimensionalFogMod.RAIN_STYLE_MINECRAFT).set(normalRainStyle);
                DimensionalFogMod.config.get(category, "acidRainColorMode", DimensionalFogMod.RAIN_COLOR_CLOUDS).set(acidRainColorMode);
                DimensionalFogMod.config.get(category, "customAcidRainColor", DimensionalFogMod.DEFAULT_CUSTOM_RAIN_COLOR).set(customAcidRainColor);
                DimensionalFogMod.config.get(category, "acidRainStyle", DimensionalFogMod.RAIN_STYLE_VARIED).set(acidRainStyle);
                DimensionalFogMod.config.get(category, "weatherIntervalSeconds", 0).set(intervalSeconds);
                DimensionalFogMod.config.get(category, "lightningIntervalSeconds", 0).set(lightningIntervalSeconds);
                DimensionalFogMod.config.get(category, "acidDamageHalfHearts", 0).set(damageHalfHearts);
                DimensionalFogMod.config.get(category, "rainThickness", DimensionalFogMod.DEFAULT_RAIN_THICKNESS).set(rainThickness);
                DimensionalFogMod.config.get(category, "rainDirection", DimensionalFogMod.RAIN_DIRECTION_NORMAL).set(rainDirection);
                DimensionalFogMod.config.save();
            }
        });
    }

    @Override
    public void receivePressureSettings(final int dimensionId, final String dimensionName, final boolean overridePressure, final boolean instantKill, final int damageHalfHearts, final boolean oxygenEffectsEnabled)
    {
        Minecraft.func_71410_x().func_152344_a(new Runnable()
        {
            @Override
            public void run()
            {
                String category = DimensionalFogMod.getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
                DimensionalFogMod.config.get(category, "pressureOverride", false).set(overridePressure);
                DimensionalFogMod.config.get(category, "pressureInstantKill", false).set(instantKill);
                DimensionalFogMod.config.get(category, "pressureDamageHalfHearts", 0).set(damageHalfHearts);
                DimensionalFogMod.config.get(category, "oxygenEffectsEnabled", false).set(oxygenEffectsEnabled);
                DimensionalFogMod.config.save();
            }
        });
    }

    @Override
    public void receiveAtmosphereStatus(final boolean exposed, final int exposureTicks)
    {
        Minecraft.func_71410_x().func_152344_a(new Runnable()
        {
            @Override
            public void run()
            {
                atmosphereExposed = exposed;
                // The server sends ticks and they are kept here as seconds. Negative tick values
                // count as zero, and when the player is not exposed the value is forced to zero.
                atmosphereExposureSeconds = exposed ? Math.max(0, exposureTicks) / 20.0F : 0.0F;
                if (!exposed)
                {
                    // Clearing the schedule makes the next exposure start its heartbeat at once,
                    // on a first thump.
                    nextAtmosphereSoundTime = 0L;
                    secondHeartbeatPending = false;
                }
            }
        });
    }

    @Override
    public boolean isAtmosphereDeprivationActive()
    {
        return this.atmosphereExposed;
    }

    private String getDimensionName(int dimensionId)
    {
        DimensionType dimensionType = DimensionManager.getProviderType(dimensionId);
        return dimensionType == null ? "" : dimensionType.func_186065_b();
    }

    @Override
    public void onClientTick()
    {
        Minecraft minecraft = Minecraft.func_71410_x();

        // With no world loaded, all state is reset and the rain strength override is undone so it
        // does not carry into the next world.
        if (minecraft.field_71441_e == null)
        {
            modRainActive = false;
            modVanillaRainActive = false;
            atmosphereExposed = false;
            atmosphereExposureSeconds = 0.0F;
            restoreRainStrength();
            return;
        }

        // While the game is paused, exposure time and effects stay frozen.
        if (minecraft.func_147113_T())
        {
            return;
        }

        if (this.atmosphereExposed)
        {
            // Adds one tick's worth of seconds (1/20) per client tick, which matches exposureTicks
            // / 20 in receiveAtmosphereStatus.
            this.atmosphereExposureSeconds += 0.05F;
            this.updateAtmosphereAudio(minecraft);
        }

        if (WorldEffectsQuality.isOff())
        {
            modRainActive = false;
            modVanillaRainActive = false;
            tintedRainRenderer.setRain(false, false, 1.0F, 1.0F, 1.0F);
            if (rainStrengthOverridden)
            {
                restoreRainStrength();
            }
            return;
        }

        int dimensionId = minecraft.field_71441_e.field_73011_w.getDimension();
        // After a world change the rain strength of the old world is restored, and that world
        // reference is dropped, before the new one is overridden.
        if (overriddenRainWorld != null && overriddenRainWorld != minecraft.field_71441_e)
        {
            restoreRainStrength();
        }

        ClientWeatherSettings settings = weatherSettings.get(dimensionId);
        boolean controlsWeather = settings != null && settings.mode != DimensionalFogMod.WEATHER_MODE_OFF;
        boolean customRain = false;
        if (controlsWeather)
        {
            int weatherState = DimensionalFogMod.getWeatherState(
                    settings.mode,
                    settings.constantWeather,
                    dimensionId,
                    settings.intervalSeconds,
                    minecraft.field_71441_e.func_82737_E()
            );

            // Weather states 0 and 2 count as raining; every other state clears the custom rain.
            customRain = weatherState == DimensionalFogMod.CONSTANT_RAIN || weatherState == DimensionalFogMod.CONSTANT_STORM;
            modRainActive = customRain;
            modVanillaRainActive = customRain && this.usesVanillaRainStyle(settings);

            float[] rainColor = getSelectedRainColor(minecraft.field_71441_e, settings);
            tintedRainRenderer.setRain(customRain, usesVariedStyle(settings), rainColor[0], rainColor[1], rainColor[2]);
            tintedRainRenderer.setThickness(settings.rainThickness);
            // In mode 2 the sign is taken from the randomized weather cycle, so the direction can
            // flip between intervals; other modes always use +1.
            tintedRainRenderer.setDirection(settings.rainDirection,
                    settings.mode == DimensionalFogMod.WEATHER_MODE_RANDOMIZED
                            ? DimensionalFogMod.getRandomizedRainDirectionSign(
                            dimensionId,
                            settings.intervalSeconds,
                            minecraft.field_71441_e.func_82737_E()
                    )
                            : 1.0D);
            // Vanilla rain is only shown when the vanilla style is selected; custom styles are drawn separately.
            minecraft.field_71441_e.func_72894_k(modVanillaRainActive ? 1.0F : 0.0F);
            // The world is recorded so restoreRainStrength can undo the override on that same
            // world later.
            overriddenRainWorld = minecraft.field_71441_e;
            rainStrengthOverridden = true;

            // The world-time check limits impacts to once per tick, even if this runs more than
            // once in the same tick.
            if (customRain && minecraft.field_71441_e.func_82737_E() != lastLavaImpactWorldTime)
            {
                spawnLavaRainImpacts(minecraft.field_71441_e, minecraft, usesVariedStyle(settings));
                lastLavaImpactWorldTime = minecraft.field_71441_e.func_82737_E();
            }
        }
        else
        {
            modRainActive = false;
            modVanillaRainActive = false;
            tintedRainRenderer.setRain(false, false, 1.0F, 1.0F, 1.0F);
            if (rainStrengthOverridden)
            {
                restoreRainStrength();
            }
        }
    }

    private void updateAtmosphereAudio(Minecraft minecraft)
    {
        // No audio without a player or while any screen is open.
        if (minecraft.field_71439_g == null || minecraft.field_71462_r != null)
        {
            return;
        }

        long now = System.currentTimeMillis();
        if (now < this.nextAtmosphereSoundTime)
        {
            return;
        }

        // Heartbeat speeds up and gets louder as exposure approaches the blackout.
        float acceleration = clamp01((this.atmosphereExposureSeconds - 7.0F) / 8.0F);
        acceleration *= acceleration;
        long beatInterval = (long) (850.0F - acceleration * 550.0F);
        float volume = 0.34F + acceleration * 0.42F;
        float pitch = 0.58F + acceleration * 0.30F;

        // Each heartbeat is two thumps: a short gap, then the full beat interval.
        if (this.secondHeartbeatPending)
        {
            this.playLocalSound(minecraft, SoundEvents.field_187676_dE, volume * 0.82F, pitch * 0.94F);
            this.secondHeartbeatPending = false;
            this.nextAtmosphereSoundTime = now + beatInterval;
        }
        else
        {
            this.playLocalSound(minecraft, SoundEvents.field_187676_dE, volume, pitch);
            this.secondHeartbeatPending = true;
            // The second thump follows 140 ms later, at 82% volume and 94% pitch.
            this.nextAtmosphereSoundTime = now + 140L;
        }
    }

    private void spawnLavaRainImpacts(WorldClient world, Minecraft minecraft, boolean longStreaks)
    {
        Entity viewEntity = minecraft.func_175606_aa();
        if (viewEntity == null)
        {
            return;
        }

        int centerX = MathHelper.func_76128_c(viewEntity.field_70165_t);
        int centerY = MathHelper.func_76128_c(viewEntity.field_70163_u);
        int centerZ = MathHelper.func_76128_c(viewEntity.field_70161_v);
        // Uses the same radius rule as the renderer, so impacts only happen inside the rendered
        // area.
        int radius = WorldEffectsQuality.isFast() ? 5 : (minecraft.field_71474_y.field_74347_j ? 10 : 5);
        long worldTime = world.func_82737_E();
        int columnSpacing = longStreaks && !WorldEffectsQuality.isFast() ? 2 : 1;
        int dropsPerColumn = longStreaks && !WorldEffectsQuality.isFast() ? 5 : 1;
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();

        for (int x = centerX - radius; x <= centerX + radius; x += columnSpacing)
        {
            for (int z = centerZ - radius; z <= centerZ + radius; z += columnSpacing)
            {
                position.func_181079_c(x, 0, z);
                // The block just below the precipitation height is the surface that rain hits.
                int precipitationY = world.func_175725_q(position).func_177956_o();
                position.func_181079_c(x, precipitationY - 1, z);

                // Only drops landing on lava produce smoke and a hiss.
                if (world.func_180495_p(position).func_185904_a() != Material.field_151587_i)
                {
                    continue;
                }

                for (int drop = 0; drop < dropsPerColumn; ++drop)
                {
                    long seed = getRainDropSeed(x, z, drop);
                    if (!isRainDropReachingSurface(seed, worldTime, centerY, radius, precipitationY) ||
                            rainRandom.nextInt(3) != 0)
                    {
                        continue;
                    }

                    double impactX = x + rainRandom.nextDouble();
                    double impactZ = z + rainRandom.nextDouble();
                    world.func_175688_a(
                            EnumParticleTypes.SMOKE_NORMAL,
                            impactX,
                            precipitationY,
                            impactZ,
                            (rainRandom.nextDouble() - 0.5D) * 0.02D,
                            0.03D,
                            (rainRandom.nextDouble() - 0.5D) * 0.02D
                    );
                    this.playLocalSound(
                            minecraft,
                            SoundEvents.field_187659_cY,
                            0.35F,
                            0.85F + rainRandom.nextFloat() * 0.30F);
                }
            }
        }
    }

    private void playLocalSound(Minecraft minecraft, SoundEvent sound, float volume, float pitch)
    {
        Entity viewEntity = minecraft.func_175606_aa();
        if (viewEntity == null)
        {
            return;
        }

        // A non-attenuated sound at the viewer's position, so it plays at full volume whatever the
        // distance.
        this.playingOwnSound = true;
        minecraft.func_147118_V().func_147682_a(new PositionedSoundRecord(
                sound.func_187503_a(),
                SoundCategory.MASTER,
                volume,
                pitch,
                false,
                0,
                ISound.AttenuationType.NONE,
                (float) viewEntity.field_70165_t,
                (float) viewEntity.field_70163_u,
                (float) viewEntity.field_70161_v
        ));
        this.playingOwnSound = false;
    }

    public static boolean isModRainActive()
    {
        return modRainActive && !WorldEffectsQuality.isOff();
    }

    @Override
    public void receiveDimensionSettings(final int dimensionId, final String dimensionName, NBTTagCompound settings)
    {
        // The tag is copied before the hand-off to the main thread, so later changes to the
        // incoming tag cannot reach the applied settings.
        final NBTTagCompound copy = settings == null ? new NBTTagCompound() : settings.func_74737_b();
        Minecraft.func_71410_x().func_152344_a(new Runnable()
        {
            @Override
            public void run()
            {
                DimensionalFogMod.applyServerDimensionSettings(dimensionId, copy);
            }
        });
    }

    @SubscribeEvent
    public void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event)
    {
        DimensionalFogMod.clearServerDimensionSettings();
    }

    public static boolean isModVanillaRainActive()
    {
        return modVanillaRainActive && !WorldEffectsQuality.isOff();
    }

    private void restoreRainStrength()
    {
        if (overriddenRainWorld != null)
        {
            // Falls back to the vanilla rain state of the world (1 if raining, else 0).
            overriddenRainWorld.func_72894_k(overriddenRainWorld.func_72912_H().func_76059_o() ? 1.0F : 0.0F);
        }

        modVanillaRainActive = false;
        overriddenRainWorld = null;
        rainStrengthOverridden = false;
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (WorldEffectsQuality.isOff() || minecraft.field_71441_e == null || minecraft.field_71441_e.field_73011_w == null)
        {
            return;
        }

        int dimensionId = minecraft.field_71441_e.field_73011_w.getDimension();
        DimensionType dimensionType = minecraft.field_71441_e.field_73011_w.func_186058_p();
        String dimensionName = dimensionType == null ? "" : dimensionType.func_186065_b();
        ClientWeatherSettings settings = weatherSettings.get(dimensionId);
        if (settings != null && settings.mode != DimensionalFogMod.WEATHER_MODE_OFF)
        {
            int weatherState = DimensionalFogMod.getWeatherState(
                    settings.mode,
                    settings.constantWeather,
                    dimensionId,
                    settings.intervalSeconds,
                    minecraft.field_71441_e.func_82737_E()
            );
            boolean raining = weatherState == DimensionalFogMod.CONSTANT_RAIN || weatherState == DimensionalFogMod.CONSTANT_STORM;
            if (raining && !usesVanillaRainStyle(settings))
            {
                float[] rainColor = getSelectedRainColor(minecraft.field_71441_e, settings);
                tintedRainRenderer.setRain(true, usesVariedStyle(settings), rainColor[0], rainColor[1], rainColor[2]);
                tintedRainRenderer.setThickness(settings.rainThickness);
                tintedRainRenderer.setDirection(settings.rainDirection,
                        settings.mode == DimensionalFogMod.WEATHER_MODE_RANDOMIZED
                                ? DimensionalFogMod.getRandomizedRainDirectionSign(
                                dimensionId,
                                settings.intervalSeconds,
                                minecraft.field_71441_e.func_82737_E()
                        )
                                : 1.0D);
                tintedRainRenderer.render(event.getPartialTicks(), minecraft.field_71441_e, minecraft);
            }
        }

        // Heat distortion is skipped while most screens are open and on the celestial selection
        // screen, but is still drawn with chat open.
        if ((minecraft.field_71462_r == null || minecraft.field_71462_r instanceof GuiChat) && !isCelestialSelectionScreen(minecraft.field_71462_r))
        {
            boolean thermallyProtected = isInThermalOxygenSealedArea(minecraft);
            float heatStrength = thermallyProtected ? 0.0F : computeHeatEffectsStrength(minecraft, dimensionId, dimensionName);
            float blurStrength = thermallyProtected ? 0.0F : (float) DimensionalFogMod.getHeatDistortionBlurStrength(dimensionId, dimensionName);
            float blurStart = (float) DimensionalFogMod.getHeatDistortionBlurStart(dimensionId, dimensionName);
            heatDistortionRenderer.render(event.getPartialTicks(), minecraft, heatStrength, blurStrength, blurStart);
        }

        if (this.atmosphereExposed && !minecraft.func_147113_T())
        {
            this.atmosphereDeprivationRenderer.render(this.atmosphereExposureSeconds, minecraft, false);
        }
    }

    @SubscribeEvent
    public void onRenderOxygenWarning(RenderGameOverlayEvent.Post event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !this.atmosphereExposed ||
                minecraft.field_71439_g == null || minecraft.field_71462_r != null || WorldEffectsQuality.isOff() ||
                minecraft.field_71439_g.func_184812_l_() || minecraft.field_71439_g.func_175149_v())
        {
            return;
        }

        float seconds = this.atmosphereExposureSeconds;
        // The countdown runs to 15 s of exposure. The message changes at 5 s and at 10 s.
        float secondsRemaining = Math.max(0.0F, 15.0F - seconds);
        String countdown = String.format(Locale.ROOT, "%.1fs", secondsRemaining);
        String message;
        int color;
        if (seconds < 5.0F)
        {
            message = "OXYGEN WARNING - FIND AIR - " + countdown;
            color = 0xFFFFD44A;
        }
        else if (seconds < 10.0F)
        {
            message = "CRITICAL OXYGEN DEPRIVATION - " + countdown;
            color = 0xFFFF5533;
        }
        else
        {
            message = "BLACKOUT IMMINENT - " + countdown;
            color = 0xFFFF2222;
        }

        int x = (event.getResolution().func_78326_a() - minecraft.field_71466_p.func_78256_a(message)) / 2;
        int y = 12;
        minecraft.field_71466_p.func_175063_a(message, x, y, color);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderOxygenBlackout(RenderGameOverlayEvent.Post event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !this.atmosphereExposed ||
                this.atmosphereExposureSeconds <= 10.0F || WorldEffectsQuality.isOff() || minecraft.field_71439_g == null ||
                minecraft.field_71439_g.func_184812_l_() || minecraft.field_71439_g.func_175149_v())
        {
            return;
        }

        // Smoothstep fade to near black after 10s, then to full black over the last second.
        float seconds = this.atmosphereExposureSeconds;
        // From 10 s to 12 s, alpha rises with a smoothstep to 0.65. From 14 s to 15 s it rises to
        // 1.0, so the screen is fully black at 15 s.
        float fadeToNearBlack = clamp01((seconds - 10.0F) / 2.0F);
        fadeToNearBlack = fadeToNearBlack * fadeToNearBlack * (3.0F - 2.0F * fadeToNearBlack);
        float alpha = 0.65F * fadeToNearBlack;
        if (seconds > 14.0F)
        {
            float finalFade = clamp01((seconds - 14.0F) / 1.0F);
            finalFade = finalFade * finalFade * (3.0F - 2.0F * finalFade);
            alpha += 0.35F * finalFade;
        }

        // Only the alpha byte is set, so the overlay colour is black.
        int color = Math.round(alpha * 255.0F) << 24;
        Gui.func_73734_a(0, 0, event.getResolution().func_78326_a(), event.getResolution().func_78328_b(), color);
    }

    private static float clamp01(float value)
    {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static boolean isCelestialSelectionScreen(GuiScreen screen)
    {
        // The class chain is checked by name, so subclasses match and no compile-time dependency
        // on Galacticraft is needed.
        for (Class<?> type = screen == null ? null : screen.getClass(); type != null; type = type.getSuperclass())
        {
            if ("micdoodle8.mods.galacticraft.core.client.gui.screen.GuiCelestialSelection".equals(type.getName()))
            {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public void onPlaySound(PlaySoundEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null ||
                !isNoAtmosphere(minecraft.field_71441_e.field_73011_w))
        {
            return;
        }

        // Without air, sounds are only heard through a frequency module; the mod's own warning
        // sounds are still heard.
        if (!this.playingOwnSound && !hasFrequencyModule(minecraft.field_71439_g))
        {
            event.setResultSound(null);
        }
    }

    /**
     * Looked up by reflection; providers without the method, or any failure, count as having an
     * atmosphere.
     */
    private boolean isNoAtmosphere(Object worldProvider)
    {
        try
        {
            Method hasNoAtmosphere = worldProvider.getClass().getMethod("hasNoAtmosphere");
            return Boolean.TRUE.equals(hasNoAtmosphere.invoke(worldProvider));
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
            return false;
        }
    }

    private boolean hasFrequencyModule(EntityPlayer player)
    {
        try
        {
            Class<?> galacticraftCore = Class.forName("micdoodle8.mods.galacticraft.core.GalacticraftCore");
            Field proxyField = galacticraftCore.getField("proxy");
            Object proxy = proxyField.get(null);
            if (proxy == null)
            {
                return false;
            }

            Method getGearData = proxy.getClass().getMethod("getGearData", EntityPlayer.class);
            Object gearData = getGearData.invoke(proxy, player);
            if (gearData == null)
            {
                return false;
            }

            Method getFrequencyModule = gearData.getClass().getMethod("getFrequencyModule");
            Object module = getFrequencyModule.invoke(gearData);
            // A frequency module counts as worn when the value is a number of 0 or more.
            return module instanceof Number && ((Number) module).intValue() >= 0;
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
            return false;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onGuiScreenDrawPost(GuiScreenEvent.DrawScreenEvent.Post event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (!WorldEffectsQuality.isOff())
        {
            if (minecraft.field_71462_r instanceof GuiChat)
            {
                applyHudHeatWarp(minecraft);
            }
            else if (minecraft.field_71462_r instanceof GuiInventory && minecraft.field_71441_e != null &&
                    minecraft.field_71441_e.field_73011_w != null && !isInThermalOxygenSealedArea(minecraft))
            {
                int dimensionId = minecraft.field_71441_e.field_73011_w.getDimension();
                DimensionType dimensionType = minecraft.field_71441_e.field_73011_w.func_186058_p();
                String dimensionName = dimensionType == null ? "" : dimensionType.func_186065_b();
                float blurStrength = (float) DimensionalFogMod.getHeatDistortionBlurStrength(dimensionId, dimensionName);
                // In the inventory only the blur is drawn, capped at 0.18, with no heat warp.
                if (blurStrength > 0.0F)
                {
                    heatDistortionRenderer.render(
                            minecraft.func_184121_ak(),
                            minecraft,
                            0.0F,
                            Math.min(0.18F, blurStrength),
                            0.0F,
                            true
                    );
                }
            }
        }

        if (!WorldEffectsQuality.isOff() && this.atmosphereExposed && !Minecraft.func_71410_x().func_147113_T())
        {
            this.atmosphereDeprivationRenderer.render(this.atmosphereExposureSeconds, Minecraft.func_71410_x(), true);
        }
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event)
    {
        ExtraPlanetsNameCompatibility.refresh();
    }

    @SubscribeEvent
    public void onVideoSettingsInit(GuiScreenEvent.InitGuiEvent.Post event)
    {
        if (!(event.getGui() instanceof GuiVideoSettings))
        {
            return;
        }

        GuiVideoSettings screen = (GuiVideoSettings) event.getGui();
        // Read via the SRG field name so the lookup works in both development and production
        // runtimes.
        GuiListExtended optionsList = (GuiListExtended) ObfuscationReflectionHelper.getPrivateValue(
                GuiVideoSettings.class,
                screen,
                "field_146501_h"
        );

        if (!(optionsList instanceof GuiOptionsRowList))
        {
            // The row list is required to add the settings button; any other list type fails
            // loudly.
            throw new IllegalStateException("Video Settings options list is not a GuiOptionsRowList.");
        }

        GuiOptionsRowList rows = (GuiOptionsRowList) optionsList;
        List<GuiOptionsRowList.Row> entries = (List<GuiOptionsRowList.Row>) ObfuscationReflectionHelper.getPrivateValue(
                GuiOptionsRowList.class,
                rows,
                "field_148184_k"
        );
        // Placed in the left column of a new row at the end of the list.
        entries.add(new GuiOptionsRowList.Row(new StarTweakerSettingsButton(screen, screen.field_146294_l / 2 - 155), null));
    }

    private static final class StarTweakerSettingsButton extends GuiButton
    {
        private final GuiScreen parentScreen;

        private StarTweakerSettingsButton(GuiScreen parentScreen, int x)
        {
            super(STARTWEAKER_SETTINGS_BUTTON_ID, x, 0, 150, 20, "StarTweaker Settings");
            this.parentScreen = parentScreen;
        }

        @Override
        public boolean func_146116_c(Minecraft minecraft, int mouseX, int mouseY)
        {
            if (!super.func_146116_c(minecraft, mouseX, mouseY))
            {
                return false;
            }

            minecraft.func_147108_a(new StarTweakerSettingsGui(this.parentScreen));
            return true;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderTickEnd(TickEvent.RenderTickEvent event)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (event.phase != TickEvent.Phase.END ||
                minecraft.field_71462_r != null || WorldEffectsQuality.isOff())
        {
            return;
        }

        applyHudHeatWarp(minecraft);
    }

    private void applyHudHeatWarp(Minecraft minecraft)
    {
        if (WorldEffectsQuality.isOff() || minecraft.field_71441_e == null || minecraft.field_71441_e.field_73011_w == null)
        {
            return;
        }

        int dimensionId = minecraft.field_71441_e.field_73011_w.getDimension();
        DimensionType dimensionType = minecraft.field_71441_e.field_73011_w.func_186058_p();
        String dimensionName = dimensionType == null ? "" : dimensionType.func_186065_b();
        float heatStrength = computeHeatEffectsStrength(minecraft, dimensionId, dimensionName);
        hudHeatWarpRenderer.render(minecraft.func_184121_ak(), minecraft, heatStrength);
    }

    @SubscribeEvent
    public void onRenderLivingPre(RenderLivingEvent.Pre<EntityLivingBase> event)
    {
        // Each push here must be matched by the pop in onRenderLivingPost. The shift adds a small
        // sideways sway to living entities in hot dimensions.
        GlStateManager.func_179094_E();
        double oscillation = getEntityHeatOscillation(event.getEntity(), event.getPartialRenderTick());
        GlStateManager.func_179137_b(oscillation, 0.0D, 0.0D);
    }

    @SubscribeEvent
    public void onRenderLivingPost(RenderLivingEvent.Post<EntityLivingBase> event)
    {
        GlStateManager.func_179121_F();
    }

    private double getEntityHeatOscillation(EntityLivingBase entity, float partialTicks)
    {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (WorldEffectsQuality.isOff() || minecraft.field_71441_e == null || minecraft.field_71441_e.field_73011_w == null)
        {
            return 0.0D;
        }

        int dimensionId = minecraft.field_71441_e.field_73011_w.getDimension();
        DimensionType dimensionType = minecraft.field_71441_e.field_73011_w.func_186058_p();
        String dimensionName = dimensionType == null ? "" : dimensionType.func_186065_b();
        float heatStrength = computeHeatEffectsStrength(minecraft, dimensionId, dimensionName);
        if (heatStrength <= 0.0F)
        {
            return 0.0D;
        }

        // Entity id offsets the phase so entities don't shimmer in sync.
        double time = minecraft.field_71441_e.func_82737_E() + (double) partialTicks;
        float speed = 1.0F + heatStrength;
        double phase = time * 0.1D * speed + entity.func_145782_y();
        // The amplitude is at most 0.035 blocks at full strength, and the speed doubles at
        // strength 1.
        return Math.sin(phase) * 0.035D * heatStrength;
    }

    private float computeHeatEffectsStrength(Minecraft minecraft, int dimensionId, String dimensionName)
    {
        return isInThermalOxygenSealedArea(minecraft)
                ? 0.0F
                : (float) DimensionalFogMod.getHeatDistortionStrength(dimensionId, dimensionName);
    }

    /**
     * The cache is cleared when there is no world or player, so a later world can never get a
     * stale answer.
     */
    private boolean isInThermalOxygenSealedArea(Minecraft minecraft)
    {
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null)
        {
            this.thermalShelterCacheWorld = null;
            this.thermalShelterCachePosition = null;
            this.thermalShelterCacheWorldTime = Long.MIN_VALUE;
            this.thermalShelterCached = false;
            this.thermalShelterCacheValue = false;
            return false;
        }

        // Cached per world tick and player position, since this is queried several times per frame.
        BlockPos playerPosition = minecraft.field_71439_g.func_180425_c();
        long worldTime = minecraft.field_71441_e.func_82737_E();
        if (this.thermalShelterCached &&
                this.thermalShelterCacheWorld == minecraft.field_71441_e &&
                this.thermalShelterCacheWorldTime == worldTime &&
                playerPosition.equals(this.thermalShelterCachePosition))
        {
            return this.thermalShelterCacheValue;
        }

        this.thermalShelterCacheWorld = minecraft.field_71441_e;
        this.thermalShelterCachePosition = playerPosition;
        this.thermalShelterCacheWorldTime = worldTime;
        this.thermalShelterCacheValue = DimensionalFogMod.isInThermalOxygenSealedArea(minecraft.field_71439_g);
        this.thermalShelterCached = true;
        return this.thermalShelterCacheValue;
    }

    /**
     * Draws the custom rain as camera-relative textured quads, one per drop, over a square of
     * columns around the view entity. State is set each frame through setRain, setThickness and
     * setDirection.
     */
    private static class TintedRainRenderer extends IRenderHandler
    {
        private static final ResourceLocation RAIN_TEXTURE = new ResourceLocation("textures/environment/rain.png");
        private boolean raining;
        private boolean longStreaks;
        private float red = 1.0F;
        private float green = 1.0F;
        private float blue = 1.0F;
        private int thickness = 2;
        private int rainDirection = DimensionalFogMod.RAIN_DIRECTION_NORMAL;
        private double directionSign = 1.0D;

        private void setRain(boolean raining, boolean longStreaks, float red, float green, float blue)
        {
            this.raining = raining;
            this.longStreaks = longStreaks;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        private void setThickness(int thickness)
        {
            // Thickness is clamped to 0..10, the range the width formula expects.
            this.thickness = Math.max(0, Math.min(10, thickness));
        }

        private void setDirection(int rainDirection, double directionSign)
        {
            // Direction is only honoured in the varied (long streak) style, so setRain must be
            // called before this so longStreaks is current. Values are clamped to 0..3.
            this.rainDirection = this.longStreaks
                    ? Math.max(DimensionalFogMod.RAIN_DIRECTION_NORMAL, Math.min(DimensionalFogMod.RAIN_DIRECTION_UPWARD, rainDirection))
                    : DimensionalFogMod.RAIN_DIRECTION_NORMAL;
            this.directionSign = directionSign < 0.0D ? -1.0D : 1.0D;
        }

        @Override
        public void render(float partialTicks, WorldClient world, Minecraft minecraft)
        {
            Entity viewEntity = minecraft.func_175606_aa();
            if (!this.raining || viewEntity == null)
            {
                return;
            }

            int centerX = MathHelper.func_76128_c(viewEntity.field_70165_t);
            int centerY = MathHelper.func_76128_c(viewEntity.field_70163_u);
            int centerZ = MathHelper.func_76128_c(viewEntity.field_70161_v);
            int radius = WorldEffectsQuality.isFast() ? 5 : (minecraft.field_71474_y.field_74347_j ? 10 : 5);
            // The camera position is interpolated with partialTicks so streaks stay steady between
            // ticks; the buffer translation below then makes the vertices camera-relative.
            double cameraX = viewEntity.field_70142_S + (viewEntity.field_70165_t - viewEntity.field_70142_S) * partialTicks;
            double cameraY = viewEntity.field_70137_T + (viewEntity.field_70163_u - viewEntity.field_70137_T) * partialTicks;
            double cameraZ = viewEntity.field_70136_U + (viewEntity.field_70161_v - viewEntity.field_70136_U) * partialTicks;
            // The quad's width axis runs across the streak: X for straight rain, the (1,-1)/√2
            // diagonal for direction 1, Z for direction 2. Together with the drift in the matching
            // direction, this keeps the streak from showing edge-on.
            double widthAxisX = this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS_90 ? 0.0D : this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS ? 0.70710678118654757D : 1.0D;
            double widthAxisZ = this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS_90 ? 1.0D : this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS ? -0.70710678118654757D : 0.0D;

            float alpha = 0.55F;
            // Texture scroll position repeats every 32 ticks, giving a value in [0, 1).
            float timeOffset = ((world.func_82737_E() % 32L) + partialTicks) / 32.0F;
            // Half-width grows quadratically with thickness: 0 gives 0.005, 2 gives 0.035, and 10
            // gives 0.555 blocks.
            double streakHalfWidth = 0.005D + 0.005D * this.thickness + 0.005D * this.thickness * this.thickness;

            GlStateManager.func_179098_w();
            minecraft.func_110434_K().func_110577_a(RAIN_TEXTURE);
            GlStateManager.func_179129_p();
            GlStateManager.func_179147_l();
            GlStateManager.func_187428_a(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO
            );
            // Alpha test greater than 0.1 drops the nearly transparent texels of the rain texture.
            GlStateManager.func_179092_a(GL11.GL_GREATER, 0.1F);

            Tessellator tessellator = Tessellator.func_178181_a();
            BufferBuilder buffer = tessellator.func_178180_c();
            // Quads fit the four vertices per drop in addRainDrop.
            buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
            buffer.func_178969_c(-cameraX, -cameraY, -cameraZ);

            BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
            boolean detailedRain = this.longStreaks && !WorldEffectsQuality.isFast();
            int columnSpacing = detailedRain ? 2 : 1;

            for (int x = centerX - radius; x <= centerX + radius; x += columnSpacing)
            {
                for (int z = centerZ - radius; z <= centerZ + radius; z += columnSpacing)
                {
                    position.func_181079_c(x, 0, z);
                    int precipitationY = world.func_175725_q(position).func_177956_o();
                    int dropsPerColumn = detailedRain ? 5 : 1;

                    for (int drop = 0; drop < dropsPerColumn; ++drop)
                    {
                        long seed = getRainDropSeed(x, z, drop);
                        double offsetX = getRainDropOffsetX(seed);
                        double offsetZ = getRainDropOffsetZ(seed);
                        double bottomY;
                        double topY;

                        if (detailedRain)
                        {
                            // Drops cycle through a band radius*2+10 tall that begins radius+5
                            // above the viewer; at radius 10 that band is 30 blocks.
                            double fallRange = radius * 2.0D + 10.0D;
                            double fallSpeed = getRainDropFallSpeed(seed);
                            double fallPhase = getRainDropFallPhase(seed, fallRange);
                            double fallProgress = (world.func_82737_E() + (double) partialTicks) * fallSpeed + fallPhase;
                            // The modulo wraps each drop back to the top of the band, which makes
                            // the rain loop endlessly without any per-drop state.
                            fallProgress %= fallRange;

                            double streakLength = getRainDropStreakLength(seed);
                            // Direction 3 makes the drops rise from the ground instead of falling.
                            if (this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_UPWARD)
                            {
                                bottomY = precipitationY + 0.5D + fallProgress;
                                topY = bottomY + streakLength;
                                // Rising streaks are dropped once they pass the top of the band.
                                if (bottomY > centerY + radius + 5.0D)
                                {
                                    continue;
                                }
                            }
                            else
                            {
                                topY = centerY + radius + 5.0D - fallProgress;
                                bottomY = topY - streakLength;

                                // Streaks that have reached the surface are skipped, so rain does
                                // not show through roofs or the ground.
                                if (bottomY <= precipitationY + 0.5D || topY <= precipitationY)
                                {
                                    continue;
                                }
                            }
                        }
                        else if (this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_UPWARD)
                        {
                            bottomY = precipitationY;
                            // Rising streaks are capped at radius above the viewer and at radius*2
                            // in length; columns whose surface lies above that cap are skipped.
                            topY = Math.min(centerY + radius, bottomY + radius * 2.0D);

                            if (topY <= bottomY)
                            {
                                continue;
                            }
                        }
                        else
                        {
                            topY = centerY + radius;
                            // Plain falling streaks hang from radius above the viewer down to the
                            // surface, at most radius*2 long; columns whose surface lies above
                            // that top are skipped.
                            bottomY = Math.max(precipitationY, topY - radius * 2.0D);

                            if (topY <= bottomY)
                            {
                                continue;
                            }
                        }

                        double centerDropX = x + offsetX;
                        double centerDropZ = z + offsetZ;
                        double streakLength = topY - bottomY;
                        // Bit 0 of the seed picks a fixed sideways lean of ±0.18, used only when
                        // no direction is set.
                        double windDrift = (seed & 1L) == 0L ? 0.18D : -0.18D;
                        double driftX = this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS ? -streakLength * 0.70710678118654757D * this.directionSign
                                : this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS_90 ? -streakLength * this.directionSign
                                : windDrift;
                        double driftZ = this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS ? -streakLength * 0.70710678118654757D * this.directionSign : 0.0D;
                        // For flat streaks the texture length follows the horizontal drift,
                        // because their vertical extent is close to zero.
                        double textureLength = this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS_90 ? Math.sqrt(driftX * driftX + driftZ * driftZ) : topY - bottomY;
                        // Direction 2 lays the streak flat at mid height.
                        if (this.rainDirection == DimensionalFogMod.RAIN_DIRECTION_SIDEWAYS_90)
                        {
                            double horizontalHeight = (topY + bottomY) * 0.5D;
                            bottomY = horizontalHeight;
                            // The 0.001 height keeps the quad from having zero height.
                            topY = horizontalHeight + 0.001D;
                        }
                        // Bits 12-16 choose a horizontal texture offset in steps of 1/32, so
                        // neighbouring streaks do not share one stripe.
                        float uOffset = ((seed >>> 12) & 31L) / 32.0F;
                        float vStart = timeOffset + ((seed >>> 27) & 31L) / 32.0F;
                        // V advances 1/32 per block of streak, matching the 32-tick scroll in
                        // timeOffset.
                        float vEnd = vStart + (float)(textureLength / 32.0D);

                        addRainDrop(buffer, centerDropX, centerDropZ, streakHalfWidth, bottomY, topY, driftX, driftZ, widthAxisX, widthAxisZ, uOffset, vStart, vEnd, red, green, blue, alpha);
                    }
                }
            }

            tessellator.func_78381_a();
            // The translation is reset because the tessellator buffer is shared with other
            // renderers.
            buffer.func_178969_c(0.0D, 0.0D, 0.0D);
            GlStateManager.func_179084_k();
            // This restores the blend and cull state changed above; culling was turned off so
            // streaks show from both sides.
            GlStateManager.func_179089_o();
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }

        /**
         * Two vertices at the top shifted by drift and two at the bottom, each spread ±halfWidth
         * along the width axis, so the quad leans into the wind.
         */
        private static void addRainDrop(BufferBuilder buffer, double centerX, double centerZ, double halfWidth, double bottomY, double topY, double driftX, double driftZ, double widthAxisX, double widthAxisZ, float uOffset, float vStart, float vEnd, float red, float green, float blue, float alpha)
        {
            double topCenterX = centerX + driftX;
            double topCenterZ = centerZ + driftZ;
            double perpendicularX = widthAxisX * halfWidth;
            double perpendicularZ = widthAxisZ * halfWidth;

            buffer.func_181662_b(topCenterX - perpendicularX, topY, topCenterZ - perpendicularZ).func_187315_a(uOffset, vStart).func_181666_a(red, green, blue, alpha).func_181675_d();
            buffer.func_181662_b(topCenterX + perpendicularX, topY, topCenterZ + perpendicularZ).func_187315_a(uOffset + 1.0F, vStart).func_181666_a(red, green, blue, alpha).func_181675_d();
            buffer.func_181662_b(centerX + perpendicularX, bottomY, centerZ + perpendicularZ).func_187315_a(uOffset + 1.0F, vEnd).func_181666_a(red, green, blue, alpha).func_181675_d();
            buffer.func_181662_b(centerX - perpendicularX, bottomY, centerZ - perpendicularZ).func_187315_a(uOffset, vEnd).func_181666_a(red, green, blue, alpha).func_181675_d();
        }
    }

    // Deterministic per-drop hash so rendering and lava impacts agree on where each drop is.
    private static long getRainDropSeed(int x, int z, int drop)
    {
        // Per-drop hash of column x, z and drop index. Lava impacts recompute the same seed, so a
        // hiss happens only where a rendered streak actually meets the surface; changing the mix
        // moves drops in one place but not the other.
        return x * 341873128712L ^ z * 132897987541L ^ drop * 2654435769L;
    }

    private static double getRainDropOffsetX(long seed)
    {
        // 10 bits give an offset within the block column in [0, 1023/1024].
        return ((seed >>> 8) & 1023L) / 1024.0D;
    }

    private static double getRainDropOffsetZ(long seed)
    {
        // Uses a different bit window from the X offset, so X and Z do not move together.
        return ((seed >>> 21) & 1023L) / 1024.0D;
    }

    private static double getRainDropFallSpeed(long seed)
    {
        // Fall speed lies in [0.75, 1.25] blocks per tick; a raw value of 32768 gives about 1.0.
        double speedVariation = ((seed >>> 34) & 65535L) / 65535.0D;
        return 0.75D + speedVariation * 0.5D;
    }

    private static double getRainDropFallPhase(long seed, double fallRange)
    {
        // The phase spreads drops over the whole fall range so they do not all start at the top
        // together. 16 bits taken from bit 40 divided by 65536 give a fraction in [0, 1).
        return ((seed >>> 40) & 65535L) / 65536.0D * fallRange;
    }

    private static double getRainDropStreakLength(long seed)
    {
        // Streak length is 8 to 15 blocks, taken from 3 bits of the seed.
        return 8.0D + ((seed >>> 24) & 7L);
    }

    private boolean isRainDropReachingSurface(long seed, long worldTime, int centerY, int radius, int precipitationY)
    {
        double fallRange = radius * 2.0D + 10.0D;
        double fallSpeed = getRainDropFallSpeed(seed);
        double fallPhase = getRainDropFallPhase(seed, fallRange);
        // Must match the falling branch of TintedRainRenderer.render (same range, speed, phase and
        // top height), or impacts drift out of step with the visible drops.
        double fallProgress = ((worldTime + 0.5D) * fallSpeed + fallPhase) % fallRange;
        double topY = centerY + radius + 5.0D - fallProgress;
        double bottomY = topY - getRainDropStreakLength(seed);
        double surfaceY = precipitationY + 0.5D;
        // True for the single tick in which the streak bottom crosses into the band just above the
        // surface, because each tick moves it down by exactly fallSpeed. For example, with
        // fallSpeed 1.0 and a surface at 64.5 the bottom must lie in (64.5, 65.5]. worldTime + 0.5
        // samples mid-tick so this agrees with the renderer's partial-tick motion.
        return bottomY > surfaceY && bottomY <= surfaceY + fallSpeed;
    }

    private float[] getSelectedRainColor(World world, ClientWeatherSettings settings)
    {
        // Rain type 1 uses the acid colour settings, any other type the normal ones. Colour mode 1
        // means the custom RGB is used; every other mode uses the planet's cloud colour.
        int colorMode = settings.rainType == DimensionalFogMod.RAIN_ACID ? settings.acidRainColorMode : settings.normalRainColorMode;
        int customColor = settings.rainType == DimensionalFogMod.RAIN_ACID ? settings.customAcidRainColor : settings.customNormalRainColor;
        if (colorMode == DimensionalFogMod.RAIN_COLOR_CUSTOM)
        {
            // The colour is unpacked as 0xRRGGBB; for example 0xFF8000 gives 1.0, about 0.50 and
            // 0.0.
            this.selectedRainColor[0] = ((customColor >> 16) & 255) / 255.0F;
            this.selectedRainColor[1] = ((customColor >> 8) & 255) / 255.0F;
            this.selectedRainColor[2] = (customColor & 255) / 255.0F;
            return this.selectedRainColor;
        }
        return getPlanetCloudColor(world);
    }

    private float[] getPlanetCloudColor(World world)
    {
        long worldTime = world.func_82737_E();
        // Colour is reused for up to 20 ticks within the same world; a world change or time going
        // backwards forces a refresh.
        if (this.planetCloudColorWorld == world &&
                worldTime >= this.planetCloudColorRefreshTime &&
                worldTime - this.planetCloudColorRefreshTime < 20L)
        {
            return this.cachedPlanetCloudColor;
        }

        // Prefer the planet's own cloud colour from its dimension data, looked up by reflection.
        Vec3d cloudColor = null;
        Class<?> providerClass = world.field_73011_w.getClass();
        // Walks up the provider class hierarchy until some class declares getDimData. A missing
        // method moves to the superclass; any other reflection error stops the search.
        while (providerClass != null)
        {
            try
            {
                Method getDimData = providerClass.getDeclaredMethod("getDimData");
                getDimData.setAccessible(true);
                Object dimensionData = getDimData.invoke(world.field_73011_w);
                Method getCloudColor = dimensionData.getClass().getMethod("getCloudColor");
                Object result = getCloudColor.invoke(dimensionData);
                if (result instanceof Vec3d)
                {
                    cloudColor = (Vec3d) result;
                }
                break;
            }
            catch (NoSuchMethodException e)
            {
                providerClass = providerClass.getSuperclass();
            }
            catch (ReflectiveOperationException ignored)
            {
                break;
            }
        }

        if (cloudColor == null)
        {
            // Fallbacks in order: the provider's cloud colour, then the world's cloud colour.
            cloudColor = world.field_73011_w.getCloudColor(1.0F);
        }
        if (cloudColor == null)
        {
            cloudColor = world.func_72824_f(1.0F);
        }

        // Colours given as 0-255 are scaled down to 0-1.
        double scale = Math.max(cloudColor.field_72450_a, Math.max(cloudColor.field_72448_b, cloudColor.field_72449_c)) > 1.0D
                ? 255.0D
                : 1.0D;
        this.cachedPlanetCloudColor[0] = normalizeRainColor(cloudColor.field_72450_a / scale);
        this.cachedPlanetCloudColor[1] = normalizeRainColor(cloudColor.field_72448_b / scale);
        this.cachedPlanetCloudColor[2] = normalizeRainColor(cloudColor.field_72449_c / scale);
        this.planetCloudColorWorld = world;
        this.planetCloudColorRefreshTime = worldTime;
        return this.cachedPlanetCloudColor;
    }

    private float normalizeRainColor(double channel)
    {
        return (float)Math.max(0.0D, Math.min(1.0D, channel));
    }

    private boolean usesVariedStyle(ClientWeatherSettings settings)
    {
        return settings.rainType == DimensionalFogMod.RAIN_ACID ? settings.acidRainStyle == DimensionalFogMod.RAIN_STYLE_VARIED : settings.normalRainStyle == DimensionalFogMod.RAIN_STYLE_VARIED;
    }

    private boolean usesVanillaRainStyle(ClientWeatherSettings settings)
    {
        // Vanilla rain is used only for normal rain in style 0; acid rain is always drawn by the
        // custom renderer.
        return settings.rainType == DimensionalFogMod.RAIN_NORMAL && settings.normalRainStyle == DimensionalFogMod.RAIN_STYLE_MINECRAFT;
    }

    private static class ClientWeatherSettings
    {
        private final int mode;
        private final int constantWeather;
        private final int rainType;
        private final int normalRainColorMode;
        private final int customNormalRainColor;
        private final int acidRainColorMode;
        private final int customAcidRainColor;
        private final int intervalSeconds;
        private final int rainThickness;
        private final int normalRainStyle;
        private final int acidRainStyle;
        private final int rainDirection;

        private ClientWeatherSettings(int mode, int constantWeather, int rainType, int normalRainColorMode, int customNormalRainColor, int acidRainColorMode, int customAcidRainColor, int intervalSeconds, int rainThickness, int normalRainStyle, int acidRainStyle, int rainDirection)
        {
            this.mode = mode;
            this.constantWeather = constantWeather;
            this.rainType = rainType;
            this.normalRainColorMode = normalRainColorMode;
            // Only the low 24 RGB bits are kept, dropping any alpha byte.
            this.customNormalRainColor = customNormalRainColor & 16777215;
            this.acidRainColorMode = acidRainColorMode;
            this.customAcidRainColor = customAcidRainColor & 16777215;
            this.intervalSeconds = intervalSeconds;
            // Clamped to 0..10 here too, so stored settings always stay within the renderer's
            // range.
            this.rainThickness = Math.max(0, Math.min(10, rainThickness));
            this.normalRainStyle = normalRainStyle;
            this.acidRainStyle = acidRainStyle;
            this.rainDirection = rainDirection;
        }
    }
}
