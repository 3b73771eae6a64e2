/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraft.client.settings.GameSettings;

/** Video settings: an options list (no options of its own here) and Done. */
public class GuiVideoSettings extends GuiScreen {
    private final GuiScreen parent;
    private GuiListExtended field_146501_h;

    public GuiVideoSettings(GuiScreen parent, GameSettings settings) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 100, field_146295_m - 27, 200, 20, "Done"));
        field_146501_h = new GuiOptionsRowList(field_146297_k);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (!field_146501_h.func_148179_a(mouseX, mouseY, mouseButton)) super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : ((GuiOptionsRowList) field_146501_h).buttons()) {
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 200) field_146297_k.func_147108_a(parent);
    }
}
