/*
 * Contract for loading and looking up per-device TimeRecord indexes.
 */
package app.archive;

public interface ArchiveRegistry {

    void loadArchives();
    TimeRecord getArchive(String device_id);
    TimeRecord addArchive(String device_id);

}
