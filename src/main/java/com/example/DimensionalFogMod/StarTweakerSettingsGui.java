package com.example.DimensionalFogMod;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class StarTweakerSettingsGui extends GuiScreen
{
    private static final int DYNAMIC_LIGHTS_BUTTON_ID = 1;
    private static final int WORLD_EFFECTS_BUTTON_ID = 2;
    private static final int HUD_GAUGES_BUTTON_ID = 3;
    private static final int PLANET_NAME_FIX_BUTTON_ID = 4;
    private static final int GALAXYSPACE_WEATHER_BUTTON_ID = 6;
    private static final int DONE_BUTTON_ID = 5;

    private final GuiScreen parent;

    public StarTweakerSettingsGui(GuiScreen parent)
    {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_()
    {
        this.field_146292_n.clear();

        // Buttons are at most 200 wide and keep a 10 px margin on each side of narrow screens; the
        // width is never below 1.
        int buttonWidth = Math.min(200, Math.max(1, this.field_146294_l - 20));
        int buttonX = (this.field_146294_l - buttonWidth) / 2;

        // The button column starts at least 30 px down, which leaves room for the title drawn at
        // height / 4 - 5.
        int buttonY = Math.max(30, this.field_146295_m / 4 + 20);

        this.field_146292_n.add(new GuiButton(DYNAMIC_LIGHTS_BUTTON_ID, buttonX, buttonY, buttonWidth, 20, getDynamicLightsLabel()));
        this.field_146292_n.add(new GuiButton(WORLD_EFFECTS_BUTTON_ID, buttonX, buttonY + 24, buttonWidth, 20, getWorldEffectsLabel()));
        this.field_146292_n.add(new GuiButton(HUD_GAUGES_BUTTON_ID, buttonX, buttonY + 48, buttonWidth, 20, getHudGaugesLabel()));
        this.field_146292_n.add(new GuiButton(PLANET_NAME_FIX_BUTTON_ID, buttonX, buttonY + 72, buttonWidth, 20, getPlanetNameFixLabel()));
        this.field_146292_n.add(new GuiButton(GALAXYSPACE_WEATHER_BUTTON_ID, buttonX, buttonY + 96, buttonWidth, 20, getGalaxySpaceWeatherLabel()));
        // Done normally sits 27 px above the bottom edge, but moves down to stay below the last
        // option on short screens.
        this.field_146292_n.add(new GuiButton(DONE_BUTTON_ID, buttonX, Math.max(buttonY + 120, this.field_146295_m - 27), buttonWidth, 20, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException
    {
        if (button.field_146127_k == DYNAMIC_LIGHTS_BUTTON_ID)
        {
            // Steps through the three modes 0, 1, 2 and wraps back to 0; setMode saves the new
            // mode itself.
            int nextMode = (DynamicLights.getMode() + 1) % 3;
            DynamicLights.setMode(nextMode);
            button.field_146126_j = getDynamicLightsLabel();
        }
        else if (button.field_146127_k == WORLD_EFFECTS_BUTTON_ID)
        {
            int nextMode = (WorldEffectsQuality.getMode() + 1) % 3;
            WorldEffectsQuality.setMode(nextMode);
            button.field_146126_j = getWorldEffectsLabel();
        }
        else if (button.field_146127_k == HUD_GAUGES_BUTTON_ID)
        {
            boolean fixed = !ExtraPlanetsHudLayout.isFixedLayout();
            ExtraPlanetsHudLayout.setFixedLayout(fixed);
            // Unlike the mode setters, this toggle writes its config key here, and assumes config
            // is already loaded.
            DimensionalFogMod.config.get("client", "extraPlanetsHudFixedLayout", true).set(fixed);
            DimensionalFogMod.config.save();
            button.field_146126_j = getHudGaugesLabel();
        }
        else if (button.field_146127_k == PLANET_NAME_FIX_BUTTON_ID)
        {
            // Any saving of this toggle is left to the setEnabled call.
            ExtraPlanetsNameCompatibility.setEnabled(!ExtraPlanetsNameCompatibility.isEnabled());
            button.field_146126_j = getPlanetNameFixLabel();
        }
        else if (button.field_146127_k == GALAXYSPACE_WEATHER_BUTTON_ID)
        {
            GalaxySpaceWeatherOptimization.setEnabled(!GalaxySpaceWeatherOptimization.isEnabled());
            button.field_146126_j = getGalaxySpaceWeatherLabel();
        }
        else if (button.field_146127_k == DONE_BUTTON_ID)
        {
            this.field_146297_k.func_147108_a(this.parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        this.func_146276_q_();
        // Title is centred horizontally and drawn before super so the buttons draw on top of it.
        this.func_73732_a(this.field_146289_q, "StarTweaker Settings", this.field_146294_l / 2, this.field_146295_m / 4 - 5, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private static String getDynamicLightsLabel()
    {
        return "Dynamic Lights: " + DynamicLights.getModeName();
    }

    private static String getWorldEffectsLabel()
    {
        return "Environment Effects: " + WorldEffectsQuality.getModeName();
    }

    private static String getHudGaugesLabel()
    {
        return "HUD Gauges: " + (ExtraPlanetsHudLayout.isFixedLayout() ? "FIXED" : "ORIGINAL");
    }

    private static String getPlanetNameFixLabel()
    {
        return "Planet Names Fix: " + (ExtraPlanetsNameCompatibility.isEnabled() ? "ON" : "OFF");
    }

    private static String getGalaxySpaceWeatherLabel()
    {
        return "GalaxySpace Weather: " + (GalaxySpaceWeatherOptimization.isEnabled() ? "OPTIMIZED" : "DEFAULT");
    }
}
