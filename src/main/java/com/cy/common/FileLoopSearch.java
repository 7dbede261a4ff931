package com.cy.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files with a given ending in a folder and its subfolders, down to a given depth
 * (depth 1 is the folder itself).
 */
public class FileLoopSearch {
	private final String ending;
	private final int depth;

	public FileLoopSearch(String ending, int depth) {
		this.ending = ending;
		this.depth = depth;
	}

	public List<File> getFile(File folder) {
		List<File> found = new ArrayList<File>();
		// Depth 2 also searches direct subfolders; depth 0 or 1 searches the folder alone.
		search(folder, 1, found);
		return found;
	}

	private void search(File folder, int level, List<File> found) {
		File[] children = folder.listFiles();
		// The path is not a folder, or it cannot be read.
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory()) {
				if (level < depth)
					search(child, level + 1, found);
			} else if (child.getName().endsWith(ending)) {
				found.add(child);
			}
		}
	}
}
