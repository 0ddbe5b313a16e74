/*
 * Lists the daily challenges of one chosen product and lets the user open the unlocked ones or
 * read the locked ones. The constructor keeps the product and a JSON payload. onCreateView parses
 * that payload into the list at once; onResume then posts to the challenge-list endpoint for that
 * product and replaces the rows with the fresh response. Both paths set UserProductId, which a
 * click on an open challenge passes to the registered listener together with the row's data. A
 * click on a locked row shows its day and description in an overlay panel, and a tap hides the
 * panel again.
 */
package mobi.minoto.konicare.page.chalange_campaign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.VideoActivity;
import mobi.minoto.konicare.adapter.ChallengeItemAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ChallengeModel;
import mobi.minoto.konicare.model.PromoModel;
import mobi.minoto.konicare.utils.DownloadFileAsync;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDaysChalange extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    ListView listView;
    ChallengeItemAdapter adapter;
    View view;
    /**
     * Challenge-list JSON given at construction. init parses it once per view creation.
     */
    String response;
    /**
     * User-product id from the latest parsed response. It is null until init or refresh succeeds,
     * and onItemClick skips the listener while it is null.
     */
    String UserProductId;

    ArrayList<ChallengeModel> dataArray = new ArrayList<ChallengeModel>();

    RelativeLayout layChllngDesc;
    TextView tvTitle, tvDesc;
    /**
     * The chosen product. refresh appends its prodid to the challenge-list URL.
     */
    PromoModel model;

    MyOnclickTaskDaysChalange listener;
    public interface  MyOnclickTaskDaysChalange{
        public void onItemTaskDaysChalangeClickedListener(int cId,String userProductId,String chalangeId,String title,String desc,ChallengeModel model);
    }

    public void registerForListener(MyOnclickTaskDaysChalange listener) {
        this.listener = listener;
    }

    /**
     * Holds the last row built by init, or the last locked row that was clicked. refresh builds
     * its rows in its own local instead.
     */
    ChallengeModel modelChallenge;
    public TaskDaysChalange(PromoModel model,String response) {
        this.model = model;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.daysofchalange, null);

        overrideFonts(getActivity(), view);




        // Description overlay, shown for locked rows and hidden again by onClick.
        layChllngDesc = (RelativeLayout) view.findViewById(R.id.layChallengeDesc);
        layChllngDesc.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tvChlngHriKe);
        tvDesc = (TextView) view.findViewById(R.id.tvChlngDesc);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The adapter must exist before init runs, because init adds the parsed rows to it.
        adapter = new ChallengeItemAdapter(getActivity(), R.layout.itemlistviewcomplate);
        listView.setAdapter(adapter);

        // If the payload is malformed or a key is missing, the list stays empty until refresh
        // answers. The exception is only printed.
        try {
            init(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    public void init(String response) throws JSONException {
        JSONObject objItem = new JSONObject(response);
        UserProductId = objItem.getString("userprodid");
        // These two reads keep nothing. org.json's getString throws when a key is absent, so init
        // fails before reaching the rows unless both keys are present.
        objItem.getString("urlvideo");
        objItem.getString("urlvideo_thumb");
        JSONArray jsonArray = objItem.getJSONArray("rows");
        if(jsonArray instanceof JSONArray) {
            // A view built again reads the payload again: the rows replace the kept ones.
            dataArray.clear();
            if(jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    modelChallenge = new ChallengeModel();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    modelChallenge.setChallengeid(jsonObject.getString("challengeid"));
                    modelChallenge.setNumday(jsonObject.getString("numday"));
                    modelChallenge.setTitle(jsonObject.getString("title"));
                    modelChallenge.setDesc(jsonObject.getString("desc"));
                    modelChallenge.setIsfinish(jsonObject.getString("isfinish"));
                    modelChallenge.setIslock(jsonObject.getString("islock"));

                    dataArray.add(modelChallenge);
                }
            }
            // The adapter is built with the view, so it gets only these rows. The refresh started
            // in onResume clears and replaces this list once its response arrives.
            adapter.addAll(dataArray);
        }
    }

    /**
     * Downloads the URL into temp.mp4 through DownloadFileAsync. VideoActivity is started only
     * from the finish callback, with the saved path and the thumbnail URL as extras.
     */
    public void downnloadVideo(String urString, final String urlImageThumb){
        new DownloadFileAsync(getActivity(),"temp.mp4","video"){
            @Override
            protected void onProgressFinish(String result) throws Exception {
                MyLogShow.e("Path = ",result);

                Intent i = new Intent(getActivity(),VideoActivity.class);
                i.putExtra("path",result);
                i.putExtra("imgthumb",urlImageThumb);
                getActivity().startActivity(i);
            }
        }.execute(urString);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChallengeModel modelData = adapter.getItem(position);
        // Only rows that are both unlocked and unfinished reach the listener, with id 0. Finished
        // rows, locked or not, do nothing on click.
        if (modelData.getIslock().equalsIgnoreCase("0") && modelData.getIsfinish().equalsIgnoreCase("0")) {
            if (UserProductId != null) {
                listener.onItemTaskDaysChalangeClickedListener(0, UserProductId, modelData.getChallengeid(), modelData.getTitle(), modelData.getDesc(),modelData);
            }
        } else if (modelData.getIslock().equalsIgnoreCase("1") && modelData.getIsfinish().equalsIgnoreCase("0")) {
            // Example: islock "1", isfinish "0" and numday "5" show the title "CHALLANGE - HARI KE
            // 5" with the row's description below it.
            modelChallenge = adapter.getItem(position);
            layChllngDesc.setVisibility(View.VISIBLE);
            tvTitle.setText("CHALLANGE - HARI KE " + modelChallenge.getNumday());
            tvDesc.setText("" + modelChallenge.getDesc());
        }
    }

    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }

            }else if ((v instanceof TextView)) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(),"Museo_Slab_500.ttf"));
            }else if ((v instanceof Button)) {
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(),"Museo_Slab_500.ttf"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh(){
        HashMap<String, String> parameter = new HashMap<String, String>();
        // prodid is joined straight onto the URL constant with no separator, so it becomes the
        // final characters of the request path.
        new ApiPostTask(getActivity(), URLCONSTANT._HBD_LIST_CHALLENGE+model.getProdid(), parameter, true, 1) {
            @Override
            protected void onProgressUpdate(String result) throws Exception {
                // Clearing inside the response callback keeps the rows from init visible until the
                // fresh rows arrive.
                dataArray.clear();
                adapter.clear();
                JSONObject objItem = new JSONObject(result);
                UserProductId = objItem.getString("userprodid");
                JSONArray jsonArray = objItem.getJSONArray("rows");
                if(jsonArray instanceof JSONArray) {
                    if(jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ChallengeModel modelChallenge = new ChallengeModel();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            modelChallenge.setChallengeid(jsonObject.getString("challengeid"));
                            modelChallenge.setNumday(jsonObject.getString("numday"));
                            modelChallenge.setTitle(jsonObject.getString("title"));
                            modelChallenge.setDesc(jsonObject.getString("desc"));
                            modelChallenge.setIsfinish(jsonObject.getString("isfinish"));
                            modelChallenge.setIslock(jsonObject.getString("islock"));
                            dataArray.add(modelChallenge);
                        }
                    }
                    // Unlike init, this runs after the list is on screen, so notifyDataSetChanged
                    // makes it redraw with the new rows.
                    adapter.addAll(dataArray);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layChallengeDesc:
                // A tap on the shown panel hides it. Only a locked-row click shows the panel
                // again.
                if (layChllngDesc.getVisibility() == View.VISIBLE) {
                    layChllngDesc.setVisibility(View.GONE);
                }
                break;
        }
    }
}
