package com.ixtalin.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.TrackerServer;

/**
 * Test support: the backend replacement on 127.0.0.1:80 over a copy of its data file (one server a
 * JVM, whichever test sandbox starts it), waiting for the app's background work, and the user's way
 * through the login screen.
 */
public final class Backend {

	public static final Path DATA = Paths.get("target/test-data.txt");

	public static synchronized void start() throws Exception {
		if (System.getProperty("tracker.backend") != null)
			return;
		Files.copy(Paths.get("stubs/server/data.txt"), DATA, StandardCopyOption.REPLACE_EXISTING);
		try {
			TrackerServer.start(80, DATA);
		} catch (BindException e) {
			throw new IllegalStateException("port 80 is taken: stop the backend replacement started by hand", e);
		}
		System.setProperty("tracker.backend", "started");
	}

	/** Runs the main looper until done holds, for at most 15 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** The next screen of this app that from started (the permission request left out), or null. */
	public static Intent started(Activity from) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null)
			;
		return intent;
	}

	/** The activity that from started, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = started(from)) != null && started[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The message of the newest alert shown that is not a progress dialog, or null. */
	public static String alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
		}
		return null;
	}

	/** Logs in on a fresh login screen and returns the dashboard it opens. */
	public static Fragmentum login(String user, String password) throws Exception {
		start();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login, Fragmentum.class);
	}
}
