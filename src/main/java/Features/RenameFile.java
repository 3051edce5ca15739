package Features;

import java.io.File;
import java.util.UUID;

/**
 * Renames a file or folder to a random name in the same folder, so that its
 * old name can't be found again once it is wiped.
 */
public class RenameFile {

    //Returns the renamed File, or the same File when it can't be renamed
    public File rename(File file) {
        File renamed = new File(file.getParentFile(), UUID.randomUUID().toString());
        return file.renameTo(renamed) ? renamed : file;
    }
}
