package Algorithms;

import Features.OverwriteCluster;
import Features.RenameFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * British HMG Infosec Standard Baseline Algorithm.
 * Writes zeros to the file being deleted, then deletes it.
 */
public class BritishHMGBaseAlgorithm extends Algorithm {
    //Task completion init - (0 for not completed, 1 for completed)
    private int isTaskCompleted = 0;

    public BritishHMGBaseAlgorithm(File file) {
        super(file);
    }

    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        //Checks if file is a  directory - if so send to different method
        if (file.isDirectory()) {
            // A path that is neither a directory nor a regular file, such as one that does not
            // exist, falls through both branches and nothing happens.
            directoryOverwrite(file);
            //OK, so return that the task was completed
            isTaskCompleted = 1;
            //If it is a file
        } else if (file.isFile()) {
            //Overwrites the file
            britishHMGBaselineAlgorithm(file);
            isTaskCompleted = 1;
        }
    }

    //Method for if the file being deleted is a folder - used recursively to also
    //take care of sub-folders and other files in the folder.
    private void directoryOverwrite(File file) throws IOException {
        //If file is directory
        if (file.isDirectory()) {
            //and if folder is empty
            if (file.list().length == 0) {
                //Renames a file so that it can't be found again
                RenameFile rf = new RenameFile();
                // rename returns the new File, and that is what gets deleted. Deleting the old
                // reference would target the pre-rename path.
                file = rf.rename(file);
                //Deletes directory
                checkDelete(file);
                //If directory is not empty
            } else {
                //Get files in directory
                String[] files = file.list();
                //For each file in the directory list
                for (String name : files) {
                    //Create new file object with name
                    File fileDelete = new File(file, name);
                    //If it is a directory - run the method again
                    if (fileDelete.isDirectory()) {
                        //Recursively call method again
                        directoryOverwrite(fileDelete);
                    } else {
                        //Apply data-wiping algorithm
                        britishHMGBaselineAlgorithm(fileDelete);
                    }
                }
                //Check again if directory is empty
                if (file.list().length == 0) {
                    //If it is, delete
                    checkDelete(file);
                }
            }
        }
    }

    /**
     * Overwrites one regular file with zeros and then deletes it. A zero-length file maps to an
     * empty buffer, so the write loop never runs and only the rename and delete happen.
     * globalProgress is assigned 30, not added to, so every file sets it back to 30.
     */
    private void britishHMGBaselineAlgorithm(File file) throws IOException {
        //Renames the file
        RenameFile rf = new RenameFile();
        // Every later step uses the renamed File.
        file = rf.rename(file);
        //New object used to write to file
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        //Assign channel variable to new Java NIO channel
        FileChannel channel = raf.getChannel();
        //New memory mapped buffer object which maps the file to memory
        //access mode "READ_WRITE" allows the file to be both
        //read from and written to. Then start at pos 0 and end at
        //length of file
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, raf.length());
        //While there are still bytes in the file
        while (buffer.hasRemaining()) {
            //Go through byte by byte and change the byte value to 0
            buffer.put((byte) 0);
        }
        //Update progress of algorithm, so it can be used later
        globalProgress = 30;
        //Forces the memory to disk - just to make sure
        buffer.force();
        //Close
        raf.close();
        raf = null;
        //Close
        channel.close();
        channel = null;
        //Clear
        buffer.clear();
        buffer = null;
        //Ask JVM to perform GC 250 times
        for (int i = 0; i < 250; i++) {
            // A MappedByteBuffer cannot be unmapped explicitly. Its mapping is released only when
            // the buffer is garbage collected, and on some platforms the file cannot be deleted
            // while it is still mapped. Nulling the references and asking for GC repeatedly makes
            // release likely but not certain before the cluster overwrite and checkDelete.
            System.gc();
        }
        //Create new object
        OverwriteCluster oc = new OverwriteCluster();
        //Call method to overwrite the cluster in case there was data in the hidden cluster
        oc.overwriteCluster(file);
        //Check to see if file has been deleted OK, if not, throw an error
        checkDelete(file);
    }

    //isTask completed just returns if the algorithm is done yes or no
    @Override
    public int isTaskCompleted() {
        // This is 0 until the whole file or directory is wiped without an exception, then 1. It is
        // never reset.
        return isTaskCompleted;
    }
}
