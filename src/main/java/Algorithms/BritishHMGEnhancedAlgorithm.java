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
 * British HMG Enhanced Algorithm - writes 3 times and does random overwrites towards the end.
 */
public class BritishHMGEnhancedAlgorithm extends Algorithm {
    private int isTaskCompleted = 0;

    public BritishHMGEnhancedAlgorithm(File file) {
        super(file);
    }


    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            // Directories are walked recursively. Anything that is neither a directory nor a
            // regular file is ignored.
            directoryOverwrite(file);
            // Reached only when no overwrite in the walk threw.
            isTaskCompleted = 1;
        } else if (file.isFile()) {
            britishHMGEnhancedAlgorithm(file);
            isTaskCompleted = 1;
        }
    }

    private void directoryOverwrite(File file) throws IOException {
        if (file.isDirectory()) {
            if (file.list().length == 0) {
                RenameFile rf = new RenameFile();
                // The renamed File returned by rename is what gets deleted.
                file = rf.rename(file);
                // Empty folder will be deleted
                checkDelete(file);
            } else {
                String[] files = file.list();
                // For every file in the folder
                for (String name : files) {
                    File fileDelete = new File(file, name);
                    // If it is also a folder, loops recursively
                    if (fileDelete.isDirectory()) {
                        directoryOverwrite(fileDelete);
                    } else {
                        britishHMGEnhancedAlgorithm(fileDelete);
                    }
                }
                if (file.list().length == 0) {
                    checkDelete(file);
                }
            }
        }
    }

    /**
     * Makes three passes over one mapping: zeros, then 0xFF, then random bytes. Each pass adds 30
     * to the shared static globalProgress, so one file adds 90.
     */
    private void britishHMGEnhancedAlgorithm(File file) throws IOException {
        //Renames the file before deleting it
        RenameFile rf = new RenameFile();
        file = rf.rename(file);

        // Secure random generated
        SecureRandom random = new SecureRandom();
        // Instance of RandomAccessFile
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Gets the RandomAccessFile's channel attribute and assigns it to channel variable
        FileChannel channel = raf.getChannel();
        // Creates virtual memory mapping of the file
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, raf.length());

        // Loops while the MappedByteBuffer has remaining bytes (virtual file)
        while (buffer.hasRemaining()) {
            buffer.put((byte) 0);
        }
        // Writes all actions pending on the current buffer to the disk
        buffer.force();
        // rewind() puts the position back to 0. Without it, hasRemaining() would already be false
        // and the next pass would write nothing.
        buffer.rewind();
        // This is never reset in this class, so with several files in a directory the total keeps
        // rising past 90.
        globalProgress += 30;

        // Loops while the MappedByteBuffer has remaining bytes (virtual file)
        while (buffer.hasRemaining()) {
            // (byte) 255 is stored as -1, which is the all-ones byte.
            buffer.put((byte) 255);
        }
        // Writes all actions pending on the current buffer to the disk
        buffer.force();
        buffer.rewind();
        globalProgress += 30;

        // Create a Byte array of a single byte used for loop and generates random values for this array
        byte[] data = new byte[1];
        // Loops while the MappedByteBuffer has remaining bytes (virtual file)
        while (buffer.hasRemaining()) {
            // Generates a random byte value
            random.nextBytes(data);
            // Position of the buffer is incremented, thus writing data every Object (Byte)
            buffer.put(data[0]);
        }
        // Writes all actions pending on the current buffer to the disk
        buffer.force();
        buffer.rewind();
        globalProgress += 30;

        buffer.force();

        raf.close();
        raf = null;
        channel.close();
        channel = null;
        buffer.clear();
        buffer = null;

        for (int i = 0; i < 250; i++) {
            // The mapping is freed only when the buffer is collected. Deleting a still-mapped file
            // can fail on some platforms, so references are dropped and GC is requested repeatedly
            // first.
            System.gc();
        }

        OverwriteCluster oc = new OverwriteCluster();
        // Uses the renamed File after the mapping has been released, and checkDelete removes that
        // same File.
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
