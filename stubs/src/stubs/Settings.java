// Settings of the stand-ins in stubs/: a System property wins, else /stand-ins.properties (stubs/resources).
package stubs;

import java.io.InputStream;
import java.util.Properties;

public final class Settings {
    private static Properties file;

    private Settings() {
    }

    public static synchronized String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        if (file == null) {
            file = new Properties();
            try (InputStream in = Settings.class.getResourceAsStream("/stand-ins.properties")) {
                if (in != null) {
                    file.load(new java.io.InputStreamReader(in, "UTF-8"));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return file.getProperty(key);
    }
}
