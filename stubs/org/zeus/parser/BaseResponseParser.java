// Stand-in for the zeus network library: turns an HTTP response into a RequestResult.
package org.zeus.parser;

import java.io.IOException;

import okhttp3.Response;

import org.zeus.RequestResult;

public abstract class BaseResponseParser<T> {

    public abstract RequestResult<T> parse(Response response) throws IOException;
}
