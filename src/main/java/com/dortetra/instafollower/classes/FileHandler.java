/*
 * Reports whether anything, file or directory, exists at a path string.
 */
package com.dortetra.instafollower.classes;

import java.io.File;

public class FileHandler {
	public static boolean isFileExist(String FilePath) {
		File file = new File(FilePath);
		return file.exists();
	}
}
