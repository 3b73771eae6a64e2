/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

/** Rows of up to two option buttons; row i lies 25 pixels below row i - 1, from y 32. */
public class GuiOptionsRowList extends GuiListExtended {
    private final Minecraft mc;
    private final List<Row> field_148184_k = new ArrayList<>();

    public GuiOptionsRowList(Minecraft mc) {
        this.mc = mc;
    }

    List<GuiButton> buttons() {
        List<GuiButton> buttons = new ArrayList<>();
        for (int index = 0; index < field_148184_k.size(); index++) {
            for (GuiButton button : new GuiButton[] {field_148184_k.get(index).left, field_148184_k.get(index).right}) {
                if (button == null) continue;
                button.field_146129_i = 32 + index * 25;
                buttons.add(button);
            }
        }
        return buttons;
    }

    @Override
    public boolean func_148179_a(int mouseX, int mouseY, int mouseButton) {
        for (GuiButton button : buttons()) {
            if (button.func_146116_c(mc, mouseX, mouseY)) return true;
        }
        return false;
    }

    public static class Row {
        private final GuiButton left;
        private final GuiButton right;

        public Row(GuiButton left, GuiButton right) {
            this.left = left;
            this.right = right;
        }
    }
}
