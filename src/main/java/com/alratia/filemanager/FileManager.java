/*
 * Connects an activity to one storage backend at a time. choose or save takes a service id,
 * fetches a Service and a Chooser or Saver from static per-id factories, and registers for the
 * activity lifecycle: ON_CREATE starts the job and ON_DESTROY disposes it. Backend callbacks come
 * in through three observer fields. These forward to the caller's observers while the activity is
 * active, and some of them also cache states, folder items and file paths in per-id maps. When the
 * activity is destroyed for a configuration change, backend work is left running and the next
 * start replays the cache instead of loading again. If the service is not signed in, the job is
 * deferred until onInit.
 */
package com.alratia.filemanager;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.FolderItems;
import com.alratia.filemanager.chooser_data.State;
import com.alratia.filemanager.dropbox.DropboxChooser;
import com.alratia.filemanager.dropbox.DropboxSaver;
import com.alratia.filemanager.dropbox.DropboxService;
import com.alratia.filemanager.googledrive.GoogleDriveChooser;
import com.alratia.filemanager.googledrive.GoogleDriveSaver;
import com.alratia.filemanager.googledrive.GoogleDriveService;
import com.alratia.filemanager.local.LocalChooser;
import com.alratia.filemanager.local.LocalSaver;
import com.alratia.filemanager.onedrive.OneDriveChooser;
import com.alratia.filemanager.onedrive.OneDriveSaver;
import com.alratia.filemanager.onedrive.OneDriveService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager {
  public static final String TAG = FileManager.class.getSimpleName();
  private Context context;
  private Contract.Service currentService;
  private Contract.Chooser currentChooser;
  private Contract.Saver currentSaver;
  private List<String> formats;
  /**
   * Set when a start has to wait for service init; onInit runs the waiting job and clears the
   * flag, and dispose clears it too.
   */
  private boolean chooserJobPending, saverJobPending;
  private FileManagerConfig config;
  private Map<Integer, ServiceConfig> serviceConfigsMap;
  private AppCompatActivity activity;
  private Integer serviceId;
  /**
   * Keyed by service id and left alone by the configuration-change path of dispose, so a recreated
   * activity can read the last chooser state.
   */
  private Map<Integer, State> chooserStatesMap;
  /**
   * Held until the deferred or immediate save runs, or until dispose drops it.
   */
  private File saveFile;

  private Contract.ServiceObserver serviceObserver = new Contract.ServiceObserver() {
    @Override
    public void onInit() {
      // Init is reported first, then at most one deferred job runs, with the chooser checked
      // before the saver.
      if (isActive()) dispatchInitState();
      if (chooserJobPending) {
        currentChooser.load();
        chooserJobPending = false;
      } else if (saverJobPending) {
        currentSaver.save(saveFile);
        saverJobPending = false;
        saveFile = null;
      }
    }

    @Override
    public void onLogout() {
      if (isActive()) dispatchLogoutState();
    }

    @Override
    public void onCancel(String reason) {
      if (isActive()) dispatchCancelState(reason);
    }

    @Override
    public void onError(String reason) {
      if (isActive()) dispatchErrorState(reason);
    }

    @Override
    public void onLogoutStart() {
      if (isActive()) dispatchLoadingState();
    }

    @Override
    public void onLogoutFinish() {
      if (isActive()) dispatchPendingState();
    }
  };
  private Contract.ChooserObserver chooserObserver = new Contract.ChooserObserver() {
    @Override
    public void onItems(List<CloudItem> cloudItems) {
      // The chooser is looked up, since a load kept through a configuration change can deliver
      // after dispose has cleared currentChooser.
      FolderItems folderItems = new FolderItems(ChooserFactory.choosersMap.get(serviceId).getHandler().getCurrentItem().getName(), cloudItems);
      if (isActive()) {
        itemsObserver.onChanged(folderItems);
      }
      // Cached even while active, so a later replay shows the most recent folder.
      itemsMap.put(serviceId, folderItems);
    }

    @Override
    public void onFile(String dest) {
      if (isActive()) {
        fileObserver.onChanged(dest);
      } else {
        // Cached only when it could not be delivered; the replay hands it over once.
        filesMap.put(serviceId, dest);
      }
    }

    @Override
    public void onRootParent() {
      // Whether or not they are shown live, root-parent and cancel are both cached as pending.
      if (isActive()) dispatchRootParentAttemptState();
      // Root-parent and cancel are cached as pending.
      chooserStatesMap.put(serviceId, new State(State.PENDING));
    }


    @Override
    public void onCancel() {
      if (isActive()) dispatchCancelState();
      chooserStatesMap.put(serviceId, new State(State.PENDING));
    }


    @Override
    public void onLoadStart() {
      if (isActive()) dispatchLoadingState();
      chooserStatesMap.put(serviceId, new State(State.LOADING));
    }


    @Override
    public void onLoadFinish() {
      if (isActive()) dispatchPendingState();
      chooserStatesMap.put(serviceId, new State(State.PENDING));
    }

    @Override
    public void onError(String reason) {
      if (isActive()) {
        dispatchErrorState(reason);
      } else {
        chooserStatesMap.put(serviceId, new State(State.ERROR, reason));
      }
    }


  };
  private Contract.SaverObserver saverObserver = new Contract.SaverObserver() {
    @Override
    public void onLoadStart() {
      if (isActive()) dispatchLoadingState();
      // Saver states follow the same caching rules as the chooser ones, but in a separate map.
      saverStatesMap.put(serviceId, new State(State.LOADING));
    }

    @Override
    public void onLoadFinish() {
      if (isActive()) dispatchPendingState();
      saverStatesMap.put(serviceId, new State(State.PENDING));
    }

    @Override
    public void onError(String reason) {
      if (isActive()) {
        dispatchErrorState(reason);
      } else {
        saverStatesMap.put(serviceId, new State(State.ERROR, reason));
      }
    }

    @Override
    public void onSuccess(String urlToFile) {
      if (isActive()) {
        dispatchSuccessState(urlToFile);
      } else {
        saverStatesMap.put(serviceId, new State(State.SUCCESS, urlToFile));
      }
    }
  };
  private Observer<FolderItems> itemsObserver;
  private Observer<State> stateObserver;
  private Observer<String> fileObserver;
  private CompositeDisposable compositeDisposable;
  private Map<Integer, FolderItems> itemsMap;
  private Map<Integer, String> filesMap;
  private Map<Integer, State> saverStatesMap;
  /**
   * Worked out in dispose and read by startChooser and startSaver to choose between replaying and
   * starting fresh; it keeps its value until the next dispose.
   */
  private boolean isActivityChangingConfigurations;


  private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void activityCreate() {
      // dispose clears both fields, and choose and save each set only one, so just that one job
      // starts. The LifecycleRegistry also sends ON_CREATE to an observer added after the activity
      // was created.
      if (currentChooser != null) startChooser();
      if (currentSaver != null) startSaver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void activityDestroy() {
      dispose();
    }
  };


  /**
   * The caches belong to this instance, while the backend objects live in the static factory maps.
   */
  public FileManager(Context context, FileManagerConfig config, Map<Integer, ServiceConfig> configMap, List<String> formats) {
    this.context = context;
    this.config = config;
    this.formats = formats;
    serviceConfigsMap = configMap;
    chooserStatesMap = new HashMap<>();
    itemsMap = new HashMap<>();
    filesMap = new HashMap<>();
    saverStatesMap = new HashMap<>();
    compositeDisposable = new CompositeDisposable();
  }


  public void choose(AppCompatActivity activity, Integer serviceId, Observer<FolderItems> itemsObserver, Observer<State> stateObserver, Observer<String> fileObserver) {
    // The id is appended to the message; for example, id 7 yields the unsupported-service text
    // followed by "7".
    if (!serviceConfigsMap.containsKey(serviceId)) {
      // Reported to this caller, since the fields still hold the previous session.
      stateObserver.onChanged(new State(State.ERROR, activity.getString(R.string.service_not_supported) + serviceId));
      return;
    }
    // The previous session is disposed first, and whether that activity is changing configurations
    // decides if its caches survive.
    if (this.activity != null) dispose();
    this.activity = activity;
    this.serviceId = serviceId;

    this.itemsObserver = itemsObserver;
    this.stateObserver = stateObserver;
    this.fileObserver = fileObserver;

    // Null for id 0, so the local chooser runs with no service.
    currentService = ServiceFactory.getInstance(context, serviceId, serviceObserver, serviceConfigsMap.get(serviceId));
    currentChooser = ChooserFactory.getInstance(context, serviceId, chooserObserver, currentService);

    // Nothing starts here; startChooser runs once the lifecycle delivers ON_CREATE.
    activity.getLifecycle().addObserver(lifecycleObserver);
  }

  private void startChooser() {
    if (currentChooser == null) {
      // The factory returns null for an id with no case, such as a configured id above 3.
      chooserObserver.onError(activity.getString(R.string.chooser_error));
      return;
    }
    currentChooser.setFormats(formats);
    currentChooser.setActivity(activity);
    // The else belongs to the inner if. A null service skips the whole block and goes straight to
    // load or replay.
    if (currentService != null)
      if (currentService.isInit()) {
        dispatchInitState();
      } else {
        chooserJobPending = true;
        // Returning here defers the load to serviceObserver.onInit, which always loads fresh, even
        // after a configuration change.
        currentService.init(activity);
        return;
      }

    // After a configuration change the chooser still holds its earlier results, so cached data is
    // replayed rather than loaded again.
    if (isActivityChangingConfigurations) {
      provideChooserObserversWithLastData();
    } else currentChooser.load();
  }


  public void select(CloudItem item) {
    if (currentChooser != null) currentChooser.select(item);
  }

  public void back() {
    if (currentChooser != null) currentChooser.parent();
  }


  public void save(AppCompatActivity activity, Integer serviceId, File file, Observer<State> stateObserver) {
    if (!serviceConfigsMap.containsKey(serviceId)) {
      String reason = activity.getString(R.string.saver_service_not_supported);
      stateObserver.onChanged(new State(State.ERROR, reason));
      return;
    }
    if (this.activity != null) dispose();
    this.activity = activity;
    this.serviceId = serviceId;
    saveFile = file;
    this.stateObserver = stateObserver;

    currentService = ServiceFactory.getInstance(context, serviceId, serviceObserver, serviceConfigsMap.get(serviceId));
    // The saver shares the same cached service instance as a chooser for the same id.
    currentSaver = SaverFactory.getInstance(context, serviceId, saverObserver, currentService);

    activity.getLifecycle().addObserver(lifecycleObserver);

  }

  private void startSaver() {
    if (currentSaver == null) {
      // This goes straight to the caller, since saverObserver would only cache an error while
      // inactive.
      stateObserver.onChanged(new State(State.ERROR, activity.getString(R.string.saver_error)));
      return;
    }
    currentSaver.setSaveFolder(config.getSaveFolder());
    currentSaver.setActivity(activity);
    if (currentService != null)
      if (currentService.isInit()) {
        dispatchInitState();
      } else {
        saverJobPending = true;
        currentService.init(activity);
        return;
      }

    if (isActivityChangingConfigurations) {
      provideSaverObserversWithLastData();
    } else currentSaver.save(saveFile);
  }

  public void logout() {
    if (currentService != null) {
      currentService.logout(activity);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (currentService != null) currentService.onActivityResult(requestCode, resultCode, data);
  }

  private void provideChooserObserversWithLastData() {
    if (!isActive()) return;
    // When no folder listing has been cached yet, nothing is replayed, cached state and file
    // included.
    if (!itemsMap.containsKey(serviceId)) return;

    FolderItems folderItems = itemsMap.get(serviceId);
    if (folderItems != null) itemsObserver.onChanged(folderItems);

    State state = chooserStatesMap.get(serviceId);
    if (state != null) stateObserver.onChanged(state);

    String filePath = filesMap.get(serviceId);
    if (filePath != null) {
      fileObserver.onChanged(filePath);
      // Nulled after delivery so the path reaches the caller only once.
      filesMap.put(serviceId, null);
    }


  }

  private void provideSaverObserversWithLastData() {
    if (!isActive()) return;
    State state = saverStatesMap.get(serviceId);
    if (state != null) stateObserver.onChanged(state);
  }


  private void dispatchInitState() {
    stateObserver.onChanged(new State(State.INIT));
  }

  private void dispatchLogoutState() {
    stateObserver.onChanged(new State(State.LOGOUT));
  }

  private void dispatchLoadingState() {
    stateObserver.onChanged(new State(State.LOADING));
  }

  private void dispatchPendingState() {
    stateObserver.onChanged(new State(State.PENDING));
  }

  private void dispatchRootParentAttemptState() {
    stateObserver.onChanged(new State(State.ROOT_PARENT_ATTEMPT));
  }

  private void dispatchCancelState() {
    stateObserver.onChanged(new State(State.CANCEL));
  }

  private void dispatchCancelState(String reason) {
    stateObserver.onChanged(new State(State.CANCEL, reason));
  }

  private void dispatchErrorState(String reason) {
    stateObserver.onChanged(new State(State.ERROR, reason));
  }

  private void dispatchSuccessState(String urlToFile) {
    stateObserver.onChanged(new State(State.SUCCESS, urlToFile));
  }


  private boolean isActive() {
    // Once ON_DESTROY has been dispatched the lifecycle state is DESTROYED, so after that this
    // returns false even before dispose runs.
    return activity != null && !activity.isFinishing() && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
  }

  private void dispose() {
    // During a configuration change the caches and the clearProcess work are kept, so the new
    // activity can resume. Otherwise the pending file is dropped and the chooser state is reset to
    // pending.
    isActivityChangingConfigurations = activity != null && activity.isChangingConfigurations();

    if (!isActivityChangingConfigurations) {
      // The file and state are reset only when the activity is really going away, so a new session
      // starts clean.
      filesMap.put(serviceId, null);
      chooserStatesMap.put(serviceId, new State(State.PENDING));
    }


    if (currentService != null) {
      currentService.clearActivity();
      if (!isActivityChangingConfigurations) currentService.clearProcess();
      // Only the reference is dropped; the instance stays in the static factory map, so the next
      // choose or save with this id gets it back with its work intact.
      currentService = null;
    }
    if (currentChooser != null) {
      currentChooser.clearActivity();
      if (!isActivityChangingConfigurations) currentChooser.clearProcess();
      currentChooser = null;
    }
    if (currentSaver != null) {
      currentSaver.clearActivity();
      if (!isActivityChangingConfigurations) currentSaver.clearProcess();
      currentSaver = null;

    }

    if (activity != null) {
      // Removed so the old activity's lifecycle events stop reaching this manager.
      activity.getLifecycle().removeObserver(lifecycleObserver);
      activity = null;
    }


    // Backend callbacks that arrive after this see isActive false, since activity is null, and
    // either cache their data or drop it.
    itemsObserver = null;
    stateObserver = null;
    fileObserver = null;

    chooserJobPending = false;
    saverJobPending = false;
    saveFile = null;

    // A disposed CompositeDisposable disposes anything added to it later, so a fresh one replaces
    // it.
    compositeDisposable.dispose();
    compositeDisposable = new CompositeDisposable();

  }


  private static class ServiceFactory {
    /**
     * One Service per id for the whole process, shared by all FileManager instances; the observer
     * and config given when it is first created are the ones it keeps.
     */
    private static Map<Integer, Contract.Service> servicesMap = new HashMap<>();

    public static Contract.Service getInstance(Context context, Integer serviceId, Contract.ServiceObserver serviceObserver, ServiceConfig config) {
      // the local storage needs no service
      if (serviceId == 0) return null;

      Contract.Service service = servicesMap.get(serviceId);
      if (service != null) return service;

      // Ids other than 1 to 3 leave service null, and that null is what gets stored and returned.
      switch (serviceId) {
        case 1:
          service = new GoogleDriveService(context, serviceObserver);
          break;
        case 2:
          service = new DropboxService(context, serviceObserver, config.getAppKey());
          break;
        case 3:
          service = new OneDriveService(context, serviceObserver);
          break;
      }
      servicesMap.put(serviceId, service);
      return service;
    }
  }

  private static class ChooserFactory {
    /**
     * Also read directly by chooserObserver.onItems to name the current folder.
     */
    private static Map<Integer, Contract.Chooser> choosersMap = new HashMap<>();

    public static Contract.Chooser getInstance(Context context, int serviceId, Contract.ChooserObserver chooserObserver, Contract.Service currentService) {
      Contract.Chooser chooser = choosersMap.get(serviceId);
      if (chooser != null) return chooser;


      switch (serviceId) {
        case 0:
          chooser = new LocalChooser(context, chooserObserver);
          break;
        case 1:
          chooser = new GoogleDriveChooser(context, chooserObserver, currentService);
          break;
        case 2:
          chooser = new DropboxChooser(context, chooserObserver, currentService);
          break;
        case 3:
          chooser = new OneDriveChooser(context, chooserObserver, currentService);
          break;
      }
      choosersMap.put(serviceId, chooser);
      return chooser;
    }
  }

  private static class SaverFactory {
    /**
     * As with the other factories, each saver keeps the observer and service passed when it was
     * first created.
     */
    private static Map<Integer, Contract.Saver> saversMap = new HashMap<>();


    public static Contract.Saver getInstance(Context context, int serviceId, Contract.SaverObserver saverObserver, Contract.Service currentService) {
      Contract.Saver saver = saversMap.get(serviceId);
      if (saver != null) return saver;

      switch (serviceId) {
        case 0:
          saver = new LocalSaver(context, saverObserver);
          break;
        case 1:
          saver = new GoogleDriveSaver(context, saverObserver, currentService);
          break;
        case 2:
          saver = new DropboxSaver(context, saverObserver, currentService);
          break;
        case 3:
          saver = new OneDriveSaver(context, saverObserver, currentService);
          break;
      }
      saversMap.put(serviceId, saver);
      return saver;
    }
  }

}
