package com.meldenia;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	@Test
	public void splashOpensHome() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Host.settle();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
	}
}
