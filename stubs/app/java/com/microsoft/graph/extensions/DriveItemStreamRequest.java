// Stand-in for the Microsoft Graph SDK for Android (not served): request that downloads or uploads a file's
// content.
package com.microsoft.graph.extensions;

import com.microsoft.graph.core.ClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DriveItemStreamRequest {
    private final GraphServiceClient client;
    private final String id;

    DriveItemStreamRequest(GraphServiceClient client, String id) {
        this.client = client;
        this.id = id;
    }

    /**
     * Opens the file's content; the caller closes the stream.
     */
    public InputStream get() {
        client.authorize();
        File file = client.resolve(id);
        if (!file.isFile()) {
            throw new ClientException("File not found: " + id, null);
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    /**
     * Writes the file, replacing any earlier content, and returns it.
     */
    public DriveItem put(byte[] content) {
        client.authorize();
        File file = client.resolve(id);
        File parent = file.getParentFile();
        if (parent == null || !parent.isDirectory() || file.isDirectory()) {
            throw new ClientException("Cannot write item: " + id, null);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return GraphServiceClient.toDriveItem(id, file);
    }
}
