package com.meldenia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The start command's host (no test: ./start runs it through JUnitCore with standard input):
 * launches the manifest's launcher activity with its application and acts on typed commands.
 *
 *   tap ID | type ID TEXT | pick ID POSITION | scroll ID ROW | pull ID | link ID N | menu ID | back
 *   | wait | show
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		// The host's own logs go to standard error; the screens go to standard output.
		PrintStream out = System.out;
		System.setOut(System.err);
		StandIn.start();
		Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		File shots = new File("target/screens");
		shots.mkdirs();
		int shown = 0;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		boolean any = false;
		while ((line = in.readLine()) != null) {
			// At most three words, so the TEXT of type keeps its inner spaces: "type name Anna
			// Bianchi" gives ["type", "name", "Anna Bianchi"].
			String[] words = line.trim().split("\\s+", 3);
			// A blank line splits to one empty word, so blank lines and "#" lines are skipped
			// without an echo.
			if (words[0].isEmpty() || words[0].startsWith("#"))
				continue;
			any = true;
			out.println("> " + line.trim());
			// A missing argument or a non-number position throws a RuntimeException, printed after
			// "! "; the session goes on with the next line.
			try {
				switch (words[0]) {
					case "tap": Host.tap(words[1]); break;
					case "type": Host.type(words[1], words.length > 2 ? words[2] : ""); break;
					case "pick": Host.pick(words[1], Integer.parseInt(words[2])); break;
					case "scroll": Host.scroll(words[1], Integer.parseInt(words[2])); break;
					case "pull": Host.pull(words[1]); break;
					case "link": Host.link(words[1], Integer.parseInt(words[2])); break;
					case "menu": Host.menu(words[1]); break;
					case "back": Host.back(); break;
					case "wait": Host.settle(); break;
					// Each show writes a new numbered file: screen1.png, then screen2.png, and so
					// on.
					case "show": out.print(Host.show(new File(shots, "screen" + (++shown) + ".png"))); break;
					default: out.println("commands: tap ID | type ID TEXT | pick ID POSITION | scroll ID ROW | pull ID | link ID N | menu ID | back | wait | show");
				}
			} catch (RuntimeException e) {
				out.println("! " + e);
			}
		}
		// Input with no commands still shows the first screen once, as screen1.png.
		if (!any)
			out.print(Host.show(new File(shots, "screen" + (++shown) + ".png")));
	}
}
