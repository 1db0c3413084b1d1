/*
 * Stand-in for the Taobao SDK's answer callback (android.taobao.apirequest.AsyncDataListener),
 * called on the request's own thread.
 */
package android.taobao.apirequest;

public interface AsyncDataListener {
    void onDataArrive(ApiResult apiResult);

    void onProgress(String currentProcess, int id, int totalProcess);
}
