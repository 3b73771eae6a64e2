package com.example.DimensionalFogMod;

import io.netty.buffer.ByteBuf;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.DimensionType;
import net.minecraft.world.Teleporter;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod
{
    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy", serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;

    /** Client to server packet carrying a dimension's pressure settings. */
    public static class PressureSettingsMessage implements IMessage
    {
        private int dimensionId;
        private String dimensionName;
        private boolean overridePressure;
        private boolean instantKill;
        private int damageHalfHearts;
        private boolean oxygenEffectsEnabled;

        public PressureSettingsMessage() {}

        public PressureSettingsMessage(int dimensionId,
                                       String dimensionName,
                                       boolean overridePressure,
                                       boolean instantKill,
                                       int damageHalfHearts,
                                       boolean oxygenEffectsEnabled)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.overridePressure = overridePressure;
            this.instantKill = instantKill;
            this.damageHalfHearts = damageHalfHearts;
            this.oxygenEffectsEnabled = oxygenEffectsEnabled;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.overridePressure = buf.readBoolean();
            this.instantKill = buf.readBoolean();
            this.damageHalfHearts = buf.readInt();
            this.oxygenEffectsEnabled = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeBoolean(this.overridePressure);
            buf.writeBoolean(this.instantKill);
            buf.writeInt(this.damageHalfHearts);
            buf.writeBoolean(this.oxygenEffectsEnabled);
        }

        public static class Handler implements IMessageHandler<PressureSettingsMessage, IMessage>
        {
            @Override
            public IMessage onMessage(PressureSettingsMessage message, MessageContext context)
            {
                applyPressureSettingsFromClient(context.getServerHandler().field_147369_b, message);
                return null;
            }
        }
    }

    /** Server to client synchronization packet for pressure settings. */
    public static class PressureSyncMessage implements IMessage
    {
        private int dimensionId;
        private String dimensionName;
        private boolean overridePressure;
        private boolean instantKill;
        private int damageHalfHearts;
        private boolean oxygenEffectsEnabled;

        public PressureSyncMessage() {}

        public PressureSyncMessage(int dimensionId,
                                   String dimensionName,
                                   boolean overridePressure,
                                   boolean instantKill,
                                   int damageHalfHearts,
                                   boolean oxygenEffectsEnabled)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.overridePressure = overridePressure;
            this.instantKill = instantKill;
            this.damageHalfHearts = damageHalfHearts;
            this.oxygenEffectsEnabled = oxygenEffectsEnabled;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.overridePressure = buf.readBoolean();
            this.instantKill = buf.readBoolean();
            this.damageHalfHearts = buf.readInt();
            this.oxygenEffectsEnabled = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeBoolean(this.overridePressure);
            buf.writeBoolean(this.instantKill);
            buf.writeInt(this.damageHalfHearts);
            buf.writeBoolean(this.oxygenEffectsEnabled);
        }

        public static class Handler implements IMessageHandler<PressureSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(PressureSyncMessage message, MessageContext context)
            {
                proxy.receivePressureSettings(
                        message.dimensionId,
                        message.dimensionName,
                        message.overridePressure,
                        message.instantKill,
                        message.damageHalfHearts,
                        message.oxygenEffectsEnabled);
                return null;
            }
        }
    }

    /** Server to client packet telling the player whether they are exposed to the atmosphere. */
    public static class AtmosphereStatusMessage implements IMessage
    {
        private boolean exposed;
        private int exposureTicks;

        public AtmosphereStatusMessage() {}

        public AtmosphereStatusMessage(boolean exposed, int exposureTicks)
        {
            this.exposed = exposed;
            this.exposureTicks = Math.max(0, exposureTicks);
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.exposed = buf.readBoolean();
            this.exposureTicks = Math.max(0, buf.readInt());
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeBoolean(this.exposed);
            buf.writeInt(this.exposureTicks);
        }

        public static class Handler implements IMessageHandler<AtmosphereStatusMessage, IMessage>
        {
            @Override
            public IMessage onMessage(AtmosphereStatusMessage message, MessageContext context)
            {
                proxy.receiveAtmosphereStatus(message.exposed, message.exposureTicks);
                return null;
            }
        }
    }

    /** Client to server packet carrying a dimension's weather settings. */
    public static class WeatherSettingsMessage implements IMessage
    {
        private int dimensionId;
        private String dimensionName;

        private int mode;
        private int constantWeather;
        private int rainType;
        private int normalRainColorMode;
        private int customNormalRainColor;
        private int acidRainColorMode;
        private int customAcidRainColor;
        private int intervalSeconds;
        private int lightningIntervalSeconds;
        private int damageHalfHearts;
        private int rainThickness;
        private int normalRainStyle;
        private int acidRainStyle;
        private int rainDirection;

        public WeatherSettingsMessage() {}

        public WeatherSettingsMessage(int dimensionId,
                                      String dimensionName,
                                      int mode,
                                      int constantWeather,
                                      int rainType,
                                      int normalRainColorMode,
                                      int customNormalRainColor,
                                      int acidRainColorMode,
                                      int customAcidRainColor,
                                      int intervalSeconds,
                                      int lightningIntervalSeconds,
                                      int damageHalfHearts,
                                      int rainThickness,
                                      int normalRainStyle,
                                      int acidRainStyle,
                                      int rainDirection)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;

            this.mode = mode;
            this.constantWeather = constantWeather;
            this.rainType = rainType;
            this.normalRainColorMode = normalRainColorMode;
            this.customNormalRainColor = customNormalRainColor;
            this.acidRainColorMode = acidRainColorMode;
            this.customAcidRainColor = customAcidRainColor;
            this.intervalSeconds = intervalSeconds;
            this.lightningIntervalSeconds = lightningIntervalSeconds;
            this.damageHalfHearts = damageHalfHearts;
            this.rainThickness = rainThickness;
            this.normalRainStyle = normalRainStyle;
            this.acidRainStyle = acidRainStyle;
            this.rainDirection = rainDirection;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.mode = buf.readInt();
            this.constantWeather = buf.readInt();
            this.rainType = buf.readInt();
            this.normalRainColorMode = buf.readInt();
            this.customNormalRainColor = buf.readInt();
            this.acidRainColorMode = buf.readInt();
            this.customAcidRainColor = buf.readInt();
            this.intervalSeconds = buf.readInt();
            this.lightningIntervalSeconds = buf.readInt();
            this.damageHalfHearts = buf.readInt();
            this.rainThickness = buf.readInt();
            this.normalRainStyle = buf.readInt();
            this.acidRainStyle = buf.readInt();
            this.rainDirection = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeInt(this.mode);
            buf.writeInt(this.constantWeather);
            buf.writeInt(this.rainType);
            buf.writeInt(this.normalRainColorMode);
            buf.writeInt(this.customNormalRainColor);
            buf.writeInt(this.acidRainColorMode);
            buf.writeInt(this.customAcidRainColor);
            buf.writeInt(this.intervalSeconds);
            buf.writeInt(this.lightningIntervalSeconds);
            buf.writeInt(this.damageHalfHearts);
            buf.writeInt(this.rainThickness);
            buf.writeInt(this.normalRainStyle);
            buf.writeInt(this.acidRainStyle);
            buf.writeInt(this.rainDirection);
        }

        public static class Handler implements IMessageHandler<WeatherSettingsMessage, IMessage>
        {
            @Override
            public IMessage onMessage(WeatherSettingsMessage message, MessageContext context)
            {
                EntityPlayerMP player = context.getServerHandler().field_147369_b;

                applyWeatherSettingsFromClient(player, message);

                return null;
            }
        }
    }

    /**
     * Server to client synchronization packet for weather settings.
     */
    public static class WeatherSyncMessage implements IMessage
    {
        private int dimensionId;
        private int mode;
        private int constantWeather;
        private int rainType;
        private int normalRainColorMode;
        private int customNormalRainColor;
        private int acidRainColorMode;
        private int customAcidRainColor;
        private int intervalSeconds;
        private int lightningIntervalSeconds;
        private int damageHalfHearts;
        private int rainThickness;
        private int normalRainStyle;
        private int acidRainStyle;
        private int rainDirection;
        // Constructors
        public WeatherSyncMessage() {}
        public WeatherSyncMessage(int dimensionId, int mode, int constantWeather, int rainType,
                                  int normalRainColorMode, int customNormalRainColor,
                                  int acidRainColorMode, int customAcidRainColor,
                                  int intervalSeconds, int lightningIntervalSeconds,
                                  int damageHalfHearts, int rainThickness,
                                  int normalRainStyle, int acidRainStyle, int rainDirection)
        {
            this.dimensionId = dimensionId;
            this.mode = mode;
            this.constantWeather = constantWeather;
            this.rainType = rainType;
            this.normalRainColorMode = normalRainColorMode;
            this.customNormalRainColor = customNormalRainColor;
            this.acidRainColorMode = acidRainColorMode;
            this.customAcidRainColor = customAcidRainColor;
            this.intervalSeconds = intervalSeconds;
            this.lightningIntervalSeconds = lightningIntervalSeconds;
            this.damageHalfHearts = damageHalfHearts;
            this.rainThickness = rainThickness;
            this.normalRainStyle = normalRainStyle;
            this.acidRainStyle = acidRainStyle;
            this.rainDirection = rainDirection;
        }
        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.mode = buf.readInt();
            this.constantWeather = buf.readInt();
            this.rainType = buf.readInt();
            this.normalRainColorMode = buf.readInt();
            this.customNormalRainColor = buf.readInt();
            this.acidRainColorMode = buf.readInt();
            this.customAcidRainColor = buf.readInt();
            this.intervalSeconds = buf.readInt();
            this.lightningIntervalSeconds = buf.readInt();
            this.damageHalfHearts = buf.readInt();
            this.rainThickness = buf.readInt();
            this.normalRainStyle = buf.readInt();
            this.acidRainStyle = buf.readInt();
            this.rainDirection = buf.readInt();
        }
        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            buf.writeInt(this.mode);
            buf.writeInt(this.constantWeather);
            buf.writeInt(this.rainType);
            buf.writeInt(this.normalRainColorMode);
            buf.writeInt(this.customNormalRainColor);
            buf.writeInt(this.acidRainColorMode);
            buf.writeInt(this.customAcidRainColor);
            buf.writeInt(this.intervalSeconds);
            buf.writeInt(this.lightningIntervalSeconds);
            buf.writeInt(this.damageHalfHearts);
            buf.writeInt(this.rainThickness);
            buf.writeInt(this.normalRainStyle);
            buf.writeInt(this.acidRainStyle);
            buf.writeInt(this.rainDirection);
        }
        public static class Handler implements IMessageHandler<WeatherSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(WeatherSyncMessage message, MessageContext context)
            {
                proxy.receiveWeatherSettings(
                        message.dimensionId,
                        message.mode,
                        message.constantWeather,
                        message.rainType,
                        message.normalRainColorMode,
                        message.customNormalRainColor,
                        message.acidRainColorMode,
                        message.customAcidRainColor,
                        message.intervalSeconds,
                        message.lightningIntervalSeconds,
                        message.damageHalfHearts,
                        message.rainThickness,
                        message.normalRainStyle,
                        message.acidRainStyle,
                        message.rainDirection);
                return null;
            }
        }
    }

    /** Server to client packet carrying a dimension's full settings as NBT. */
    public static class DimensionSettingsSyncMessage implements IMessage
    {
        private int dimensionId;
        private String dimensionName;
        private NBTTagCompound settings;

        public DimensionSettingsSyncMessage() {}

        public DimensionSettingsSyncMessage(int dimensionId, String dimensionName, NBTTagCompound settings)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName == null ? "" : dimensionName;
            // Send a copy so later changes to the source tag are not picked up
            this.settings = settings == null ? new NBTTagCompound() : settings.func_74737_b();
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.settings = ByteBufUtils.readTag(buf);
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            ByteBufUtils.writeTag(buf, this.settings);
        }

        public static class Handler implements IMessageHandler<DimensionSettingsSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(DimensionSettingsSyncMessage message, MessageContext context)
            {
                proxy.receiveDimensionSettings(message.dimensionId, message.dimensionName, message.settings);
                return null;
            }
        }
    }

    /**
     * Client request to teleport the player to a dimension, identified by its
     * numeric ID and provider name. Galacticraft's transfer helper is used
     * when it is present; otherwise a vanilla transfer to the spawn point runs.
     */
    public static class DimensionTeleportMessage implements IMessage {
        private int dimensionId;
        private String dimensionName;
        public DimensionTeleportMessage() {}
        public DimensionTeleportMessage(int dimensionId) {
            this.dimensionId = dimensionId;
            DimensionType type = DimensionManager.getProviderType(dimensionId);
            this.dimensionName = type == null ? "" : type.func_186065_b();
        }
        @Override
        public void fromBytes(ByteBuf buf) {
            dimensionId = buf.readInt();
            dimensionName = ByteBufUtils.readUTF8String(buf);
        }
        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(dimensionId);
            ByteBufUtils.writeUTF8String(buf, dimensionName == null ? "" : dimensionName);
        }
        public static class Handler implements IMessageHandler<DimensionTeleportMessage, IMessage> {
            @Override
            public IMessage onMessage(final DimensionTeleportMessage message, final MessageContext context) {
                final EntityPlayerMP player = context.getServerHandler().field_147369_b;
                final MinecraftServer server = player.func_184102_h();
                player.func_71121_q().func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        if (server.func_71262_S() && server.func_184103_al().func_152603_m().func_152700_a(player.func_146103_bH().getName()) == null) {
                            player.func_145747_a(new TextComponentString("You do not have permission to use /dimtp."));
                            return;
                        }
                        int targetDimension = resolveTeleportDimension(message.dimensionId, message.dimensionName);
                        if (targetDimension == Integer.MIN_VALUE) {
                            player.func_145747_a(new TextComponentString("That dimension is not registered."));
                            return;
                        }
                        if (player.field_71093_bK == targetDimension) {
                            player.func_145747_a(new TextComponentString("You are already in that dimension."));
                            return;
                        }

                        DimensionManager.initDimension(targetDimension);
                        WorldServer destination = server.func_71218_a(targetDimension);
                        if (destination == null) {
                            player.func_145747_a(new TextComponentString("The destination dimension could not be loaded."));
                            return;
                        }

                        try {
                            if (!transferWithGalacticraft(player, targetDimension, destination)) {
                                server.func_184103_al().transferPlayerToDimension(player, targetDimension, new SpawnTeleporter(destination));
                            }
                        } catch (InvocationTargetException exception) {
                            Throwable cause = exception.getCause();
                            String reason = cause == null ? exception.getMessage() : cause.getMessage();
                            player.func_145747_a(new TextComponentString("Galacticraft dimension transfer failed: " + (reason == null ? "unknown error" : reason)));
                            return;
                        } catch (ReflectiveOperationException exception) {
                            player.func_145747_a(new TextComponentString("Could not perform the Galacticraft dimension transfer: " + exception.getMessage()));
                            return;
                        }
                        if (player.field_71093_bK != targetDimension
                                || player.field_70170_p != destination
                                || player.field_70170_p.field_73011_w.getDimension() != targetDimension) {
                            player.func_145747_a(new TextComponentString("Teleport dimension mismatch: server placed you in dimension " + player.field_71093_bK + " (world " + player.field_70170_p.field_73011_w.getDimension() + ", " + player.field_70170_p.field_73011_w.func_186058_p().func_186065_b() + ")."));
                        } else {
                            player.func_145747_a(new TextComponentString("Teleported to " + player.field_70170_p.field_73011_w.func_186058_p().func_186065_b() + " (dimension " + player.field_71093_bK + ")."));
                        }
                    }
                });
                return null;
            }
        }

        /**
         * Uses Galacticraft's public transfer helper when its classes are
         * present. Returns true once the helper has run; false lets the
         * vanilla transfer run instead.
         */
        private static boolean transferWithGalacticraft(EntityPlayerMP player, int dimension, WorldServer destination) throws ReflectiveOperationException {
            Class<?> worldUtil;
            Class<?> vector3;
            try {
                worldUtil = Class.forName("micdoodle8.mods.galacticraft.core.util.WorldUtil");
                vector3 = Class.forName("micdoodle8.mods.galacticraft.api.vector.Vector3");
            } catch (ClassNotFoundException missing) {
                return false;
            }

            Method teleport;
            Constructor<?> vectorConstructor;
            try {
                teleport = worldUtil.getMethod("teleportEntitySimple", World.class, int.class, EntityPlayerMP.class, vector3);
                vectorConstructor = vector3.getConstructor(double.class, double.class, double.class);
            } catch (NoSuchMethodException unsupported) {
                return false;
            }

            BlockPos spawn = destination.func_175672_r(destination.func_175694_M());
            Object vector = vectorConstructor.newInstance(spawn.func_177958_n() + 0.5D, spawn.func_177956_o() + 0.25D, spawn.func_177952_p() + 0.5D);
            teleport.invoke(null, destination, dimension, player, vector);
            return true;
        }

        /**
         * Resolves the requested dimension. When the ID does not match the
         * requested provider name, a registered dimension with that name is
         * looked up instead. Returns Integer.MIN_VALUE when nothing matches.
         */
        private static int resolveTeleportDimension(int requestedId, String requestedName) {
            DimensionType requestedType = DimensionManager.getProviderType(requestedId);
            if (requestedType != null && (requestedName == null || requestedName.isEmpty() || requestedName.equalsIgnoreCase(requestedType.func_186065_b()))) {
                return requestedId;
            }
            if (requestedName != null && !requestedName.isEmpty()) {
                for (Integer registeredId : DimensionManager.getStaticDimensionIDs()) {
                    DimensionType registeredType = DimensionManager.getProviderType(registeredId);
                    if (registeredType != null && requestedName.equalsIgnoreCase(registeredType.func_186065_b())) {
                        return registeredId;
                    }
                }
            }
            return requestedType == null ? Integer.MIN_VALUE : requestedId;
        }
    }

    /** Places a transferred entity on top of the destination world's spawn point. */
    private static class SpawnTeleporter extends Teleporter {
        private final WorldServer destination;
        private SpawnTeleporter(WorldServer destination) {
            super(destination);
            this.destination = destination;
        }
        @Override public void placeEntity(World world, Entity entity, float yaw) { placeAtSpawn(entity, yaw); }
        @Override public void func_180266_a(Entity entity, float yaw) { placeAtSpawn(entity, yaw); }
        private void placeAtSpawn(Entity entity, float yaw) {
            BlockPos spawn = destination.func_175694_M();
            BlockPos top = destination.func_175672_r(spawn);
            entity.func_70012_b(top.func_177958_n() + 0.5D, top.func_177956_o(), top.func_177952_p() + 0.5D, yaw, entity.field_70125_A);
            entity.field_70159_w = 0.0D;
            entity.field_70181_x = 0.0D;
            entity.field_70179_y = 0.0D;
        }
    }

    /**
     * Command that opens the configuration GUI unless the settings are locked.
     */
    public static class DimFogCommand extends CommandBase
    {
        @Override
        public String func_71517_b()
        {
            return "startweaker";
        }

        @Override
        public int func_82362_a()
        {
            return 0;
        }

        @Override
        public String func_71518_a(ICommandSender sender)
        {
            return "/startweaker open";
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
        {
            if (areSettingsLocked()) {
                sender.func_145747_a(new TextComponentString("StarTweaker settings are locked by the modpack."));
                return;
            }
            sender.func_145747_a(new TextComponentString("Opening StarTweaks settings..."));
            // Set a flag so the client can open the GUI on the next tick
            DimFogClientTickHandler.openGui = true;
        }
    }

    /**
     * Command that opens the dimension teleport GUI.
     */
    public static class DimensionTeleportCommand extends CommandBase {
        @Override public String func_71517_b() { return "dimtp"; }
        @Override public int func_82362_a() { return 0; }
        @Override public String func_71518_a(ICommandSender sender) { return "/dimtp"; }
        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            DimFogClientTickHandler.openTeleportGui = true;
        }
    }
}
