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
 * Gutmann's 35 pass data wiping algorithm.
 */
public class GutmannAlgorithm extends Algorithm {
    //Task completion init - (0 for not completed, 1 for completed)
    private int isTaskCompleted = 0;

    public GutmannAlgorithm(File file) {
        super(file);
    }

    @Override
    protected void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            // Directories recurse. Anything that is neither a directory nor a regular file is
            // ignored.
            directoryOverwrite(file);
            // Set only once the whole directory is wiped.
            isTaskCompleted = 1;
        } else if (file.isFile()) {
            gutmannAlgorithm(file);
            isTaskCompleted = 1;
        }
    }

    private void directoryOverwrite(File file) throws IOException {
        if (file.isDirectory()) {
            if (file.list().length == 0) {
                RenameFile rf = new RenameFile();
                // The renamed directory is the one deleted.
                file = rf.rename(file);
                checkDelete(file);
            } else {
                String files[] = file.list();
                for (String name : files) {
                    File fileDelete = new File(file, name);
                    if (fileDelete.isDirectory()) {
                        directoryOverwrite(fileDelete);
                    } else {
                        gutmannAlgorithm(fileDelete);
                    }
                }
                if (file.list().length == 0) {
                    checkDelete(file);
                }
            }
        }
    }

    /**
     * Makes 4 random passes, then one pass for each of the 27 values in BYTES_ARRAY, then 4 more
     * random passes. That is 35 passes in all. Each pass adds 2 to globalProgress, so one file
     * adds 70.
     */
    private void gutmannAlgorithm(File file) throws IOException {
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
      
        // Only the first 4 random passes happen here; the fixed patterns follow below.
        for (int i = 0; i < 4; i++) {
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
            // Without this rewind, hasRemaining() would stay false and every later pass would
            // write nothing.
            buffer.rewind();
            globalProgress += 2;
        }

        // Array of bytes initialisation which will be used by Gutmann algorithm
        byte[] BYTES_ARRAY = {(byte) 0x55, (byte) 0xAA, (byte) 0x24, (byte) 0x92, (byte) 0x49, (byte) 0x00,
                (byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44, (byte) 0x55, (byte) 0x66,
                (byte) 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC,
                (byte) 0xDD, (byte) 0xEE, (byte) 0xFF, (byte) 0x24, (byte) 0x92, (byte) 0x49,
                (byte) 0xDB, (byte) 0x6D, (byte) 0xB6};

        // For every byte in the array
        for (int i = 0; i < BYTES_ARRAY.length; i++) {
            // Loops while the MappedByteBuffer has remaining bytes (virtual file)
            while (buffer.hasRemaining()) {
                // Each byte in this pass gets the same value, BYTES_ARRAY[i].
                buffer.put(BYTES_ARRAY[i]);
            }
            // Writes all actions pending on the current buffer to the disk
            buffer.force();
            buffer.rewind();
            // Added once per pattern, so the 27 fixed passes add 54 together.
            globalProgress += 2;
        }

        // Then 4 more random passes; these are passes 32 to 35.
        for (int i = 0; i < 4; i++) {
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
            // Progress after the final pass of one file is 70 above its starting value.
            globalProgress += 2;
        }
        // Writes all actions pending on the current buffer to the disk
        buffer.force();

        raf.close();
        raf = null;
        channel.close();
        channel = null;
        buffer.clear();
        buffer = null;

        for (int i = 0; i < 250; i++) {
            // A MappedByteBuffer has no explicit unmap, so repeated GC requests try to release it
            // before the delete. Release is not guaranteed.
            System.gc();
        }

        OverwriteCluster oc = new OverwriteCluster();
        // Runs on the renamed File after closing.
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
