// Stand-in for com.fss.util.FileUtil (outside form framework, not served by any registry): the members the code calls.
package com.fss.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	public static void forceFolderExist(String folder) throws IOException {
		File dir = new File(folder);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create folder " + folder);
		}
	}

	public static void copyFile(String source, String destination) throws IOException {
		Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Moves source onto destination; overwrite replaces an existing destination. */
	public static void renameFile(String source, String destination, boolean overwrite) throws IOException {
		if (overwrite) {
			Files.move(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.move(Paths.get(source), Paths.get(destination));
		}
	}
}
