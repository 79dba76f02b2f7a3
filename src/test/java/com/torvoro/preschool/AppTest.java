package com.torvoro.preschool;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that run the app: the stand-in server for the class, and for each test a new default
 * EventBus, since screens of earlier tests stay registered on the static one.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        AppRunner.server();
    }

    @Before
    public void freshEventBus() {
        AppRunner.newEventBus();
    }
}
