package Algorithms;

import Features.OverwriteCluster;
import Features.RenameFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;

/**
 * Bruce Schneier's algorithm. Overwrites 7 times.
 */
public class SchneiersAlgorithm extends Algorithm {
    //Task Completed - (0 for not finished yet, 1 for yes, task is completed)
    private int isTaskCompleted = 0;

    public SchneiersAlgorithm(File file) {
        super(file);
    }

    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            // Directories recurse. Non-existent paths or special files fall through and are left
            // alone.
            directoryOverwrite(file);
            //Confirms the whole directory overwrite is completed
            isTaskCompleted = 1;
        } else if (file.isFile()) {
            schneiersAlgorithm(file);
            isTaskCompleted = 1;
        }
    }


    private void directoryOverwrite(File file) throws IOException {
        if (file.isDirectory()) {
            if (file.list().length == 0) {
                RenameFile rf = new RenameFile();
                file = rf.rename(file);
                // The renamed File returned by rename is the one deleted.
                checkDelete(file);
            } else {
                String files[] = file.list();
                for (String name : files) {
                    File fileDelete = new File(file, name);
                    if (fileDelete.isDirectory()) {
                        directoryOverwrite(fileDelete);
                    } else {
                        schneiersAlgorithm(fileDelete);
                    }
                }
                if (file.list().length == 0) {
                    checkDelete(file);
                }
            }
        }
    }


    /**
     * Makes seven passes: zeros, then 0xFF, then five random. Each adds 14 to the shared
     * globalProgress, so one file adds 98.
     */
    private void schneiersAlgorithm(File file) throws IOException {
        RenameFile rf = new RenameFile();
        file = rf.rename(file);
        SecureRandom random = new SecureRandom();
        // Create instance of RandomAccessFile
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Get's RandomAccessFile's channel and assigns it to variable
        FileChannel channel = raf.getChannel();
        // Create memory mapping virtual mapping of the file
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, raf.length());

        //Loop through memory buffer until no bytes are remaining
        while (buffer.hasRemaining()) {
            //Inserts "fake 0" byte into buffer memory
            buffer.put((byte) 0);
        }
        //Write to hard disk
        buffer.force();
        //Rewind buffer to position 0
        buffer.rewind();
        // Added after the rewind, so the count covers the completed zero pass.
        globalProgress += 14;

        // This pass starts at position 0 only because of the rewind above.
        while (buffer.hasRemaining()) {
            //Inserts "fake 1" byte into buffer memory
            buffer.put((byte) 255);
        }
        //Write to hard disk
        buffer.force();
        //Rewind buffer to position 0
        buffer.rewind();
        globalProgress += 14;

        //5 times, repeat steps (according to algorithm design). From 0 up to and leaving out 5
        for (int i = 0; i < 5; i++) {
            //create byte array to be used to insert random bytes
            byte[] data = new byte[1];
            // A new single-byte array is created for each pass. nextBytes refills it for every
            // position.
            while (buffer.hasRemaining()) {
                //Generates cryptographically secure random byte
                random.nextBytes(data);
                //Enter random byte value into buffer at next location
                buffer.put(data[0]);
            }
            buffer.force();
            // This rewind means each of the five random passes covers the whole file.
            buffer.rewind();
            globalProgress += 14;
        }

        buffer.force();

        raf.close();
        raf = null;
        channel.close();
        channel = null;
        buffer.clear();
        buffer = null;

        for (int i = 0; i < 250; i++) {
            // The mapping is released only when the buffer is collected. GC is requested
            // repeatedly before the delete, with no guarantee.
            System.gc();
        }

        OverwriteCluster oc = new OverwriteCluster();
        // Receives the renamed File, which checkDelete then removes.
        oc.overwriteCluster(file);
        //Check to see if file has been deleted OK, if not, throw an error
        checkDelete(file);
    }

    @Override
    public int isTaskCompleted() {
        // This is 0 until a run completes without an exception, then 1.
        return isTaskCompleted;
    }
}
