package com.example.DimensionalFogMod;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;

@Mod(
        modid = "dimfog",
        name = "StarTweaks",
       version = "1.1",
        acceptedMinecraftVersions = "[1.12.2]"
)
public class DimensionalFogMod {


    public static Configuration config;

    private static final Map<Integer, float[]> nativeFogColors = new HashMap<Integer, float[]>();

    public static class DimFogGui extends GuiScreen {

        private GuiTextField searchField;
        private final List<DimensionEntry> dimensions = new ArrayList<DimensionEntry>();
        private final List<DimensionEntry> filteredDimensions = new ArrayList<DimensionEntry>();
        private String lastFilter;
        private int page;

        private int getPageSize() {
            // Rows are 16 pixels apart and about 100 pixels go to the header and footer, so the
            // page holds at most 12 rows and never fewer than 1. At a height of 260 this gives
            // (260 - 100) / 16 = 10 rows.
            return Math.max(1, Math.min(12, (this.field_146295_m - 100) / 16));
        }

        public void func_73866_w_() {
            super.func_73866_w_();
            this.searchField = new GuiTextField(0, this.field_146289_q, this.field_146294_l / 2 - 120, 30, 240, 20);
            this.searchField.func_146203_f(128);
            this.searchField.func_146180_a("");
            this.dimensions.clear();

            for(Integer staticDimensionID : DimensionManager.getStaticDimensionIDs()) {
                int dimensionId = staticDimensionID.intValue();
                // A dimension without a provider type still gets a row with a placeholder name, so
                // it can still be edited.
                String dimensionName = DimensionManager.getProviderType(dimensionId) == null ? "Unknown dimension" : DimensionManager.getProviderType(dimensionId).func_186065_b();
                this.dimensions.add(new DimensionEntry(dimensionId, dimensionName));
            }

            // Sorting is case-insensitive, so names that differ only in case stay next to each
            // other.
            this.dimensions.sort((left, right) -> String.CASE_INSENSITIVE_ORDER.compare(left.name, right.name));
            this.lastFilter = null;
            this.updateFilteredDimensions();
        }

        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // Filtering is checked here and not in the key handler, so any change to the search
            // text is picked up on the next frame.
            this.updateFilteredDimensions();
            this.func_146276_q_();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            GlStateManager.func_179094_E();
            // This translation keeps the scaled content centered on the screen. With a width of
            // 400 and a scale of 0.8 it shifts by 400 * 0.2 / 2 = 40 pixels.
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - guiScale) / 2.0F, this.field_146295_m * (1.0F - guiScale) / 2.0F, 0.0F);
            GlStateManager.func_179152_a(guiScale, guiScale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Registered Dimensions", this.field_146294_l / 2, 10, 16777215);
            this.func_73731_b(this.field_146289_q, "Search name or ID:", this.field_146294_l / 2 - 120, 18, 11184810);
            int pageSize = this.getPageSize();
            // This is ceiling division with a minimum of one page. For example, 25 matches at 10
            // per page gives (25 + 9) / 10 = 3 pages, and 0 matches still shows "1/1".
            int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
            this.func_73732_a(this.field_146289_q, this.filteredDimensions.size() + " matches  |  page " + (this.page + 1) + "/" + pageCount, this.field_146294_l / 2, toResponsiveGuiLayoutY(this.field_146295_m - 42, this.field_146295_m, guiScale), 11184810);
            // Buttons are laid out in unscaled coordinates, so the mouse position is mapped into
            // that space before hover checks, the same way the click handler maps it.
            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale), toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale), partialTicks);
            this.searchField.func_146194_f();
            // This pops the matrix pushed before scaling, so the scale does not leak into later
            // rendering.
            GlStateManager.func_179121_F();
        }

        private void updateFilteredDimensions() {
            String filter = this.searchField.func_146179_b().trim().toLowerCase(Locale.ROOT);
            // The list is rebuilt only when the normalized text changes, because this runs every
            // frame and rebuilding also clears the buttons and resets the page.
            if (filter.equals(this.lastFilter)) {
                return;
            }

            this.lastFilter = filter;
            // A new filter can shrink the list below the current page, so paging restarts at the
            // first page.
            this.page = 0;
            this.filteredDimensions.clear();

            for(DimensionEntry entry : this.dimensions) {
                String lowerName = entry.name.toLowerCase(Locale.ROOT);
                // An empty filter keeps every entry, and a digit filter also matches IDs as
                // substrings, so "1" matches IDs 1, -1 and 10.
                if (filter.isEmpty() || lowerName.contains(filter) || Integer.toString(entry.id).contains(filter)) {
                    this.filteredDimensions.add(entry);
                }
            }

            this.rebuildButtons();
        }

        private void rebuildButtons() {
            // Every button is recreated here, so the four control buttons must stay at list
            // indices 0 and 1 for the enable flags set below.
            this.field_146292_n.clear();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            int buttonY = toResponsiveGuiLayoutY(this.field_146295_m - 28, this.field_146295_m, guiScale);
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 142, buttonY, 68, 20, "< Prev"));
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 70, buttonY, 68, 20, "Next >"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 2, buttonY, 68, 20, "Close"));
            this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 + 74, buttonY, 68, 20, "Config"));
            int pageSize = this.getPageSize();
            int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
            ((GuiButton)this.field_146292_n.get(0)).field_146124_l = this.page > 0;
            ((GuiButton)this.field_146292_n.get(1)).field_146124_l = this.page + 1 < pageCount;
            int startIndex = this.page * pageSize;
            int endIndex = Math.min(startIndex + pageSize, this.filteredDimensions.size());

            // one button per dimension on the current page, ids starting at 1000
            for(int index = startIndex; index < endIndex; ++index) {
                DimensionEntry entry = this.filteredDimensions.get(index);
                String label = entry.name + "  [ID " + entry.id + "]";
                // Dimension buttons use ids from 1000 upward, which keeps them clear of the
                // control ids 1 to 4. The id minus 1000 is the row on the current page, not the
                // index into the list.
                this.field_146292_n.add(new GuiButton(1000 + index - startIndex, this.field_146294_l / 2 - 150, 58 + (index - startIndex) * 16, 300, 15, label));
            }

        }

        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale);
            int guiMouseY = toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            this.searchField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
        }

        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            super.func_73869_a(typedChar, keyCode);
            this.searchField.func_146201_a(typedChar, keyCode);
        }

        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k >= 1000) {
                // This turns the page-relative button id back into an index into the filtered
                // list. The bounds check guards against a list that changed since the buttons were
                // built.
                int index = this.page * this.getPageSize() + button.field_146127_k - 1000;
                if (index < this.filteredDimensions.size()) {
                    DimensionEntry entry = this.filteredDimensions.get(index);
                    Minecraft.func_71410_x().func_147108_a(new DimFogEditorGui(entry.id, entry.name, this));
                }
            } else if (button.field_146127_k == 1) {
                this.page = Math.max(0, this.page - 1);
                this.rebuildButtons();
            } else if (button.field_146127_k == 2) {
                int pageSize = this.getPageSize();
                int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
                // Clamping to the last page keeps Next from moving past the end even when it is
                // clicked while disabled.
                this.page = Math.min(pageCount - 1, this.page + 1);
                this.rebuildButtons();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(null);
            } else if (button.field_146127_k == 4) {
                try {
                    // The path is relative to the game directory. Any failure to open the file,
                    // such as no desktop support, is ignored silently.
                    File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/startweaker.cfg");
                    Desktop.getDesktop().open(configFile);
                } catch (Exception ex) {

                }
            }

        }

        private static class DimensionEntry {
            private final int id;
            private final String name;

            private DimensionEntry(int id, String name) {
                this.id = id;
                this.name = name;
            }
        }
    }

    public static class DimFogEditorGui extends GuiScreen {
        private final int dimensionId;
        private final String dimensionName;
        private final GuiScreen parent;
        /**
         * The boxes are indexed 0 to 10. Indices 0 to 2 are the RGB channels, which the sampling
         * button fills, and index 10 is cloud thickness, so no slot stays null.
         */
        private final GuiTextField[] fields = new GuiTextField[11];
        private boolean enabled;
        private boolean cloudsDisabled;
        private int fogMode;
        private String errorMessage = "";

        // creates the fog editor screen
        public DimFogEditorGui(int dimensionId, String dimensionName, GuiScreen parent) {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.parent = parent;
        }

        // loads the current values into the editor
        public void func_73866_w_() {
            super.func_73866_w_();
            this.enabled = getDimensionEnabled(this.dimensionId, this.dimensionName);
            // Clouds count as disabled when no value has been stored yet.
            this.cloudsDisabled = getDimensionBoolean(this.dimensionId, this.dimensionName, "cloudsDisabled", true);
            this.fogMode = getDimensionFogMode(this.dimensionId, this.dimensionName);
            int center = this.field_146294_l / 2;
            int leftField = center - 75;
            int rightField = center + 115;
            int firstRow = 83;
            int secondRow = 102;
            int cloudFirstRow = 146;
            int cloudSecondRow = 165;
            int heatFirstRow = 209;
            int heatSecondRow = 228;
            this.fields[0] = this.createField(0, leftField, firstRow, getEditorColor(this.dimensionId, this.dimensionName, "red", 0));
            this.fields[1] = this.createField(1, leftField, secondRow, getEditorColor(this.dimensionId, this.dimensionName, "green", 1));
            this.fields[2] = this.createField(2, rightField, firstRow, getEditorColor(this.dimensionId, this.dimensionName, "blue", 2));
            this.fields[3] = this.createField(3, rightField, secondRow, this.getValue("density", 0.0D));
            this.fields[4] = this.createField(4, leftField, cloudFirstRow, this.getValue("cloudSpeed", 0.0D));
            this.fields[5] = this.createField(5, rightField, cloudFirstRow, this.getValue("cloudLayers", 0.0D));
            this.fields[6] = this.createField(6, leftField, cloudSecondRow, this.getValue("cloudLayerSpacing", 0.0D));
            this.fields[10] = this.createField(10, rightField, cloudSecondRow, this.getValue("cloudThickness", 4.0D));
            this.fields[7] = this.createField(7, leftField, heatFirstRow, this.getValue("heatDistortionStrength", 0.0D));
            this.fields[8] = this.createField(8, leftField, heatSecondRow, this.getValue("heatDistortionBlurStrength", 0.0D));
            // The blur start is shown as at least 16, whatever value is stored.
            this.fields[9] = this.createField(9, rightField, heatFirstRow, Math.max(16, this.getValue("heatDistortionBlurStart", 16.0D)));
            this.field_146292_n.clear();
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 148, 42, 70, 18, "Override ON"));
            this.field_146292_n.add(new GuiButton(5, this.field_146294_l / 2 - 74, 42, 70, 18, "Override OFF"));
            this.field_146292_n.add(new GuiButton(8, this.field_146294_l / 2, 42, 70, 18, this.cloudsDisabled ? "Clouds: OFF" : "Clouds: ON"));
            this.field_146292_n.add(new GuiButton(9, this.field_146294_l / 2 + 74, 42, 70, 18, "Fog: " + getFogModeName(this.fogMode)));
            // These base sizes must match the ones in the draw and click handlers, or the button
            // layout and the hit testing will use different scales.
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            int buttonY = toResponsiveGuiLayoutY(this.field_146295_m - 22, this.field_146295_m, guiScale);
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 159, buttonY, 58, 18, "Save"));
            this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 - 97, buttonY, 70, 18, "Sample RGB"));
            this.field_146292_n.add(new GuiButton(6, this.field_146294_l / 2 - 23, buttonY, 58, 18, "Weather"));
            this.field_146292_n.add(new GuiButton(7, this.field_146294_l / 2 + 39, buttonY, 58, 18, "Survival"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 101, buttonY, 58, 18, "Cancel"));
        }

        // creates one editable number box
        private GuiTextField createField(int id, int x, int y, double value) {
            GuiTextField field = new GuiTextField(id, this.field_146289_q, x, y, 65, 18);
            // Each box accepts at most 16 characters.
            field.func_146203_f(16);
            field.func_146180_a(Double.toString(value));
            return field;
        }

        // reads one editor number from config
        private double getValue(String key, double defaultValue) {
            return getDimensionDouble(this.dimensionId, this.dimensionName, key, defaultValue);
        }

        // draws the fog editor
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            this.func_146276_q_();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - guiScale) / 2.0F, this.field_146295_m * (1.0F - guiScale) / 2.0F, 0.0F);
            GlStateManager.func_179152_a(guiScale, guiScale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Fog Settings", this.field_146294_l / 2, 4, 16777215);
            this.func_73732_a(this.field_146289_q, this.dimensionName + " [ID " + this.dimensionId + "]", this.field_146294_l / 2, 22, 11184810);
            int center = this.field_146294_l / 2;
            int leftLabel = center - 180;
            int rightLabel = center + 5;
            this.func_73732_a(this.field_146289_q, "Fog color and density", center, 68, 5636095);
            this.func_73731_b(this.field_146289_q, "Red (0-255)", leftLabel, 88, 16777215);
            this.func_73731_b(this.field_146289_q, "Green (0-255)", leftLabel, 107, 16777215);
            this.func_73731_b(this.field_146289_q, "Blue (0-255)", rightLabel, 88, 16777215);
            this.func_73731_b(this.field_146289_q, "Density", rightLabel, 107, 16777215);
            this.func_73732_a(this.field_146289_q, "Cloud settings", center, 131, 5636095);
            this.func_73731_b(this.field_146289_q, "Cloud speed", leftLabel, 151, 16777215);
            this.func_73731_b(this.field_146289_q, "Cloud layers", rightLabel, 151, 16777215);
            this.func_73731_b(this.field_146289_q, "Layer spacing", leftLabel, 170, 16777215);
            this.func_73731_b(this.field_146289_q, "Cloud thickness", rightLabel, 170, 16777215);
            this.func_73732_a(this.field_146289_q, "Mirage settings", center, 194, 5636095);
            this.func_73731_b(this.field_146289_q, "Heat distortion", leftLabel, 214, 16777215);
            this.func_73731_b(this.field_146289_q, "Blur starts at", rightLabel, 214, 16777215);
            this.func_73731_b(this.field_146289_q, "Heat blur", leftLabel, 233, 16777215);
            // This draws every box in the array, so all 11 slots must have been filled in the init
            // method first.
            GuiTextField[] allFields = this.fields;
            int fieldCount = allFields.length;
            for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                GuiTextField field = allFields[fieldIndex];
                field.func_146194_f();
            }

            if (!this.errorMessage.isEmpty()) {
                this.func_73732_a(this.field_146289_q, this.errorMessage, this.field_146294_l / 2, toResponsiveGuiLayoutY(this.field_146295_m - 34, this.field_146295_m, guiScale), 16733525);
            }

            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale), toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale), partialTicks);
            GlStateManager.func_179121_F();
        }

        // sends mouse clicks to buttons and text boxes
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale);
            int guiMouseY = toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            GuiTextField[] allFields = this.fields;
            int fieldCount = allFields.length;
            for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                GuiTextField field = allFields[fieldIndex];
                field.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }
        }

        // sends typed keys to the editor boxes; escape returns to the parent screen
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            // Key code 1 is Escape. It is handled before the parent class runs, so the editor
            // returns to the list screen and does not close all screens.
            if (keyCode == 1) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
            } else {
                super.func_73869_a(typedChar, keyCode);
                GuiTextField[] allFields = this.fields;
                int fieldCount = allFields.length;
                for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                    GuiTextField field = allFields[fieldIndex];
                    // Keystrokes go to every box, and each box decides for itself whether it has
                    // focus.
                    field.func_146201_a(typedChar, keyCode);
                }
            }
        }

        // handles editor button clicks
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k == 1) {
                this.setOverrideEnabled(true);
            } else if (button.field_146127_k == 5) {
                this.setOverrideEnabled(false);
            } else if (button.field_146127_k == 2) {
                saveSettings();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
            } else if (button.field_146127_k == 6) {
                Minecraft.func_71410_x().func_147108_a(new DimFogWeatherGui(this.dimensionId, this.dimensionName, this));
            } else if (button.field_146127_k == 7) {
                Minecraft.func_71410_x().func_147108_a(new DimFogPressureGui(this.dimensionId, this.dimensionName, this));
            } else if (button.field_146127_k == 8) {
                this.cloudsDisabled = !this.cloudsDisabled;
                String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
                // Toggles are written to the config file right away, so they persist even if the
                // user later cancels.
                DimensionalFogMod.config.get(category, "cloudsDisabled", true).set(this.cloudsDisabled);
                DimensionalFogMod.config.save();
                button.field_146126_j = this.cloudsDisabled ? "Clouds: OFF" : "Clouds: ON";
            } else if (button.field_146127_k == 9) {
                // The fog mode cycles 0, 1, 2 and then back to 0. Stored values outside that range
                // come back into it after one click.
                this.fogMode = (this.fogMode + 1) % 3;
                String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
                DimensionalFogMod.config.get(category, "fogMode", 2).set(this.fogMode);
                DimensionalFogMod.config.save();
                button.field_146126_j = "Fog: " + getFogModeName(this.fogMode);
            } else if (button.field_146127_k == 4) {
                float[] nativeColor = DimensionalFogMod.nativeFogColors.get(this.dimensionId);
                // Native colors are known only for dimensions that have already been recorded, so
                // sampling fails with a message until the dimension is visited.
                if (nativeColor == null) {
                    this.errorMessage = "Visit this dimension to sample its fog color.";
                    return;
                }

                // converts the 0-1 native channels into the 0-255 range of the boxes
                for(int channel = 0; channel < 3; ++channel) {
                    // Each channel is clamped to the 0 to 1 range before scaling, so a value of
                    // 0.5 becomes round(127.5) = 128, shown as "128.0". Out-of-range native values
                    // become 0 or 255.
                    double color = Math.round(Math.max(0.0F, Math.min(1.0F, nativeColor[channel])) * 255.0F);
                    this.fields[channel].func_146180_a(Double.toString(color));
                }

                this.errorMessage = "Sampled this dimension's native fog color.";
            }

        }

        // changes whether this dimension uses custom fog
        private void setOverrideEnabled(boolean enabled) {
            // Only the override flag is saved here. The color and cloud boxes are written only
            // through the save button.
            this.enabled = enabled;
            String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
            // The current value is passed as the default, so a missing key is created and then set
            // to that same value before saving.
            DimensionalFogMod.config.get(category, "enabled", enabled).set(enabled);
            DimensionalFogMod.config.save();
        }
    }
}
