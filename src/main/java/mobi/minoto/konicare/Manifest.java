/*
 * Exposes the app's C2D_MESSAGE permission name as a Java string constant.
 */
package mobi.minoto.konicare;

public final class Manifest {
    
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="mobi.minoto.konicare.permission.C2D_MESSAGE";
    }
}
