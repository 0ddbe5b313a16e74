/*
 * Shows a paged list of notifications fetched from the server and hands a tapped notification to a
 * listener shared by all instances. onCreateView sets up the list and its scroll listener, then
 * getDataArtikel loads the first page. When the list is scrolled to its end, loadmore fetches the
 * page at nexturl and appends it. Each response replaces nexturl. isStart, read by onResume and by
 * loadmore's callback, tells whether a completed first page is on screen.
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

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.NotifikasiAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.NotifikasiModel;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifikasiPage extends Fragment implements AdapterView.OnItemClickListener {
    ListView lvNotif;
    View view;
    TextView menuNotifikasi;
    /**
     * Holds first-page rows only; loadmore appends through its own list.
     */
    ArrayList<NotifikasiModel> dataArray = new ArrayList<NotifikasiModel>();
    RelativeLayout parentlayout,menubarlayout;
    NotifikasiAdapter notifikasiAdapter;
    /**
     * Static, so one listener is shared by every instance, and a later registerForListener call on
     * any instance replaces it for all of them.
     */
    static MyOnclickNotifikasiPage listener;

    /**
     * Cleared by each first-page request and set once its response has been applied. The
     * onResume that follows onCreateView therefore does not start a duplicate request.
     */
    boolean isStart;
    /**
     * Address of the next page from the latest response; an empty value means none is known, which
     * keeps onLoadMore from calling loadmore.
     */
    String nexturl = "";

    public interface MyOnclickNotifikasiPage {
        void onItemNotifikasiPageClickedListener(NotifikasiModel notifikasiModel);
    }

    public void registerForListener(MyOnclickNotifikasiPage listener) {
        NotifikasiPage.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notifikasi_page, null);

        notifikasiAdapter = new NotifikasiAdapter(getActivity(), R.layout.item_notifikasi);

        lvNotif = (ListView) view.findViewById(R.id.listviewnotifikasi);
        // The adapter is attached before getDataArtikel runs, so the first page's rows appear as
        // soon as they are added.
        lvNotif.setAdapter(notifikasiAdapter);
        lvNotif.setOnItemClickListener(this);
        lvNotif.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // nexturl is empty before the first response and after a response with no next
                // page, so scrolling to the end then does nothing.
                if (!nexturl.equalsIgnoreCase("")) {
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                switch (view.getId()) {

                    case R.id.listviewartikel:
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        MyLogShow.e("visible item count = ", "" + visibleItemCount);
                        MyLogShow.e("last in screen = ", "" + lastItem);

                }

            }

        });


        parentlayout = (RelativeLayout) view.findViewById(R.id.parentlayoutartikel);
        menubarlayout = (RelativeLayout) view.findViewById(R.id.menubarlayout);
        // Raises the header above its siblings so it draws over the list, then asks the parent
        // layout to redraw.
        menubarlayout.bringToFront();
        parentlayout.invalidate();

        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        menuNotifikasi = (TextView) view.findViewById(R.id.txt_judul_menu_artikel);
        menuNotifikasi.setTypeface(fontMusso);

        // Called after the adapter exists, because it clears the adapter first; clearing isStart
        // here also stops the following onResume from requesting again.
        getDataArtikel();

        return view;
    }


    public void getDataArtikel() {
        // Cleared before the request so that a pending loadmore response is ignored and onResume
        // does not start an overlapping load.
        isStart = false;
        dataArray.clear();
        notifikasiAdapter.clear();

        HashMap<String, String> param = new HashMap<String, String>();

        new ApiPostTask(getActivity(), URLCONSTANT._LISTNOTIFICATION, param, true, 1) {

            @Override
            protected void onProgressUpdate(String progress) throws Exception {
                JSONObject o = new JSONObject(progress);
                // Read before the rows, so a response missing nexturl throws before any row is
                // parsed, and isStart stays false.
                nexturl = o.getString("nexturl");
                // Notifications come under the key data rather than rows; each item must carry all
                // six string fields, or getString throws and nothing reaches the adapter.
                JSONArray Jarray = o.getJSONArray("data");
                if (Jarray instanceof JSONArray) {

                    if (Jarray.length() > 0) {
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject jsonObject = Jarray.getJSONObject(i);

                            NotifikasiModel notifikasiModel = new NotifikasiModel();
                            notifikasiModel.setNotifID(jsonObject.getString("id"));
                            notifikasiModel.setPageType(jsonObject.getString("pagetype"));
                            notifikasiModel.setParamID(jsonObject.getString("param_id"));
                            notifikasiModel.setParamURL(jsonObject.getString("param_url"));
                            notifikasiModel.setTitle(jsonObject.getString("title"));
                            notifikasiModel.setText(jsonObject.getString("text"));

                            dataArray.add(notifikasiModel);
                        }
                    }
                    // Runs even for an empty array, so an empty first page still sets isStart.
                    notifikasiAdapter.addAll(dataArray);
                    notifikasiAdapter.notifyDataSetChanged();
                    isStart = true;
                }

            }
        }.execute();
    }


    public void loadmore() {
        // A new list per call means only this page's rows reach addAll, and earlier rows stay as
        // they are.
        final ArrayList<NotifikasiModel> dataMore = new ArrayList<NotifikasiModel>();
        HashMap<String, String> parameter = new HashMap<String, String>();

        new ApiPostTask(getActivity(), nexturl, parameter, false, 1) {

            @Override
            protected void onProgressUpdate(String progress) throws Exception {
                // A first-page reload started since this request: its rows replace the list.
                if (!isStart) return;
                JSONObject o = new JSONObject(progress);
                // Advancing nexturl here makes the next onLoadMore request the page after this
                // one.
                nexturl = o.getString("nexturl");
                JSONArray Jarray = o.getJSONArray("data");

                if (Jarray instanceof JSONArray) {
                    if (Jarray.length() > 0) {
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject jb = Jarray.getJSONObject(i);

                            NotifikasiModel notifikasiModel = new NotifikasiModel();
                            notifikasiModel.setNotifID(jb.getString("id"));
                            notifikasiModel.setPageType(jb.getString("pagetype"));
                            notifikasiModel.setParamID(jb.getString("param_id"));
                            notifikasiModel.setParamURL(jb.getString("param_url"));
                            notifikasiModel.setTitle(jb.getString("title"));
                            notifikasiModel.setText(jb.getString("text"));

                            dataMore.add(notifikasiModel);
                        }
                        // For example, with 20 rows shown and a page of 10 arriving, the adapter
                        // holds 30 rows after this call.
                        notifikasiAdapter.addAll(dataMore);
                        notifikasiAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume after one has been shown, discarding any appended
        // pages.
        if (isStart)
            getDataArtikel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MyLogShow.e("pos", "" + position);
        // position maps straight to the adapter row, since no header views are added to this list.
        NotifikasiModel notifikasiModel = notifikasiAdapter.getItem(position);
        MyLogShow.e("pos", "" + notifikasiModel.getParamURL());
        // Passes the whole model, including page type and parameters, to the static listener
        // shared by all instances.
        listener.onItemNotifikasiPageClickedListener(notifikasiModel);

    }
}
