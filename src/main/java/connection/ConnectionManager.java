package connection;

/**
 * The link the scan screen keeps while it is shown: connect() opens it, release() closes it.
 */
public interface ConnectionManager {
    boolean isConnected();

    void connect();

    void release();
}
