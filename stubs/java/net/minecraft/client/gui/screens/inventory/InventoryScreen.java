// Stand-in for Minecraft's InventoryScreen: the survival inventory panel, the player portrait and the recipe book.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final RecipeBookComponent recipeBook = new RecipeBookComponent(() -> leftPos = recipeBookPosition());

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        titleLabelX = 97;
    }

    private int recipeBookPosition() { return recipeBook.updateScreenPosition(width, imageWidth); }

    @Override
    protected void init() {
        // Minecraft sends players with infinite items to the creative inventory here and adds a
        // recipe-book toggle button; this stub does neither.
        super.init();
        recipeBook.init(width, height);
        leftPos = recipeBookPosition();
        addWidget(recipeBook);
    }

    public RecipeBookComponent getRecipeBookComponent() { return recipeBook; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        recipeBook.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            graphics.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, 0xFF373737);
            graphics.fill(x + slot.x, y + slot.y, x + slot.x + 17, y + slot.y + 17, 0xFFFFFFFF);
            graphics.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, 0xFF8B8B8B);
        }
        renderEntityInInventoryFollowsMouse(graphics, x + 26, y + 8, x + 75, y + 78, 30, 0.0625f, mouseX, mouseY, minecraft.player);
    }

    /** The survival inventory shows only its title. */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button) && !recipeBook.isMouseOver(mouseX, mouseY);
    }

    /** The portrait: a dark box with the entity's name. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
            float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        // scale, yOffset and the pointer are ignored; Minecraft renders the entity model turned
        // toward the pointer.
        Font font = Minecraft.getInstance().font;
        graphics.fill(x1, y1, x2, y2, 0xFF000000);
        String name = font.plainSubstrByWidth(entity.getName().getString(), x2 - x1 - 2);
        graphics.drawString(font, name, (x1 + x2 - font.width(name)) / 2, y2 - 12, 0xFFFFFF, true);
    }
}
