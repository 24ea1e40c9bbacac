/*
 * Common answer envelope; LoginActivity treats status 1 as success and shows msg otherwise.
 */
package torvivan.lovemechat.model;

public class Result<T> {

    int status;
    String msg;
    T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
