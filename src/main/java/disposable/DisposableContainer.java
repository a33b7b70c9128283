package disposable;

public interface DisposableContainer {
    /**
     * Add the Disposable to this container or dispose it if the container has been disposed.
     * @param d the disposable to add, not-null
     * @return true if successful, false if this container has been disposed
     */
    boolean add(Disposable d);

    /**
     * In CompositeDisposable, remove only detaches; delete detaches and then disposes.
     */
    boolean remove(Disposable d);

    boolean delete(Disposable d);
}
