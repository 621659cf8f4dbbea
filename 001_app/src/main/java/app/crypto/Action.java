package app.crypto;

/**
 * A unit of work.
 */
public interface Action {

    /**
     * Run the code.
     */
    void run();

}
