/*
 * Shows one row per entry of a list passed in at construction, asks a remote service for calendar
 * URLs for each entry, and lets the user open or download the calendar. onCreateView sets the
 * fonts and configures the shared image loader. It then draws the rows through umurAnak and sends
 * one request per entry through postNama. Each successful response overwrites the shared thumb and
 * calndr fields and shows the thumbnail, so the last OK response to arrive decides both. Download
 * taps act only after the response for the final list entry has succeeded. A thumbnail tap
 * forwards calndr to the listener, which must be registered first.
 */
package mobi.minoto.konicare.page;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ImunisasiModel;
import mobi.minoto.konicare.utils.DownloadFileAsync;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.konicare.utils.UrutCounter;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONObject;

public class SehatImunisasiHasilPage extends Fragment implements View.OnClickListener {
    View view;
    RelativeLayout btnDownload;
    Typeface fontMusso;
    ArrayList<ImunisasiModel> arrayData;
    LinearLayout layHasil;
    TextView tvAnakKeTitle, tvAnakUmurTitle;
    RelativeLayout layHeader, layParent;
    ImunisasiModel model = new ImunisasiModel();
    Context context;
    ImageView ivThumb;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    String filePath = "";
    /**
     * Thumbnail and calendar URLs from the most recently arrived OK response; both stay empty
     * until one arrives.
     */
    String thumb = "";
    String calndr = "";
    private int l;
    long free;
    long filesize;
    MyOnclickSehatImunisasiHasilPage listener;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Set only when the response for the last list entry reports OK. Responses for earlier entries
     * never set it, and nothing here clears it.
     */
    boolean donlodGo =  false;

    /**
     * Keeps a reference to the caller's list itself, so the URLs postNama writes into its models
     * are visible to the caller.
     */
    public SehatImunisasiHasilPage(ArrayList<ImunisasiModel> Anak){
        this.arrayData = Anak;
    }
    public void registerForListener(MyOnclickSehatImunisasiHasilPage listener){
        this.listener = listener;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.imunisasihasilpage, null);
        fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setTypeface(fontMusso);
        btnDownload = (RelativeLayout) view.findViewById(R.id.btn_download);
        TextView tvBtnDownload = (TextView) view.findViewById(R.id.tvbtn_download);
        btnDownload.setOnClickListener(this);
        tvBtnDownload.setOnClickListener(this);
        tvBtnDownload.setTypeface(fontMusso);
        layHasil = (LinearLayout) view.findViewById(R.id.lay_hasil);
        layHeader = (RelativeLayout) view.findViewById(R.id.lay_header);
        layParent = (RelativeLayout) view.findViewById(R.id.lay_parent);
        layHeader.bringToFront();
        layParent.invalidate();
        MyLogShow.e("list bdate", "" + arrayData);
        ivThumb = (ImageView) view.findViewById(R.id.iv_thumbclndr);
        ivThumb.setOnClickListener(this);
        // Stub and empty-URI images both use the launcher icon; bitmaps are decoded as RGB_565 and
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher) //Display Stub Image
                .showImageForEmptyUri(R.drawable.ic_launcher)  //If Empty image found
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The singleton is configured here, before postNama's handlers call displayImage on it.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
        umurAnak();
        postNama();
        return view;
    }
    public void umurAnak(){
        // Clearing first lets the method run again without duplicating rows.
        layHasil.removeAllViews();
        for(int i = 0; i < arrayData.size(); i++){
            ImunisasiModel model =  arrayData.get(i);
            MyLogShow.e("nama", model.getNama());
            MyLogShow.e("bData", model.getUmur());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemUmur = inflater.inflate(R.layout.itemimunisasihasil, null);
            // The title fields are reassigned for each row, so after the loop they refer to the
            // last row's views.
            tvAnakKeTitle = (TextView) itemUmur.findViewById(R.id.tv_titleAnakKe);
            tvAnakKeTitle.setTypeface(fontMusso);
            tvAnakUmurTitle = (TextView) itemUmur.findViewById(R.id.tv_titleUmur);
            tvAnakUmurTitle.setTypeface(fontMusso);
            UrutCounter uc =  new UrutCounter();
            // The counter receives the 1-based position as text, so the first entry passes "1".
            String urutStr = uc.UrutIntToString("" + (i+1));
            tvAnakKeTitle.setText("Anak " + urutStr + " Anda, '" + model.getNama() + "' Berumur");
            tvAnakUmurTitle.setText("" +  model.getUmur());
            layHasil.addView(itemUmur);
        }
    }
    public void postNama(){
        for(int j = 0; j < arrayData.size(); j++){
            // Final copies of the index and model for the response handler; m tells the handler
            // whether it belongs to the final entry.
            final int m = j;
            final ImunisasiModel model =  arrayData.get(j);
            MyLogShow.e("tgl lahir=", "" + model.getTglLahir().toString());
            HashMap<String, String> param = new HashMap<>();
            param.put("name", model.getNama().toString());
            // The birthdate is sent in the form returned by getTglLahirYYYYDDMM, while the log
            // above prints getTglLahir.
            param.put("birthdate", model.getTglLahirYYYYDDMM().toString());
            // Requests are started in list order, but nothing here orders their responses.
            new ApiPostTask(getActivity(), URLCONSTANT._IMUNISASI, param, true, 2){
                @Override
                protected void onProgressUpdate(String response) throws Exception {
                    MyLogShow.e("response", "" + response);
                    JSONObject object = new JSONObject(response);
                    // Any result other than OK, compared case-insensitively, leaves the model, the
                    // shared URLs and donlodGo unchanged.
                    if(object.getString("result").equalsIgnoreCase("OK")){
                        model.setUrlThumb(object.getString("calendar_thumb"));
                        model.setUrlCalendar(object.getString("calendar_url"));
                        MyLogShow.e("url thumb", model.getUrlThumb());
                        MyLogShow.e("url calendar", model.getUrlCalendar());
                        thumb = model.getUrlThumb();
                        calndr = model.getUrlCalendar();
                        try{
                            // If displayImage throws, the thumbnail falls back to the launcher
                            // icon.
                            imageLoader.displayImage(thumb, ivThumb,
                                    options,
                                    null);
                        }
                        catch (Exception e){
                            ivThumb.setImageResource(R.drawable.ic_launcher);
                        }
                        MyLogShow.e("M = ", ""+(m+1));
                        MyLogShow.e("Size ", "" + arrayData.size());
                        // Example: with three entries only the handler with m = 2 sets the flag,
                        // whenever its response arrives relative to the others.
                        if((m+1) == arrayData.size()){
                            MyLogShow.e("Download ", "sukses");
                            donlodGo = true;
                        }
                    }
                }
            }.execute();
        }
    }
    public void downnloadCalendar(String clndr){
        // The URL comes from the calndr field, which holds the latest OK response's calendar.
        String urlCalendar = calndr;
        MyLogShow.e("url pake model = ",""+urlCalendar);
        // Saves as calendar.png with the imunisasi argument; once the task reports the finished
        // path, the file is passed to scanMedia and a dialog confirms the download.
        new DownloadFileAsync(getActivity(), "calendar.png", "imunisasi"){
            @Override
            protected void onProgressFinish(String response) throws Exception {
                scanMedia(response);
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Sehat Imunisasi");
                alertDialogBuilder.setMessage("Jadwal imunisasi berhasil diunduh")
                        .setCancelable(true).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }.execute(urlCalendar);
    }
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file so the media scanner indexes it
     * and the image becomes visible to gallery apps.
     */
    private void scanMedia(String path) {
        MyLogShow.e("pathnya", "" + path);
        File scanFile = new File(path);
        Uri contentUri = Uri.fromFile(scanFile);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        getActivity().sendBroadcast(scanFileIntent);

    }


    @Override
    public void onClick(View v) {
        // The thumbnail, the download panel and its label share this handler; the two download
        // targets behave the same way.
        switch (v.getId()){
            case R.id.iv_thumbclndr :
                // Passes the view id and the current calendar URL, which is still empty if no OK
                // response has arrived.
                listener.onItemSehatImunisasiHasilPageClickedListener(v.getId(), calndr);
                break;
            case R.id.btn_download :
                MyLogShow.e("donlodgo", "" + donlodGo);
                if(donlodGo) {
                    downnloadCalendar(calndr);
                }
                break;
            case R.id.tvbtn_download :
                MyLogShow.e("donlodgo", "" + donlodGo);
                if(donlodGo) {
                    downnloadCalendar(calndr);
                }
                break;
        }
    }
    private void initImageLoader() {
        context = getActivity().getApplicationContext();
        int memoryCacheSize;
        // On ECLAIR and later the cache gets an eighth of the app's memory class, using integer
        // division. Example: memClass 64 gives 64 / 8 = 8, so 8 * 1024 * 1024 = 8388608 bytes.
        // Older versions get 2 * 1024 * 1024 = 2097152 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        // Configures the process-wide loader singleton, and it runs on every onCreateView.
        ImageLoader.getInstance().init(config);
    }
    public interface MyOnclickSehatImunisasiHasilPage{
        /**
         * Receives the clicked view's id and the calendar URL.
         */
        public void onItemSehatImunisasiHasilPageClickedListener(int ID, String strUrl);
    }
}
