package com.example.DimensionalFogMod;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.world.DimensionType;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {

    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy", serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;

    public static SimpleNetworkWrapper NETWORK;

    // ==================== Client Tick Handler ====================

    public static class DimFogClientTickHandler {
        private static boolean openGui = false;
        private static boolean openTeleportGui = false;
        private static final Map<Integer, Double> cloudSpeedRemainders = new HashMap<>();
        private static final Map<Integer, Integer> appliedCloudThickness = new HashMap<>();
        private final Map<Object, CloudLayerState> originalCloudLayers = new WeakHashMap<>();
        private Class<?> cachedCloudRendererType;
        private Field cachedCloudTicksField;
        private Field cachedCloudLayersField;
        private Field cachedCloudOffsetXField;
        private Field cachedCloudOffsetZField;
        private int previousCloudSetting = -1;

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Tick events fire in both START and END phases, so filtering on END keeps every
            // update below to once per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            updateCloudSpeed();
            updateCloudLayers();
            proxy.onClientTick();
            // The flags are set elsewhere and consumed here, so a requested screen opens on the
            // next tick's END phase and only once per request.
            if (openGui) {
                openGui = false;
                Minecraft.func_71410_x().func_147108_a(new DimFogGui());
            }
            if (openTeleportGui) {
                openTeleportGui = false;
                Minecraft.func_71410_x().func_147108_a(new DimensionTeleportGui());
            }
        }

        private void updateCloudSpeed() {
            if (WorldEffectsQuality.isOff()) return;

            Minecraft mc = Minecraft.func_71410_x();

            if (mc.field_71441_e == null || mc.field_71438_f == null) return;

            int dimensionId = mc.field_71441_e.field_73011_w.getDimension();
            String dimensionName = mc.field_71441_e.field_73011_w.func_186058_p().func_186065_b();
            double speedMultiplier = getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudSpeed",
                    0.0
            );

            // The multiplier is clamped to 0..10, so it can never run the clouds backwards. The
            // default of 0.0 means a dimension with no setting has its clouds held still.
            speedMultiplier = Math.max(0.0, Math.min(10.0, speedMultiplier));
            Object cloudRenderer = mc.field_71441_e.field_73011_w.getCloudRenderer();
            boolean hasCustomCloudRenderer = getRendererCloudTicksField(cloudRenderer) != null;
            // The adjustment is doubled whenever the renderer exposes a public cloudTicks field.
            double ticksPerFrame = hasCustomCloudRenderer ? 2.0 : 1.0;
            // Each dimension keeps its own fractional remainder, so speeds that are not whole
            // multiples still come out right over time. With a multiplier of 1.5 and one tick per
            // frame, 0.5 is added each tick, so one extra tick is applied every second tick.
            double remainingSpeed =
                    cloudSpeedRemainders.getOrDefault(dimensionId, 0.0)
                            + (speedMultiplier - 1.0) * ticksPerFrame;
            // The cast truncates toward zero, so a negative total keeps a negative remainder. With
            // a multiplier of 0 the value drops by 1 per tick (2 with the custom renderer), which
            // cancels the normal cloud advance.
            int extraTicks = (int) remainingSpeed;
            cloudSpeedRemainders.put(dimensionId, remainingSpeed - extraTicks);

            if (extraTicks == 0) return;
            // If the renderer's own counter could not be adjusted, the change falls back to the
            // counter field on the RenderGlobal instance.
            if (hasCustomCloudRenderer && adjustRendererCloudTicks(cloudRenderer, extraTicks)) return;

            int currentTicks = (Integer) ObfuscationReflectionHelper.getPrivateValue(
                    RenderGlobal.class,
                    mc.field_71438_f,
                    "field_72773_u"
            );
            ObfuscationReflectionHelper.setPrivateValue(
                    RenderGlobal.class,
                    mc.field_71438_f,
                    currentTicks + extraTicks,
                    "field_72773_u"
            );
        }

        private void updateCloudLayers() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null || mc.field_71441_e.field_73011_w == null) {
                restoreCloudSetting(mc);
                return;
            }

            int dimensionId = mc.field_71441_e.field_73011_w.getDimension();
            String dimensionName = mc.field_71441_e.field_73011_w.func_186058_p().func_186065_b();
            // The user's cloud option is captured once, with -1 meaning nothing is captured, so
            // the value forced below never overwrites what is later restored.
            if (previousCloudSetting < 0) previousCloudSetting = mc.field_71474_y.field_74345_l;

            Object cloudRenderer = mc.field_71441_e.field_73011_w.getCloudRenderer();
            if (WorldEffectsQuality.isOff()) {
                mc.field_71474_y.field_74345_l = previousCloudSetting;
                restoreCloudLayers(cloudRenderer);
                return;
            }

            boolean cloudsDisabled = getDimensionBoolean(dimensionId, dimensionName, "cloudsDisabled", true);
            if (cloudsDisabled) {
                mc.field_71474_y.field_74345_l = 0;
            } else {
                // Enabled clouds are raised to at least 2 while a higher saved value is kept.
                mc.field_71474_y.field_74345_l = Math.max(2, previousCloudSetting);
            }
            // The layer count is rounded and clamped to 0..8. A count of 0 leaves the arrays
            // empty.
            int layers = (int) Math.max(0.0, Math.min(8.0, Math.round(getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudLayers",
                    0.0
            ))));
            // Fast quality caps the count at one layer.
            if (WorldEffectsQuality.isFast()) {
                layers = Math.min(layers, 1);
            }

            float layerSpacing = (float) Math.max(0.0, Math.min(4.0, getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudLayerSpacing",
                    0.0
            )));
            // Each layer sits one cloud thickness plus the configured gap above the one below it.
            float spacingHeight = getDimensionCloudThickness(dimensionId, dimensionName) + layerSpacing;

            if (cloudRenderer == null) return;
            try {
                cacheCloudRendererFields(cloudRenderer);
                Field layersField = cachedCloudLayersField;
                Field offsetXField = cachedCloudOffsetXField;
                Field offsetZField = cachedCloudOffsetZField;
                if (layersField == null || offsetXField == null || offsetZField == null) return;

                // The unmodified arrays are snapshotted only the first time a renderer is seen.
                // They are cloned so the writes below cannot change the snapshot. The weak map
                // lets a discarded renderer's entry be dropped.
                CloudLayerState originalState = originalCloudLayers.get(cloudRenderer);
                if (originalState == null) {
                    originalState = new CloudLayerState(
                            ((float[]) layersField.get(cloudRenderer)).clone(),
                            ((float[]) offsetXField.get(cloudRenderer)).clone(),
                            ((float[]) offsetZField.get(cloudRenderer)).clone()
                    );
                    originalCloudLayers.put(cloudRenderer, originalState);
                }
                // Clearing the flag lets a later switch to "off" restore the snapshot again.
                originalState.restored = false;

                int cloudThickness = getDimensionCloudThickness(dimensionId, dimensionName);
                Integer previousCloudThickness = appliedCloudThickness.get(dimensionId);
                // The rebuild is triggered only when a dimension's thickness changes. The new
                // thickness is recorded only if cloudMode exists, so a renderer without that field
                // is checked again on every tick.
                if (previousCloudThickness == null || previousCloudThickness != cloudThickness) {
                    // Resetting the mode makes the renderer rebuild its cloud geometry
                    Field cloudModeField = findField(cloudRenderer.getClass(), "cloudMode");
                    if (cloudModeField != null) {
                        cloudModeField.setAccessible(true);
                        cloudModeField.setInt(cloudRenderer, -1);
                        appliedCloudThickness.put(dimensionId, cloudThickness);
                    }
                }

                layersField.setAccessible(true);
                offsetXField.setAccessible(true);
                offsetZField.setAccessible(true);

                float[] levels = (float[]) layersField.get(cloudRenderer);
                float[] offsetX = (float[]) offsetXField.get(cloudRenderer);
                float[] offsetZ = (float[]) offsetZField.get(cloudRenderer);

                // Layer 0's current height and offsets anchor the stack. Fixed defaults are used
                // when the arrays are empty.
                float baseHeight = levels.length == 0 ? 1.0F : levels[0];
                float baseOffsetX = offsetX.length == 0 ? 0.0F : offsetX[0];
                float baseOffsetZ = offsetZ.length == 0 ? 0.0F : offsetZ[0];

                // The arrays are compared against the expected stack first, so the arrays and the
                // renderer are not replaced on every tick when nothing changed.
                boolean needsReset = levels.length != layers;
                if (!needsReset) {
                    for (int i = 0; i < layers; ++i) {
                        if (Math.abs(levels[i] - (baseHeight + i * spacingHeight)) > 0.001F) {
                            needsReset = true;
                            break;
                        }
                    }
                }

                if (!needsReset) return;

                float[] nextLevels = new float[layers];
                float[] nextOffsetX = new float[layers];
                float[] nextOffsetZ = new float[layers];
                // The seed depends only on the dimension and the spacing, so a rebuild produces
                // the same offsets each time.
                Random random = new Random((((long) dimensionId) << 32) ^ Float.floatToIntBits(layerSpacing));

                for (int i = 0; i < layers; ++i) {
                    nextLevels[i] = baseHeight + i * spacingHeight;
                    // Layer 0 keeps its existing offset. The other layers get offsets in
                    // 100..1099, so stacked layers do not line up.
                    nextOffsetX[i] = i == 0 ? baseOffsetX : 100.0F + random.nextInt(1000);
                    nextOffsetZ[i] = i == 0 ? baseOffsetZ : 100.0F + random.nextInt(1000);
                }

                // Fresh arrays are assigned instead of written in place, because their length may
                // change.
                layersField.set(cloudRenderer, nextLevels);
                offsetXField.set(cloudRenderer, nextOffsetX);
                offsetZField.set(cloudRenderer, nextOffsetZ);
            } catch (IllegalAccessException ignored) {
            }
        }

        /**
         * After restoring, the sentinel is reset so the next world captures the option anew.
         */
        private void restoreCloudSetting(Minecraft mc) {
            if (previousCloudSetting < 0) return;
            mc.field_71474_y.field_74345_l = previousCloudSetting;
            previousCloudSetting = -1;
        }

        private void restoreCloudLayers(Object cloudRenderer) {
            CloudLayerState originalState = cloudRenderer == null ? null : originalCloudLayers.get(cloudRenderer);
            if (originalState == null || originalState.restored) return;
            try {
                cacheCloudRendererFields(cloudRenderer);
                if (cachedCloudLayersField == null || cachedCloudOffsetXField == null || cachedCloudOffsetZField == null) return;
                // Clones are handed over so the renderer never holds the snapshot arrays, which
                // keeps them valid for repeated restores.
                cachedCloudLayersField.set(cloudRenderer, originalState.layers.clone());
                cachedCloudOffsetXField.set(cloudRenderer, originalState.offsetX.clone());
                cachedCloudOffsetZField.set(cloudRenderer, originalState.offsetZ.clone());
                // cloudMode is reset after the arrays are put back so the renderer rebuilds its
                // geometry from the restored layers.
                Field cloudModeField = findField(cloudRenderer.getClass(), "cloudMode");
                if (cloudModeField != null) {
                    cloudModeField.setAccessible(true);
                    cloudModeField.setInt(cloudRenderer, -1);
                }
                originalState.restored = true;
            } catch (IllegalAccessException ignored) {
            }
        }

        private static final class CloudLayerState {
            private final float[] layers;
            private final float[] offsetX;
            private final float[] offsetZ;
            private boolean restored;

            private CloudLayerState(float[] layers, float[] offsetX, float[] offsetZ) {
                this.layers = layers;
                this.offsetX = offsetX;
                this.offsetZ = offsetZ;
            }
        }

        /**
         * getDeclaredField sees only the fields of one class, so the search walks up the
         * superclasses and returns null if no class declares the name.
         */
        private Field findField(Class<?> type, String name) {
            Class<?> current = type;
            while (current != null) {
                try {
                    return current.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
            return null;
        }

        private Field getRendererCloudTicksField(Object cloudRenderer) {
            if (cloudRenderer == null) return null;
            cacheCloudRendererFields(cloudRenderer);
            return cachedCloudTicksField;
        }

        private void cacheCloudRendererFields(Object cloudRenderer) {
            Class<?> rendererType = cloudRenderer == null ? null : cloudRenderer.getClass();
            // The cache is keyed by the renderer's class. A new class or a null renderer clears
            // every cached field before the lookup runs again.
            if (rendererType == cachedCloudRendererType) return;

            cachedCloudRendererType = rendererType;
            cachedCloudTicksField = null;
            cachedCloudLayersField = null;
            cachedCloudOffsetXField = null;
            cachedCloudOffsetZField = null;
            if (rendererType == null) return;

            try {
                // getField finds only public fields, inherited ones included. A non-public
                // cloudTicks field leaves this null, and the RenderGlobal path is used instead.
                cachedCloudTicksField = rendererType.getField("cloudTicks");
            } catch (NoSuchFieldException ignored) {
            }

            cachedCloudLayersField = findField(rendererType, "layersLevels");
            cachedCloudOffsetXField = findField(rendererType, "offsetX");
            cachedCloudOffsetZField = findField(rendererType, "offsetZ");
            if (cachedCloudLayersField != null) cachedCloudLayersField.setAccessible(true);
            if (cachedCloudOffsetXField != null) cachedCloudOffsetXField.setAccessible(true);
            if (cachedCloudOffsetZField != null) cachedCloudOffsetZField.setAccessible(true);
        }

        private boolean adjustRendererCloudTicks(Object cloudRenderer, int extraTicks) {
            if (cloudRenderer == null) return false;

            try {
                Field cloudTicksField = getRendererCloudTicksField(cloudRenderer);
                if (cloudTicksField == null) return false;

                cloudTicksField.setAccessible(true);
                cloudTicksField.setLong(cloudRenderer, cloudTicksField.getLong(cloudRenderer) + extraTicks);

                try {
                    // cloudTicksPrev is moved by the same amount when present, so the gap between
                    // the two counters stays unchanged.
                    Field previousTicksField = cloudRenderer.getClass().getField("cloudTicksPrev");
                    previousTicksField.setAccessible(true);
                    previousTicksField.setLong(
                            cloudRenderer,
                            previousTicksField.getLong(cloudRenderer) + extraTicks
                    );
                } catch (NoSuchFieldException ignored) {
                }

                return true;
            } catch (IllegalAccessException ignored) {
                return false;
            }
        }
    }

    // ==================== Dimension Teleport GUI ====================

    public static class DimensionTeleportGui extends GuiScreen {

        private static class DimensionEntry {
            private final int id;
            private final String name;

            private DimensionEntry(int id, String name) {
                this.id = id;
                this.name = name;
            }
        }

        private GuiTextField searchField;
        private final List<DimensionEntry> dimensions = new ArrayList<>();
        private final List<DimensionEntry> filteredDimensions = new ArrayList<>();
        private String lastFilter;
        private int page;

        /**
         * Rows are 16 pixels high and 100 pixels are reserved for the header and footer. The
         * result is clamped to 1..12, so a height of 240 gives 8 rows and 300 or more gives 12.
         */
        private int getPageSize() {
            return Math.max(1, Math.min(12, (field_146295_m - 100) / 16));
        }

        @Override
        public void func_73866_w_() {
            super.func_73866_w_();
            searchField = new GuiTextField(0, field_146289_q, field_146294_l / 2 - 120, 30, 240, 20);
            searchField.func_146203_f(128);
            searchField.func_146180_a("");

            dimensions.clear();
            for (int id : DimensionManager.getStaticDimensionIDs()) {
                DimensionType providerType = DimensionManager.getProviderType(id);
                String displayName = providerType == null ? "Unknown dimension" : providerType.func_186065_b();
                dimensions.add(new DimensionEntry(id, displayName));
            }
            // The list is sorted without regard to case, so names that differ only in capitals end
            // up next to each other.
            dimensions.sort((left, right) -> left.name.compareToIgnoreCase(right.name));

            // Setting lastFilter to null forces the first filter pass and button build, even for
            // an empty search.
            lastFilter = null;
            updateFilteredDimensions();
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // The filter is re-run from render, but it returns early unless the trimmed,
            // lower-cased text has changed. A change resets the list to the first page.
            updateFilteredDimensions();
            this.func_146276_q_();
            this.func_73732_a(this.field_146289_q, "Teleport to Dimension", this.field_146294_l / 2, 10, 0xFFFFFF);
            this.func_73731_b(this.field_146289_q, "Search name or ID:", this.field_146294_l / 2 - 120, 18, 0xAAAAAA);
            int pageSize = getPageSize();
            // This is a ceiling division with at least one page, so an empty result still shows
            // 1/1.
            int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
            this.func_73732_a(
                    this.field_146289_q,
                    filteredDimensions.size() + " dimensions  |  page " + (page + 1) + "/" + pageCount,
                    this.field_146294_l / 2,
                    this.field_146295_m - 42,
                    0xAAAAAA
            );

            super.func_73863_a(mouseX, mouseY, partialTicks);
            searchField.func_146194_f();
        }

        private void updateFilteredDimensions() {
            String filter = searchField.func_146179_b().trim().toLowerCase(Locale.ROOT);
            if (filter.equals(lastFilter)) return;
            lastFilter = filter;
            page = 0;
            filteredDimensions.clear();
            for (DimensionEntry entry : dimensions) {
                String lowerName = entry.name.toLowerCase(Locale.ROOT);
                // Matching is by substring of the name or of the decimal ID, so typing "1" also
                // lists IDs like -1 and 10.
                if (filter.isEmpty() ||
                        lowerName.contains(filter) ||
                        Integer.toString(entry.id).contains(filter)) {
                    filteredDimensions.add(entry);
                }
            }
            rebuildButtons();
        }

        private void rebuildButtons() {
            this.field_146292_n.clear();
            int bottomY = this.field_146295_m - 28;
            // Prev and Next must stay the first two buttons, because the enable flags below
            // address them by index 0 and 1.
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 106, bottomY, 68, 20, "< Prev"));
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 34, bottomY, 68, 20, "Next >"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 38, bottomY, 68, 20, "Close"));

            int pageSize = getPageSize();
            int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
            ((GuiButton) this.field_146292_n.get(0)).field_146124_l = page > 0;
            ((GuiButton) this.field_146292_n.get(1)).field_146124_l = page + 1 < pageCount;

            int start = page * pageSize;
            int end = Math.min(start + pageSize, filteredDimensions.size());
            for (int index = start; index < end; ++index) {
                DimensionEntry entry = filteredDimensions.get(index);
                String label = entry.name + "  [ID " + entry.id + "]";
                // Row buttons get IDs from 1000 upward, counted from the top of the current page.
                // The click handler turns an ID back into a list index using the current page.
                this.field_146292_n.add(new GuiButton(1000 + index - start, this.field_146294_l / 2 - 150, 58 + (index - start) * 16, 300, 15, label));
            }
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            super.func_73864_a(mouseX, mouseY, mouseButton);
            searchField.func_146192_a(mouseX, mouseY, mouseButton);
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            super.func_73869_a(typedChar, keyCode);
            searchField.func_146201_a(typedChar, keyCode);
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k >= 1000) {
                int index = page * getPageSize() + button.field_146127_k - 1000;
                // This bound check keeps a click that no longer maps to an entry from indexing
                // past the list.
                if (index < filteredDimensions.size()) {
                    DimensionEntry entry = filteredDimensions.get(index);
                    NETWORK.sendToServer(new DimensionTeleportMessage(entry.id));
                    Minecraft.func_71410_x().func_147108_a(null);
                }
                return;
            }

            if (button.field_146127_k == 1) {
                page = Math.max(0, page - 1);
                rebuildButtons();
            } else if (button.field_146127_k == 2) {
                int pageSize = getPageSize();
                int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
                // Next stops at the last page, and Prev stops at page 0.
                page = Math.min(pageCount - 1, page + 1);
                rebuildButtons();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(null);
            }
        }
    }

}
