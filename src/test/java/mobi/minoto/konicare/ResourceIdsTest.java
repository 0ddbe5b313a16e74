/*
 * Checks that every ID the library's R class uses resolves, in the app's resources, to a resource
 * with the same type and entry name. It also checks that the custom_dialog layout inflates with
 * each ID the library's dialogs look up, and that each of those views is the widget kind the
 * dialogs cast it to.
 */
package mobi.minoto.konicare;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library's own R class (kept as it was) must name the app's resources of the same name. */
public class ResourceIdsTest extends RoboBase {

    @Test
    public void libraryRValuesNameTheAppsResources() {
        Resources res = app().getResources();
        // Each row holds the library R value, the expected resource type name and the expected
        // entry name.
        Object[][] used = {
                {mobi.minoto.libraryhttp.R.string.appname, "string", "appname"},
                {mobi.minoto.libraryhttp.R.string.appversion, "string", "appversion"},
                {mobi.minoto.libraryhttp.R.string.connectionproblem, "string", "connectionproblem"},
                {mobi.minoto.libraryhttp.R.string.warning, "string", "warning"},
                {mobi.minoto.libraryhttp.R.drawable.ic_launcher, "drawable", "ic_launcher"},
                {mobi.minoto.libraryhttp.R.layout.custom_dialog, "layout", "custom_dialog"},
                {mobi.minoto.libraryhttp.R.layout.custom_progress_dialog, "layout", "custom_progress_dialog"},
                {mobi.minoto.libraryhttp.R.id.imgIconDialog, "id", "imgIconDialog"},
                {mobi.minoto.libraryhttp.R.id.txtTitle, "id", "txtTitle"},
                {mobi.minoto.libraryhttp.R.id.txtMessage, "id", "txtMessage"},
                {mobi.minoto.libraryhttp.R.id.btnClose, "id", "btnClose"},
        };
        for (Object[] u : used) {
            int id = (Integer) u[0];
            // A value naming a resource of another type or name fails here, even if an ID with
            // that number exists.
            assertEquals(u[1], res.getResourceTypeName(id));
            assertEquals(u[2], res.getResourceEntryName(id));
        }
        // The app name must resolve to a non-empty string, not just to an existing ID.
        assertTrue(res.getString(mobi.minoto.libraryhttp.R.string.appname).length() > 0);

        // The layout is inflated with no parent, just to inspect its views.
        View dialog = LayoutInflater.from(app()).inflate(mobi.minoto.libraryhttp.R.layout.custom_dialog, null);
        assertTrue(dialog.findViewById(mobi.minoto.libraryhttp.R.id.imgIconDialog) instanceof ImageView);
        assertTrue(dialog.findViewById(mobi.minoto.libraryhttp.R.id.txtTitle) instanceof TextView);
        assertTrue(dialog.findViewById(mobi.minoto.libraryhttp.R.id.txtMessage) instanceof TextView);
        assertTrue(dialog.findViewById(mobi.minoto.libraryhttp.R.id.btnClose) instanceof Button);
    }
}
