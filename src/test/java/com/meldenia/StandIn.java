package com.meldenia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in web service of stubs/webservice once per JVM, on the port that
 * url_webservices names, and stops it when the JVM ends.
 */
public final class StandIn {

	public static final int PORT = 18080;
	private static final String STARTED = "meldenia.standin.started";

	private StandIn() {
	}

	public static synchronized void start() {
		// A system property, not a static field: each Robolectric sandbox has its own statics.
		if (System.getProperty(STARTED) != null)
			return;
		try {
			final Process process = new ProcessBuilder("python3", "stubs/webservice/server.py", "--port", String.valueOf(PORT))
					.directory(new File(System.getProperty("basedir", "."))).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// The hook stops the python process with the JVM, so the server never outlives the
			// test run.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			// Up to 100 connection tries 100 ms apart, so the server gets about ten seconds to
			// listen before start gives up.
			for (int i = 0; i < 100; i++) {
				try (Socket socket = new Socket("127.0.0.1", PORT)) {
					// The property is set only after a connection succeeds, so a start that timed
					// out is tried again by the next caller.
					System.setProperty(STARTED, "true");
					return;
				} catch (IOException notYet) {
					Thread.sleep(100);
				}
			}
			throw new IllegalStateException("the stand-in web service did not start");
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET of a path of the stand-in, such as "records". */
	public static String get(String path) {
		try {
			// No timeout is set; an HTTP error status makes getInputStream throw, which surfaces
			// here as IllegalStateException.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
