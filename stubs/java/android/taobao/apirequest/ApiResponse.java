/*
 * Stand-in for the Taobao SDK's MTOP answer base (android.taobao.apirequest.ApiResponse).
 * parserRet reads the "ret" list, whose first entry is "CODE::message"; the call succeeded when
 * CODE is SUCCESS.
 */
package android.taobao.apirequest;

public abstract class ApiResponse {
    public String api;
    public String v;
    public boolean success;
    public String errCode;
    public String errInfo;

    public abstract ApiResponse parseResult(String str);

    protected void parserRet(String[] ret) {
        success = false;
        if (ret == null || ret.length == 0 || ret[0] == null) {
            return;
        }
        String[] parts = ret[0].split("::", 2);
        errCode = parts[0];
        errInfo = parts.length > 1 ? parts[1] : "";
        success = "SUCCESS".equals(errCode);
    }
}
