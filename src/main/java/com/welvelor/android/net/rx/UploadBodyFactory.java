/*
 * Collects multipart form parts in one OkHttp builder. create() starts an empty form body, each
 * addParameter call appends a text or file part in call order, and builder() assembles the parts
 * into the finished MultipartBody.
 */
package com.welvelor.android.net.rx;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a multipart/form-data body from text fields and files.
 */
public class UploadBodyFactory {

    private final MultipartBody.Builder mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    private UploadBodyFactory() {
    }

    public static UploadBodyFactory create() {
        return new UploadBodyFactory();
    }

    public UploadBodyFactory addParameter(String name, String value) {
        // A null value is sent as an empty text field, so every call still adds a part.
        mBuilder.addFormDataPart(name, value == null ? "" : value);
        return this;
    }

    public UploadBodyFactory addParameter(String name, File file) {
        // The content type is guessed from the file name's extension alone; an extension it does
        // not recognise falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        mBuilder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
        return this;
    }

    public MultipartBody builder() {
        return mBuilder.build();
    }
}
