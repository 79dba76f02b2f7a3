/*
 * Sets up every app test: before the class, the StubServer is started or reused, so its address is
 * set before Robolectric builds the Application; before each test, two hooks reset static state.
 */
package com.torvoro.preschool;

import com.example.lx.commlib.GlobalParams;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that run the app: the stand-in server for the class, and for each test a new default
 * EventBus, since screens of earlier tests stay registered on the static one, and the chosen images and
 * their limit as a fresh start has them, since both are static.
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

    @Before
    public void freshChoice() {
        GlobalParams.imgChooseList.clear();
        // 9 is the limit the post screen shows as "完成:0/9".
        GlobalParams.MAX_IMAGE_SIZE = 9;
    }
}
