/*
 * Sends a file as a multipart upload through the injected server interface and reports its
 * progress as a stream, and passes download requests through with a header map. upload builds the
 * part through createMultipartBody. The part's counting request body sends each write-progress
 * report to the same emitter that later delivers the server's response at ratio 1.0.
 */
package com.alratia.converter_base.network;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.alratia.converter_base.network.entity.CountingRequestBody;
import com.alratia.converter_base.network.entity.ProgressUploadResponse;
import com.alratia.converter_base.network.entity.UploadResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiHelper {
  protected final Context context;
  protected final ApiServerInterface apiServerInterface;

  public ApiHelper(Context context, ApiServerInterface apiServerInterface) {
    this.context = context;
    this.apiServerInterface = apiServerInterface;
  }

  /**
   * Returns a new empty map on each call, so download requests carry no extra headers.
   */
  private HashMap<String, String> getHeadersWithUserAuth() {
    return new HashMap<>();
  }

  public Flowable<ProgressUploadResponse> upload(File file) {
    // The server call runs synchronously inside the emitter via blockingGet, so progress items
    // from the request body arrive before the final item. LATEST keeps only the newest unconsumed
    // progress value when the subscriber is slow.
    return Flowable.create(emitter -> {
      try {
        UploadResponse uploadResponse = apiServerInterface.upload(
            createMultipartBody(file, emitter))
            .blockingGet();
        emitter.onNext(new ProgressUploadResponse(1.0, uploadResponse));
        emitter.onComplete();
      } catch (Exception e) {
        // tryOnError drops the error instead of throwing it when the subscriber has already
        // cancelled.
        emitter.tryOnError(e);
      }
    }, BackpressureStrategy.LATEST);
  }

  protected MultipartBody.Part createMultipartBody(File file, FlowableEmitter<ProgressUploadResponse> emitter) {
    // The extension doubles as the form field name, so "report.pdf" is sent under the field "pdf".
    return MultipartBody.Part.createFormData(getFileType(file), file.getName(),
        createCountingRequestBody(file, emitter));
  }

  private RequestBody createCountingRequestBody(File file, FlowableEmitter<ProgressUploadResponse> emitter) {
    RequestBody requestBody =
        RequestBody.create(MediaType.parse(getFileMimeType(file)), file);
    // Each write callback becomes a progress item with no response. For example, 512 of 2048 bytes
    // gives 0.25; the 1.0 factor forces floating-point division.
    return new CountingRequestBody(requestBody,
        (bytesWritten, contentLength) -> emitter.onNext(new ProgressUploadResponse(bytesWritten * 1.0 / contentLength, null)));
  }

  public Single<ResponseBody> downloadFile(String fileUrl) {
    return apiServerInterface.downloadFile(getHeadersWithUserAuth(), fileUrl);
  }

  private String getFileType(File file) {
    // Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name is
    // returned.
    return file.getName().substring(file.getName().lastIndexOf(".") + 1);
  }

  /**
   * A missing or unknown extension is sent as plain bytes.
   */
  private String getFileMimeType(File file) {
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(file));
    return mimeType != null ? mimeType : "application/octet-stream";
  }
}
