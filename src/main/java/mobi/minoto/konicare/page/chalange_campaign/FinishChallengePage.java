/*
 * Shows the end of a challenge: a fun-fact text fetched for the product, and a button that plays
 * the challenge video. The constructor keeps a PromoModel and a JSON string. onCreateView measures
 * free external storage once and posts the model's prodid to the fun-fact endpoint. A tap on the
 * button parses the stored JSON in init. init plays a file already saved under Konicare on
 * external storage, or downloads it when there is room and then opens VideoActivity with the saved
 * path, the share URL and the thumbnail.
 */
package mobi.minoto.konicare.page.chalange_campaign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.VideoActivity;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.PromoModel;
import mobi.minoto.konicare.utils.DownloadFileAsync;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishChallengePage extends Fragment implements View.OnClickListener {

    PromoModel model;
    String response;
    Button BtnWatchVideo;
    MyOnclickFinishChallengePage listener;

    public void registerForListener(MyOnclickFinishChallengePage listener) {
        this.listener = listener;
    }
    View view;

    /**
     * strJson must contain urlvideo, urlvideo_share, urlvideo_thumb and videosize. It is parsed
     * only when the button is tapped, so a bad value shows up then, not at construction.
     */
    public FinishChallengePage(PromoModel model, String strJson) {

        this.model = model;
        response = strJson;
    }

    TextView tvTitle, tvDesc;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.finish_challange, null);

        BtnWatchVideo = (Button)view.findViewById(R.id.BtnWatchVideo);
        BtnWatchVideo.setOnClickListener(this);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvDesc = (TextView)view.findViewById(R.id.tvDesc);


        // Free space is read only once, here; init compares each download against this value.
        free = freeMemory();
        MyLogShow.e("free space", "" + free);
        prodid = model.getProdid();
        MyLogShow.e("prodid", prodid);
        setFunFact(prodid);

        return view;
    }


    /**
     * The text views change only when status is OK, in any letter case; otherwise they keep the
     * layout's text. A response without status, or without msg when status is OK, throws
     * JSONException from getString.
     */
    public void setFunFact(String prodid){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("prodid", prodid);

        new ApiPostTask(getActivity(), URLCONSTANT._FUN_FACT, param, true, 2) {

            @Override
            protected void onProgressUpdate(String response) throws Exception {

                JSONObject object = new JSONObject(response);
                String result = object.getString("status");
                MyLogShow.e("result funfact", result);
                if(result.equalsIgnoreCase("OK")){
                    tvTitle.setText("FUN FACT!");
                    tvDesc.setText(object.getString("msg"));
                }

            }
        }.execute();

    }


    long filesize, free;
    public long freeMemory()
    {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long free = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();

        return free;
    }
    String  prodid;

    /**
     * Here an existing file is played whatever its length; it is not compared with videosize. The
     * download branch needs a non-empty URL and free space strictly greater than videosize.
     */
    public void init(String response) throws JSONException
    {
        JSONObject objItem = new JSONObject(response);
        String urlVideo = objItem.getString("urlvideo");
        String urlVideoShare = objItem.getString("urlvideo_share");
        String urlImageThumb = objItem.getString("urlvideo_thumb");
        filesize = Long.parseLong(objItem.getString("videosize"));


        // The file name is segment 6 of the URL split on "/". The download saves under the same
        // name, so the exists check finds the file on a later tap.
        final String vName = urlVideo.split("/")[6];

        MyLogShow.e("vdeopath", Environment.getExternalStorageDirectory() +
                "/Konicare/" + vName);

        File vfile = new File(Environment.getExternalStorageDirectory() + "/Konicare", "" + vName);
        if (vfile.exists()) {
            MyLogShow.e("donlodv", "file exist");
            Intent i = new Intent(getActivity(), VideoActivity.class);
            // Launching an existing file passes an empty share URL and the "vidogalery" host tag,
            // while the download path passes the real share URL and "finishchlng".
            i.putExtra("path", Environment.getExternalStorageDirectory() + "/Konicare/" + vName);
            i.putExtra("shareurlvid", "");
            i.putExtra("imgthumb", urlImageThumb);
            i.putExtra("hostpage", "vidogalery");
            getActivity().startActivity(i);
        } else {
            MyLogShow.e("donlodv", "file not exist");
            if (!urlVideo.equalsIgnoreCase("") && free > filesize) {
                downnloadVideo(urlVideo, urlImageThumb, urlVideoShare);

            } else {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // set title
                alertDialogBuilder.setTitle("Watch Video");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Media penyimpanan internal anda tidak mencukupi!")
                        .setCancelable(true)
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BtnWatchVideo:


                try {
                    // A parsing failure is only printed, and the tap then does nothing further.
                    init(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }
    /**
     * When the download completes, the callback receives the saved path and launches VideoActivity
     * with the share URL, the thumbnail and the finishchlng host tag.
     */
    public void  downnloadVideo(String urString ,final String urlImageThumb ,final String urlVideoShare){

        final String vName = urString.split("/")[6];
        new DownloadFileAsync(getActivity(), vName, "video") {

            @Override
            protected void onProgressFinish(String response)
                    throws Exception {

                MyLogShow.e("Path = ", response);
                Intent i = new Intent(getActivity(), VideoActivity.class);
                i.putExtra("path", response);
                i.putExtra("shareurlvid", urlVideoShare);
                i.putExtra("imgthumb", urlImageThumb);
                i.putExtra("hostpage", "finishchlng");
                getActivity().startActivity(i);

            }

        }.execute(urString);
    }

    public interface MyOnclickFinishChallengePage {
        void onItemFinishChallengePageClickedListener(int id);
    }
}
