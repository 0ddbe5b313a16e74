/*
 * Shows a gallery menu with photo and video buttons, styles its titles with a bundled font,
 * records a screen view, and forwards a tap on either button to the registered listener.
 */
package mobi.minoto.konicare.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import mobi.minoto.konicare.R;

public class GalleryMenuPage extends Fragment implements View.OnClickListener {
	
	View view;
	RelativeLayout layBtnPhoto, layBtnVideo,layHeader,layParent;
	
	/**
	 * Set by regiterForListener; onClick calls it directly, so it must be registered before either
	 * button is tapped.
	 */
	MyOnClickGalleryMenuPage listener;
	
	public interface MyOnClickGalleryMenuPage{
		void onItemEventGalleryMenuPageClickedListener(int menuId);
	}
	
	public void regiterForListener(MyOnClickGalleryMenuPage listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(	LayoutInflater inflater, 
								@Nullable ViewGroup container,
								@Nullable Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.gallery_menu_page, null);
		layParent = (RelativeLayout) view.findViewById(R.id.lay_parent);
		layHeader = (RelativeLayout) view.findViewById(R.id.menubarlayout);
		// Raises the header above its siblings and asks the parent layout to redraw so the new
		// order is drawn.
		layHeader.bringToFront();
		layParent.invalidate();
		layBtnPhoto = (RelativeLayout) view.findViewById(R.id.layout_btn_gallery);
		layBtnVideo = (RelativeLayout) view.findViewById(R.id.layout_btn_video);
		
		layBtnPhoto.setOnClickListener(this);
		layBtnVideo.setOnClickListener(this);
		
		// Loaded from the app's assets on each onCreateView call and shared by the three titles.
		Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        TextView judul = (TextView) view.findViewById(R.id.txt_event);
        judul.setTypeface(fontMusso);
        TextView txtgallery = (TextView) view.findViewById(R.id.txt_gallery);
        txtgallery.setTypeface(fontMusso);
        TextView txtVideo = (TextView) view.findViewById(R.id.txt_video);
        txtVideo.setTypeface(fontMusso);
		
				Tracker t = EasyTracker.getInstance(getActivity());
				t.set("&cd", "Gallery Menu");
				t.send(MapBuilder.createAppView().build());
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_btn_gallery:{
				// menuId is the clicked view's resource ID, so the listener tells the buttons
				// apart by comparing it with R.id.layout_btn_gallery or R.id.layout_btn_video.
				listener.onItemEventGalleryMenuPageClickedListener(v.getId());
				break;
			}
			
			case R.id.layout_btn_video:{
				listener.onItemEventGalleryMenuPageClickedListener(v.getId());
				break;
			}
		}
	}
	

}
