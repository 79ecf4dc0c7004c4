/*
 * Checks the per-entity progression data that Ledger keeps in a CompoundTag: setup, earning levels
 * from XP, spending points on six stats, per-level resets, moving legacy data and config files,
 * and the client's cache of server replies. Calls that change the data carry the revision they
 * expect. The tests show the revision starts at 1, rises by one on each accepted change, and makes
 * a call with an older revision fail.
 */
package com.pribefen.levelbound.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LedgerTest {
    /**
     * Builds fresh data at level 1 with the given points, and init leaves the revision at 1 (see
     * the first test).
     */
    static CompoundTag player(int points) { var d = new CompoundTag(); Ledger.init(d, 1, points); return d; }

    @Test void initIsIdempotent() {
        var d = player(6);
        // A second init on existing data must change nothing, even when it is given another level
        // and other points.
        Ledger.init(d, 7, 99);
        assertEquals(1, Ledger.level(d));
        assertEquals(6, d.getLong("points"));
        assertEquals(1, d.getLong("revision"));
    }

    @Test void earnPaysOnlyNewLevelsOnce() {
        var d = player(0);
        // NaN and negative XP are ignored entirely, so the revision stays at 1.
        assertEquals(0, Ledger.earn(d, Double.NaN, 100, 2, 3));
        assertEquals(0, Ledger.earn(d, -5, 100, 2, 3));
        assertEquals(1, d.getLong("revision"));
        // XP accumulates here, at 3 points per level. 300 reaches the level 2 threshold
        // 100·(2²−1), so two levels are paid (revision 2). Adding 1 raises no level but still
        // counts as a change (revision 3). Adding 399 makes 700, the level 3 threshold, so only
        // the third level is paid: 9 points and level 1+3=4.
        assertEquals(2, Ledger.earn(d, 300, 100, 2, 3));
        assertEquals(0, Ledger.earn(d, 1, 100, 2, 3));
        assertEquals(3, d.getLong("revision"));
        assertEquals(1, Ledger.earn(d, 399, 100, 2, 3));
        assertEquals(9, d.getLong("points"));
        assertEquals(4, Ledger.level(d));
    }

    @Test void allocateSpendsPointsAndRefusesStaleOrUnaffordable() {
        var d = player(3);
        // Revision 0 is stale because the data is at 1, and 4 points costs more than the 3 held.
        // The request of 1+2 then spends exactly 3.
        assertFalse(Ledger.allocate(d, 0, 0b111111, new int[] {1, 0, 0, 0, 0, 0}));
        assertFalse(Ledger.allocate(d, 1, 0b111111, new int[] {4, 0, 0, 0, 0, 0}));
        assertTrue(Ledger.allocate(d, 1, 0b111111, new int[] {1, 0, 2, 0, 0, 0}));
        assertArrayEquals(new long[] {1, 0, 2, 0, 0, 0}, Ledger.stats(d));
        assertEquals(0, d.getLong("points"));
        assertEquals(2, d.getLong("revision"));
    }

    @Test void resetRefundsAndIsLimitedPerLevel() {
        // Revisions run 1, then 2 after allocate, 3 after the reset, 4 after the second allocate
        // and 5 after earn. The last argument of reset and resets is the number of uses allowed
        // per level, and resets returns the uses left.
        var d = player(3);
        assertFalse(Ledger.reset(d, 1, 1), "nothing spent");
        Ledger.allocate(d, 1, 0b111111, new int[] {1, 0, 2, 0, 0, 0});
        assertFalse(Ledger.reset(d, 1, 1), "stale");
        assertTrue(Ledger.reset(d, 2, 1));
        assertArrayEquals(new long[6], Ledger.stats(d));
        assertEquals(3, d.getLong("points"));
        Ledger.allocate(d, 3, 0b111111, new int[] {3, 0, 0, 0, 0, 0});
        assertEquals(0, Ledger.resets(d, 1));
        assertFalse(Ledger.reset(d, 4, 1), "used up at this level");
        // 100 XP is the level 2 threshold, and the last argument 0 grants no points. Even so, the
        // new level restores the reset.
        Ledger.earn(d, 100, 100, 2, 0);
        assertEquals(1, Ledger.resets(d, 1));
        assertTrue(Ledger.reset(d, 5, 2));
        assertEquals(1, Ledger.resets(d, 2), "uses restart at the new level");
    }

    @Test void legacyDataMovesUnderTheNewKey() {
        // Data under the legacy key moves to Ledger.KEY on first access and the legacy entry is
        // removed. Once KEY exists, a later legacy entry is dropped rather than merged.
        var root = new CompoundTag();
        var legacy = new CompoundTag();
        legacy.putLong("points", 4);
        root.put(LegacyMigration.DATA_KEY, legacy);
        assertTrue(Ledger.hasData(root));
        assertEquals(4, Ledger.data(root).getLong("points"));
        assertTrue(root.contains(Ledger.KEY, Tag.TAG_COMPOUND));
        assertFalse(root.contains(LegacyMigration.DATA_KEY, Tag.TAG_COMPOUND));
        root.put(LegacyMigration.DATA_KEY, new CompoundTag());
        assertEquals(4, Ledger.data(root).getLong("points"), "new key wins");
        assertFalse(root.contains(LegacyMigration.DATA_KEY, Tag.TAG_COMPOUND));
    }

    @Test void legacyConfigIsCopiedButNeverOverwrites(@TempDir Path dir) throws Exception {
        // copyConfig copies rpgsystem-<name>.toml to levelbound-<name>.toml and returns true only
        // when it actually copied. An existing levelbound file is kept, and the legacy file is
        // left in place.
        assertFalse(LegacyMigration.copyConfig(dir, "common"), "no legacy file");
        Files.writeString(dir.resolve("rpgsystem-common.toml"), "old");
        assertTrue(LegacyMigration.copyConfig(dir, "common"));
        assertEquals("old", Files.readString(dir.resolve("levelbound-common.toml")));
        Files.writeString(dir.resolve("rpgsystem-server.toml"), "old");
        Files.writeString(dir.resolve("levelbound-server.toml"), "new");
        assertFalse(LegacyMigration.copyConfig(dir, "server"));
        assertEquals("new", Files.readString(dir.resolve("levelbound-server.toml")));
        assertEquals("old", Files.readString(dir.resolve("rpgsystem-server.toml")));
    }

    @Test void clientKeepsOnlyTheAwaitedReply() {
        // ClientState is static, so it is cleared before and after this test to keep other tests
        // independent.
        ClientState.clear();
        var id = UUID.randomUUID();
        var reply = new CompoundTag();
        reply.putUUID("uuid", id);
        // Transaction 0 marks a reply, matched by reply(id, transaction). Transaction -1 marks a
        // push, which get returns as the latest data but which is never returned as a reply.
        reply.putInt("transaction", 0);
        ClientState.receive(reply);
        assertSame(reply, ClientState.reply(id, 0));
        assertNull(ClientState.reply(id, 1), "stale");
        var push = new CompoundTag();
        push.putUUID("uuid", id);
        push.putInt("transaction", -1);
        ClientState.receive(push);
        assertSame(push, ClientState.get(id));
        // Receiving the push leaves the awaited reply in place.
        assertSame(reply, ClientState.reply(id, 0));
        assertNull(ClientState.reply(id, -1));
        ClientState.clear();
    }
}
