package Features;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/**
 * Overwrites the slack of a file's last cluster: the bytes between the end of
 * the file and the end of that cluster, which may still hold older data.
 */
public class OverwriteCluster {

    public void overwriteCluster(File file) throws IOException {
        //Cluster size of the store the file is kept on
        long clusterSize = Files.getFileStore(file.toPath()).getBlockSize();
        long length = file.length();
        //Bytes left in the last cluster (0 when the file fills whole clusters)
        long slack = (clusterSize - length % clusterSize) % clusterSize;
        if (slack == 0) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(length);
            raf.write(new byte[(int) slack]);
            //Forces the zeros to disk
            raf.getFD().sync();
        }
    }
}
