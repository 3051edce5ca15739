package Algorithms;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class which all data-wiping algorithms extend from.
 * Implements barebones functionality which all data-wiping algorithms
 * use. Instead of overriding the run() method, each algorithm will
 * override the deleteFileOrDirectory method with exact same
 * parameters.
 */

public abstract class Algorithm implements Runnable {
    //File to be deleted
    File file;
    //Progress shared by all algorithms
    public static int globalProgress;

    //Constructor for an Algorithm
    public Algorithm(File file) {
        // The target is fixed at construction; run() always wipes this one File or directory.
        this.file = file;
    }

    //Run method does nothing except call deleteFileOrDirectory
    @Override
    public void run() {
        try {
            // run() cannot throw a checked exception, so any IOException from the algorithm is
            // logged here and the thread simply ends. The subclass completion flag then stays 0.
            deleteFileOrDirectory(file);
        } catch (IOException ex) {
            Logger.getLogger(Algorithm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Overriden by each individual data-wiping algorithm
    protected abstract void deleteFileOrDirectory(File file) throws IOException;

    //Used to check if delete file operation was successful or not (using existing file deletion methods)
    protected void checkDelete(File file) throws IOException {
        // File.delete() signals failure only by returning false. This turns false into an
        // IOException, so the calling algorithm stops before setting its completion flag.
        if (!file.delete()) {
            throw new IOException("Unable to delete file '" + file.getAbsolutePath() + "'");
        }
    }
    //Method which returns whether data-wiping algorithm is complete or not
    public abstract int isTaskCompleted();

}
