/*
 * Shows one category's article list as a fragment: the title passed in picks the header icon and
 * the analytics screen name, and the category id picks the list request. getDataArtikel loads page
 * one and replaces what the adapter held. The endless scroll listener calls loadmore, which
 * follows nexturl from the latest response and appends rows. The isStart flag ties the two
 * together: loadmore drops its rows while a page-one load is pending, and onResume reloads page
 * one once one has been applied. Tapping a row passes the category title and that row's model to
 * the static listener.
 */
package mobi.minoto.konicare.page;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.ArtikelAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ArtikelModel;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ArtikelPage  extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Static, so registerForListener on any instance replaces the callback for every instance.
     * onItemClick uses it without a null check, so it must be registered before the first tap.
     */
    static MyOnclickArtikelPage listener;
    ArrayList<ArtikelModel> dataArray = new ArrayList<ArtikelModel>();
    /**
     * True while the list holds an applied page one: false from each page-one request until its
     * response with a "rows" array arrives. While true, every onResume reloads page one.
     */
    boolean isStart = false;
    RelativeLayout parentlayout;
    RelativeLayout menubarlayout;
    View view;
    ListView listartikel;
    ImageView subicon;
    ArtikelAdapter artikelAdapter;
    TextView MenuArtikel;
    /**
     * URL of the next page, taken from the latest response. An empty string stops onLoadMore from
     * requesting more, and since it starts empty, nothing loads on scroll until a page-one
     * response sets it.
     */
    String nexturl = "";
    String _judul;
    /**
     * Set only by the constructor. _judul must be non-null because onCreateView calls equals and
     * toUpperCase on it.
     */
    int _catid,_page;
	public ArtikelPage(String judulmenu,int catid,int page) {

        _judul=judulmenu;
        _catid=catid;
        _page=page;
    }
	
	
	
	
	public void registerForListener(MyOnclickArtikelPage listener) {
        this.listener = listener;
    }

	
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.artikel_page,null);

        artikelAdapter =new ArtikelAdapter(getActivity(),R.layout.artikel_item_list);
        Tracker v3EasyTracker;
        v3EasyTracker = EasyTracker.getInstance(getActivity());
        subicon = (ImageView)view.findViewById(R.id.icon_subheader_artikel);
        // Each known title sets its icon and sends an app view with that name as the screen
        // ("&cd"). A title matching none of them, say "Resep", gets no icon set here and sends no
        // screen view.
        if(_judul.equals("Kehamilan")){
            subicon.setImageResource(R.drawable.kehamilan_icon);
            v3EasyTracker.set("&cd", "Kehamilan");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Anak")){
            subicon.setImageResource(R.drawable.anak_icon);
            v3EasyTracker.set("&cd", "Anak");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Bayi")){
            subicon.setImageResource(R.drawable.bayi_icon);
            v3EasyTracker.set("&cd", "Bayi");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Balita")){
            subicon.setImageResource(R.drawable.balita_icon);
            v3EasyTracker.set("&cd", "Balita");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Mitos & Fakta")){
            subicon.setImageResource(R.drawable.mitosfakta_icon);
            v3EasyTracker.set("&cd", "Mitos & Fakta");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Playpedia")){
            subicon.setImageResource(R.drawable.playpedia_icon);
            v3EasyTracker.set("&cd", "Playpedia");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Nature For Health")){
            subicon.setImageResource(R.drawable.nature_for_health_);
            v3EasyTracker.set("&cd", "Nature For Health");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        else if(_judul.equals("Tips Konicare Family")) {
            subicon.setImageResource(R.drawable.tips_konicare);
            v3EasyTracker.set("&cd", "Tips Konicare Family");
            v3EasyTracker.send(MapBuilder.createAppView().build());
        }
        listartikel = (ListView) view.findViewById(R.id.listviewartikel);
        listartikel.setDivider(null);
        listartikel.setDividerHeight(0);
        listartikel.setAdapter(artikelAdapter);
        listartikel.setOnItemClickListener(this);

        parentlayout = (RelativeLayout) view.findViewById(R.id.parentlayoutartikel);
        menubarlayout = (RelativeLayout) view.findViewById(R.id.menubarlayout);
        // Raises the menu bar above the list in the RelativeLayout, then invalidates the parent so
        // it redraws in the new order.
        menubarlayout.bringToFront();
        parentlayout.invalidate();
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        MenuArtikel = (TextView)view.findViewById(R.id.txt_judul_menu_artikel);
        MenuArtikel.setTypeface(fontMusso);
        MenuArtikel.setText(""+_judul.toUpperCase());
        // Runs on every view creation, so returning to this fragment after its view was destroyed
        // starts again from page one.
        getDataArtikel(_catid);
        listartikel.setOnScrollListener(new EndlessScrollListener()
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {
                // With no next page known, scrolling to the end does nothing.
                if(!nexturl.equalsIgnoreCase(""))
                    loadmore();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Only logs, and only for this list. lastItem is the index just past the last
                // visible row: a first visible row of 10 with 6 visible gives 16.
                switch (view.getId()) {
                    case R.id.listviewartikel:
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        MyLogShow.e("visible item count = ",""+visibleItemCount);
                        MyLogShow.e("last in screen = ",""+lastItem);
                }
            }
        });
        return view;
    }


	/**
	 * Callback for row taps: it gets the category title this page was built with and the tapped
	 * row's model.
	 */
	public interface MyOnclickArtikelPage {
        public void onItemArtikelPageClickedListener(String judulmenuartikel, ArtikelModel model);
    }


    public void getDataArtikel(int catid)
    {
        // Resetting before the request makes any loadmore response that arrives meanwhile return
        // early. It also empties both the list and the adapter, so the rows parsed below form the
        // whole list instead of being appended to old ones.
        isStart=false;
        dataArray.clear();
        artikelAdapter.clear();
        //post
        HashMap<String,String> param = new HashMap<>();
        // Requests page one of the category: the category id is appended to the list URL, and no
        // POST fields are sent.
        new ApiPostTask(getActivity(), URLCONSTANT._LIST_ARTICLE+catid, param, true, 1)
        {
            @Override
            protected void onProgressUpdate(String values) throws Exception {
                JSONObject object = new JSONObject(values);
                // getString and getJSONArray throw JSONException if a key is absent. In that case
                // nothing is added and isStart stays false.
                nexturl=object.getString("nexturl");
                JSONArray Jarray= object.getJSONArray("rows");
                if(Jarray instanceof JSONArray)
                {
                    if(Jarray.length()>0) {
                        JSONObject jsonObject;
                        ArtikelModel model;
                        // Every key is read with getString, so a row lacking any of the five keys
                        // throws and stops the loop. The rows parsed before it stay in dataArray
                        // but never reach the adapter.
                        for (int i = 0; i < Jarray.length(); i++) {
                            jsonObject = Jarray.getJSONObject(i);
                            model = new ArtikelModel();
                            model.setArticleId(jsonObject.getString("artikelid"));
                            model.setTitle(jsonObject.getString("title"));
                            model.setDesc(jsonObject.getString("desc"));
                            model.setUrlImage(jsonObject.getString("urlimg"));
                            model.setUrlDetail(jsonObject.getString("urldetail"));
                            dataArray.add(model);
                        }
                    }
                    // dataArray was cleared at the start, so it holds just this page. An empty
                    // rows array adds nothing yet still sets isStart to true.
                    artikelAdapter.addAll(dataArray);
                    artikelAdapter.notifyDataSetChanged();
                    isStart=true;
                }
            }
        }.execute();
    }

    public void loadmore()
    {

        // Created fresh on each call, so each response appends only its own rows and not rows from
        // earlier pages.
        final ArrayList<ArtikelModel> dataMore=new ArrayList<>();
        HashMap<String, String> parameter = new HashMap<>();
        // nexturl is read here, when the request is built; the value the response stores decides
        // the next call.
        new ApiPostTask(getActivity(), nexturl, parameter, false, 1) {
            @Override
            protected void onProgressUpdate(String values) throws Exception {
                // A page-one reload started since this request: its rows replace the list.
                if(!isStart) return;
                JSONObject jsonObject= new JSONObject(values);
                // Overwritten before the rows are parsed. A page-2 response moves the cursor to
                // whatever page it names next, and an empty value ends paging.
                nexturl=jsonObject.getString("nexturl");
                JSONArray jsonArray=jsonObject.getJSONArray("rows");
                if(jsonArray instanceof JSONArray)
                {
                    if(jsonArray.length()>0){
                        JSONObject object;
                        ArtikelModel model;
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            object=jsonArray.getJSONObject(i);
                            model=new ArtikelModel();
                            model.setArticleId(object.getString("artikelid"));
                            model.setTitle(object.getString("title"));
                            model.setDesc(object.getString("desc"));
                            model.setUrlImage(object.getString("urlimg"));
                            model.setUrlDetail(object.getString("urldetail"));
                            dataMore.add(model);
                        }
                        // Appended only when rows came back; an empty page leaves the adapter
                        // untouched.
                        artikelAdapter.addAll(dataMore);
                        artikelAdapter.notifyDataSetChanged();
                    }
                }

            }
        }.execute();
    }

	

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, since no header views are added to this list.
        final ArtikelModel model=artikelAdapter.getItem(position);
        listener.onItemArtikelPageClickedListener(_judul,model);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // isStart is true only after a page-one response has been applied, so the first onResume
        // after onCreateView usually skips this. Coming back later reloads page one and drops the
        // pages loaded by scrolling.
        if(isStart)
        {
            getDataArtikel(_catid);
        }
    }
}
