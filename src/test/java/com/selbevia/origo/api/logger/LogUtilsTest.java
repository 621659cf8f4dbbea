package com.selbevia.origo.api.logger;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log helpers delete the files that they are handed. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void deleteFileOrThrowDeletesAnExistingFile() throws Exception {
        File log = File.createTempFile("origo", ".log");
        log.deleteOnExit();

        LogUtils.deleteFileOrThrow(log);

        assertFalse(log.exists());
    }
}
