/*
 * Reads a whole text file into one string using the platform default charset.
 */
package plugin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtil2 {

	public static String readFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators and none are added back, so a file holding a,
				// newline, b yields "ab".
				builder.append(line);
			}
			reader.close();
			return builder.toString();

		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}

		// Reached on any read error, just as a null or missing file returns null at the top.
		return null;
	}

}
