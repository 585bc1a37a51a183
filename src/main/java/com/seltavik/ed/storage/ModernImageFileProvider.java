package com.seltavik.ed.storage;

import android.os.Environment;

import com.seltavik.ed.application.GlobalApplication;

import java.io.File;

/** The album in the app's own pictures folder, which needs no storage permission. */
public class ModernImageFileProvider implements ImageFileProvider {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(GlobalApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName);
    }
}
