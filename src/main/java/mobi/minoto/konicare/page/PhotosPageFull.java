/*
 * Shows the gallery photos one per page in a ViewPager, starting at the photo that was tapped. The
 * constructor takes the start position and the same GalleryPhotoAdapter the grid uses.
 * onCreateView then inflates the layout, styles the heading and attaches a FullScreenPagerAdapter
 * built on that adapter.
 */
package mobi.minoto.konicare.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.FullScreenPagerAdapter;
import mobi.minoto.konicare.adapter.GalleryPhotoAdapter;

/**
 * Full-screen photo pager over the gallery adapter's items, opened at the tapped position. Each
 * page is a ZoomableImageView, so photos can be pinched.
 */
public class PhotosPageFull extends Fragment {
    int _pos;
    GalleryPhotoAdapter _photoAdapter;
    ViewPager pager;
    View view;

    public PhotosPageFull(int pos, GalleryPhotoAdapter adapter) {
        super();
        _pos = pos;
        _photoAdapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout parameters from the container are
        // not applied to the root view.
        view = inflater.inflate(R.layout.photos_page_full, null);
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        ((TextView) view.findViewById(R.id.txt_photos_full)).setTypeface(fontMusso);

        // The pager needs an Activity context, because FullScreenPagerAdapter inflates through it.
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new FullScreenPagerAdapter(getActivity(), _photoAdapter));
        // This must come after setAdapter, because the pager has no pages to move to before an
        // adapter is set; ViewPager clamps a position past the last page.
        pager.setCurrentItem(_pos);
        return view;
    }
}
