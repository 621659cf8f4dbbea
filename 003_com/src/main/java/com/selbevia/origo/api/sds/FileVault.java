package com.selbevia.origo.api.sds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The secured file storage of OrigoSecuredDataStorage: images downloaded by ImageDownloader, kept
 * encrypted under the app's files folder, one file per unique identifier (the image's URL or path).
 */
final class FileVault {
    private final Context context;
    private final File folder;

    FileVault(Context context) {
        this.context = context.getApplicationContext();
        this.folder = new File(this.context.getFilesDir(), "secured_files");
    }

    private File fileFor(String uniqueIdentifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(uniqueIdentifier.getBytes(StandardCharsets.UTF_8));
            return new File(folder, String.format("%064x", new BigInteger(1, digest)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private EncryptedFile encrypted(File file) throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        return new EncryptedFile.Builder(context, file, masterKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
    }

    boolean isFileExists(String uniqueIdentifier) {
        return fileFor(uniqueIdentifier).isFile();
    }

    /** Downloads the image and stores it compressed in the given format; failures leave no file. */
    void saveFile(String imageUrlPath, String accessToken, Bitmap.CompressFormat format) {
        File file = fileFor(imageUrlPath);
        try {
            Bitmap bitmap = ImageDownloader.downloadBitmap(imageUrlPath, accessToken);
            if (bitmap == null || (!folder.isDirectory() && !folder.mkdirs())) {
                return;
            }
            file.delete();
            try (OutputStream out = encrypted(file).openFileOutput()) {
                bitmap.compress(format, 100, out);
            }
        } catch (IOException | GeneralSecurityException e) {
            file.delete();
        }
    }

    Bitmap readFile(String uniqueIdentifier) {
        File file = fileFor(uniqueIdentifier);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = encrypted(file).openFileInput()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    boolean removeFile(String uniqueIdentifier) {
        return fileFor(uniqueIdentifier).delete();
    }

    boolean removeAllFilesExcept(List<String> filesToStay) {
        Set<String> kept = new HashSet<>();
        for (String identifier : filesToStay) {
            kept.add(fileFor(identifier).getName());
        }
        boolean removed = true;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!kept.contains(file.getName())) {
                    removed &= file.delete();
                }
            }
        }
        return removed;
    }

    boolean removeAllFiles() {
        return removeAllFilesExcept(java.util.Collections.<String>emptyList());
    }
}
