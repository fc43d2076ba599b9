/*
 * Stand-in for the engine settings of the game engine the shell hosts (package layaair.game),
 * which is not served here. init reads assets/config.ini, lines of key=value; only CheckNetwork
 * (1 or true = check the network before starting) is used by the app.
 */
package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class config {
    private static config instance;

    public boolean m_bCheckNetwork = false;

    public static synchronized config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public void init(InputStream in) {
        Properties props = new Properties();
        try {
            props.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (IOException e) {
            Log.e("config", "config.ini: " + e);
        }
        String check = props.getProperty("CheckNetwork", "").trim();
        m_bCheckNetwork = "1".equals(check) || "true".equalsIgnoreCase(check);
    }
}
