/*
 * Builds a PDF that holds only the chosen pages of another PDF, reporting progress and allowing
 * cancellation from another thread. Every call shares the two volatile static flags.
 * extractSelectedPages sets extracting while it runs, and stopProcesses turns a running extraction
 * into a stopped one. The finally block clears both flags, so a later call starts fresh.
 */
package com.alratia.converter_base.utils;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.util.List;

public class PdfUtils {
    private static final String TAG = "PdfUtils";
    /**
     * Because the flags are static, one stop request affects whichever extraction is running, and
     * a request made while none runs is ignored.
     */
    private static volatile boolean extracting = false, stopped = false;

    public static File extractSelectedPages(Context context, File origin, List<Integer> selectedPages,
                                            byte[] password, Observer<Double> progressObserver) throws InvalidPasswordException, IllegalArgumentException, OutOfMemoryError {
        File fileFolder = Utils.getAppDocumentsFolder(context);
        StorageUtils.checkState(context, fileFolder);
        extracting = true;
        File filteredFile = new File(fileFolder, origin.getName());
        if (filteredFile.exists()) {
            filteredFile.delete();
            filteredFile = new File(fileFolder, origin.getName());
        }
        // The password bytes are turned into a String using the platform default charset.
        try (PDDocument document = password != null ? PDDocument.load(origin, new String(password)) : PDDocument.load(origin);
             PDDocument newDocument = new PDDocument()) {
            // When as many pages are selected as the document has, the original file itself is
            // returned, progress is reported as complete and no copy is written.
            if (document.getNumberOfPages() == selectedPages.size()) {
                progressObserver.onChanged(1.);
                return origin;
            } else {
                int totalCount = document.getNumberOfPages();
                int addedPagesCount = 0;
                for (int i=0; i<totalCount; i++) {
                    if(!stopped) {
                        // Page indices are zero-based here.
                        if (selectedPages.contains(i)) {
                            newDocument.addPage(document.getPage(i));
                            addedPagesCount++;
                        }
                        // Progress is reported after each page, so a 4-page document emits 0,
                        // 0.25, 0.5 and 0.75; this branch never reports 1.
                        progressObserver.onChanged(i/(double)totalCount);
                    } else {
                        break;
                    }
                }
                // When nothing was added, or a stop came before any selected page, no file is
                // saved but the path is still returned. Any earlier file at that path was already
                // deleted.
                if (addedPagesCount>0) {
                    newDocument.save(filteredFile);
                }
                return filteredFile;
            }
        } catch (InvalidPasswordException e) {
            // These three are rethrown unchanged so the caller can tell a wrong password, bad
            // input or memory exhaustion apart from other failures.
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Exception e) {
            // No file is returned, so the caller reports the failure.
            BaseApp.logThrowable(TAG, e);
            return null;
        }finally {
            stopped = false;
            extracting = false;
        }
    }

    public static void stopProcesses() {
        if (extracting) stopped = true;
    }
}
