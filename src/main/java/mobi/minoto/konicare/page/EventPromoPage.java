/*
 * Shows a paged list of events and promotions fetched from the server, reports the screen and each
 * tapped item to Google Analytics, and hands a tapped item to a registered listener. onCreateView
 * builds the list and calls getDataArtikel for the first page. When the list is scrolled to its
 * end, the scroll listener calls loadmore while nexturl is non-empty, and each response replaces
 * nexturl with the next page's address. The isStart flag is shared by both request callbacks and
 * onResume. It keeps a resume from overlapping a pending first-page load and makes later resumes
 * reload from the first page.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.EventPromoAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.EventPromoModel;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPromoPage extends Fragment implements AdapterView.OnItemClickListener {
    View view;
    ListView listpromo;
    /**
     * Holds the rows of the first page only: getDataArtikel clears and refills it, and loadmore
     * never adds to it.
     */
    ArrayList<EventPromoModel> dataArray = new ArrayList<EventPromoModel>();
    EventPromoAdapter eventPromoAdapter;
    /**
     * Set by regiterForListener and called directly by onItemClick, so it must be registered
     * before the list can be tapped.
     */
    MyOnClickEventPromoPage listener;
    TextView judul;
    RelativeLayout layHeader,layParent;

    /**
     * nexturl holds the next page's address as given by the latest response, and an empty value
     * keeps loadmore from being called. eventpromo_id keeps the ID of the last tapped item as
     * text.
     */
    String nexturl = "", eventpromo_id="";
    /**
     * Cleared by each first-page request and set once its response has been applied. This keeps
     * the onResume that follows onCreateView from starting a second request while the first is
     * still pending.
     */
    boolean isStart = false;

    public interface MyOnClickEventPromoPage {
        void onItemEventPromoPageClickedListener(EventPromoModel eventPromoModel);
    }

    public void regiterForListener(MyOnClickEventPromoPage listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout parameters are not applied here; the
        // returned view is attached by the fragment host.
        view = inflater.inflate(R.layout.event_promo_page, null);

        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        judul = (TextView) view.findViewById(R.id.txt_event);
        judul.setTypeface(fontMusso);
        eventPromoAdapter = new EventPromoAdapter(getActivity(), R.layout.artikel_item_list);
        layHeader = (RelativeLayout) view.findViewById(R.id.menubarlayout);
        layParent = (RelativeLayout) view.findViewById(R.id.lay_parent);
        // Raises the header above its sibling views so it draws over the list, then asks the
        // parent layout to redraw.
        layHeader.bringToFront();
        layParent.invalidate();

        Tracker t = EasyTracker.getInstance(getActivity());
        // The screen name is set on the tracker before the app view hit is sent, so the hit is
        // reported under this name.
        t.set("&cd", "Event & Promo");
        t.send(MapBuilder.createAppView().build());

        listpromo = (ListView) view.findViewById(R.id.eventpromolist);
        listpromo.setAdapter(eventPromoAdapter);
        listpromo.setOnItemClickListener(this);
        // Removing the divider and setting its height to 0 leaves no gap between rows.
        listpromo.setDivider(null);
        listpromo.setDividerHeight(0);

        // Must run after the adapter is created, because getDataArtikel clears it; it also clears
        // isStart, so the onResume that follows does not start another load.
        getDataArtikel();
        listpromo.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // nexturl is empty before the first response and after a response with no next
                // page, so reaching the end of the list then does nothing.
                if (!nexturl.equalsIgnoreCase("")) loadmore();
            }

             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                     int totalItemCount) {
                 super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                 switch (view.getId()) {

                 case R.id.eventpromolist:
                     final int lastItem = firstVisibleItem + visibleItemCount;

                 }

             }

        });
        return view;
    }

    public void getDataArtikel() {
        // Cleared first so that onResume and any pending loadmore response can see that a reload
        // is in progress.
        isStart = false;
        // Both the backing list and the adapter are emptied, so nothing is shown until the new
        // first page arrives.
        dataArray.clear();
        eventPromoAdapter.clear();

        HashMap<String, String> param = new HashMap<String, String>();

        new ApiPostTask(getActivity(), URLCONSTANT._LIST_PROMO, param, true, 1) {

            @Override
            protected void onProgressUpdate(String progress) throws Exception {
                JSONObject o = new JSONObject(progress);
                // A missing nexturl or rows key makes these calls throw before anything reaches
                // the adapter, which leaves isStart false.
                nexturl = o.getString("nexturl");
                JSONArray Jarray = o.getJSONArray("rows");
                if (Jarray instanceof JSONArray) {
                    if(Jarray.length()>0){
                        for(int i=0;i<Jarray.length();i++){
                            JSONObject jsonObject = Jarray.getJSONObject(i);

                            EventPromoModel eventpromoModal = new EventPromoModel();
                            eventpromoModal.setIdEventPromo(jsonObject.getString("id"));
                            eventpromoModal.setTitle(jsonObject.getString("title"));
                            eventpromoModal.setUrlImage(jsonObject.getString("urlimg"));
                            // For example, a response with three rows adds three models here, and
                            // the adapter then shows exactly those three.
                            dataArray.add(eventpromoModal);
                        }

                    }

                    // Runs even when rows is empty, so isStart is still set and an empty list is
                    // shown.
                    eventPromoAdapter.addAll(dataArray);
                    eventPromoAdapter.notifyDataSetChanged();
                    isStart = true;
                }

            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes the adapter directly; no header views are added to this list, so it
        // matches the adapter row.
        EventPromoModel eventPromoModel = eventPromoAdapter.getItem(position);
        eventpromo_id = String.valueOf(eventPromoModel.getIdEventPromo());
        MyLogShow.e("eventpromo id = ", "" + eventpromo_id);

        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        // Sends an event with category "Event & Promo", action "Event Promo ID", the item ID as
        // label and a value of 0.
        tracker.send(MapBuilder.createEvent("Event & Promo",
                "Event Promo ID",
                eventpromo_id,
                Long.decode("0"))
                .build()
        );

        listener.onItemEventPromoPageClickedListener(eventPromoModel);
    }

    public void loadmore() {
        // A fresh list per call, so addAll receives only this page's rows and rows already in the
        // adapter are not added again.
        final ArrayList<EventPromoModel> datamore = new ArrayList<EventPromoModel>();
        HashMap<String, String> parameter = new HashMap<String, String>();

        new ApiPostTask(getActivity(), nexturl, parameter, false, 1) {

            @Override
            protected void onProgressUpdate(String progress) throws Exception {
                // A first-page reload started since this request: its rows replace the list.
                if (!isStart) return;
                JSONObject o = new JSONObject(progress);
                // Replacing nexturl makes the next onLoadMore request the page after this one; an
                // empty value ends paging.
                nexturl = o.getString("nexturl");
                JSONArray Jarray = o.getJSONArray("rows");

                if (Jarray instanceof JSONArray) {
                    if (Jarray.length() > 0) {
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject jb = Jarray.getJSONObject(i);

                            EventPromoModel eventpromoModal = new EventPromoModel();
                            eventpromoModal.setIdEventPromo(jb.getString("id"));
                            eventpromoModal.setTitle(jb.getString("title"));
                            eventpromoModal.setUrlImage(jb.getString("urlimg"));

                            datamore.add(eventpromoModal);
                        }
                        // Appending happens only for a non-empty page, so an empty page leaves the
                        // list untouched.
                        eventPromoAdapter.addAll(datamore);
                        eventPromoAdapter.notifyDataSetChanged();
                        MyLogShow.e("array", "ini aray = " + Jarray.length());
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isStart is true only after a first page has been applied, so every later resume reloads
        // from the first page and drops the pages that loadmore appended.
        if (isStart)
            getDataArtikel();
    }
}
