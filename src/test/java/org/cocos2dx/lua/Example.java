package org.cocos2dx.lua;

import com.zalrilin.lib.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game's launcher activity under Robolectric, then plays the Lua scripts'
 * part through SDKHelper (init, login, a payment) and prints each line that reached Lua.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        System.out.println("started " + AppActivityTest.launchGame());
        SDKHelper.sdkInit("{}", 1);
        // Handle 2 answers the login and is released. Handles 3, 4 and 5 are kept, so no release
        // line shows for them.
        SDKHelper.sdkLogin("{}", 2, 3, 4, 5);
        SDKHelper.sdkPayment("{\"order\":\"order-1\"}", 6);
        AppActivityTest.logs("Lua").forEach(line -> System.out.println("Lua: " + line));
    }
}
