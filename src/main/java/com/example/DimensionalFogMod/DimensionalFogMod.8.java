package com.example.DimensionalFogMod;
import java.io.IOException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1",
        acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {

    public static Configuration config;
    public static SimpleNetworkWrapper NETWORK;

    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy",
            serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;

    public static class DimFogEditorGui extends GuiScreen {

        private final int dimensionId;
        private final String dimensionName;
        private final GuiScreen parent;
        private final GuiTextField[] fields = new GuiTextField[11];
        private boolean enabled;
        private boolean cloudsDisabled;
        private int fogMode;
        private String errorMessage = "";

        private void saveSettings() {
            try {
                double red = parseColor(0, "Red");
                double green = parseColor(1, "Green");
                double blue = parseColor(2, "Blue");
                double density = parseNonNegative(3, "Density");
                double cloudSpeed = parseNonNegative(4, "Cloud speed");
                double cloudLayersValue = parseNonNegative(5, "Cloud layers");
                // Rounded here but checked against the raw value below, so 2.5 fails the
                // whole-number test instead of being saved as 3.
                final int cloudLayers = (int) Math.round(cloudLayersValue);
                double cloudLayerSpacing = parseNonNegative(6, "Layer spacing");
                // Field 10 is read out of order: thickness was added after the heat fields took
                // slots 7 to 9, so field indices do not follow display order.
                double cloudThicknessValue = parseNonNegative(10, "Cloud thickness");
                final int cloudThickness = (int) Math.round(cloudThicknessValue);
                double heatDistortionStrength =
                        parseNonNegative(7, "Heat Effects");
                double heatDistortionBlurStrength =
                        parseNonNegative(8, "Heat blur");
                double heatDistortionBlurStart =
                        parseNonNegative(9, "Blur start distance");
                // Only upper bounds are checked from here on; parseNonNegative has already
                // rejected negatives, NaN and infinities.
                if (cloudSpeed > 10.0D) {
                    throw new IllegalArgumentException(
                            "Cloud speed must be from 0 to 10.");
                }
                // Comparing the double to its rounded int rejects fractions such as 3.2; the < 0
                // test is redundant after parseNonNegative but keeps the stated range explicit.
                if (cloudLayersValue != cloudLayers
                        || cloudLayers < 0
                        || cloudLayers > 8) {
                    throw new IllegalArgumentException(
                            "Cloud layers must be a whole number from 0 to 8.");
                }
                if (cloudLayerSpacing > 4.0D) {
                    throw new IllegalArgumentException(
                            "Layer spacing must be from 0 to 4.");
                }
                // Thickness must be at least 1, unlike layers, which may be 0; a typed 0 fails
                // here even though parseNonNegative accepted it.
                if (cloudThicknessValue != cloudThickness
                        || cloudThickness < 1
                        || cloudThickness > 32) {
                    throw new IllegalArgumentException(
                            "Cloud thickness must be a whole number from 1 to 32.");
                }
                if (heatDistortionStrength > 1.0D) {
                    throw new IllegalArgumentException(
                            "Heat Effects strength must be from 0 to 1.");
                }
                if (heatDistortionBlurStrength > 1.0D) {
                    throw new IllegalArgumentException(
                            "Heat blur strength must be from 0 to 1.");
                }
                // The upper bound is tested first, so 600 gets the full range message and only
                // values under 16 get the "at least 16" message.
                if (heatDistortionBlurStart > 512.0D) {
                    throw new IllegalArgumentException(
                            "Blur start distance must be from 16 to 512 blocks.");
                }
                if (heatDistortionBlurStart < 16.0D) {
                    throw new IllegalArgumentException(
                            "Blur start distance must be at least 16 blocks.");
                }
                // The category comes from the shared primary-category lookup, so this screen, the
                // pressure screen and the weather screen all write into one config section per
                // dimension.
                String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
                config.addCustomCategoryComment(category, "Fog override for "
                        + dimensionName + ". RGB values range from 0 to 255. "
                        + "Cloud speed 1 is normal; 0 stops clouds. "
                        + "Cloud thickness is independent of layer count and spacing.");
                // Each get passes the new value as its default and then sets it, so a missing key
                // is created and an existing one overwritten, with the same end result either way.
                config.get(category, "enabled", enabled).set(enabled);
                // Marks that the colour was chosen by the user; it is always true after a save
                // from this screen.
                config.get(category, "colorCustomized", false).set(true);
                config.get(category, "red", red).set(red);
                config.get(category, "green", green).set(green);
                config.get(category, "blue", blue).set(blue);
                config.get(category, "density", density).set(density);
                config.get(category, "cloudSpeed", cloudSpeed).set(cloudSpeed);
                config.get(category, "cloudLayers", cloudLayers).set(cloudLayers);
                config.get(category, "cloudThickness", cloudThickness).set(cloudThickness);
                config.get(category, "cloudsDisabled", cloudsDisabled).set(cloudsDisabled);
                // The default 2 only applies when the key is absent; set then overwrites it with
                // the current fogMode.
                config.get(category, "fogMode", 2).set(fogMode);
                config.get(category, "cloudLayerSpacing", cloudLayerSpacing).set(cloudLayerSpacing);
                config.get(category, "heatDistortionStrength",
                                heatDistortionStrength).set(heatDistortionStrength);
                config.get(category, "heatDistortionBlurStrength",
                                heatDistortionBlurStrength).set(heatDistortionBlurStrength);
                config.get(category, "heatDistortionBlurStart",
                                heatDistortionBlurStart).set(heatDistortionBlurStart);
                // Nothing is written to disk until every field has passed validation, so a bad
                // entry leaves the saved config untouched.
                config.save();
                // The screen closes only after a successful save; on failure control jumps to the
                // catch and the screen stays open with the message.
                Minecraft.func_71410_x().func_147108_a(parent);
            } catch (IllegalArgumentException exception) {
                // Every validation failure, including unparsable numbers from parseNonNegative,
                // arrives here as an IllegalArgumentException carrying a user-facing message.
                errorMessage = exception.getMessage();
            }
        }

        /**
         * Colour channels are stored as doubles, so 127.5 passes; only the 0 to 255 range is
         * enforced.
         */
        private double parseColor(int fieldIndex, String label) {
            double value = parseNonNegative(fieldIndex, label);
            if (value > 255.0D) {
                throw new IllegalArgumentException(label + " must be from 0 to 255.");
            }
            return value;
        }

        /**
         * Converts parse failures into IllegalArgumentException so saveSettings needs a single
         * catch; values such as "Infinity" and "NaN" parse as doubles and are rejected explicitly.
         */
        private double parseNonNegative(int fieldIndex, String label) {
            double value;
            try {
                value = Double.parseDouble(fields[fieldIndex].func_146179_b());
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException(label + " must be a number.");
            }
            if (Double.isNaN(value) || Double.isInfinite(value) || value < 0.0D) {
                throw new IllegalArgumentException(label
                        + " must be a non-negative number.");
            }
            return value;
        }


        /**
         * Edits the pressure and oxygen keys of the same dimension config category, then applies
         * them locally and sends them to the server.
         */
        public static class DimFogPressureGui extends GuiScreen {

            private final int dimensionId;
            private final String dimensionName;
            private final GuiScreen parent;
            private GuiTextField damageField;
            private boolean overridePressure;
            private boolean instantKill;
            private boolean oxygenEffectsEnabled;
            private String errorMessage = "";

            public DimFogPressureGui(int dimensionId, String dimensionName,
                                     GuiScreen parent) {
                this.dimensionId = dimensionId;
                this.dimensionName = dimensionName;
                this.parent = parent;
            }

            @Override
            public void func_73866_w_() {
                super.func_73866_w_();
                overridePressure = getDimensionBoolean(dimensionId, dimensionName,
                        "pressureOverride", false);
                instantKill = getDimensionBoolean(dimensionId, dimensionName,
                        "pressureInstantKill", false);
                oxygenEffectsEnabled = getDimensionBoolean(dimensionId, dimensionName,
                        "oxygenEffectsEnabled", false);
                damageField = new GuiTextField(0, field_146289_q,
                        field_146294_l / 2 - 35, 184, 70, 18);
                // Two characters is enough for the 0 to 20 range; the upper bound is still checked
                // on save, because "99" fits.
                damageField.func_146203_f(2);
                damageField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "pressureDamageHalfHearts", 0)));
                // Cleared first because the init method runs again on resize, which would
                // otherwise duplicate the buttons.
                field_146292_n.clear();
                field_146292_n.add(new GuiButton(10, field_146294_l / 2 - 110, 70, 220, 20,
                        overrideLabel()));
                field_146292_n.add(new GuiButton(11, field_146294_l / 2 - 110, 100, 220, 20,
                        instantKillLabel()));
                field_146292_n.add(new GuiButton(12, field_146294_l / 2 - 110, 130, 220, 20,
                        oxygenEffectsLabel()));
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // The Y position is converted into the scaled layout space, so the buttons sit
                // near the real bottom edge after scaling.
                int buttonY = toResponsiveGuiLayoutY(field_146295_m - 24, field_146295_m, scale);
                field_146292_n.add(new GuiButton(20, field_146294_l / 2 - 105, buttonY, 95, 20, "Save"));
                field_146292_n.add(new GuiButton(21, field_146294_l / 2 + 10, buttonY, 95, 20, "Back"));
                updatePressureControls();
            }

            private String overrideLabel() {
                return "Pressure Override: " + (overridePressure ? "ON" : "OFF");
            }

            private String instantKillLabel() {
                return "Instant kill: " + (instantKill ? "ON" : "OFF");
            }

            private String oxygenEffectsLabel() {
                return "Oxygen deprivation effects: "
                        + (oxygenEffectsEnabled ? "ON" : "OFF");
            }

            /**
             * Relies on button order from init: index 1 is the instant-kill button and index 2 the
             * oxygen button; adding buttons before them would break this.
             */
            private void updatePressureControls() {
                ((GuiButton) field_146292_n.get(1)).field_146124_l = overridePressure;
                ((GuiButton) field_146292_n.get(2)).field_146126_j =
                        oxygenEffectsLabel();
                // Damage only matters when the override is on and instant kill is off, so the
                // field is editable only then.
                damageField.func_146184_c(overridePressure && !instantKill);
            }

            @Override
            public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
                func_146276_q_();
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // Scale the layout around the screen centre.
                GlStateManager.func_179094_E();
                // Translating by half of (1 - scale) of the screen size before scaling keeps the
                // centre fixed; for example width 400 at scale 0.8 shifts by 40 pixels.
                GlStateManager.func_179109_b(
                        field_146294_l * (1.0F - scale) / 2.0F,
                        field_146295_m * (1.0F - scale) / 2.0F,
                        0.0F);
                GlStateManager.func_179152_a(scale, scale, 1.0F);
                func_73732_a(field_146289_q, "Atmosphere Survival",
                        field_146294_l / 2, 8, 0xFFFFFF);
                func_73732_a(field_146289_q, dimensionName + " [ID "
                        + dimensionId + "]", field_146294_l / 2, 25, 0xAAAAAA);
                func_73732_a(field_146289_q,
                        "Overrides native pressure damage for this dimension.",
                        field_146294_l / 2, 46, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "A complete approved four-piece suit protects the player.",
                        field_146294_l / 2, 158, 0xAAAAAA);
                func_73731_b(field_146289_q,
                        "Damage per pressure event (half-hearts, 0-20)",
                        field_146294_l / 2 - 145, 169, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Oxygen effects: warning 0-5s, critical 5-10s, blackout after 10s.",
                        field_146294_l / 2, 211, 0xAAAAAA);
                damageField.func_146194_f();
                if (!errorMessage.isEmpty()) {
                    func_73732_a(field_146289_q, errorMessage, field_146294_l / 2,
                            toResponsiveGuiLayoutY(field_146295_m - 42, field_146295_m, scale), 0xFF5555);
                }
                // Mouse coordinates go through the inverse transform so button hover tests match
                // the scaled drawing.
                super.func_73863_a(toResponsiveGuiMouseX(mouseX, field_146294_l, scale),
                        toResponsiveGuiMouseY(mouseY, field_146295_m, scale), partialTicks);
                // Pops the matrix pushed above; every exit path must reach this to keep the GL
                // matrix stack balanced.
                GlStateManager.func_179121_F();
            }

            @Override
            protected void func_73864_a(int mouseX, int mouseY, int mouseButton)
                    throws IOException {
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // Clicks are mapped into layout space the same way as in drawing, otherwise hits
                // would miss scaled buttons.
                int guiMouseX = toResponsiveGuiMouseX(mouseX, field_146294_l, scale);
                int guiMouseY = toResponsiveGuiMouseY(mouseY, field_146295_m, scale);
                super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
                damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }

            @Override
            protected void func_73869_a(char typedChar, int keyCode) throws IOException {
                // Key code 1 is Escape; it returns to the parent screen without saving.
                if (keyCode == 1) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                    return;
                }
                super.func_73869_a(typedChar, keyCode);
                damageField.func_146201_a(typedChar, keyCode);
            }

            protected void func_146284_a(GuiButton button) {
                if (button.field_146127_k == 10) {
                    overridePressure = !overridePressure;
                    button.field_146126_j = overrideLabel();
                    updatePressureControls();
                } else if (button.field_146127_k == 11) {
                    instantKill = !instantKill;
                    button.field_146126_j = instantKillLabel();
                    updatePressureControls();
                } else if (button.field_146127_k == 12) {
                    oxygenEffectsEnabled = !oxygenEffectsEnabled;
                    // Unlike the other toggles this changes no control state, so
                    // updatePressureControls is not needed.
                    button.field_146126_j = oxygenEffectsLabel();
                } else if (button.field_146127_k == 20) {
                    savePressureSettings();
                } else if (button.field_146127_k == 21) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                }
            }

            private void savePressureSettings() {
                try {
                    // A NumberFormatException from here is caught separately below; it must stay
                    // ahead of the IllegalArgumentException catch because it is a subclass.
                    int damage = Integer.parseInt(damageField.func_146179_b());
                    if (damage < 0 || damage > 20) {
                        throw new IllegalArgumentException(
                                "Damage must be from 0 to 20 half-hearts.");
                    }
                    String category = getPrimaryDimensionConfigCategory(dimensionId,
                            dimensionName);
                    config.get(category, "pressureOverride", false)
                            .set(overridePressure);
                    config.get(category, "pressureInstantKill", false)
                            .set(instantKill);
                    config.get(category, "pressureDamageHalfHearts", 0)
                            .set(damage);
                    config.get(category, "oxygenEffectsEnabled", false)
                            .set(oxygenEffectsEnabled);
                    // Saved to disk first, then applied on the client, then sent to the server;
                    // the screen closes only once all three are done.
                    config.save();
                    proxy.receivePressureSettings(dimensionId, dimensionName,
                            overridePressure, instantKill, damage,
                            oxygenEffectsEnabled);
                    NETWORK.sendToServer(new PressureSettingsMessage(dimensionId,
                            dimensionName, overridePressure, instantKill, damage,
                            oxygenEffectsEnabled));
                    Minecraft.func_71410_x().func_147108_a(parent);
                } catch (NumberFormatException exception) {
                    errorMessage = "Damage must be a whole number.";
                } catch (IllegalArgumentException exception) {
                    errorMessage = exception.getMessage();
                }
            }
        }

        /**
         * Older four-mode weather editor that writes only mode, interval and acid damage; every
         * other weather parameter is sent as a fixed placeholder.
         */
        public static class LegacyDimFogWeatherGui extends GuiScreen {

            /**
             * IDs map to modes by subtracting 10, so these IDs must stay consecutive from 10 and
             * match MODE_NAMES order.
             */
            private static final int[] MODE_BUTTON_IDS = { 10, 11, 12, 13 };
            private static final String[] MODE_NAMES = {
                    "Off", "Lightning", "Acid rain", "Storm"
            };
            private final int dimensionId;
            private final String dimensionName;
            private final GuiScreen parent;
            private GuiTextField intervalField;
            private GuiTextField damageField;
            private int mode;
            private String errorMessage = "";

            public LegacyDimFogWeatherGui(int dimensionId, String dimensionName,
                                          GuiScreen parent) {
                this.dimensionId = dimensionId;
                this.dimensionName = dimensionName;
                this.parent = parent;
            }

            @Override
            public void func_73866_w_() {
                super.func_73866_w_();
                mode = getDimensionInt(dimensionId, dimensionName, "weatherMode", 0);
                intervalField = new GuiTextField(0, field_146289_q,
                        field_146294_l / 2 - 35, 112, 70, 18);
                // Five characters allow up to 99999; the 3600-second limit is enforced on save.
                intervalField.func_146203_f(5);
                intervalField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "weatherIntervalSeconds", 0)));
                damageField = new GuiTextField(1, field_146289_q,
                        field_146294_l / 2 - 35, 155, 70, 18);
                damageField.func_146203_f(2);
                damageField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "acidDamageHalfHearts", 0)));
                field_146292_n.clear();
                int startX = field_146294_l / 2 - 152;
                for (int index = 0; index < MODE_NAMES.length; index++) {
                    field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[index],
                            startX + index * 77, 68, 74, 20, modeLabel(index)));
                }
                // Scale and layout values here must match the ones used in draw and click
                // handling, or positions and hit tests will disagree.
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                int buttonY = toResponsiveGuiLayoutY(field_146295_m - 24, field_146295_m, scale);
                field_146292_n.add(new GuiButton(20, field_146294_l / 2 - 105, buttonY, 95, 20, "Save"));
                field_146292_n.add(new GuiButton(21, field_146294_l / 2 + 10, buttonY, 95, 20, "Back"));
            }

            private String modeLabel(int index) {
                // The "> " prefix marks the selected mode; labels are rebuilt on every mode
                // change.
                return (mode == index ? "> " : "") + MODE_NAMES[index];
            }

            @Override
            public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
                func_146276_q_();
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                // Scale the layout around the screen centre.
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(
                        field_146294_l * (1.0F - scale) / 2.0F,
                        field_146295_m * (1.0F - scale) / 2.0F,
                        0.0F);
                GlStateManager.func_179152_a(scale, scale, 1.0F);
                func_73732_a(field_146289_q, "Planet Weather",
                        field_146294_l / 2, 8, 0xFFFFFF);
                func_73732_a(field_146289_q, dimensionName + " [ID "
                        + dimensionId + "]", field_146294_l / 2, 26, 0xAAAAAA);
                func_73732_a(field_146289_q, "Select weather",
                        field_146294_l / 2, 53, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Interval between events (seconds, 0-3600)",
                        field_146294_l / 2, 96, 0xFFFFFF);
                func_73732_a(field_146289_q, "Acid damage (half-hearts, 0-20)",
                        field_146294_l / 2, 139, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Acid rain is tinted to the planet's cloud color.",
                        field_146294_l / 2, 178, 0xAAAAAA);
                intervalField.func_146194_f();
                damageField.func_146194_f();
                if (!errorMessage.isEmpty()) {
                    func_73732_a(field_146289_q, errorMessage, field_146294_l / 2,
                            toResponsiveGuiLayoutY(field_146295_m - 43, field_146295_m, scale), 0xFF5555);
                }
                super.func_73863_a(toResponsiveGuiMouseX(mouseX, field_146294_l, scale),
                        toResponsiveGuiMouseY(mouseY, field_146295_m, scale), partialTicks);
                GlStateManager.func_179121_F();
            }

            @Override
            protected void func_73864_a(int mouseX, int mouseY, int mouseButton)
                    throws IOException {
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                int guiMouseX = toResponsiveGuiMouseX(mouseX, field_146294_l, scale);
                int guiMouseY = toResponsiveGuiMouseY(mouseY, field_146295_m, scale);
                super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
                intervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }

            @Override
            protected void func_73869_a(char typedChar, int keyCode) throws IOException {
                if (keyCode == 1) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                    return;
                }
                super.func_73869_a(typedChar, keyCode);
                intervalField.func_146201_a(typedChar, keyCode);
                damageField.func_146201_a(typedChar, keyCode);
            }

            protected void func_146284_a(GuiButton button) {
                // Assumes the mode buttons occupy indices 0 to 3 of the list, which holds because
                // init adds them before Save and Back.
                if (button.field_146127_k >= 10 && button.field_146127_k <= 13) {
                    mode = button.field_146127_k - 10;
                    // Mode buttons are the first entries of the button list.
                    for (int index = 0; index < MODE_NAMES.length; index++) {
                        ((GuiButton) field_146292_n.get(index)).field_146126_j = modeLabel(index);
                    }
                } else if (button.field_146127_k == 20) {
                    saveWeatherSettings();
                } else if (button.field_146127_k == 21) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                }
            }

            private void saveWeatherSettings() {
                try {
                    // Both fields are parsed before range checks, so a non-numeric interval is
                    // reported before any damage problem.
                    int interval = parseInteger(intervalField.func_146179_b(), "Interval");
                    int damage = parseInteger(damageField.func_146179_b(), "Acid damage");
                    if (interval < 0 || interval > 3600) {
                        throw new IllegalArgumentException(
                                "Interval must be from 0 to 3600 seconds.");
                    }
                    if (damage < 0 || damage > 20) {
                        throw new IllegalArgumentException(
                                "Damage must be from 0 to 20 half-hearts.");
                    }
                    String category = getPrimaryDimensionConfigCategory(dimensionId,
                            dimensionName);
                    config.get(category, "weatherMode", 0).set(mode);
                    config.get(category, "weatherIntervalSeconds", 0).set(interval);
                    config.get(category, "acidDamageHalfHearts", 0).set(damage);
                    config.save();
                    // The rain direction is read back from config rather than edited here, so an
                    // existing setting is passed through unchanged.
                    proxy.receiveWeatherSettings(dimensionId, mode, 0, 0, 0,
                            0xFFFFFF, 0, 0xFFFFFF, interval, 30, damage, 0, 0, 1,
                            getDimensionInt(dimensionId, dimensionName, "rainDirection", 0));
                    // The same argument list goes to the server so both sides apply identical
                    // settings; the two calls must be kept in step.
                    NETWORK.sendToServer(new WeatherSettingsMessage(dimensionId,
                            dimensionName, mode, 0, 0, 0, 0xFFFFFF, 0, 0xFFFFFF,
                            interval, 30, damage, 0, 0, 1,
                            getDimensionInt(dimensionId, dimensionName, "rainDirection", 0)));
                    Minecraft.func_71410_x().func_147108_a(parent);
                } catch (IllegalArgumentException exception) {
                    errorMessage = exception.getMessage();
                }
            }

            /**
             * Wraps the parse failure so saveWeatherSettings can report any input error through
             * one catch with a labelled message.
             */
            private int parseInteger(String value, String label) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException exception) {
                    throw new IllegalArgumentException(label + " must be a whole number.");
                }
            }
        }
    }

    public static class DimFogWeatherGui extends GuiScreen {

        /**
         * Mode, constant-type and rain-type button IDs are separate ranges so a single click
         * handler can tell the groups apart by ID.
         */
        private static final int[] MODE_BUTTON_IDS = { 10, 11, 12 };
        private static final String[] MODE_NAMES = {
                "Off", "Constant", "Randomized"
        };
        private static final int[] CONSTANT_BUTTON_IDS = { 14, 15, 16 };
        private static final String[] CONSTANT_NAMES = {
                "Rain", "Lightning", "Thunderstorm"
        };
        private static final int[] RAIN_TYPE_BUTTON_IDS = { 17, 18 };
        private static final String[] RAIN_TYPE_NAMES = {
                "Normal rain", "Acid rain"
        };
        private static final int[] NORMAL_RAIN_STYLE_BUTTON_IDS = { 26, 27 };
        private static final int[] ACID_RAIN_STYLE_BUTTON_IDS = { 28, 29 };
        private static final String[] RAIN_STYLE_NAMES = {
                "Minecraft-like", "Varied"
        };
        private static final int[] NORMAL_RAIN_COLOR_BUTTON_IDS = { 22, 23 };

    }
}
