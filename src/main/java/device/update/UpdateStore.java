/*
 * Manages firmware updates on external storage: an "updates" app directory holds one lowercase
 * subdirectory per model, whose files are named by version number, plus an index.txt of
 * name:version lines. getUpdateRootDir returns null when storage is unmounted, and the lookups
 * built on it report that as -1, null, false or an IOException. parseIndex and writeIndex read and
 * rewrite that same index file.
 */
package device.update;

import app.model.AdmModel;
import app.model.LegacyModel;
import app.model.ModelInfo;
import app.util2.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UpdateStore {
    /**
     * find() takes the first word:digits run anywhere in a line, so "x adm31:12 y" gives name
     * "adm31" and version "12".
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("(\\w+):(\\d+)");

    /**
     * -1 means there is no device directory or it cannot be listed; 0 means it has no
     * version-named files.
     */
    public static int getLatestVersion(ModelInfo model) {
        File root = getDeviceUpdateDir(model);
        if (root == null) {
            return -1;
        }
        return findMaxVersion(root);
    }

    public static int findMaxVersion(File root) {
        File[] files = root.listFiles();
        if (files == null) {
            return -1;
        }
        // Starting at 0 keeps an empty directory (0) distinct from an unlistable one (-1); a name
        // like "-2" parses but never wins.
        int maxVersion = 0;

        for (File file : files) {
            if (file.isFile()) {
                String name = file.getName();
                try {
                    // Only whole decimal names count: "12" gives 12, while "12.bin" throws and is
                    // skipped.
                    int version = Integer.parseInt(name);
                    if (version > maxVersion) {
                        maxVersion = version;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        return maxVersion;
    }

    public static File getDeviceUpdateDir(ModelInfo model) {
        File updateRoot = getUpdateRootDir();
        if (updateRoot == null) {
            return null;
        } else {
            return FileUtils.getOrCreateSubDir(updateRoot, getDeviceDirName(model));
        }
    }

    public static String getDeviceDirName(ModelInfo model) {
        // Locale.US keeps the result independent of the device's default locale.
        return model.getDisplayName().toLowerCase(Locale.US);
    }

    public static String findUpdateFile(ModelInfo model, int version) {
        File deviceDir = getDeviceUpdateDir(model);
        if (deviceDir == null) {
            return null;
        } else {
            File[] files = deviceDir.listFiles();
            if (files == null) {
                return null;
            }

            // Matches only the plain decimal name, e.g. version 7 finds a file named exactly "7".
            String target = String.format(Locale.US, "%d", version);
            String path = null;

            for (File file : files) {
                if (file.isFile() && file.getName().equals(target)) {
                    path = file.getAbsolutePath();
                }
            }

            return path;
        }
    }

    public static File getIndexFile(File rootDir) throws IOException {
        File index = new File(rootDir, "index.txt");
        // A missing index is created empty, so a first parse returns an empty map.
        if (!index.exists()) {
            if (!index.createNewFile()) {
                throw new IOException("Cannot create new update Index file!");
            }
        }
        return index;
    }

    public static File getUpdateRootDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            return null;
        } else {
            return FileUtils.getAppDir("/updates");
        }
    }

    public static Map loadIndex(boolean modern) throws IOException {
        File updateRootDir = getUpdateRootDir();
        if (updateRootDir == null) {
            // A missing root is an error here, whereas writeIndex returns false.
            throw new IOException("Cannot find or create UpdateRootDir");
        }
        return parseIndex(modern, getIndexFile(updateRootDir));
    }

    /**
     * Maps AdmModel or LegacyModel constants, chosen by modern, to Long versions.
     */
    public static Map parseIndex(boolean modern, File indexFile) throws IOException {
        Map index = new HashMap();

        try (BufferedReader reader = new BufferedReader(new FileReader(indexFile))) {
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }

                Matcher matcher = LINE_PATTERN.matcher(line);
                if (!matcher.find()) {
                    continue;
                }

                String deviceName = matcher.group(1);
                if (deviceName != null && !deviceName.isEmpty()) {
                    // Upper-casing with Locale.US turns "adm31" into "ADM31" to match enum
                    // constant names.
                    deviceName = deviceName.toUpperCase(Locale.US);
                    Enum model;
                    try {
                        if (modern) {
                            // In modern mode any name ending in "_3" maps to ADM31_RECORDER.
                            if (deviceName.endsWith("_3")) {
                                model = AdmModel.ADM31_RECORDER;
                            } else {
                                model = AdmModel.valueOf(deviceName);
                            }
                        } else {
                            model = LegacyModel.valueOf(deviceName);
                        }
                    } catch (IllegalArgumentException e) {
                        // Unknown names are logged and skipped, so one bad line does not drop the
                        // rest.
                        e.printStackTrace();
                        continue;
                    }

                    // For a model listed twice, the first line wins.
                    if (!index.containsKey(model)) {
                        String versionValue = matcher.group(2);
                        if (versionValue != null && !versionValue.isEmpty()) {
                            long version;
                            try {
                                version = Long.parseLong(versionValue);
                            } catch (NumberFormatException e) {
                                // A digit run too long for a long, such as twenty nines, is stored
                                // as 0.
                                version = 0L;
                            }

                            index.put(model, version);
                        }
                    }
                }
            }
        }

        return index;
    }

    public static boolean writeIndex(Map index) throws IOException {
        File updateRootDir = getUpdateRootDir();
        if (updateRootDir == null) {
            return false;
        } else {
            File indexFile = getIndexFile(updateRootDir);

            // Opening with append false truncates the file, so models absent from index vanish
            // from it.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(indexFile, false))) {
                Iterator iterator = index.entrySet().iterator();
                while (iterator.hasNext()) {
                    // Keys must be ModelInfo and values must be integral for %d, or this throws;
                    // display name "ADM31" with value 12 writes "adm31:12".
                    Map.Entry modelEntry = (Map.Entry) iterator.next();
                    String name = ((ModelInfo) modelEntry.getKey()).getDisplayName().toLowerCase(Locale.US);
                    String line = String.format(Locale.US, "%s:%d", name, modelEntry.getValue());
                    writer.write(line);
                    writer.newLine();
                }

                writer.flush();
            }

            return true;
        }
    }
}
