// Stand-in for the zeus network library: a parsed answer and its HTTP status (-1 when none came).
package org.zeus;

public class RequestResult<T> {
    public int code = -1;
    public T obj;

    public RequestResult(T obj) {
        this.obj = obj;
    }
}
