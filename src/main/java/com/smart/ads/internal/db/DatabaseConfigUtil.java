/*
 * Standalone tool run outside the app that writes the ORMLite table configuration for TabGgcl into
 * ormlite_config.txt in the raw resource directory found from ./res/raw, the file OrmDBHelper
 * passes as R.raw.ormlite_config.
 */
package com.smart.ads.internal.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	private static final String CONFIG_NAME = "ormlite_config.txt";

	// 需要生成配置文件的实体类
	private static final Class<?>[] classes = new Class[] {
			TabGgcl.class,
	};

	public static void main(String[] args) throws SQLException, IOException {
		try {
			final File file = findRawDir(new File("./res/raw"));
			File configFile = new File(file, CONFIG_NAME);
			writeConfigFile(configFile, classes);
		} catch (Exception e) {
			throw e;
		}
	}
}
