/*
 * Read-only content provider that serves files packaged in the app's assets, addressed by the URI
 * path. Both open methods turn the path into an asset name and open it through the AssetManager
 * taken in onCreate. Any IOException becomes a FileNotFoundException carrying a localized message.
 * query returns a one-row cursor describing the asset. Every file is reported as image/jpeg, and
 * insert, update and delete change nothing.
 */
package com.mivorio.dev623845.app677499;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  private AssetManager assetManager;

  private static String buildOpenErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String where, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // Every URI is reported as JPEG, whatever asset it names.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues contentvalues) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // The asset name is the URI path without its leading slash; e.g. path /photo.jpg opens asset
    // photo.jpg.
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    try {
      // openFd throws IOException for assets stored compressed, and that surfaces here as
      // FileNotFoundException.
      return assetManager.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode)
  {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
    throws FileNotFoundException {
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    try {
      return assetManager.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] colNames, String where, String[] args,String sort) {
    // Length stays 0 when the asset cannot be opened or is empty, and in that case the _size
    // column is left out.
    long length = 0;
    String fileName = uri.getPath().substring(1);
    if (fileName != null) {
      try {
        AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
        if (fileDescriptor != null) {
          length = fileDescriptor.getLength();

          try {
            // The descriptor is opened only to read its length, so it is closed at once; a failure
            // to close is ignored.
            fileDescriptor.close();
          } catch (IOException e) {
          }
        }
      } catch (IOException e) {
      }
    }

    // Columns and values must stay in the same order; _data carries the last path segment, not a
    // file path.
    String [] columns = length == 0 ?
        new String[] { "_display_name", "mime_type", "_data"} :
        new String[] { "_display_name", "_size", "mime_type", "_data"};
    Object[] columnValues = length == 0 ?
        new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
        new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() };

    MatrixCursor matrixcursor = new MatrixCursor(columns);
    matrixcursor.addRow(columnValues);
    return matrixcursor;
  }

  @Override
  public int update(Uri uri, ContentValues contentvalues, String where, String[] selectionArgs) {
    return 0;
  }
}
