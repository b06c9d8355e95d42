// Stand-in for the Microsoft Graph SDK for Android (not served): a client whose drive is the folder
// "onedrive" in the app's files dir. Item ids are paths relative to that folder; the root is "".
package com.microsoft.graph.extensions;

import com.microsoft.graph.authentication.MSAAuthAndroidAdapter;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.core.IClientConfig;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class GraphServiceClient implements IGraphServiceClient {
    static final String ROOT_ID = "";

    private final MSAAuthAndroidAdapter authenticationProvider;

    GraphServiceClient(IClientConfig config) {
        this.authenticationProvider = config.getAuthenticationProvider();
    }

    @Override
    public UserRequestBuilder getMe() {
        return new UserRequestBuilder(this);
    }

    /**
     * Every request starts here, so nothing works while signed out.
     */
    void authorize() {
        authenticationProvider.getAccessToken();
    }

    /**
     * Maps an item id to its file and rejects ids that leave the drive folder.
     */
    File resolve(String id) {
        if (id == null) {
            throw new ClientException("Item id is null", null);
        }
        File root = new File(authenticationProvider.getApplication().getFilesDir(), "onedrive");
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new ClientException("Cannot create drive folder", null);
        }
        File file = id.isEmpty() ? root : new File(root, id);
        try {
            String base = root.getCanonicalPath();
            String path = file.getCanonicalPath();
            if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                throw new ClientException("Invalid item id: " + id, null);
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return file;
    }

    static String childId(String parentId, String name) {
        return ROOT_ID.equals(parentId) ? name : parentId + "/" + name;
    }

    static DriveItem toDriveItem(String id, File file) {
        DriveItem item = new DriveItem();
        item.id = id;
        item.name = file.getName();
        item.folder = file.isDirectory() ? new Folder() : null;
        item.size = file.isDirectory() ? 0L : file.length();
        Calendar modified = Calendar.getInstance();
        modified.setTimeInMillis(file.lastModified());
        item.lastModifiedDateTime = modified;
        return item;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        public IGraphServiceClient buildClient() {
            return new GraphServiceClient(config);
        }
    }
}
