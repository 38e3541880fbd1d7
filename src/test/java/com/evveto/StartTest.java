/*
 * A plain joined player's /info gets fifteen chat lines, the first a dangercommand message key,
 * which shows that the mod's commands are registered and answer.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class StartTest extends ModTest {
    @Test
    void aJoinedPlayerGetsTheModsReplyToACommand() {
        ServerPlayer alice = join("Alice");
        cmd(alice, "/info");
        assertEquals(15, chat(alice).size());
        assertTrue(chat(alice).get(0).startsWith("msg.evveto.dangercommand."));
    }
}
