package com.example.DimensionalFogMod;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/**
 * The mod ID "dimfog" differs from the display name. The config and network code use the ID.
 */
@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {
    
    public static Configuration config;
    
    // Last fog color the game computed for each dimension, before overrides are applied
    private static final Map<Integer, float[]> nativeFogColors = new HashMap<Integer, float[]>();

    public static SimpleNetworkWrapper NETWORK;

    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy",
                serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;
    
    public static class DimFogWeatherGui extends GuiScreen {
        private static final int[] MODE_BUTTON_IDS = {10, 11, 12};
        private static final int[] CONSTANT_BUTTON_IDS = {14, 15, 16};
        private static final int[] RAIN_TYPE_BUTTON_IDS = {17, 18};
        private static final int[] NORMAL_RAIN_STYLE_BUTTON_IDS = {26, 27};
        private static final int[] ACID_RAIN_STYLE_BUTTON_IDS = {28, 29};
        private static final int[] NORMAL_RAIN_COLOR_BUTTON_IDS = {22, 23};
        private static final int[] ACID_RAIN_COLOR_BUTTON_IDS = {24, 25};
        private static final int[] RAIN_DIRECTION_BUTTON_IDS = {30, 31, 32, 33};
        private final int dimensionId;
        private final String dimensionName;
        private final GuiScreen parent;
        private GuiTextField intervalField;
        private GuiTextField lightningIntervalField;
        private GuiTextField damageField;
        private GuiTextField rainThicknessField;
        private GuiTextField normalRainColorField;
        private GuiTextField acidRainColorField;
        private int mode;
        private int constantWeather;
        private int rainType;
        private int normalRainColorMode;
        private int customNormalRainColor;
        private int normalRainStyle;
        private int acidRainColorMode;
        private int customAcidRainColor;
        private int acidRainStyle;
        private int rainThickness;
        private int rainDirection;
        private boolean defaultRainDisabled;
        private int page;
        private String errorMessage = "";

        protected void func_146284_a(GuiButton button) {
            // Buttons 40 and 41 switch between the two settings pages
            if (button.field_146127_k == 40 || button.field_146127_k == 41) {
                // Button 40 selects page 0 and button 41 selects page 1. The error is cleared and
                // the page's buttons are rebuilt before returning.
                page = button.field_146127_k == 40 ? 0 : 1;
                errorMessage = "";
                buildPageButtons();
                return;
            }

            // The position of a button ID in its array is the value stored in the matching
            // setting. Reordering an ID array changes what saved values mean.
            for (int index = 0; index < MODE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == MODE_BUTTON_IDS[index]) {
                    mode = index;
                    for (int modeIndex = 0; modeIndex < MODE_BUTTON_IDS.length; modeIndex++) {
                        // Every button in the group is relabelled, not just the pressed one, so
                        // the labels follow the new selection.
                        findButton(MODE_BUTTON_IDS[modeIndex]).field_146126_j = modeLabel(modeIndex);
                    }
                    // Mode, constant weather and the two colour modes also refresh the dependent
                    // option buttons. Rain type, style and direction do not.
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < CONSTANT_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == CONSTANT_BUTTON_IDS[index]) {
                    constantWeather = index;
                    for (int typeIndex = 0; typeIndex < CONSTANT_BUTTON_IDS.length; typeIndex++) {
                        findButton(CONSTANT_BUTTON_IDS[typeIndex]).field_146126_j = constantLabel(typeIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < RAIN_TYPE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == RAIN_TYPE_BUTTON_IDS[index]) {
                    // Unlike mode, choosing a rain type does not call updateWeatherOptionButtons.
                    rainType = index;
                    for (int typeIndex = 0; typeIndex < RAIN_TYPE_BUTTON_IDS.length; typeIndex++) {
                        findButton(RAIN_TYPE_BUTTON_IDS[typeIndex]).field_146126_j = rainTypeLabel(typeIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < NORMAL_RAIN_STYLE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == NORMAL_RAIN_STYLE_BUTTON_IDS[index]) {
                    normalRainStyle = index;
                    for (int styleIndex = 0; styleIndex < NORMAL_RAIN_STYLE_BUTTON_IDS.length; styleIndex++) {
                        // rainStyleLabel takes both the selected style and the button index to
                        // build the label.
                        findButton(NORMAL_RAIN_STYLE_BUTTON_IDS[styleIndex]).field_146126_j =
                                rainStyleLabel(normalRainStyle, styleIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < ACID_RAIN_STYLE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == ACID_RAIN_STYLE_BUTTON_IDS[index]) {
                    acidRainStyle = index;
                    for (int styleIndex = 0; styleIndex < ACID_RAIN_STYLE_BUTTON_IDS.length; styleIndex++) {
                        findButton(ACID_RAIN_STYLE_BUTTON_IDS[styleIndex]).field_146126_j =
                                rainStyleLabel(acidRainStyle, styleIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < NORMAL_RAIN_COLOR_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == NORMAL_RAIN_COLOR_BUTTON_IDS[index]) {
                    normalRainColorMode = index;
                    for (int colorIndex = 0; colorIndex < NORMAL_RAIN_COLOR_BUTTON_IDS.length; colorIndex++) {
                        findButton(NORMAL_RAIN_COLOR_BUTTON_IDS[colorIndex]).field_146126_j =
                                rainColorLabel(normalRainColorMode, colorIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < ACID_RAIN_COLOR_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == ACID_RAIN_COLOR_BUTTON_IDS[index]) {
                    acidRainColorMode = index;
                    for (int colorIndex = 0; colorIndex < ACID_RAIN_COLOR_BUTTON_IDS.length; colorIndex++) {
                        findButton(ACID_RAIN_COLOR_BUTTON_IDS[colorIndex]).field_146126_j =
                                rainColorLabel(acidRainColorMode, colorIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < RAIN_DIRECTION_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == RAIN_DIRECTION_BUTTON_IDS[index]) {
                    rainDirection = index;
                    for (int directionIndex = 0; directionIndex < RAIN_DIRECTION_BUTTON_IDS.length; directionIndex++) {
                        findButton(RAIN_DIRECTION_BUTTON_IDS[directionIndex]).field_146126_j =
                                rainDirectionLabel(directionIndex);
                    }
                    return;
                }
            }

            // Button 19 toggles default rain in memory only. It is written to the config by Save
            // (button 20).
            if (button.field_146127_k == 19) {
                defaultRainDisabled = !defaultRainDisabled;
                button.field_146126_j = defaultRainLabel();
                return;
            } else if (button.field_146127_k == 20) {
                saveWeatherSettings();
            } else if (button.field_146127_k == 21) {
                // Button 21 returns to the parent screen without saving.
                Minecraft.func_71410_x().func_147108_a(parent);
            }
        }

        private void saveWeatherSettings() {
            // All fields are parsed and range-checked before anything is written. Any invalid
            // value leaves the config, local state and server untouched, and the screen stays open
            // with the message.
            try {
                int interval = parseInteger(intervalField.func_146179_b(), "Interval");
                int lightningInterval = parseInteger(lightningIntervalField.func_146179_b(), "Lightning interval");
                int damage = parseInteger(damageField.func_146179_b(), "Acid damage");
                // These locals share their names with the fields. The saved and sent values are
                // the ones parsed here, and the fields are not updated.
                int rainThickness = parseInteger(rainThicknessField.func_146179_b(), "Rain thickness");
                int customNormalRainColor = parseHexColor(normalRainColorField.func_146179_b());
                int customAcidRainColor = parseHexColor(acidRainColorField.func_146179_b());
                // The interval accepts 0 to 5, inclusive at both ends. The other limits are
                // checked the same way.
                if (interval < 0 || interval > 5) {
                    throw new IllegalArgumentException("Acid interval must be from 0 to 5 seconds.");
                }
                if (lightningInterval < 0 || lightningInterval > 5) {
                    throw new IllegalArgumentException("Lightning interval must be from 0 to 5 seconds.");
                }
                if (damage < 0 || damage > 20) {
                    throw new IllegalArgumentException("Damage must be from 0 to 20 half-hearts.");
                }
                if (rainThickness < 0 || rainThickness > 10) {
                    throw new IllegalArgumentException("Rain thickness must be from 0 to 10.");
                }

                String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
                // The default in config.get is used only when the key does not exist yet. set then
                // overwrites it with the current value.
                config.get(category, "weatherMode", 0).set(mode);
                config.get(category, "defaultRainDisabled", false).set(defaultRainDisabled);
                config.get(category, "constantWeather", 0).set(constantWeather);
                config.get(category, "rainType", 0).set(rainType);
                config.get(category, "normalRainColorMode", 0).set(normalRainColorMode);
                config.get(category, "customNormalRainColor", 0xFFFFFF).set(customNormalRainColor);
                config.get(category, "normalRainStyle", 0).set(normalRainStyle);
                config.get(category, "acidRainColorMode", 0).set(acidRainColorMode);
                config.get(category, "customAcidRainColor", 0xFFFFFF).set(customAcidRainColor);
                config.get(category, "acidRainStyle", 1).set(acidRainStyle);
                config.get(category, "weatherIntervalSeconds", 0).set(interval);
                config.get(category, "lightningIntervalSeconds", 0).set(lightningInterval);
                config.get(category, "acidDamageHalfHearts", 0).set(damage);
                config.get(category, "rainThickness", 0).set(rainThickness);
                config.get(category, "rainDirection", 0).set(rainDirection);
                // The config is saved to disk before the settings are applied or sent. A later
                // failure therefore still leaves the file updated.
                config.save();

                // The settings are applied on this side first and then sent to the server in a
                // message that also carries the dimension name.
                proxy.receiveWeatherSettings(dimensionId, mode, constantWeather, rainType, normalRainColorMode, customNormalRainColor,
                        acidRainColorMode, customAcidRainColor, interval, lightningInterval, damage, rainThickness,
                        normalRainStyle, acidRainStyle, rainDirection);
                NETWORK.sendToServer(new WeatherSettingsMessage(dimensionId, dimensionName, mode, constantWeather, rainType,
                        normalRainColorMode, customNormalRainColor, acidRainColorMode, customAcidRainColor, interval,
                        lightningInterval, damage, rainThickness, normalRainStyle, acidRainStyle, rainDirection));
                // The screen returns to the parent only on success. On failure it stays open and
                // shows the error.
                Minecraft.func_71410_x().func_147108_a(parent);
            } catch (IllegalArgumentException exception) {
                errorMessage = exception.getMessage();
            }
        }

        private int parseInteger(String value, String label) {
            try {
                // An empty or non-numeric field, or one outside the int range, throws
                // NumberFormatException and is reported with the field's label.
                return Integer.parseInt(value);
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException(label + " must be a whole number.");
            }
        }

        private int parseHexColor(String value) {
            // One leading '#' is optional. For example, "#33AACC" and "33AACC" both give 0x33AACC
            // = 3386060.
            String hexColor = value.startsWith("#") ? value.substring(1) : value;
            // The length check runs before parsing, so "FFF" is rejected rather than read as
            // 0x000FFF.
            if (hexColor.length() != 6) {
                throw new IllegalArgumentException("Custom color must be 6 hex digits, like 33AACC.");
            }
            try {
                return Integer.parseInt(hexColor, 16);
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException("Custom color must use hex digits 0-9 and A-F.");
            }
        }
    }
    
    public static class FogEventHandler {
        @SubscribeEvent(priority = EventPriority.LOW)
        public void captureNativeFogColor(EntityViewRenderEvent.FogColors event) {
            EntityViewRenderEvent.FogColors eventCopy = event;
            // Events fired while the entity has no world are ignored, so nothing is recorded for
            // them.
            if (eventCopy.getEntity().field_70170_p == null) {
                return;
            }
            // Each dimension keeps one reused array that is overwritten on every event. This
            // handler runs at LOW, before the LOWEST override handler, so it records the game's
            // colour before any override is applied.
            float[] color = (float[])DimensionalFogMod.nativeFogColors.get(eventCopy.getEntity().field_71093_bK);
            if (color == null) {
                color = new float[3];
                DimensionalFogMod.nativeFogColors.put(eventCopy.getEntity().field_71093_bK, color);
            }
            color[0] = eventCopy.getRed();
            color[1] = eventCopy.getGreen();
            color[2] = eventCopy.getBlue();
        }

        /**
         * receiveCanceled lets this handler still run when an earlier handler has already
         * cancelled the density event.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            EntityViewRenderEvent.FogDensity eventCopy = event;
            if (eventCopy.getEntity().field_70170_p == null || eventCopy.getEntity().field_70170_p.field_73011_w == null
                    || eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p() == null) {
                return;
            }
            if (DimensionalFogMod.isFluidFog(eventCopy.getState())) {
                return;
            }

            int dimId = eventCopy.getEntity().field_71093_bK;
            String dimensionName = eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b();
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            // Mode 1 forces density to 0 and cancels the event so the zero density is used. It
            // then makes the same GlStateManager call as the mode-1 branch of onFogRender.
            if (fogMode == 1) {
                eventCopy.setDensity(0.0F);
                eventCopy.setCanceled(true);
                GlStateManager.func_179106_n();
                return;
            }

            // Only mode 0 goes on to the per-dimension override. Any other mode leaves the event
            // as the game set it.
            if (fogMode != 0) {
                return;
            }

            // Density overrides only apply to Extra Planets dimensions
            if (!eventCopy.getEntity().field_70170_p.field_73011_w.getClass().getName().startsWith("com.mjr.extraplanets.")) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)
                    || !DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }

            double density = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "density", 0.0);
            // A density of 0 or below, including the 0.0 default when the key is missing, leaves
            // the game's density and the event uncancelled.
            if (density > 0.0D) {
                GlStateManager.func_187430_a(GlStateManager.FogMode.EXP);
                eventCopy.setDensity((float)density);
                eventCopy.setCanceled(true);
            }
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onFogColors(EntityViewRenderEvent.FogColors event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            EntityViewRenderEvent.FogColors eventCopy = event;
            if (DimensionalFogMod.isFluidFog(eventCopy.getState())) {
                return;
            }

            int dimId = eventCopy.getEntity().field_71093_bK;
            // Unlike the density and render handlers, this one does not return when the world or
            // provider is missing. It looks up the mode with an empty dimension name instead.
            String dimensionName = eventCopy.getEntity().field_70170_p != null && eventCopy.getEntity().field_70170_p.field_73011_w != null
                    && eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p() != null
                    ? eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b()
                    : "";
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            // Mode 1 only removes fog through density and rendering, so the colour is left
            // unchanged.
            if (fogMode == 1) {
                return;
            }

            if (fogMode != 0) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.isFogColorCustomized(dimId, dimensionName)) {
                return;
            }

            // The default of 51 is used for each channel that has no stored value.
            double red = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "red", 51.0);
            double green = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "green", 51.0);
            double blue = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "blue", 51.0);

            eventCopy.setRed(DimensionalFogMod.normalizeColor(red));
            eventCopy.setGreen(DimensionalFogMod.normalizeColor(green));
            eventCopy.setBlue(DimensionalFogMod.normalizeColor(blue));
        }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onFogRender(EntityViewRenderEvent.RenderFogEvent event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            EntityViewRenderEvent.RenderFogEvent eventCopy = event;
            if (eventCopy.getEntity().field_70170_p == null || eventCopy.getEntity().field_70170_p.field_73011_w == null
                    || eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p() == null) {
                return;
            }
            if (DimensionalFogMod.isFluidFog(eventCopy.getState())) {
                return;
            }

            int dimId = eventCopy.getEntity().field_71093_bK;
            String dimensionName = eventCopy.getEntity().field_70170_p != null && eventCopy.getEntity().field_70170_p.field_73011_w != null
                    && eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p() != null
                    ? eventCopy.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b()
                    : "";
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            if (fogMode == 1) {
                GlStateManager.func_179106_n();
                eventCopy.setCanceled(true);
                return;
            }

            if (fogMode != 0) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }

            // Here the density is pushed straight to GlStateManager rather than through the event.
            double density = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "density", 0.0);

            if (density > 0.0D) {
                GlStateManager.func_187430_a(GlStateManager.FogMode.EXP);
                GlStateManager.func_179095_a((float)density);
            }

            // fogEnd defaults to the event's far plane distance and fogStart to 0. A dimension
            // without these keys therefore gets start 0 and end at the far plane.
            double fogStart = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "fogStart", 0.0);
            // Start and end are set even when density is 0, so both calls run for every enabled
            // override.
            double fogEnd = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "fogEnd", eventCopy.getFarPlaneDistance());

            GlStateManager.func_179102_b((float)fogStart);
            GlStateManager.func_179153_c((float)fogEnd);
        }
    }
}
