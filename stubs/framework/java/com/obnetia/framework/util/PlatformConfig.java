// Stand-in for the channel framework's PlatformConfig: key-values of the framework's config file in assets.
package com.obnetia.framework.util;

import java.io.InputStreamReader;
import java.util.Properties;

public class PlatformConfig {
    private static final String FILE = "jysl_platform_config.properties";
    private static PlatformConfig instance;
    private final Properties properties = new Properties();

    public static PlatformConfig getInstance() {
        if (instance == null) {
            PlatformConfig config = new PlatformConfig();
            try {
                config.properties.load(new InputStreamReader(x.app().getAssets().open(FILE), "utf-8"));
                instance = config;
            } catch (Exception e) {
                DcLogUtil.e("PlatformConfig", "cannot read " + FILE + ": " + e);
                return config;
            }
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
