// Stand-in for the zeus network library: runs a BaseRequest as a blocking okhttp GET.
package org.zeus;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.zeus.parser.BaseResponseParser;

public class RequestExecutor<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final BaseRequest request;
    private final BaseResponseParser<T> parser;

    public RequestExecutor(Context context, BaseRequest request, BaseResponseParser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    /** Sends the GET on the calling thread; code is the HTTP status, or -1 when the call failed. */
    public RequestResult<T> execute() {
        Request.Builder builder = new Request.Builder().url(request.getRequestUrl());
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            RequestResult<T> result = parser.parse(response);
            result.code = response.code();
            return result;
        } catch (IOException e) {
            return new RequestResult<>(null);
        }
    }
}
