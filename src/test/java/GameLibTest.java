/*
 * Writes a two-package source into a temporary directory, along with the game's moregames.txt. It
 * then launches src/build/GameLib.java as a separate java process, with that directory as both
 * input and output. The test requires exit code 0 and checks the hex of gamelib.0 for the blob at
 * its end and a given substring.
 */
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

/** The build of the data archive: src/build/GameLib.java run on a small source. */
public class GameLibTest {

    @Test
    public void bodyAfterDepsAndBlobGivenAsAString() throws Exception {
        File dir = Files.createTempDirectory("gamelib").toFile();
        Files.copy(Paths.get("src/main/data/moregames.txt"), new File(dir, "moregames.txt").toPath());
        Files.write(new File(dir, "gamelib.txt").toPath(), "package 1 { blob \"cafebabe\" }\npackage 2 deps 1 body=1 { }\n".getBytes());
        Process build = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "src/build/GameLib.java",
                dir.getPath(), dir.getPath()).inheritIO().start();
        Assert.assertEquals(0, build.waitFor());
        // With signum 1, the hex string drops leading zeros, so the test only checks its end and
        // contents.
        String archive = new BigInteger(1, Files.readAllBytes(new File(dir, "gamelib.0").toPath())).toString(16);
        // the blob's length and bytes; entry 2 starts where entry 1 does
        Assert.assertTrue(archive, archive.endsWith("4cafebabe"));
        Assert.assertTrue(archive, archive.contains("1900000019"));
    }
}
