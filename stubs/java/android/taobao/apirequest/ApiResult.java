/*
 * Stand-in for the Taobao SDK's raw answer (android.taobao.apirequest.ApiResult): the HTTP status
 * and body; an empty body when the request failed.
 */
package android.taobao.apirequest;

public class ApiResult {
    public int resultCode;
    public byte[] bytedata = new byte[0];

    @Override
    public String toString() {
        return "ApiResult[resultCode=" + resultCode + ", bytes=" + bytedata.length + "]";
    }
}
