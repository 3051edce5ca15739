/*
 * Runs each wiping algorithm, one parameter row at a time, against the same small tree of two
 * files. The algorithm runs on its own thread while the test polls the shared static progress and
 * the completion flag. Afterwards it reads what was left of a.txt through a hard link made before
 * the wipe.
 */
package Algorithms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Function;

import static org.junit.Assert.*;

/**
 * Wipes a folder holding a file and a sub-folder with a file with each algorithm, and reads
 * through a hard link what the algorithm wrote to one of the files.
 */
@RunWith(Parameterized.class)
public class AlgorithmTest {
    private static final byte[] TEXT = "secret text".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each row gives a display name, a constructor taking the target, whether the last pass must
     * leave zeros, and the progress total expected at the end.
     */
    @Parameters(name = "{0}")
    public static Iterable<Object[]> algorithms() {
        // The expected progress counts the wipes of the two files.
        return Arrays.asList(new Object[][]{
                {"SimpleOverwrite", (Function<File, Algorithm>) SimpleOverwriteAlgorithm::new, true, 30},
                {"BritishHMGBase", (Function<File, Algorithm>) BritishHMGBaseAlgorithm::new, true, 30},
                {"BritishHMGEnhanced", (Function<File, Algorithm>) BritishHMGEnhancedAlgorithm::new, false, 180},
                {"DoD", (Function<File, Algorithm>) DoDAlgorithm::new, false, 180},
                {"Schneiers", (Function<File, Algorithm>) SchneiersAlgorithm::new, false, 196},
                {"Gutmann", (Function<File, Algorithm>) GutmannAlgorithm::new, false, 140},
        });
    }

    @Parameterized.Parameter(0)
    public String name;
    @Parameterized.Parameter(1)
    public Function<File, Algorithm> create;
    @Parameterized.Parameter(2)
    public boolean lastPassZeros;
    @Parameterized.Parameter(3)
    public int progress;

    @Test
    public void wipesFolderAndOverwritesFileAndSlack() throws Exception {
        File folder = temp.newFolder("wipe");
        Path file = Files.write(folder.toPath().resolve("a.txt"), TEXT);
        Files.createDirectory(folder.toPath().resolve("sub"));
        Files.write(folder.toPath().resolve("sub/b.txt"), TEXT);
        // The link lies outside the wiped folder and names the same stored data as a.txt, so that
        // data can still be read once the folder is deleted.
        Path link = Files.createLink(temp.getRoot().toPath().resolve("link"), file);
        // The counter is static, so without this reset it would carry over from the previous row.
        Algorithm.globalProgress = 0;

        Algorithm algorithm = create.apply(folder);
        Thread thread = new Thread(algorithm);
        thread.start();
        while (thread.isAlive()) {
            // Completed may be reported only once the whole folder is gone
            assertTrue(algorithm.isTaskCompleted() == 0 || !folder.exists());
            thread.join(1);
        }

        assertFalse(folder.exists());
        assertEquals(1, algorithm.isTaskCompleted());
        assertEquals(progress, Algorithm.globalProgress);
        byte[] wiped = Files.readAllBytes(link);
        long block = Files.getFileStore(link).getBlockSize();
        // A whole number of blocks shows the slack was written up to the block end: 11 bytes of
        // text on a 4096-byte block give 4096 bytes read.
        assertEquals(0, wiped.length % block);
        byte[] body = Arrays.copyOf(wiped, TEXT.length);
        if (lastPassZeros) {
            assertArrayEquals(new byte[TEXT.length], body);
        } else {
            assertFalse(Arrays.equals(TEXT, body));
        }
        // Every byte past the text, 4085 in that example, must be zero.
        assertArrayEquals(new byte[wiped.length - TEXT.length],
                Arrays.copyOfRange(wiped, TEXT.length, wiped.length));
    }
}
