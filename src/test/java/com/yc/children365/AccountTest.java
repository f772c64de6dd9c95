package com.yc.children365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;

import org.junit.Test;

public class AccountTest extends AppTest {

	/** J02: the right password opens the home screen with the user's session. */
	@Test
	public void loginOpensHome() {
		HomeActivity home = login("parent", "parent123");
		assertTrue(Session.isLogined());
		assertEquals("3", Session.getUserID());
		assertEquals(3, Session.getUserClasses());
		assertTrue(!home.isFinishing());
	}
}
