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
 * DoD data-wiping algorithm.
 * Writes zeros to the file, then writes ones to the file
 * and finally writes random data.
 */
public class DoDAlgorithm extends Algorithm {
    //Return int for completion of algorithm
    private int isTaskCompleted = 0;

    public DoDAlgorithm(File file) {
        super(file);
    }

    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            // Directories recurse. Paths that are neither a directory nor a regular file are
            // skipped silently.
            directoryOverwrite(file);
            // Reached only if nothing in the walk threw.
            isTaskCompleted = 1;
        } else if (file.isFile()) {
            dodAlgorithm(file);
            isTaskCompleted = 1;
        }
    }

    private void directoryOverwrite(File file) throws IOException {
        if (file.isDirectory()) {
            if (file.list().length == 0) {
                //Renames a file before deleting
                RenameFile rf = new RenameFile();
                // Only the File returned by rename is valid for the delete.
                file = rf.rename(file);
                checkDelete(file);
            } else {
                String[] files = file.list();
                //Loop in the directory for each file
                for (String name : files) {
                    //Creates file object from files in given directory
                    File fileDelete = new File(file, name);
                    //Recursively calls if it finds another directory
                    if (fileDelete.isDirectory()) {
                        directoryOverwrite(fileDelete);
                    } else {
                        dodAlgorithm(fileDelete);
                    }
                }
                if (file.list().length == 0) {
                    checkDelete(file);
                }
            }
        }
    }

    /**
     * Makes three passes: zeros, 0xFF, then one fresh random byte per position. Each pass adds 30
     * to the shared globalProgress, so 90 per file. The mapping is exactly raf.length() bytes, so
     * each pass writes every byte once. Empty files skip all three loops.
     */
    private void dodAlgorithm(File file) throws IOException {
        //Renames a file (directory or file) before deleting
        RenameFile rf = new RenameFile();
        file = rf.rename(file);
        //Generate cryptographically secure random bytes
        SecureRandom random = new SecureRandom();
        //Instance of RandomAccessFile
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        //Get's RandomAccessFile's channel and assigns to variable
        FileChannel channel = raf.getChannel();
        //Create virtual memory mapping of the file
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, raf.length());


        //Loop through entire buffer memory until no remaining bytes left
        while (buffer.hasRemaining()) {
            buffer.put((byte) 0);
        }
        //Write to hard disk
        buffer.force();
        //Rewind for next write
        buffer.rewind();
        // The rewind just above is what lets the next pass start again at position 0.
        globalProgress += 30;


        while (buffer.hasRemaining()) {
            //Second write, buffer position is incremented
            buffer.put((byte) 255);
        }
        //Write to hard disk
        buffer.force();
        //Rewind for next write
        buffer.rewind();
        globalProgress += 30;

        //byte array for inserting random byte
        byte[] data = new byte[1];
        // nextBytes is called once per byte, so every position gets an independent SecureRandom
        // value.
        while (buffer.hasRemaining()) {
            //Generates cryptographically secure random bytes and puts them into data array
            random.nextBytes(data);
            //Inserts random byte at buffer location
            buffer.put(data[0]);
        }
        //Write to hard disk
        buffer.force();
        //Rewind
        buffer.rewind();
        globalProgress += 30;

        //Write to hard disk again
        buffer.force();

        raf.close();
        raf = null;
        channel.close();
        channel = null;
        buffer.clear();
        buffer = null;

        for (int i = 0; i < 250; i++) {
            // There is no explicit unmap. Dropping the references and requesting GC gives the
            // mapping a chance to be released before the delete.
            System.gc();
        }

        OverwriteCluster oc = new OverwriteCluster();
        // Runs on the renamed File only after the channel and file are closed.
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
