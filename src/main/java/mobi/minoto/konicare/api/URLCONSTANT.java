/*
 * Holds every endpoint address the app calls, each built once from a single base when the class is
 * first loaded. Every constant is the base plus a path. Those ending in a slash expect the caller
 * to append an identifier or page; the rest are used as they are. The fields are public, static
 * and not final, so reassigning _BASE_URL afterwards does not change the constants already built
 * from it.
 */
package mobi.minoto.konicare.api;

/**
 * Server addresses. The base comes from the "server.url" setting, so a run can point the app at
 * any server; each name ends in its path under "api/".
 */
public class URLCONSTANT {

    /**
     * When the setting is absent, the default is used. The value must end in a slash, because
     * "api/" is appended directly: a base of "x" would give "xapi/".
     */
    public static String _BASE_URL = System.getProperty("server.url", "http://localhost:8088/") + "api/";

    /*ACCOUNT*/
    public static String _LOGIN = _BASE_URL + "login";
    public static String _LOGIN_FACEBOOK = _BASE_URL + "loginfb";
    public static String _REGISTER = _BASE_URL + "register";
    public static String _FORGOT_PASSWORD = _BASE_URL + "forgotpass";

    /*CONTENT*/
    public static String _LIST_ARTICLE = _BASE_URL + "article/list/";
    public static String _DETAIL_ARTICLE = _BASE_URL + "article/detail/";
    public static String _LIST_PROMO = _BASE_URL + "promo/list";
    public static String _LIST_PRODUCT = _BASE_URL + "product/list";
    public static String _DETAIL_PRODUCT = _BASE_URL + "product/detail/";
    public static String _LISTNOTIFICATION = _BASE_URL + "notification/list";

    /*FORUM*/
    public static String _FORUM_LIST = _BASE_URL + "forum/list";
    public static String _THREAD_LIST = _BASE_URL + "forum/threads/";
    public static String _NEW_THREAD = _BASE_URL + "forum/newthread/";

    /*HELP DESK*/
    public static String _LIVE_CHAT_ASK_QUESTION = _BASE_URL + "chat/ask";
    public static String _LIVE_CHAT_LIST_CHAT = _BASE_URL + "chat/list";
    public static String _LIVE_CHAT_SET_READ_CHAT = _BASE_URL + "chat/read";

    /*HAPPY BABY DIARY*/
    public static String _HBD_MEDIA_GALLERY_PHOTOS = _BASE_URL + "hbd/gallery/photos";
    public static String _HBD_MEDIA_GALLERY_VIDEOS = _BASE_URL + "hbd/gallery/videos";
    public static String _HBD_PRODUCT_LIST = _BASE_URL + "hbd/product/list";
    public static String _HBD_SELECT_PRODUCT = _BASE_URL + "hbd/product/select";
    public static String _HBD_LIST_CHALLENGE = _BASE_URL + "hbd/challenge/list/";
    public static String _HBD_UPLOAD_RECEIPT = _BASE_URL + "hbd/upload";
    public static String _FUN_FACT = _BASE_URL + "hbd/funfact";

    /*IMUNISASI*/
    public static String _IMUNISASI = _BASE_URL + "imunisasi";
}
