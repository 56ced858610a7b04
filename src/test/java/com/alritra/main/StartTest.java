package com.alritra.main;

import static org.junit.Assert.*;

import org.junit.Test;

import standin.ShadowFrameworkHelper;

/** J1: the start, as Android starts the program; prints what the game received. */
public class StartTest extends GameTest {
    @Test
    public void startsGameAndSdk() {
        idle();
        for (ShadowFrameworkHelper.Call c : ShadowFrameworkHelper.calls()) System.out.println("game received: " + c);
        assertTrue(game != null);
    }
}
