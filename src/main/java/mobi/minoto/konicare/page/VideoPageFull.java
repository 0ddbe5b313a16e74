/*
 * Fragment that shows one still image, picked by the position passed to its constructor, beneath a
 * header that uses the custom font.
 */
package mobi.minoto.konicare.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.minoto.konicare.R;

public class VideoPageFull extends Fragment {
    int _pos;
    RelativeLayout layHeader, layParent;
    /**
     * Indexed by _pos, so only 0 and 1 are valid; any other position throws
     * ArrayIndexOutOfBoundsException in onCreateView. Both entries are the same drawable.
     */
    static int[] videoPath = new int[]{R.drawable.dedebayi, R.drawable.dedebayi};
    ImageView video_full;
    View view;

    public VideoPageFull(int pos) {

        super();
        _pos = pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_page_full, null);
        layHeader = (RelativeLayout) view.findViewById(R.id.videofullmenubarlayout);
        layParent = (RelativeLayout) view.findViewById(R.id.lay_parent_video_full);
        // Moves the header above the image in the parent's drawing order, then requests a redraw.
        layHeader.bringToFront();
        layParent.invalidate();
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        ((TextView) view.findViewById(R.id.txt_video_full)).setTypeface(fontMusso);

        video_full = (ImageView) view.findViewById(R.id.video_list);
        video_full.setImageResource(videoPath[_pos]);

        return view;
    }
}
