/*
 * Drives the client side of the host one scenario at a time: each test starts a HostRun on a fresh
 * temporary folder and types key presses, clicks, ticks and commands. It then searches the printed
 * text, the saved config files or screenshots for the expected result. "click N" picks a widget by
 * index, "click Label" picks one by its text, and "screen" prints the current screen. Entity
 * numbers follow spawn order, with the player as #1. Each test ends with finish, so the host must
 * also quit with exit code 0.
 */
package com.pribefen.levelbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client jobs through the host: the status, inventory, equipment and settings screens, sounds, menu movement. */
class ClientJobsTest {
    /**
     * Checks every fragment and, on the first missing one, prints the whole output, so a changed
     * label shows what the screen really said.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }

    /**
     * Returns the image as ARGB ints in row-major order, so the pixel at (x, y) sits at index y *
     * width + x.
     */
    private static int[] pixels(Path png) throws Exception {
        BufferedImage image = ImageIO.read(png.toFile());
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * Widget 1 is Strength's plus button. A point added by command while one is staged makes
     * Confirm fail: the view refreshes to Strength 0 with 7 unspent, and only a second
     * stage-and-confirm applies. The mob view must then report "not available" in two cases: when
     * the zombie is moved 100 blocks away, and when the player hits the cow for 100.
     */
    @Test
    void statusPayloadsRejectAStaleRevisionAndAnUnreachableMob(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("key k", "tick", "screen"), "Level 1 - 6 unspent points");
        host.type("click 1", "/levelbound points add @s 1", "tick", "click Confirm", "tick 2");
        has(host.type("screen"), "Change refused; the view was refreshed.", "Strength  0", "Level 1 - 7 unspent points");
        host.type("click 1", "click Confirm", "tick 2");
        has(host.type("screen"), "Changes applied.", "Strength  1", "Level 1 - 6 unspent points");
        host.type("click Respec", "tick 2");
        has(host.type("screen"), "Strength  0", "Level 1 - 7 unspent points");
        host.type("key escape", "spawn zombie", "spawn cow", "look 2", "key k shift", "tick");
        has(host.type("screen"), "Zombie", "View only");
        host.type("tp 2 100 64 0", "tick 25");
        has(host.type("screen"), "This status is not available.");
        host.type("key escape", "look 3", "key k shift", "tick", "hit me 3 100", "tick 25");
        has(host.type("screen"), "This status is not available.");
        host.finish();
    }

    /**
     * Seeds a UI file with panel_opacity 88 and style_revision 0 before the host starts. Start-up
     * must rewrite them to 78 and revision 1, and the config screen must list both the UI file and
     * the server file.
     */
    @Test
    void clientStartMigratesVisualDefaultsAndOpensConfigAndStatus(@TempDir Path dir) throws Exception {
        Path ui = dir.resolve("config/levelbound-ui.toml");
        Files.createDirectories(ui.getParent());
        Files.writeString(ui, "[appearance]\npanel_opacity = 88\n[information]\nstyle_revision = 0\n");
        HostRun host = new HostRun(dir);
        has(host.type("modconfig", "screen"), "[screen] ConfigurationScreen", "levelbound-ui.toml", "levelbound-server.toml");
        has(Files.readString(ui), "panel_opacity = 78", "style_revision = 1");
        has(host.type("key escape", "key k", "tick", "screen"), "[screen] LevelboundStatusScreen", "Level 1 - 6 unspent points");
        host.finish();
    }

    /**
     * Shift on a plus button asks for ten points but is capped by what is left: with 4 unspent,
     * Dexterity goes from +1 to +5 and 0 remain. Widget 2 then takes one staged Dexterity point
     * back. Nothing reaches the stats until Confirm.
     */
    @Test
    void statusScreenStagesConfirmsAndOpensAWildMobReadOnly(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("key k", "tick", "screen"), "Level 1 - 6 unspent points", "XP 0.0 / 50.0");
        has(host.type("click 1", "click 3", "screen"), "Strength  0 + 1", "Dexterity  0 + 1", "Level 1 - 4 unspent points");
        has(host.type("click 3 shift", "screen"), "Dexterity  0 + 5", "Level 1 - 0 unspent points");
        has(host.type("click 2", "screen"), "Dexterity  0 + 4", "Level 1 - 1 unspent points");
        has(host.type("click Confirm", "tick 2", "screen"), "Changes applied.", "Strength  1", "Dexterity  4");
        has(host.type("click Respec", "tick 2", "screen"), "Strength  0", "Dexterity  0", "Level 1 - 6 unspent points");
        has(host.type("key escape", "spawn zombie", "look 2", "key k shift", "tick", "screen"), "Zombie", "View only");
        host.finish();
    }

    @Test
    void themedInventoryReplacesTheVanillaOneInSurvival(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("key e", "tick", "screen"), "[screen] LevelboundInventoryScreen", "Level 1", "HP 20.0 / 20.0",
                "Unspent points: 6", "XP 0.0", "Attack Damage: 1.0", "Armor: 0.0", "Speed: 0.1", "[text] Dev");
        has(host.type("click Status", "screen"), "[screen] LevelboundStatusScreen");
        // Shift-clicking Strength stages all six points. After the respec command the inventory
        // shows the new attack damage with its change, (-0.1), in brackets.
        host.type("click 1 shift", "click Confirm", "tick 2", "click Back", "tick");
        has(host.type("/levelbound respec", "tick 25", "screen"), "[screen] LevelboundInventoryScreen", "Attack Damage: 1.0 (-0.1)");
        has(host.type("click Equipment", "screen"), "[screen] EquipmentScreen");
        has(host.type("click Back", "click Interface", "screen"), "[screen] InterfaceSettingsScreen");
        // Turning Character off must remove the player's name line from the inventory.
        host.type("click Character: On", "click Back");
        assertFalse(host.type("screen").contains("[text] Dev"));
        String book = host.type("recipebook", "screen");
        has(book, "recipe book shown");
        // (?s) lets .* cross line breaks; the Status button must be reported hidden while the
        // recipe book is open.
        assertTrue(book.matches("(?s).*\"Status\" [^\n]* hidden.*"), book);
        // Creative mode gets the vanilla InventoryScreen even while replacement is on.
        has(host.type("key escape", "/gamemode creative", "key e", "screen"), "[screen] InventoryScreen");
        host.finish();
    }

    @Test
    void equipmentScreenPagesComparesAndListsModifiers(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        host.type("key k", "tick", "click 1 shift", "click Confirm", "tick 2", "key escape", "key e", "tick", "click Equipment", "tick");
        // Placing the mouse at (300, 180) brings up the attack damage tooltip, which lists the
        // strength modifier's id, amount and operation.
        String first = host.type("mouse 300 180", "screen");
        has(first, "[text] Armor", "[text] Attack Damage", "[text] 1.1", "[tooltip] minecraft:generic.attack_damage",
                "[tooltip] levelbound:status/strength: 0.1 · ADD_MULTIPLIED_TOTAL");
        assertFalse(first.contains("Swim Speed"));
        // Swim Speed only appears on the second page.
        has(host.type("click Next", "screen"), "[text] Swim Speed");
        has(host.type("click Previous", "/levelbound respec", "tick 25", "screen"), "[text] 1.0 (-0.1)");
        host.finish();
    }

    @Test
    void settingsSectionsCycleAndSaveAndBackFollowsReplacement(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("key e", "click Interface", "screen"), "Theme: SAO Dark", "Sounds: On");
        has(host.type("click Theme: SAO Dark", "screen"), "Theme: SAO Light");
        // Each toggle is written to levelbound-ui.toml at once, without leaving the screen.
        has(Files.readString(dir.resolve("config/levelbound-ui.toml")), "theme = \"SAO_LIGHT\"");
        has(host.type("click Information", "screen"), "Resources: ", "Decimals: 1");
        has(host.type("click Decimals: 1", "screen"), "Decimals: 2");
        has(host.type("click Controls", "screen"), "Replace inventory: On", "Alt + arrows look: On");
        // Back from settings leads to the themed inventory while replacement is on, and to the
        // vanilla InventoryScreen after replacement is turned off.
        has(host.type("click Back", "screen"), "[screen] LevelboundInventoryScreen");
        host.type("click Interface", "click Controls", "click Replace inventory: On");
        has(Files.readString(dir.resolve("config/levelbound-ui.toml")), "replace_inventory = false", "decimals = 2");
        has(host.type("click Back", "screen"), "[screen] InventoryScreen");
        host.finish();
    }

    @Test
    void themesDecorationsBlurAndTheEntranceFade(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // The first screenshot is taken right after reopening; the second follows a 400 ms sleep,
        // longer than the 300 ms fade.
        host.type("key k", "tick", "key escape", "key k", "screenshot " + dir.resolve("early.png"));
        Thread.sleep(400);
        host.type("screenshot " + dir.resolve("late.png"));
        // The backdrop outside the panel fades in over 300 ms.
        int early = pixels(dir.resolve("early.png"))[270 * 960 + 2] & 0xFF, late = pixels(dir.resolve("late.png"))[270 * 960 + 2] & 0xFF;
        assertTrue(early < late, early + " -> " + late);
        // Theme, accent colour and decoration are changed one after another, and each change must
        // alter the frame compared with the screenshot before it.
        host.type("key escape", "key e", "click Interface", "screenshot " + dir.resolve("a.png"), "click Theme: SAO Dark",
                "screenshot " + dir.resolve("b.png"), "click Accent colour: Theme", "screenshot " + dir.resolve("c.png"),
                "click Decoration: Angular", "screenshot " + dir.resolve("d.png"));
        int[] a = pixels(dir.resolve("a.png")), b = pixels(dir.resolve("b.png")), c = pixels(dir.resolve("c.png")), d = pixels(dir.resolve("d.png"));
        assertFalse(Arrays.equals(a, b));
        assertFalse(Arrays.equals(b, c));
        assertFalse(Arrays.equals(c, d));
        // The screen line carries "(blurred)" while Blur is on and must lose it once Blur is
        // switched off.
        has(host.type("screen"), "(blurred)");
        String off = host.type("click Blur: On", "screen");
        has(off, "Blur: Off");
        assertFalse(off.contains("(blurred)"));
        host.finish();
    }

    @Test
    void interfaceSoundsPlayAndTheirToggleIsKept(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // Open, select and close sounds play at volume 0.25; hover plays at 0.14.
        has(host.type("key k", "tick"), "[sound] levelbound:ui.open volume 0.25");
        Thread.sleep(250);
        has(host.type("mouse 700 430"), "[sound] levelbound:ui.hover volume 0.14");
        has(host.type("click Back"), "[sound] levelbound:ui.select volume 0.25", "[sound] levelbound:ui.close volume 0.25");
        host.type("key e", "click Interface", "click Sounds: On");
        // The toggle is also saved to levelbound-ui.properties, whose second line must read
        // sounds=false.
        assertEquals("sounds=false", Files.readAllLines(dir.resolve("config/levelbound-ui.properties")).get(1));
        assertFalse(host.type("click Back", "key escape", "key k", "tick", "click Back").contains("[sound]"));
        host.finish();
        // A new host on the same folder stays silent, so the setting survives a restart.
        assertFalse(HostRun.run(dir, "key k", "tick", "key escape").contains("[sound]"));
    }

    @Test
    void menuMovementTypingGuardAndAltArrowsLook(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        // With a menu open, holding W for five ticks must leave the player at 0, 64, 1.
        has(host.type("key e", "hold w", "tick 5", "release w", "info me"), "at 0.00 64.00 1.00 facing 0.0 0.0");
        // The recipe book's text field must not let W through either.
        has(host.type("recipebook", "hold w", "tick 5", "release w", "info me"), "at 0.00 64.00 1.00 facing 0.0 0.0");
        // Alt plus the arrows turn the view from inside a menu. Fifty ticks of Up reach the -90
        // pitch limit, and three ticks of Right give a yaw of 6.0, two degrees per tick.
        has(host.type("recipebook", "hold alt", "hold up", "tick 50", "release up", "info me"), "facing 0.0 -90.0");
        has(host.type("hold right", "tick 3", "release right", "release alt", "info me"), "facing 6.0 -90.0");
        host.finish();
    }

    /**
     * Logging out drops the synced status, so the next open shows a waiting message until a tick
     * delivers fresh data.
     */
    @Test
    void logoutClearsTheSyncedState(@TempDir Path dir) throws Exception {
        HostRun host = new HostRun(dir);
        has(host.type("key k", "tick", "key escape", "key k", "screen"), "Level 1 - 6 unspent points");
        has(host.type("key escape", "logout", "key k", "screen"), "Waiting for the server...");
        has(host.type("tick", "screen"), "Level 1 - 6 unspent points");
        host.finish();
    }
}
