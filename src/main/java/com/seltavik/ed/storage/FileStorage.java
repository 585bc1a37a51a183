package com.seltavik.ed.storage;

import android.os.Environment;

import java.io.File;

/** The album in the shared pictures folder of old devices. */
public class FileStorage implements ImageFileProvider {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
