/*
 * Checks the two file helpers on edge cases: renaming a file within its own folder, renaming a
 * path that does not exist, and overwriting slack where none exists.
 */
package Features;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class FeaturesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void renameMovesFileInPlaceAndLeavesMissingPathAlone() throws Exception {
        File file = temp.newFile("name.txt");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        File renamed = new RenameFile().rename(file);

        assertFalse(file.exists());
        assertEquals(file.getParentFile(), renamed.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(renamed.toPath()));
        File missing = new File(temp.getRoot(), "missing");
        // The rename fails for a missing path, so the very same File object comes back.
        assertSame(missing, new RenameFile().rename(missing));
    }

    @Test
    public void overwriteClusterLeavesWholeClustersAndEmptyFilesAlone() throws Exception {
        File empty = temp.newFile("empty");
        File whole = temp.newFile("whole");
        Files.write(whole.toPath(), new byte[(int) Files.getFileStore(whole.toPath()).getBlockSize()]);
        long length = whole.length();

        new OverwriteCluster().overwriteCluster(empty);
        // Both lengths leave no slack, since (B - 0 % B) % B and (B - B % B) % B are both 0 for
        // block size B, so neither file may grow.
        new OverwriteCluster().overwriteCluster(whole);

        assertEquals(0, empty.length());
        assertEquals(length, whole.length());
    }
}
