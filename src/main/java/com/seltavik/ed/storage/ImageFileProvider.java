package com.seltavik.ed.storage;

import java.io.File;

/** Where camera photos are kept. */
public interface ImageFileProvider {

    File getAlbumStorageDir(String albumName);
}
