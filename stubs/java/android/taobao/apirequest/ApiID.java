/*
 * Stand-in for the Taobao SDK's request handle (android.taobao.apirequest.ApiID): the URL asked
 * for and the thread that asks it.
 */
package android.taobao.apirequest;

public class ApiID {
    public final String url;
    final Thread thread;

    ApiID(String url, Thread thread) {
        this.url = url;
        this.thread = thread;
    }

    public void cancel() {
        thread.interrupt();
    }
}
