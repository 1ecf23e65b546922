/*
 * Runs MainActivity under Robolectric on the Egret and billing stubs, calling the registered
 * interfaces as game script would and checking the answers logged in told. IabHelper's static paid
 * flag and owned inventory steer purchases and are shared by every activity a test builds.
 */
package com.midenix.queen;

import static android.app.Activity.*;
import static org.junit.Assert.*;

import com.midenix.queen.util.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own created, started and resumed
	 * activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	private final EgretNativeAndroid game = activity.nativeAndroid;

	@Test
	public void startsTheGame() {
		assertEquals(UpdateUtl.getInstance().gameUrl, game.url);
		assertEquals(UpdateUtl.getInstance().preloadPath, game.config.preloadPath);
		assertEquals(Set.of("pay", "checkVersion"), game.interfaces.keySet());
		assertSame(activity.findViewById(android.R.id.content), game.getRootFrameLayout().getParent());
	}

	@Test
	public void payAnswersTheGameUntilDestroyed() {
		activity.onActivityResult(7, RESULT_OK, null);
		// paid starts false and is set only after the first pass, so the three results answer
		// payBack:0 (unpaid), 0 (cancelled) and 1 (paid); the paid item is then consumed, leaving
		// owned empty, and a pay after destroy still answers 0.
		for (int resultCode : new int[] {RESULT_OK, RESULT_CANCELED, RESULT_OK}) {
			game.interfaces.get("pay").callback("3");
			activity.onActivityResult(1001, resultCode, null);
			IabHelper.paid = true;
		}
		assertTrue(IabHelper.owned.isEmpty());
		controller.destroy();
		game.interfaces.get("pay").callback("1");
		assertEquals("[payBack:0, payBack:0, payBack:1, payBack:0]", game.told.toString());
	}

	@Test
	public void consumesAnItemStillOwnedAtStart() {
		// The field initializer already set up one activity with an empty inventory, so only this
		// second activity's startup can find and consume the leftover item.
		IabHelper.owned.put("com.midenix.queen2", new Purchase("com.midenix.queen2"));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(IabHelper.owned.isEmpty());
	}

	@Test
	public void updateUnpacksTheGameOnce() throws Exception {
		byte[] zip = Files.readAllBytes(Paths.get("src/test/resources/game2.zip"));
		int[] downloads = {0};
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/Weiduan/game/game2.zip", exchange -> {
			downloads[0]++;
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(zip);
			exchange.close();
		});
		server.start();
		Path root = Paths.get(UpdateUtl.getInstance().preloadPath);
		try {
			game.interfaces.get("checkVersion").callback("2");
			// checkVersion works in the background, hence the wait; the second call with the same
			// version must not download again.
			Thread.sleep(3000);
			game.interfaces.get("checkVersion").callback("2");
			Thread.sleep(500);
			assertEquals(1, downloads[0]);
			assertEquals("game 2", Files.readString(root.resolve("http/tool.egret-labs.org/Weiduan/game/index.html")));
		} finally {
			server.stop(0);
			// Reverse order deletes each file and subfolder before the folder holding it; the
			// folder above preloadPath is removed last.
			Files.walk(root).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			root.getParent().toFile().delete();
		}
	}
}
