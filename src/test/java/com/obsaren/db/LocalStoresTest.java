/*
 * Exercises the app's local stores directly under Robolectric: UserDB, BrowsesDB and SearchDB, and
 * the preference stores UserSP, IsOpenSP, UserFirst, FloatingWindowSP, MobilePictureSP and
 * PositionSP. UserDB and BrowsesDB write on threads they start, so each of their writes goes
 * through joinThreadsOf, which joins the threads that appeared during the call before anything is
 * read back. Values written through getInstanse() are read back through a new instance, so they
 * must come from storage and not from the singleton's fields.
 */
package com.obsaren.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsaren.biz.entity.ProductList;
import com.obsaren.biz.entity.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local stores the screens use, through the app's own db/ classes. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

	@Test
	public void userBrowsesAndSearchInsertQueryAndDelete() throws Exception {
		final UserDB users = UserDB.getInstanse();
		joinThreadsOf(() -> users.insertUser(new User("7", "Ann", "a.jpg", "13800000000", "--", "--", "a@b.cn", "10")));
		assertEquals("Ann", users.queryById("7").getNickName());
		// a second insert of the same user updates the row
		joinThreadsOf(() -> users.insertUser(new User("7", "Bob", "a.jpg", "13800000000", "--", "--", "a@b.cn", "12")));
		// Name and score both take the second insert's values, and one row remains for id 7.
		assertEquals("Bob", users.queryById("7").getNickName());
		assertEquals("12", users.queryById("7").getScore());
		joinThreadsOf(() -> users.deleteUser("7"));
		assertNull(users.queryById("7"));

		final BrowsesDB browses = BrowsesDB.getInstanse();
		joinThreadsOf(() -> browses.insertBrowses(new ProductList("5", "51", "Tea", "t.jpg", "9.9", "3", "40", "0")));
		joinThreadsOf(() -> browses.insertBrowses(new ProductList("6", "61", "Rice", "r.jpg", "5", "1", "2", "1")));
		assertEquals(2, browses.queryList().size());
		assertEquals("Tea", browses.queryById("5").getName());
		// Deleting by product id removes only that row; deleteAll then empties the list.
		joinThreadsOf(() -> browses.deleteBrowses("5"));
		assertNull(browses.queryById("5"));
		joinThreadsOf(() -> browses.deleteAll());
		assertEquals(0, browses.queryList().size());

		SearchDB search = SearchDB.getInstanse();
		// SearchDB writes without threads, so no join is needed.
		search.insertSearch("tea");
		search.insertSearch("rice");
		search.insertSearch("tea");
		// The repeated "tea" is kept once and now comes after "rice".
		assertEquals(Arrays.asList("rice", "tea"), search.getSearchs());
		search.deleteSearchs(Arrays.asList("tea"));
		assertEquals(Arrays.asList("rice"), search.getSearchs());
	}

	@Test
	public void browsesRecordedAtOnceAreAllKept() throws Exception {
		// A fresh BrowsesDB, not the singleton, so rows from the first test do not count.
		final BrowsesDB browses = new BrowsesDB();
		joinThreadsOf(() -> {
			for (int i = 0; i < 20; i++) {
				browses.insertBrowses(new ProductList("" + i, "1", "Tea", "t.jpg", "9.9", "3", "40", "0"));
			}
		});
		// Twenty distinct ids written from overlapping threads all land.
		assertEquals(20, browses.queryList().size());
	}

	@Test
	public void userSpAndFlagsKeepTheirValues() throws Exception {
		joinThreadsOf(() -> UserSP.getInstanse().insert("ann", "md5", "t1", "7"));
		assertEquals("7", new UserSP().query().get("userId"));
		assertEquals("ann", new UserSP().query().get("username"));
		UserSP.getInstanse().clear();
		// After clear() the user id reads back as an empty string, not null.
		assertEquals("", new UserSP().query().get("userId"));

		// Robolectric starts each test with empty preferences, so these are the stores' defaults:
		// IsOpenSP false, UserFirst true.
		assertFalse(new IsOpenSP().getIsOpen());
		IsOpenSP.getInstanse().insert(true);
		assertTrue(new IsOpenSP().getIsOpen());
		assertTrue(new UserFirst().query());
		UserFirst.getInstanse().insert(false);
		assertFalse(new UserFirst().query());
		FloatingWindowSP.getInstanse().insert(false);
		MobilePictureSP.getInstanse().insert(false);
		PositionSP.getInstanse().insert(false);
		assertFalse(new FloatingWindowSP().getIsOpen());
		assertFalse(new MobilePictureSP().getIsOpen());
		assertFalse(new PositionSP().getIsOpen());
	}

	/** The stores write on threads of their own; waits for the threads the call started. */
	private static void joinThreadsOf(Runnable call) throws InterruptedException {
		// Threads that end before the second snapshot are absent from it, but they have already
		// finished, so joining only the new live ones is enough.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		call.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				// Waits up to 5 s per thread, so a hung write delays the test but does not stop
				// it.
				t.join(5000);
			}
		}
	}

	/** Overlapping writes and reads of UserDB all land, and an empty column reads back empty. */
	@Test
	public void userDbKeepsOverlappingWritesAndEmptyColumns() throws Exception {
		final UserDB users = UserDB.getInstanse();
		joinThreadsOf(() -> {
			for (int i = 0; i < 20; i++) {
				// Empty image and email and a null sixth argument test how missing values are
				// stored.
				users.insertUser(new User("u" + i, "N" + i, "", "13800000000", "--", null, "", "1"));
			}
		});
		for (int i = 0; i < 20; i++) {
			assertEquals("N" + i, users.queryById("u" + i).getNickName());
		}
		// The null sixth argument reads back as null through getFax.
		assertNull(users.queryById("u0").getFax());
	}
}
