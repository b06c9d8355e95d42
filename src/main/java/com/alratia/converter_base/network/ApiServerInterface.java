package com.alratia.converter_base.network;

import com.alratia.converter_base.network.entity.UploadResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The conversion server's HTTP side: the document goes up as one multipart part and is answered
 * with a token; the result comes down from the URL the socket reports.
 */
public interface ApiServerInterface {

    @Multipart
    @POST("upload")
    Single<UploadResponse> upload(@Part MultipartBody.Part file);

    @Streaming
    @GET
    Single<ResponseBody> downloadFile(@HeaderMap Map<String, String> headers, @Url String fileUrl);
}
