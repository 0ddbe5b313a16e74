package mobi.minoto.konicare;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mobi.minoto.konicare.model.ArtikelModel;
import mobi.minoto.konicare.page.ArtikelPage;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends RoboBase {

    void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        l.onScroll(list, n - 1, 1, n);
        settle();
    }

    @Test
    public void probe() {
        LandingActivity landing = landing();
        menu(landing, "Bayi");
        ArtikelPage page = (ArtikelPage) page(landing);
        ListView list = page.getView().findViewById(R.id.listviewartikel);
        System.out.println("PROBE count " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        scrollToEnd(list);
        System.out.println("PROBE count " + list.getAdapter().getCount());
        scrollToEnd(list);
        System.out.println("PROBE count " + list.getAdapter().getCount());
        scrollToEnd(list);
        System.out.println("PROBE count " + list.getAdapter().getCount() + " queued " + background.runAll());
    }
}
