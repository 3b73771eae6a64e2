package com.example.DimensionalFogMod;
import java.io.IOException;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.common.Mod;

/**
 * Mod entry class; it holds the per-dimension weather screen as a nested class.
 */
@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {
    /**
     * Settings screen for one dimension, split into two pages: page 0 holds weather rules and page
     * 1 holds rain appearance. Button ids must stay unique across both pages, since findButton
     * looks buttons up by id.
     */
    public static class DimFogWeatherGui extends GuiScreen {
        /**
         * Each id array lines up index by index with its name array, and the index is also the
         * value stored in the matching selection field.
         */
        private static final int[] MODE_BUTTON_IDS = {10, 11, 12};
        private static final String[] MODE_NAMES = {"Off", "Constant", "Randomized"};
        private static final int[] CONSTANT_BUTTON_IDS = {14, 15, 16};
        private static final String[] CONSTANT_NAMES = {"Rain", "Lightning", "Thunderstorm"};
        private static final int[] RAIN_TYPE_BUTTON_IDS = {17, 18};
        private static final String[] RAIN_TYPE_NAMES = {"Normal rain", "Acid rain"};
        private static final int[] NORMAL_RAIN_STYLE_BUTTON_IDS = {26, 27};
        private static final int[] ACID_RAIN_STYLE_BUTTON_IDS = {28, 29};
        private static final String[] RAIN_STYLE_NAMES = {"Minecraft-like", "Varied"};
        private static final int[] NORMAL_RAIN_COLOR_BUTTON_IDS = {22, 23};
        private static final int[] ACID_RAIN_COLOR_BUTTON_IDS = {24, 25};
        private static final String[] RAIN_COLOR_NAMES = {"Cloud color", "Custom color"};
        private static final int[] RAIN_DIRECTION_BUTTON_IDS = {30, 31, 32, 33};
        private static final String[] RAIN_DIRECTION_NAMES = {"Vertical", "45 deg", "90 deg", "Upward"};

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
        /**
         * Not read or written by the code here.
         */
        private boolean settingsLoaded;
        private String errorMessage = "";

        public DimFogWeatherGui(int dimensionId, String dimensionName, GuiScreen parent) {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.parent = parent;
        }

        /**
         * Reads every stored setting for this dimension, falling back to the defaults given here,
         * then sets up the text fields and the button list.
         */
        @Override
        public void func_73866_w_() { // initGui
            super.func_73866_w_();
            mode = getDimensionInt(this.dimensionId, this.dimensionName, "weatherMode", 0);
            constantWeather = getDimensionInt(this.dimensionId, this.dimensionName, "constantWeather", 0);
            rainType = getDimensionInt(this.dimensionId, this.dimensionName, "rainType", 0);
            normalRainColorMode = getDimensionInt(this.dimensionId, this.dimensionName, "normalRainColorMode", 0);
            // Masked to the low 24 bits so the hex field always shows exactly six digits, e.g.
            // 0xFF123456 becomes 123456.
            customNormalRainColor = getDimensionInt(this.dimensionId, this.dimensionName, "customNormalRainColor", 0xFFFFFF) & 0xFFFFFF;
            normalRainStyle = getDimensionInt(this.dimensionId, this.dimensionName, "normalRainStyle", 0);
            acidRainColorMode = getDimensionInt(this.dimensionId, this.dimensionName, "acidRainColorMode", 0);
            customAcidRainColor = getDimensionInt(this.dimensionId, this.dimensionName, "customAcidRainColor", 0xFFFFFF) & 0xFFFFFF;
            // Acid rain defaults to style index 1 (Varied), unlike normal rain, which defaults to
            // 0.
            acidRainStyle = getDimensionInt(this.dimensionId, this.dimensionName, "acidRainStyle", 1);
            rainThickness = getDimensionInt(this.dimensionId, this.dimensionName, "rainThickness", 0);
            rainDirection = getDimensionInt(this.dimensionId, this.dimensionName, "rainDirection", 0);
            defaultRainDisabled = getDimensionBoolean(this.dimensionId, this.dimensionName, "defaultRainDisabled", false);
            intervalField = new GuiTextField(0, this.field_146289_q, this.field_146294_l / 2 - 35, 264, 70, 18);
            // Five characters fit any value in the 0-5 range with room for extra typing;
            // validation of the range happens elsewhere.
            intervalField.func_146203_f(5);
            intervalField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "weatherIntervalSeconds", 0)));
            lightningIntervalField = new GuiTextField(1, this.field_146289_q, this.field_146294_l / 2 - 35, 309, 70, 18);
            lightningIntervalField.func_146203_f(5);
            lightningIntervalField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "lightningIntervalSeconds", 0)));
            damageField = new GuiTextField(2, this.field_146289_q, this.field_146294_l / 2 - 35, 354, 70, 18);
            damageField.func_146203_f(2);
            damageField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "acidDamageHalfHearts", 0)));
            rainThicknessField = new GuiTextField(5, this.field_146289_q, this.field_146294_l / 2 - 35, 137, 70, 18);
            rainThicknessField.func_146203_f(2);
            rainThicknessField.func_146180_a(Integer.toString(rainThickness));
            normalRainColorField = new GuiTextField(3, this.field_146289_q, this.field_146294_l / 2 - 45, 238, 90, 18);
            // Seven characters allow six hex digits plus one leading character such as '#'.
            normalRainColorField.func_146203_f(7);
            normalRainColorField.func_146180_a(String.format(Locale.ROOT, "%06X", customNormalRainColor));
            acidRainColorField = new GuiTextField(4, this.field_146289_q, this.field_146294_l / 2 - 45, 346, 90, 18);
            acidRainColorField.func_146203_f(7);
            acidRainColorField.func_146180_a(String.format(Locale.ROOT, "%06X", customAcidRainColor));
            // Everything built above is replaced: buildPageButtons clears the list again and
            // rebuilds only the current page, so these positions never reach the screen and only
            // the text fields set up above are kept.
            this.field_146292_n.clear(); // buttonList
            int startX = this.field_146294_l / 2 - 145;
            for (int index = 0; index < MODE_NAMES.length; ++index)
                this.field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[index], startX + index * 98, 64, 94, 20, modeLabel(index)));
            for (int index = 0; index < CONSTANT_NAMES.length; ++index)
                this.field_146292_n.add(new GuiButton(CONSTANT_BUTTON_IDS[index], startX + index * 98, 104, 94, 20, constantLabel(index)));
            this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, 144, 108, 20, rainTypeLabel(0)));
            this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, 144, 108, 20, rainTypeLabel(1)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 164, 108, 18, rainStyleLabel(normalRainStyle, 0)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 164, 108, 18, rainStyleLabel(normalRainStyle, 1)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 94, 108, 18, rainStyleLabel(acidRainStyle, 0)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 94, 108, 18, rainStyleLabel(acidRainStyle, 1)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 144, 108, 18, rainColorLabel(normalRainColorMode, 0)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 144, 108, 18, rainColorLabel(normalRainColorMode, 1)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 74, 108, 18, rainColorLabel(acidRainColorMode, 0)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 74, 108, 18, rainColorLabel(acidRainColorMode, 1)));
            int directionStartX = this.field_146294_l / 2 - 145;
            for (int i = 0; i < RAIN_DIRECTION_BUTTON_IDS.length; ++i)
                this.field_146292_n.add(new GuiButton(RAIN_DIRECTION_BUTTON_IDS[i], directionStartX + i * 98, 171, 94, 18, rainDirectionLabel(i)));
            updateWeatherOptionButtons();
            this.field_146292_n.add(new GuiButton(20, this.field_146294_l / 2 - 115, this.field_146295_m - 24, 100, 20, "Save"));
            this.field_146292_n.add(new GuiButton(21, this.field_146294_l / 2 + 15, this.field_146295_m - 24, 100, 20, "Back"));
            buildPageButtons();
        }

        /**
         * The selected choice is marked with a leading "> "; the other label helpers follow the
         * same pattern.
         */
        private String modeLabel(int index) {
            return (mode == index ? "> " : "") + MODE_NAMES[index];
        }

        private String constantLabel(int index) {
            return (constantWeather == index ? "> " : "") + CONSTANT_NAMES[index];
        }

        private String rainTypeLabel(int index) {
            return (this.rainType == index ? "> " : "") + RAIN_TYPE_NAMES[index];
        }

        private String rainColorLabel(int selectedMode, int index) {
            return (selectedMode == index ? "> " : "") + RAIN_COLOR_NAMES[index];
        }

        private String rainStyleLabel(int selectedStyle, int index) {
            return (selectedStyle == index ? "> " : "") + RAIN_STYLE_NAMES[index];
        }

        private String rainDirectionLabel(int index) {
            return (this.rainDirection == index ? "> " : "") + RAIN_DIRECTION_NAMES[index];
        }

        private String defaultRainLabel() {
            return "Native rain: " + (this.defaultRainDisabled ? "OFF" : "ON");
        }

        /**
         * Rebuilds the button list for the current page from the current fields, so labels and
         * enabled state always match the stored selections; must run after every change of page or
         * selection.
         */
        private void buildPageButtons() {
            this.field_146292_n.clear();
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            // The footer is placed in scaled coordinates so Save and Back stay on screen after the
            // matrix scale in the draw method; 24 pixels above the bottom edge before scaling.
            int footerY = toResponsiveGuiTopAnchoredY(this.field_146295_m - 24, scale);
            // Page tabs with ids 40 and 41 are shown on both pages.
            this.field_146292_n.add(new GuiButton(40, this.field_146294_l / 2 - 112, 43, 108, 20, (page == 0 ? "> " : "") + "Weather rules"));
            this.field_146292_n.add(new GuiButton(41, this.field_146294_l / 2 + 4, 43, 108, 20, (page == 1 ? "> " : "") + "Rain appearance"));
            if (page == 0) {
                int startX = this.field_146294_l / 2 - 145;
                for (int i = 0; i < MODE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[i], startX + i * 98, 84, 94, 20, modeLabel(i)));
                for (int i = 0; i < CONSTANT_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(CONSTANT_BUTTON_IDS[i], startX + i * 98, 134, 94, 20, constantLabel(i)));
                this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, 184, 108, 20, rainTypeLabel(0)));
                this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, 184, 108, 20, rainTypeLabel(1)));
                // Id 19 toggles native rain and only exists on page 0.
                this.field_146292_n.add(new GuiButton(19, this.field_146294_l / 2 - 90, 211, 180, 20, defaultRainLabel()));
            } else {
                int directionX = this.field_146294_l / 2 - 145;
                for (int index = 0; index < RAIN_DIRECTION_BUTTON_IDS.length; ++index)
                    this.field_146292_n.add(new GuiButton(RAIN_DIRECTION_BUTTON_IDS[index], directionX + index * 73, 88, 68, 20, rainDirectionLabel(index)));
                for (int i = 0; i < NORMAL_RAIN_STYLE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 183, 108, 18, rainStyleLabel(normalRainStyle, i)));
                for (int i = 0; i < NORMAL_RAIN_COLOR_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 207, 108, 18, rainColorLabel(normalRainColorMode, i)));
                for (int i = 0; i < ACID_RAIN_STYLE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 291, 108, 18, rainStyleLabel(acidRainStyle, i)));
                for (int i = 0; i < ACID_RAIN_COLOR_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 315, 108, 18, rainColorLabel(acidRainColorMode, i)));
            }
            this.field_146292_n.add(new GuiButton(20, this.field_146294_l / 2 - 115, footerY, 100, 20, "Save"));
            this.field_146292_n.add(new GuiButton(21, this.field_146294_l / 2 + 15, footerY, 100, 20, "Back"));
            // Runs last because it only touches buttons already in the list; buttons of the hidden
            // page are absent and simply skipped.
            updateWeatherOptionButtons();
        }

        /**
         * Returns the first button with this id, or null when the current page does not show it;
         * callers must check for null.
         */
        private GuiButton findButton(int id) {
            for (GuiButton button : this.field_146292_n) {
                if (button.field_146127_k == id) {
                    return button;
                }
            }
            return null;
        }

        /**
         * ids and labels are paired by index, so labels must be at least as long as ids.
         */
        private void updateButtonLabels(int[] ids, String[] labels) {
            for (int i = 0; i < ids.length; ++i) {
                GuiButton button = findButton(ids[i]);
                if (button != null) {
                    button.field_146126_j = labels[i];
                }
            }
        }

        /**
         * Constant weather choices are only live in mode 1 (Constant). Rain options are live in
         * Randomized mode, or in Constant mode unless the constant weather is index 1 (Lightning),
         * which has no rain.
         */
        private void updateWeatherOptionButtons() {
            boolean constantEnabled = mode == 1;
            for (int id : CONSTANT_BUTTON_IDS) {
                GuiButton button = findButton(id);
                if (button != null) {
                    button.field_146124_l = constantEnabled;
                }
            }
            // Example: mode 1 with constantWeather 1 disables every rain button and both color
            // fields; mode 2 enables them whatever constantWeather holds.
            boolean rainTypeEnabled = mode == 2 || (mode == 1 && constantWeather != 1);
            int[][] rainOptionIds = new int[][]{RAIN_TYPE_BUTTON_IDS, NORMAL_RAIN_STYLE_BUTTON_IDS, ACID_RAIN_STYLE_BUTTON_IDS, NORMAL_RAIN_COLOR_BUTTON_IDS, ACID_RAIN_COLOR_BUTTON_IDS, RAIN_DIRECTION_BUTTON_IDS};
            for (int[] ids : rainOptionIds) {
                for (int id : ids) {
                    GuiButton button = findButton(id);
                    if (button != null) {
                        button.field_146124_l = rainTypeEnabled;
                    }
                }
            }
            // A color field accepts input only when rain options are live and that rain uses
            // Custom color (mode index 1).
            this.normalRainColorField.func_146184_c(rainTypeEnabled && normalRainColorMode == 1);
            this.acidRainColorField.func_146184_c(rainTypeEnabled && acidRainColorMode == 1);
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            this.func_146276_q_();
            // The same scale, 390 by 390 base size, is computed in the draw and click paths; they
            // must stay equal or clicks land off the drawn buttons.
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            GlStateManager.func_179094_E();
            // Shifts by half the width lost to scaling so content stays horizontally centred, and
            // moves the top so row 8 stays in place. Example: width 400, scale 0.5 gives a shift
            // of 100 on x and 4 on y.
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - scale) / 2.0F, 8.0F * (1.0F - scale), 0.0F);
            GlStateManager.func_179152_a(scale, scale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Planet Weather", this.field_146294_l / 2, 8, 16777215);
            this.func_73732_a(this.field_146289_q, this.dimensionName + " [ID " + dimensionId + "]", this.field_146294_l / 2, 25, 11184810);
            if (page == 0) {
                this.func_73732_a(this.field_146289_q, "Weather behavior", this.field_146294_l / 2, 66, 16777215);
                this.func_73732_a(this.field_146289_q, "Constant weather type", this.field_146294_l / 2, 116, 16777215);
                this.func_73732_a(this.field_146289_q, "When it rains", this.field_146294_l / 2, 166, 16777215);
                this.func_73731_b(this.field_146289_q, "Weather interval (seconds, 0-5; 0 = 1/sec)", this.field_146294_l / 2 - 145, 247, 16777215);
                this.func_73731_b(this.field_146289_q, "Lightning interval (seconds, 0-5; 0 = 1/sec)", this.field_146294_l / 2 - 145, 292, 16777215);
                this.func_73731_b(this.field_146289_q, "Acid damage (half-hearts, 0-20)", this.field_146294_l / 2 - 145, 337, 16777215);
                this.intervalField.func_146194_f();
                this.lightningIntervalField.func_146194_f();
                this.damageField.func_146194_f();
            } else {
                this.func_73732_a(this.field_146289_q, "Rain direction", this.field_146294_l / 2, 68, 16777215);
                this.func_73732_a(this.field_146289_q, "Rain thickness (0-10)", this.field_146294_l / 2, 117, 16777215);
                this.func_73732_a(this.field_146289_q, "Normal rain", this.field_146294_l / 2, 164, 16777215);
                this.func_73731_b(this.field_146289_q, "RGB hex", this.field_146294_l / 2 - 145, 243, 11184810);
                this.func_73732_a(this.field_146289_q, "Acid rain", this.field_146294_l / 2, 272, 16777215);
                this.func_73731_b(this.field_146289_q, "RGB hex", this.field_146294_l / 2 - 145, 351, 11184810);
                this.rainThicknessField.func_146194_f();
                this.normalRainColorField.func_146194_f();
                this.acidRainColorField.func_146194_f();
            }
            if (!errorMessage.isEmpty()) {
                // The error line sits 42 pixels above the bottom before scaling, just over the
                // footer buttons.
                this.func_73732_a(this.field_146289_q, errorMessage, this.field_146294_l / 2, toResponsiveGuiTopAnchoredY(this.field_146295_m - 42, scale), 16733525);
            }
            // The parent draws the buttons inside the scaled matrix, so the mouse is mapped to
            // scaled coordinates for the hover highlight to match.
            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, scale), toResponsiveGuiTopAnchoredY(mouseY, scale), partialTicks);
            // Pops the matrix pushed above; every path between push and pop must reach here or
            // later draws keep the scale.
            GlStateManager.func_179121_F();
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            // Mouse positions arrive in screen coordinates and are mapped back into the scaled
            // layout before hit-testing buttons and fields.
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, scale);
            int guiMouseY = toResponsiveGuiTopAnchoredY(mouseY, scale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            // Only the fields drawn on the current page receive clicks, so hidden fields cannot
            // gain focus.
            if (page == 0) {
                this.intervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.lightningIntervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            } else {
                this.rainThicknessField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.normalRainColorField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.acidRainColorField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            // Key code 1 is Escape: it returns to the parent screen without saving.
            if (keyCode == 1) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
                return;
            }
            super.func_73869_a(typedChar, keyCode);
            // Keys go only to the current page's fields; a field ignores typing unless it has
            // focus.
            if (page == 0) {
                this.intervalField.func_146201_a(typedChar, keyCode);
                this.lightningIntervalField.func_146201_a(typedChar, keyCode);
                this.damageField.func_146201_a(typedChar, keyCode);
            } else {
                this.rainThicknessField.func_146201_a(typedChar, keyCode);
                this.normalRainColorField.func_146201_a(typedChar, keyCode);
                this.acidRainColorField.func_146201_a(typedChar, keyCode);
            }
        }
    }
}
