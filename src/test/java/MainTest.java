/*
 * Starts the command line program three times and checks each exit code and printed output: a wipe
 * of one file that succeeds with code 0, a missing path that fails with code 1, and an unknown
 * algorithm name that prints the usage with code 2.
 */
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * Runs the start as a user does, in a child java process on the built classes.
 */
public class MainTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    //Runs the start, checks its exit code and returns what it printed
    private String start(String algorithm, File path, int exitCode) throws Exception {
        // The child uses the java binary of the running JVM, and the relative class path resolves
        // against the test's working directory.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", "target/classes", "Main", algorithm, path.getPath()).redirectErrorStream(true).start();
        // All output is read before waiting, so a full pipe cannot stall the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, exitCode, process.waitFor());
        return output;
    }

    @Test
    public void wipesFileAndReportsMissingPathAndUnknownName() throws Exception {
        File file = temp.newFile("a.txt");
        Files.write(file.toPath(), "secret".getBytes(StandardCharsets.UTF_8));

        String output = start("dod", file, 0);
        assertTrue(output, output.contains("Progress: 90\n") && output.endsWith("Wipe completed\n"));
        assertFalse(file.exists());

        output = start("dod", new File(temp.getRoot(), "missing"), 1);
        assertTrue(output, output.endsWith("Wipe did not complete\n"));

        // The name is checked first, so the already deleted file still gives the usage message.
        output = start("unknown", file, 2);
        assertTrue(output, output.startsWith("Usage:"));
    }
}
