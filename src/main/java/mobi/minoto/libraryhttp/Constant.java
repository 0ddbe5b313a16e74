/*
 * Holds shared static settings: a preferences file name, the coordinates last read by the request
 * tasks, and two strings.
 */
package mobi.minoto.libraryhttp;

public class Constant {
    public static String USER_CREDIT = "mobi.minoto.konicare";
    
    public static String USER_NOTIF = "";
    
    public static double latitude = 0.0;
    
    public static double logitude = 0.0;
    
    public static String PACKAGE_PATH = "mobi.minoto.latihanlibrary.MainActivity";

}
