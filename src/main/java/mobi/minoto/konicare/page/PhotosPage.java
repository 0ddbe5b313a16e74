/*
 * Shows a photo gallery grid that loads page by page. onCreateView wires the grid to a
 * GalleryPhotoAdapter, records a screen view and calls getDataArtikel for the first page;
 * scrolling then triggers loadmore for further pages. Both requests read a JSON object with
 * nexturl and a rows array, and each response replaces nexturl. That shared value decides whether
 * another page is fetched: an empty value stops paging. Tapping a photo sends an analytics event
 * and passes the position and the whole adapter to the listener.
 */
package mobi.minoto.konicare.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.GalleryPhotoAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.PhotoModel;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosPage extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Read in onItemClick, so it must be set through regiterForListener before the grid is tapped.
	 */
	MyOnClickPhotosPage listener;
	
	GalleryPhotoAdapter photoAdapter ;
	RelativeLayout layParent,layHeader;
	View view;
	/**
	 * Holds the rows of the first page only; it is cleared at the start of getDataArtikel.
	 */
	ArrayList<PhotoModel> dataArray = new ArrayList<PhotoModel>();
	ArrayList<PhotoModel> dataArrayMore = new ArrayList<PhotoModel>();	
	/**
	 * nexturl starts empty and is overwritten by every response; photo_id holds the id of the last
	 * tapped photo as a string.
	 */
	String nexturl = "", photo_id = "";

	
	public void regiterForListener(MyOnClickPhotosPage listener){
		this.listener  = listener;
	}
	
	public PhotosPage() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.photos_page, null);
		
		
		layHeader = (RelativeLayout) view.findViewById(R.id.menubarlayout);
		layParent = (RelativeLayout) view.findViewById(R.id.lay_parent);
		
		// Raises the header above its siblings in the RelativeLayout so grid content does not draw
		// over it; invalidate makes the parent redraw with the new order.
		layHeader.bringToFront();
		layParent.invalidate();
		
		photoAdapter = new GalleryPhotoAdapter(getActivity(), R.layout.gridview_item);
		
		Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
		v3EasyTracker.set("&cd", "Photos Gallery");
		v3EasyTracker.send(MapBuilder.createAppView().build());
		
		Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(),
				"Museo_Slab_500.ttf");
		
		TextView txt_photogallery = (TextView)view.findViewById(R.id.txt_event);
		txt_photogallery.setTypeface(fontMusso);
		
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(PhotosPage.this);
		gridView.setAdapter(photoAdapter);
				
		// The first page is requested before the scroll listener is attached; its rows are added
		// when the response arrives.
		getDataArtikel();
				
		gridView.setOnScrollListener(new EndlessScrollListener(){
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// More rows are loaded only while the last response supplied a non-empty next page
				// URL, so paging ends once the server returns an empty nexturl.
				if(!nexturl.equalsIgnoreCase("")){
					loadmore();
				}
			}
			
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			    // The base handler is called first so the endless-scroll logic still sees every
			    // scroll event; the rest only logs.
			    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			    switch (view.getId()) {
		        case R.id.gridview:
		            // Index one past the last visible cell, e.g. a first visible item of 6 with 9
		            // visible gives 15.
		            final int lastInScreen = firstVisibleItem + visibleItemCount;
		            MyLogShow.e("visible item count = ", visibleItemCount+"");
		            MyLogShow.e("last in screen = ", lastInScreen+"");
		        }
			}
			
		
		});		
		
		return view;
	}

    public void getDataArtikel() {
        // Clearing both the backing list and the adapter makes this a reload from the first page
        // instead of an append to what is shown.
        dataArray.clear();
        photoAdapter.clear();
        
        HashMap<String, String> param = new HashMap<String, String>();
        
        ApiPostTask runAsyncTask = new ApiPostTask(getActivity(), URLCONSTANT._HBD_MEDIA_GALLERY_PHOTOS, param, true, 1)
        {

            @Override
            protected void onProgressUpdate(String response) throws Exception
            {
                JSONObject object = new JSONObject(response);
                // nexturl is read before the rows, so a response without that key throws and adds
                // nothing.
                nexturl = object.getString("nexturl");
                JSONArray Jarray = object.getJSONArray("rows");
                if (Jarray instanceof JSONArray)
                {
                    if (Jarray.length() > 0)
                    {
                        for (int i = 0; i < Jarray.length(); i++)
                        {
                            JSONObject jsonObject = Jarray.getJSONObject(i);
                            PhotoModel model = new PhotoModel();
                            model.setPhotoID(jsonObject.getInt("id"));
                            model.setUserID(jsonObject.getInt("userid"));
                            model.setUrlImg(jsonObject.getString("url_img"));
                            model.setUrlImage_Thumb(jsonObject.getString("url_img_thumb"));
                            model.setCreated_Date(jsonObject.getString("created_date"));
                            dataArray.add(model);
                        }
                    }
                    // Because dataArray was cleared at the start, only this response's rows are
                    // added; an empty rows array adds nothing.
                    photoAdapter.addAll(dataArray);
                    photoAdapter.notifyDataSetChanged();
                }
            }

        };
        runAsyncTask.execute();

    }

    public void loadmore() {
        // A new list for each call means addAll below adds only this page's rows, not earlier
        // pages again.
        final ArrayList<PhotoModel> dataMore = new ArrayList<PhotoModel>();
        HashMap<String, String> parameter = new HashMap<String, String>();
        // Posts to the URL taken from the previous response rather than to a fixed endpoint.
        new ApiPostTask(getActivity(), nexturl, parameter, false, 1) {

            @Override
            protected void onProgressUpdate(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);

                // Replacing nexturl here advances paging; once it comes back empty, onLoadMore
                // stops calling this method.
                nexturl = jsonObject.getString("nexturl");

                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                if (jsonArray instanceof JSONArray) {
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PhotoModel model = new PhotoModel();                            
                            model.setPhotoID(object.getInt("id"));
                            model.setUserID(object.getInt("userid"));
                            model.setUrlImg(object.getString("url_img"));
                            model.setUrlImage_Thumb(object.getString("url_img_thumb"));
                            model.setCreated_Date(object.getString("created_date"));

                            dataMore.add(model);
                        }
                    }
                    photoAdapter.addAll(dataMore);
                    photoAdapter.notifyDataSetChanged();
                }
            }

			

        }.execute();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The model is read straight from the adapter, so positions include rows appended by
		// loadmore.
		PhotoModel model = photoAdapter.getItem(position);
		photo_id = String.valueOf(model.getPhotoID());
		MyLogShow.e("photo id = ", ""+photo_id);

		// Sends a Photo / PhotoID event labelled with the tapped photo's id, with an event value
		// of 0 from Long.decode("0").
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// MapBuilder.createEvent().build() returns a Map of event fields and
		// values
		// that are set and sent with the hit.
		easyTracker.send(MapBuilder.createEvent("Photo", // Event category 
						"PhotoID", // Event action (required)
						photo_id, // Event label
						Long.decode("0")) // Event value 
						.build());
		// The adapter itself is passed rather than the model, so the receiver can reach every
		// loaded photo as well as the tapped position.
		listener.onItemPhotosPageClickedListener(position, photoAdapter);
	}		
	
	public interface MyOnClickPhotosPage {
		public void onItemPhotosPageClickedListener(int title, GalleryPhotoAdapter dataAdapter);

	}

}
