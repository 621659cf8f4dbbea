package app.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class ElfStringsTest {

    @Test
    public void scanningToTheEndClosesTheFile() throws Exception {
        File file = File.createTempFile("elf", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), "some text".getBytes());
        ElfStrings scanner = new ElfStrings(file, 16);
        assertTrue(scanner.readNext());
        assertTrue(scanner.containsInBuffer("text".getBytes()));
        assertFalse(scanner.readNext());

        Field stream = ElfStrings.class.getDeclaredField("stream");
        stream.setAccessible(true);
        assertFalse(((FileInputStream) stream.get(scanner)).getFD().valid());
    }
}
