/*
 * Holds one public static String, not final, used as a user credit value.
 */
package mobi.minoto.konicare.constant;

public class SERVICEConstant {

    /*CONSTANT USER CREDIT*/
    public static String _USER_CREDIT =  "mobi.minoto.konicare";
}
