/*
 * Turns an int error code into a short user-facing message in one of three languages. The language
 * is chosen from the JVM default locale through LanguageUtils on every call. The int constants
 * below are the only codes with their own text. Each branch starts from a generic unstable-network
 * message and its switch overwrites it when the code matches, so unknown codes still yield
 * readable text. No state is kept between calls and no setup is needed.
 */
package com.baidu.idl.lib.network;

public class ErrorMessage {

    /**
     * Returns a non-null string for any int, and the result follows whatever Locale.getDefault
     * returns at call time. For example, code 205 gives the Chinese album-limit text under zh-CN
     * and "The maximization is 1000." under en-US.
     */
    public static String getErrorMessage(int errCode) {
        // Fallback for the English branch, which sets no default of its own; the Chinese and
        // Korean branches replace it with their own fallback before switching.
        String message = "Network unstable.";
        // Only the exact locale zh-CN lands here; zh-TW, zh-HK or a bare zh locale fail both this
        // test and the Korean one, so they get the English texts.
        if (LanguageUtils.isSimplifiedChinese()) {
            message = "您的网络不稳定";
            // Every case ends with break, so at most one text is chosen; a code outside the
            // constants, such as 1001, keeps the Chinese fallback set just above.
            switch(errCode) {
                case ERROR_UNKONWN_ERROR:
                    message = "未知错误";
                    break;
                case ERROR_INTERFACE_ERROR:
                    message = "错误接口";
                    break;
                case ERROR_NO_LOGIN:
                    message = "用户未登录";
                    break;
                case ERROR_REQUEST_MODE_ERROR:
                    message = "请求方式错误";
                    break;
                case ERROR_PARAMETER_ERROR:
                    message = "输入参数错误";
                    break;
                case ERROR_PERMISSION_NENY:
                    message = "没有权限操作";
                    break;
                case ERROR_ALBUM_NO_EXIST: // 相册不存在
                    message = "相册不存在";
                    break;
                case ERROR_ALBUM_IS_NOT_BELONG_LOGIN_USER: // 相册所属非当前登录用户
                    message = "相册所属非当前登录用户";
                    break;
                case ERROR_ALBUM_NAME_EXIST:
                    message = "相册名已存在";
                    break;
                case ERROR_ALBUM_NAME_IS_TOO_LONG:
                    message = "相册名太长";
                    break;
                case ERROR_ALBUM_PIC_EXP:
                    // The 1000 here is literal text; this class checks no album sizes and only
                    // reports code 205.
                    message = "超出相册上限1000张";
                    break;
                case ERROR_PICTURE_UPLOAD_FAIL:
                    message = "图片上传失败";
                    break;
                case ERROR_PICTURE_NOT_EXIST:
                    message = "图片不存在";
                    break;
                case ERROR_PICTURE_IS_NOT_IN_SAME_ALBUM:
                    message = "图片不在同一相册";
                    break;
                case ERROR_PICTURE_IS_NOT_BELONG_LOGIN_USER:
                    message = "图片所属非当前登录用户";
                    break;
                case ERROR_PICTURE_FORMAT_WRONG:
                    message = "图片格式错误";
                    break;
                case ERROR_PICTURE_FILE_IS_TOO_LARGEST:
                    message = "图片文件太大";
                    break;
                case ERROR_PICTURE_FILE_IS_EMPTY:
                    message = "图片文件为空";
                    break;
                case ERROR_PICTURE_NAME_ERROR:
                    message = "图片名不合法";
                    break;
                case ERROR_STORAGE_SPACE_NOT_ENOUGH:
                    message = "存储空间不足";
                    break;
                case ERROR_HTTP_CONN_FAIL:
                    message = "网络错误";
                    break;
                case ERROR_FILE_DELETE:
                    message = "本地文件已删除";
                    break;
            }
        } else if (LanguageUtils.isKorean()) {
            // Korean fallback, used only when the locale is exactly ko-KR; a plain ko locale with
            // no country goes to the English branch.
            message = "인터넷 연결 오류";
            // Covers the same codes as the Chinese switch, in the same order; a new constant needs
            // a case in all three switches, or that language shows only its fallback.
            switch(errCode) {
                case ERROR_UNKONWN_ERROR:
                    message = "알 수 없는 오류";
                    break;
                case ERROR_INTERFACE_ERROR:
                    message = "연결 오류";
                    break;
                case ERROR_NO_LOGIN:
                    message = "오프라인 상태";
                    break;
                case ERROR_REQUEST_MODE_ERROR:
                    message = "요청방식 오류";
                    break;
                case ERROR_PARAMETER_ERROR:
                    message = "파라미터 오류";
                    break;
                case ERROR_PERMISSION_NENY:
                    message = "조작 권한이 없습니다";
                    break;
                case ERROR_ALBUM_NO_EXIST: // 相册不存在
                    message = "사진첩이 존재하지 않습니다";
                    break;
                case ERROR_ALBUM_IS_NOT_BELONG_LOGIN_USER: // 相册所属非当前登录用户
                    message = "해당 유저의 사진첩이 아닙니다";
                    break;
                case ERROR_ALBUM_NAME_EXIST:
                    message = "사진첩 이름이 이미 존재합니다";
                    break;
                case ERROR_ALBUM_NAME_IS_TOO_LONG:
                    message = "사진첩 이름 글자수 초과";
                    break;
                case ERROR_ALBUM_PIC_EXP:
                    message = "사진 수량 제한 1000장 초과";
                    break;
                case ERROR_PICTURE_UPLOAD_FAIL:
                    message = "사진 업로드 실패";
                    break;
                case ERROR_PICTURE_NOT_EXIST:
                    message = "존재하지 않는 사진입니다";
                    break;
                case ERROR_PICTURE_IS_NOT_IN_SAME_ALBUM:
                    message = "사진이 같은 사진첩에 존재하지 않습니다";
                    break;
                case ERROR_PICTURE_IS_NOT_BELONG_LOGIN_USER:
                    message = "해당 유저의 사진이 아닙니다";
                    break;
                case ERROR_PICTURE_FORMAT_WRONG:
                    message = "사진 형식 오류";
                    break;
                case ERROR_PICTURE_FILE_IS_TOO_LARGEST:
                    message = "사진 파일 크기 초과";
                    break;
                case ERROR_PICTURE_FILE_IS_EMPTY:
                    message = "사진 파일이 비어있습니다";
                    break;
                case ERROR_PICTURE_NAME_ERROR:
                    message = "알맞지 않은 사진명입니다";
                    break;
                case ERROR_STORAGE_SPACE_NOT_ENOUGH:
                    message = "저장공간 부족";
                    break;
                case ERROR_HTTP_CONN_FAIL:
                    message = "인터넷 오류";
                    break;
                case ERROR_FILE_DELETE:
                    message = "로컬 파일이 이미 삭제되었습니다";
                    break;
            }
        } else {
            // Reached for every locale other than zh-CN and ko-KR, including other Chinese and
            // Korean variants; unmatched codes keep "Network unstable." from the initialisation.
            switch(errCode) {
                case ERROR_UNKONWN_ERROR:
                    message = "Unknown error.";
                    break;
                case ERROR_INTERFACE_ERROR:
                    message = "Interface error.";
                    break;
                case ERROR_NO_LOGIN:
                    message = "Please sign in first.";
                    break;
                case ERROR_REQUEST_MODE_ERROR:
                    message = "Request mode error.";
                    break;
                case ERROR_PARAMETER_ERROR:
                    message = "Input parameter error.";
                    break;
                case ERROR_PERMISSION_NENY:
                    message = "No operation permission.";
                    break;
                case ERROR_ALBUM_NO_EXIST: // 相册不存在
                    message = "The album doesn't exist.";
                    break;
                case ERROR_ALBUM_IS_NOT_BELONG_LOGIN_USER: // 相册所属非当前登录用户
                    // The English texts for 105, 202 and 304 are identical, so a caller cannot
                    // tell these cases apart from the English message alone; the Chinese and
                    // Korean branches give each its own text.
                    message = "No operation permission.";
                    break;
                case ERROR_ALBUM_NAME_EXIST:
                    message = "This album is already existed.";
                    break;
                case ERROR_ALBUM_NAME_IS_TOO_LONG:
                    message = "The name is too long.";
                    break;
                case ERROR_ALBUM_PIC_EXP:
                    message = "The maximization is 1000.";
                    break;
                case ERROR_PICTURE_UPLOAD_FAIL:
                    message = "Upload failed.";
                    break;
                case ERROR_PICTURE_NOT_EXIST:
                    message = "The photo doesn't exist.";
                    break;
                case ERROR_PICTURE_IS_NOT_IN_SAME_ALBUM:
                    message = "The photos don't belong to the same album.";
                    break;
                case ERROR_PICTURE_IS_NOT_BELONG_LOGIN_USER:
                    message = "No operation permission.";
                    break;
                case ERROR_PICTURE_FORMAT_WRONG:
                    message = "Picture format error.";
                    break;
                case ERROR_PICTURE_FILE_IS_TOO_LARGEST:
                    message = "The photo is too large.";
                    break;
                case ERROR_PICTURE_FILE_IS_EMPTY:
                    message = "Photo damaged.";
                    break;
                case ERROR_PICTURE_NAME_ERROR:
                    message = "Characters forbidden.";
                    break;
                case ERROR_STORAGE_SPACE_NOT_ENOUGH:
                    message = "Insufficient space.";
                    break;
                case ERROR_HTTP_CONN_FAIL:
                    message = "Network error.";
                    break;
                case ERROR_FILE_DELETE:
                    message = "Local file deleted.";
                    break;
            }
        }
        return message;
    }

    // 100未知错误、101错误接口、102用户未登录、103请求方式错误、104输入参数错误、105没有权限操作
    public static final int ERROR_UNKONWN_ERROR = 100;

    /**
     * Codes 100 to 105 are general request failures; with the album 2xx and picture 3xx series
     * they form hundred-blocks, and only the listed numbers inside each block have messages.
     */
    public static final int ERROR_INTERFACE_ERROR = 101;

    public static final int ERROR_NO_LOGIN = 102;

    public static final int ERROR_REQUEST_MODE_ERROR = 103;

    public static final int ERROR_PARAMETER_ERROR = 104;

    public static final int ERROR_PERMISSION_NENY = 105;

    /**
     * Album codes start at 201 and there is no 200, so code 200 falls through to the fallback in
     * every language.
     */
    public static final int ERROR_ALBUM_NO_EXIST = 201;

    public static final int ERROR_ALBUM_IS_NOT_BELONG_LOGIN_USER = 202;

    public static final int ERROR_ALBUM_NAME_EXIST = 203;

    public static final int ERROR_ALBUM_NAME_IS_TOO_LONG = 204;

    public static final int ERROR_ALBUM_PIC_EXP = 205;

    /**
     * Picture codes run from 301 to 309 with no gaps.
     */
    public static final int ERROR_PICTURE_UPLOAD_FAIL = 301;

    public static final int ERROR_PICTURE_NOT_EXIST = 302;

    public static final int ERROR_PICTURE_IS_NOT_IN_SAME_ALBUM = 303;

    public static final int ERROR_PICTURE_IS_NOT_BELONG_LOGIN_USER = 304;

    public static final int ERROR_PICTURE_FORMAT_WRONG = 305;

    public static final int ERROR_PICTURE_FILE_IS_TOO_LARGEST = 306;

    public static final int ERROR_PICTURE_FILE_IS_EMPTY = 307;

    public static final int ERROR_PICTURE_NAME_ERROR = 308;

    public static final int ERROR_STORAGE_SPACE_NOT_ENOUGH = 309;

    /**
     * 1000 and 1002 sit outside the hundred-blocks above; 1001 is not defined, so
     * getErrorMessage(1001) returns only the fallback, for example "Network unstable." under
     * en-US.
     */
    public static final int ERROR_HTTP_CONN_FAIL = 1000;
    public static final int ERROR_FILE_DELETE = 1002; //本地文件已删除
}
