package Algorithms;

import Features.OverwriteCluster;
import Features.RenameFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This class, the SimpleOverwriteAlgorithm, overwrites each byte of the
 * file with a zero, writes the file, then deletes the file. Similarly to
 * the file, if a directory is being deleted each file and subsequent subdirectory
 * is also written and deleted one by one.
 */
public class SimpleOverwriteAlgorithm extends Algorithm {
    //Task completed integer - (0 for false, 1 for true, task has completed)
    private int isTaskCompleted = 0;

    public SimpleOverwriteAlgorithm(File file) {
        super(file);
    }

    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            // A directory goes to the recursive walk. A path that is neither a directory nor a
            // regular file falls through both branches and nothing happens.
            directoryOverwrite(file);
            //Mark the task as completed once the whole directory is wiped
            isTaskCompleted = 1;
        } else if (file.isFile()) {
            //Simple Overwrite, run for specified file
            simpleOverwriteAlgorithm(file);
            isTaskCompleted = 1;
        }
    }

    //Recursive method used if directory has been selected. Loops through it's
    //contents to make sure all sub-files and directories are overwritten.
    private void directoryOverwrite(File file) throws IOException {
        //If it is a directory
        if (file.isDirectory()) {
            //Checks if there are contents of the directory so it knows whether
            //to continue the recursive method or just delete the directory
            if (file.list().length == 0) {
                //Renames a file before deleting
                RenameFile rf = new RenameFile();
                // rename returns the new File, and only that reference points at the directory to
                // delete.
                file = rf.rename(file);
                //Then deletes
                checkDelete(file);
            } else {
                //Creates a variable for all files found in the selected directory
                String files[] = file.list();
                //Loop through each file in the directory array, where the variable
                //name contains String object files name, which will be used to create
                //file objects which are to be overwritten and deleted
                for (String name : files) {
                    //Creates file object for current filename
                    File fileDelete = new File(file, name);
                    //Recursively calls method if is also a directory
                    if (fileDelete.isDirectory()) {
                        //Method called again with new file object representing
                        //the directory, if found
                        directoryOverwrite(fileDelete);
                    } else {
                        //Overwrite the file specified (or next sub file)
                        simpleOverwriteAlgorithm(fileDelete);
                    }
                }
                //Check again if there are files left in the selected directory
                if (file.list().length == 0) {
                    //When there are no files left
                    //delete the directory
                    checkDelete(file);
                }
            }
        }
    }

    //The algorithm 'simpleOverwriteAlgorithm' overwrites the file, using Java NIO packages
    //It gives attention to overwriting data fragments which are contained
    //in the same cluster as the file is - found by calling separate method OverwriteCluster.
    private void simpleOverwriteAlgorithm(File file) throws IOException {
        //Before working on the file, have it renamed to make it
        //irretrievable after modification
        RenameFile rf = new RenameFile();
        // Every later step, including the cluster overwrite and checkDelete, uses this renamed
        // File.
        file = rf.rename(file);

        //Opens a new RandomAccessFile as read-write, then stores this in a
        //variable instance of Java's Random Access File class
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        //Sets a channel to the file's channel (used in NIO), then assigns to variable 'channel'
        FileChannel channel = raf.getChannel();
        //Create a new 'Memory Mapped Byte Buffer' which maps
        //the file to memory (id 'buffer')
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, raf.length());

        // The mapping spans exactly raf.length() bytes. For a 4096-byte file, this loop writes
        // 4096 zeros and leaves the position at 4096. A zero-length file gives an empty buffer, so
        // the loop body never runs.
        while (buffer.hasRemaining()) {
            //While 'buffer' isn't finished, request to write byte 0 to it
            buffer.put((byte) 0);
        }
        //Used for percentage completion of each algorithm
        globalProgress = 30;
        //Requests for buffer to be written from memory to disk
        buffer.force();
        //Closes RandomAccessFile
        raf.close();
        // The file must be closed before it can be deleted.
        raf = null;
        //Closes file channel
        channel.close();
        channel = null;
        //Clears the buffer
        buffer.clear();
        // Dropping the last reference lets the collector reclaim the MappedByteBuffer, which is
        // the only way its mapping is released.
        buffer = null;

        for (int i = 0; i < 250; i++) {
            // On platforms that refuse to delete a mapped file, checkDelete would fail while the
            // mapping survives. Requesting GC repeatedly makes release likely but not certain.
            System.gc();
        }
        //Overwrites the cluster the file was stored in
        OverwriteCluster oc = new OverwriteCluster();
        // Gets the renamed File after the file is closed and the references are dropped.
        oc.overwriteCluster(file);
        //Check to see if file has been deleted OK, if not, throw an error
        checkDelete(file);
    }


    //Check to see if algorithm is yet completed
    @Override
    public int isTaskCompleted() {
        // This is 0 until the whole file or directory is wiped without an exception, then 1. It is
        // never reset.
        return isTaskCompleted;
    }
}
