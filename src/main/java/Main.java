import Algorithms.Algorithm;
import Algorithms.BritishHMGBaseAlgorithm;
import Algorithms.BritishHMGEnhancedAlgorithm;
import Algorithms.DoDAlgorithm;
import Algorithms.GutmannAlgorithm;
import Algorithms.SchneiersAlgorithm;
import Algorithms.SimpleOverwriteAlgorithm;

import java.io.File;

/**
 * Command line start: runs the named data-wiping algorithm on a file or folder
 * on its own thread, shows its progress, and says whether the wipe completed.
 */
public class Main {
    private static final String USAGE =
            "Usage: java -jar filewiper.jar simple|hmg-base|hmg-enhanced|dod|schneier|gutmann PATH";

    public static void main(String[] args) throws InterruptedException {
        Algorithm algorithm = args.length == 2 ? create(args[0], new File(args[1])) : null;
        if (algorithm == null) {
            System.out.println(USAGE);
            System.exit(2);
        }
        Thread thread = new Thread(algorithm);
        thread.start();
        int shown = -1;
        //Shows the progress each time it changes, until the algorithm's thread ends
        boolean running = true;
        while (running) {
            running = thread.isAlive();
            if (Algorithm.globalProgress != shown) {
                shown = Algorithm.globalProgress;
                System.out.println("Progress: " + shown);
            }
            thread.join(50);
        }
        if (algorithm.isTaskCompleted() == 1) {
            System.out.println("Wipe completed");
        } else {
            System.out.println("Wipe did not complete");
            System.exit(1);
        }
    }

    //Creates the algorithm named on the command line, or null for an unknown name
    private static Algorithm create(String name, File file) {
        switch (name) {
            case "simple": return new SimpleOverwriteAlgorithm(file);
            case "hmg-base": return new BritishHMGBaseAlgorithm(file);
            case "hmg-enhanced": return new BritishHMGEnhancedAlgorithm(file);
            case "dod": return new DoDAlgorithm(file);
            case "schneier": return new SchneiersAlgorithm(file);
            case "gutmann": return new GutmannAlgorithm(file);
            default: return null;
        }
    }
}
