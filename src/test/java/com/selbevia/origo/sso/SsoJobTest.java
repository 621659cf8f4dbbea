package com.selbevia.origo.sso;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selbevia.origo.sso.browser.BrowserAuthActivity;
import com.selbevia.origo.sso.pass.SsoPassCreator;

import java.nio.charset.IllegalCharsetNameException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SSO as far as it runs: the pass creator stops at its hidden string tables, and the auth
 * activity's start at its integrity check, whose class names are hidden (the check stays in force).
 */
@RunWith(RobolectricTestRunner.class)
public class SsoJobTest {

    @Test
    public void passCreatorAndAuthActivityStopAtTheirHiddenStrings() {
        Throwable creator = assertThrows(ExceptionInInitializerError.class,
                () -> new SsoPassCreator(RuntimeEnvironment.getApplication()));
        assertTrue(creator.getCause() instanceof IllegalCharsetNameException);

        IllegalStateException activity = assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(BrowserAuthActivity.class).create());
        assertTrue(activity.getCause() instanceof ClassNotFoundException);
    }
}
