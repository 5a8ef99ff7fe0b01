/*
 * Runs one lifecycle over a fresh core database, opened before the test and closed after it:
 * lookups on an empty database, two creations, three activations and one delete.
 */
package com.syderia.games.templars.db;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core database, built from the shipped raw script, as the menu and saved-games screen use it. */
@RunWith(RobolectricTestRunner.class)
public class DbCoreAdapterTest {

    private DbCoreAdapter db;

    @Before
    public void open() {
        db = new DbCoreAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void gamesAreCreatedCountedActivatedAndDeleted() {
        // With no games, every lookup returns -1 instead of throwing.
        assertEquals(0, db.count_Games());
        assertEquals(-1, db.getActiveGame());
        assertEquals(-1, db.getFirstGame());

        int first = (int) db.createNewGame(1, 2, "First");
        int second = (int) db.createNewGame(3, 0, "Second");
        assertEquals(2, db.count_Games());
        assertEquals(first, db.getFirstGame());

        // getActiveGamePrevious holds whichever game was active before the latest update, so three
        // switches rotate the two ids between the two lookups.
        db.updateActiveGame(first);
        assertEquals(first, db.getActiveGame());
        assertEquals(-1, db.getActiveGamePrevious());

        db.updateActiveGame(second);
        assertEquals(second, db.getActiveGame());
        assertEquals(first, db.getActiveGamePrevious());

        db.updateActiveGame(first);
        assertEquals(first, db.getActiveGame());
        assertEquals(second, db.getActiveGamePrevious());

        // Deleting the active game leaves no active game, so the lookup gives -1, while the first
        // game becomes the remaining one.
        assertEquals(1, db.deleteGame(first));
        assertEquals(1, db.count_Games());
        assertEquals(second, db.getFirstGame());
        assertEquals(-1, db.getActiveGame());
    }
}
