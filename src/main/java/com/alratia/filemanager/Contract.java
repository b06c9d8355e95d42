/*
 * Declares what each storage backend supplies and how it reports back. A Service handles sign-in
 * and sign-out, a Chooser browses folders and picks a file, and a Saver uploads a file. Each of
 * these has a matching observer interface. clearActivity and clearProcess are separate calls, so a
 * caller can release the activity while skipping clearProcess, as FileManager does across
 * configuration changes.
 */
package com.alratia.filemanager;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.StructureBackHandler;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface Contract {
  interface Service {
    void init(AppCompatActivity activity);

    void logout(AppCompatActivity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onInit();

    void onLogout();

    void onCancel(String reason);

    void clearActivity();

    void clearProcess();

    /**
     * FileManager reads this to choose between reporting init straight away and calling init and
     * waiting for onInit.
     */
    boolean isInit();
  }

  interface Chooser {
    void setActivity(AppCompatActivity activity);

    void setFormats(List<String> formats);

    List<String> getFormats();

    /**
     * FileManager takes the name of the folder being shown from this handler's current item.
     */
    StructureBackHandler getHandler();

    String getRootItemId();

    /**
     * Unlike getItems, this returns nothing; results come back through ChooserObserver callbacks.
     */
    void load();

    void select(CloudItem cloudItem);

    void parent();

    void root();

    void clearActivity();

    void clearProcess();

    Observable<List<CloudItem>> getItems(String id);
  }

  interface Saver {
    void save(File file);

    void setSaveFolder(String folder);

    void setActivity(AppCompatActivity activity);

    void clearActivity();

    void clearProcess();
  }

  interface ServiceObserver {
    void onInit();

    void onLogout();

    void onCancel(String reason);

    void onError(String reason);

    void onLogoutStart();

    void onLogoutFinish();
  }

  interface ChooserObserver {
    void onItems(List<CloudItem> cloudItems);

    /**
     * Receives the path of the chosen file, which FileManager passes to the caller's file observer
     * or caches.
     */
    void onFile(String dst);

    void onRootParent();

    void onCancel();

    void onLoadStart();

    void onLoadFinish();

    void onError(String reason);

  }

  interface SaverObserver {
    void onLoadStart();

    void onLoadFinish();

    void onError(String reason);

    void onSuccess(String urlToFile);
  }
}
