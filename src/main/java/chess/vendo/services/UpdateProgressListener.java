package chess.vendo.services;

/**
 * Callbacks reporting the start, numeric progress, success or failure of a task.
 */
public interface UpdateProgressListener {

    void start();

    void update(int progress);

    void success();

    void error();

}
