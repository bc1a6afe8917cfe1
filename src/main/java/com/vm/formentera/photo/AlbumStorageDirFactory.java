/*
 * Abstract hook that maps an album name to the directory its files go in.
 */
package com.vm.formentera.photo;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
