/*
 * Menu screen with two image buttons, gallery and challenges, that passes each tap to a registered
 * listener together with the button's view id. onCreateView wires both buttons, raises the header
 * above the content, applies the custom font to three labels and logs a screen view under the
 * title set on the tracker.
 */
package mobi.minoto.konicare.page.chalange_campaign;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import mobi.minoto.konicare.R;

public class HappyBabyMenuPage extends Fragment implements View.OnClickListener {
    MyOnclickHappyBabyMenuPage listener;
    View view;
    ImageButton ibtnGallery, ibtnChallanges;
    RelativeLayout layHeader, layParent;

    /**
     * Must be called before any button is tapped. onClick calls the listener without a null check,
     * so a tap with no listener registered throws NullPointerException.
     */
    public void registerForListener(MyOnclickHappyBabyMenuPage listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.happybabymenupage, null);
        ibtnGallery = (ImageButton) view.findViewById(R.id.ibtn_btngalleryicon);
        ibtnChallanges = (ImageButton) view.findViewById(R.id.ibtn_btnchallangeicon);
        ibtnGallery.setOnClickListener(this);
        ibtnChallanges.setOnClickListener(this);

        layParent = (RelativeLayout) view.findViewById(R.id.lay_Parent);
        layHeader = (RelativeLayout) view.findViewById(R.id.lay_header);
        // Moves the header to the top of the parent's drawing order so the content does not cover
        // it, then requests a redraw.
        layHeader.bringToFront();
        layParent.invalidate();

        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        ((TextView) view.findViewById(R.id.tv_title)).setTypeface(fontMusso);
        ((TextView) view.findViewById(R.id.tv_Gallery)).setTypeface(fontMusso);
        ((TextView) view.findViewById(R.id.tv_Challange)).setTypeface(fontMusso);

        // Google Analytics
        Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
        v3EasyTracker.set("&cd","Happy Baby Diary"); // Page title
        v3EasyTracker.send(MapBuilder.createAppView().build());

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases make the same call. The host tells the buttons apart by the id passed,
            // which is R.id.ibtn_btngalleryicon or R.id.ibtn_btnchallangeicon.
            case R.id.ibtn_btngalleryicon:
                listener.onItemHappyBabyMenuPageClickedListener(v.getId());

                break;

            case R.id.ibtn_btnchallangeicon:

                listener.onItemHappyBabyMenuPageClickedListener(v.getId());


                break;

            default:
                break;
        }
    }

    /**
     * Implemented by the host, which receives the view id of the tapped button.
     */
    public interface MyOnclickHappyBabyMenuPage {
        void onItemHappyBabyMenuPageClickedListener(int id);
    }
}
