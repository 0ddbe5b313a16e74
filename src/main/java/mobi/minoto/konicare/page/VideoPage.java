/*
 * Shows a paged list of gallery videos fetched from a server, and on a tap either plays a video
 * from local storage or downloads it first. onCreateView builds the list, logs a screen view,
 * measures free external storage once and loads the first page; the scroll listener then calls
 * getLoadMore while the server's nexturl still points to another page. Both loaders parse the same
 * row fields into VideoModel objects and keep dataArray and the adapter in step. onItemClick
 * compares a file under Konicare on external storage with the size the server reports. A match
 * launches VideoActivity directly; otherwise init checks the URL and the free space before
 * downnloadVideo fetches the file and launches VideoActivity with the saved path.
 */
package mobi.minoto.konicare.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.VideoActivity;
import mobi.minoto.konicare.adapter.GalleryVideoAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.VideoModel;
import mobi.minoto.konicare.utils.DownloadFileAsync;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPage extends Fragment implements AdapterView.OnItemClickListener {
    MyOnClickVideoPage listener;
    View view;
    GalleryVideoAdapter videoAdapter;
    ListView listvideo;
    RelativeLayout layHeader, layParent;
    /**
     * Holds the same items as the adapter: it is emptied on a fresh load and appended to on each
     * further page.
     */
    ArrayList<VideoModel> dataArray = new ArrayList<VideoModel>();
    VideoModel model = new VideoModel();
    /**
     * Address of the next page as the last response gave it. It is empty until the first response,
     * and it is the text "null" when the server sends a JSON null, because getString turns that
     * into a string.
     */
    String nexturl = "";

    public void regiterForListener(MyOnClickVideoPage listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_page,null);
        videoAdapter = new GalleryVideoAdapter(getActivity(), R.layout.video_item_list);

        layHeader = (RelativeLayout)view.findViewById(R.id.videomenubarlayout);
        layParent = (RelativeLayout)view.findViewById(R.id.lay_parent);
        // Moves the header to the top of its parent's drawing order so the list scrolling beneath
        // does not cover it; invalidate then asks the parent to redraw in the new order.
        layHeader.bringToFront();
        layParent.invalidate();
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        ((TextView)view.findViewById(R.id.txt_event)).setTypeface(fontMusso);

        // Google Analytics
        Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
        // The screen name is set on the tracker before the app-view hit is built, so the hit
        // carries this name.
        v3EasyTracker.set("&cd","Video Gallery"); // Page title
        v3EasyTracker.send(MapBuilder.createAppView().build());


        listvideo = (ListView)view.findViewById(R.id.videolist);
        listvideo.setOnItemClickListener(this);
        listvideo.setDivider(null);
        listvideo.setDividerHeight(5);
        listvideo.setAdapter(videoAdapter);
        // Free space is measured only once, here. init compares every download against this
        // snapshot, so finished downloads do not lower it.
        free = freeMemory();
        MyLogShow.e("free space", "" + free);


        getDataArtikel();
        listvideo.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Skips the request when the last response named no further page, either as an
                // empty string or as a JSON null read back as "null".
                if(!nexturl.equalsIgnoreCase("") && !nexturl.equalsIgnoreCase("null")){
                    getLoadMore();
                }
            }
        });

        return view;
    }


    /**
     * Starts a fresh load of the first gallery page. Both lists are emptied before the request, so
     * calling this again does not duplicate rows. The callback reads nexturl and the rows array; a
     * missing key makes getString or getJSONArray throw JSONException.
     */
    public void getDataArtikel() {
        dataArray.clear();
        videoAdapter.clear();
        HashMap<String, String> param = new HashMap<String, String>();


        new ApiPostTask(getActivity(), URLCONSTANT._HBD_MEDIA_GALLERY_VIDEOS, param, true, 1) {

            @Override
            protected void onProgressUpdate(String response) throws Exception {
                JSONObject object = new JSONObject(response);

                nexturl = object.getString("nexturl");
                JSONArray Jarray = object.getJSONArray("rows");

                if(Jarray instanceof JSONArray){
                    if(Jarray.length() > 0){
                        for (int i = 0; i < Jarray.length(); i++) {

                            JSONObject jsonObject = Jarray.getJSONObject(i);

                            VideoModel model = new VideoModel();
                            model.setVideoID(jsonObject.getInt("id"));
                            model.setUserID(jsonObject.getInt("userid"));
                            model.setVideo_Size(jsonObject.getString("video_size"));
                            model.setUrlVideo(jsonObject.getString("url_video"));
                            model.setVideoThumb(jsonObject.getString("urlvideo_thumb"));
                            model.setCreated_Date(jsonObject.getString("created_date"));


                            dataArray.add(model);
                        }
                    }
                    // Adds the whole parsed page at once. Because dataArray was emptied first, the
                    // adapter ends up holding exactly this page's rows.
                    videoAdapter.addAll(dataArray);
                    videoAdapter.notifyDataSetChanged();

                }
            }
        }.execute();
    }




    /**
     * Requests the page at nexturl and appends its rows. Each response overwrites nexturl, so
     * every load-more follows the chain of pages the server returns. Rows go into dataArray and
     * the adapter one at a time, so both lists keep the same order.
     */
    public void getLoadMore() {

        HashMap<String, String> param = new HashMap<String, String>();


        new ApiPostTask(getActivity(), nexturl, param, true, 1) {

            @Override
            protected void onProgressUpdate(String response) throws Exception {
                JSONObject object = new JSONObject(response);

                nexturl = object.getString("nexturl");

                JSONArray Jarray = object.getJSONArray("rows");

                if(Jarray instanceof JSONArray){
                    if(Jarray.length() > 0){
                        for (int i = 0; i < Jarray.length(); i++) {

                            JSONObject jsonObject = Jarray.getJSONObject(i);

                            VideoModel model = new VideoModel();
                            model.setVideoID(jsonObject.getInt("id"));
                            model.setUserID(jsonObject.getInt("userid"));
                            model.setVideo_Size(jsonObject.getString("video_size"));
                            model.setUrlVideo(jsonObject.getString("url_video"));
                            model.setVideoThumb(jsonObject.getString("urlvideo_thumb"));
                            model.setCreated_Date(jsonObject.getString("created_date"));


                            dataArray.add(model);
                            videoAdapter.add(model);
                        }
                    }

                }
            }
        }.execute();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the adapter so that the position matches the row the user sees.
        model = videoAdapter.getItem(position);
        video_id = String.valueOf(model.getVideoID());

        MyLogShow.e("video id = ", "" + video_id);

        // Google Analytics Events
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        // Long.decode("0") gives an event value of 0.
        easyTracker.send(MapBuilder
                .createEvent("Video",     // Event category (required)
                        "VideoID",  // Event action (required)
                        video_id,   // Event label
                        Long.decode("0")            // Event value
                )
                .build()
        );


        int current_size = 0;

        String vName = model.getUrlVideo().split("/")[6];
        MyLogShow.e("vdeopath", Environment.getExternalStorageDirectory() +
                "/Konicare/" + vName);

        File vfile = new File(Environment.getExternalStorageDirectory() + "/Konicare", "" + vName);
        if (vfile.exists()) {

            // The file length is parsed back as an int, so a file above 2,147,483,647 bytes makes
            // parseInt throw NumberFormatException.
            current_size = Integer.parseInt(String.valueOf(vfile.length()));

            int true_size = Integer.parseInt(model.getVideo_Size());


            // A saved file is played only when its byte count equals the server's video_size. A
            // partial or different file, say 3,000 bytes against 5,000, is downloaded again
            // through init.
            if (current_size == true_size) {

                MyLogShow.e("donlodv", "file exist");
                Intent i = new Intent(getActivity(), VideoActivity.class);
                i.putExtra("path", Environment.getExternalStorageDirectory() + "/Konicare/" + vName);
                i.putExtra("shareurlvid", "");
                i.putExtra("imgthumb", model.getVideoThumb());
                i.putExtra("hostpage", "vidogalery");
                getActivity().startActivity(i);
            } else {
                MyLogShow.e("donlodv", "file not exist");
                init(model);
            }
        } else {
            MyLogShow.e("donlodv", "file not exist");
            init(model);
        }



    }
    public interface MyOnClickVideoPage {
        void onItemVideoPageClickedListener(int id);
    }


    /**
     * Returns the available bytes on the external storage, where the videos are saved. The cast to
     * long comes before the multiply so large volumes do not overflow int. For example, 1,000,000
     * blocks × 4096 = 4,096,000,000, which is above 2,147,483,647.
     */
    public long freeMemory()
    {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long free = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();

        return free;
    }

    /**
     * filesize holds the size from the most recent init call; free is set once in onCreateView.
     */
    long filesize, free;
    String  video_id = "";

    /**
     * Downloads only when the URL is non-empty and the free space measured at view creation is
     * strictly greater than the video size. For example, 50,000,000 free bytes against a
     * 40,000,000-byte video passes, but equal values do not. Every other case, including an empty
     * URL, shows the same dialog. video_Size must parse as a long, or parseLong throws.
     */
    public void init(VideoModel model)
    {
        String urlVideo = model.getUrlVideo();
        String urlImageThumb = model.getVideoThumb();
        filesize = Long.parseLong(model.getVideo_Size());

        if(!urlVideo.equalsIgnoreCase("")&& free>filesize)
        {

            downnloadVideo(urlVideo, urlImageThumb);


        }
        else
        {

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
    /**
     * Saves the file under URL segment 6, the same name onItemClick looks for, so a finished
     * download is found on the next tap. When the download completes, the callback receives the
     * saved path and opens VideoActivity with it, an empty share URL and the thumbnail.
     */
    public void downnloadVideo(String urString ,final String urlImageThumb) {

        final String[] videoName = urString.split("/");

        new DownloadFileAsync(getActivity(), videoName[6], "video") {

            @Override
            protected void onProgressFinish(String response)
                    throws Exception {

                MyLogShow.e("Path = ", response);
                Intent i = new Intent(getActivity(), VideoActivity.class);
                i.putExtra("path", response);
                i.putExtra("shareurlvid", "");
                i.putExtra("imgthumb", urlImageThumb);
                i.putExtra("hostpage", "vidogalery");
                getActivity().startActivity(i);

            }

        }.execute(urString);
    }
}
