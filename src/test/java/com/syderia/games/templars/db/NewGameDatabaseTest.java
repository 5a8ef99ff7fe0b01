/*
 * Starts a tutorial game through TestGames, then opens that game's database by the core database's
 * active id and reads it back. The states map, the single game row (read as both GameModel and
 * WorldStateModel) and the active character's stats row are all checked. The asserted values pin
 * the starting region, money, world indices, and the hero's stats and gear. Any change to the
 * defaults in the raw script therefore shows up here.
 */
package com.syderia.games.templars.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.templars.TestDevice;
import com.syderia.games.templars.TestGames;
import com.syderia.games.templars.model.GameCharacterModel;
import com.syderia.games.templars.model.WorldStateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * A new game's database, built from the shipped raw script by NewGame_Configure's Play for the
 * tutorial (switch 1), read back with the calls GameActivity.connectGame makes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameDatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialGameReadsBackAsConnectGameReadsIt() {
        TestDevice.registerMedia();
        TestGames.start(1, 2, "Tester");

        DbCoreAdapter core = new DbCoreAdapter(ctx).open();
        DbGameAdapter game = new DbGameAdapter(ctx);
        // The game database name is built from the core's active game id, so this relies on
        // TestGames.start having made the new game active.
        game.open("secrets_" + core.getActiveGame());
        HashMap<Integer, Boolean> states = TaGameDataManager.getGameStates(game);
        Cursor c = game.readGame();
        assertTrue(c.moveToFirst());
        GameModel g = new GameModel(c);
        // Game and world state come from the same cursor row, and a second row would fail the next
        // check.
        WorldStateModel w = new WorldStateModel(c);
        assertFalse(c.moveToNext());
        c.close();
        // CharacterActive selects which stats row is read; here it is 1, the hero checked below.
        Cursor d = game.readGameCharacterStats(g.CharacterActive);
        assertTrue(d.moveToFirst());
        GameCharacterModel hero = new GameCharacterModel(d);
        d.close();

        // state 0 always, state 1 set by the new game; the catalog's states start unset
        assertEquals(2, states.size());
        assertTrue(states.get(1));
        assertFalse(states.containsKey(2));

        assertEquals("Tester", g.Title);
        assertEquals(110, g.RegionId);
        assertEquals(100, g.Money);
        assertEquals(2, g.Difficulty);
        assertEquals(1, g.Character);
        assertEquals(1, g.CharacterActive);
        assertEquals(1, g.Turn);
        assertEquals(1, g.TileX);

        // These world indices come from the same game row as the fields above, not from a separate
        // table read.
        assertEquals(0, w.Prestige);
        assertEquals(4, w.GameHandicap);
        assertEquals(10, w.HostilityIndex);
        assertEquals(2, w.EconIndex);
        assertEquals(1, w.DeathMode);

        assertEquals(1, hero.Id);
        assertEquals(1, hero.CharacterId);
        assertEquals("Tester", hero.DisplayName);
        assertEquals(1, hero.Status);
        assertEquals(8, hero.HP);
        assertEquals(3, hero.Strength);
        assertEquals(2, hero.Quickness);
        assertEquals(3, hero.skillRanged);
        assertEquals(5, hero.Weapon1);
        assertEquals(4, hero.Weapon2);
        assertEquals(1, hero.Armor);

        // the captain and the three ready companions go into combat; the reserve does not
        assertEquals(3, game.count_CharactersActive());
        // The combat cursor's row count is one more than count_CharactersActive, so the two calls
        // count different sets of characters.
        Cursor combat = game.readGameCharacterStatsForCombat();
        assertEquals(4, combat.getCount());
        combat.close();
        game.close();
        core.close();
    }
}
