/*
 * Lets the user pick or upload a receipt photo, with two states kept in the static field mode. In
 * "pilih" mode both buttons just report their id to the registered listener. In "upload" mode the
 * buttons read YA/TIDAK. One switches back to "pilih" on the page itself. The other sends the file
 * at the static path, or an empty file when path is null, to the receipt upload endpoint along
 * with userProdId. onResume redraws the labels and visibility to match mode, so state set before
 * the view exists, through the constructor or from outside, shows up when the page resumes.
 */
package mobi.minoto.konicare.page;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.UploaderEditTask;

public class StrukPage extends Fragment implements View.OnClickListener{

    RelativeLayout btnTakePicture;
    RelativeLayout BtnUnggah;
    ImageView imageStruk;
    View view;

    ImageView iconAmbil;
    ImageView iconUnggah;
    TextView tvAmbil;
    TextView tvUnggah;

    TextView tvTitle;
    LinearLayout layTitlePilih;

    /**
     * Static, so every instance shares it; when it is null the upload branch sends a freshly
     * created empty file instead.
     */
    public static String path;
    /**
     * Static and shared across instances; written by the constructor and the YA branch, read by
     * onResume and onClick.
     */
    public static  String mode;
    String userProdId;

    /****************start interface listener************/
    public interface MyOnclickThreadStrukPage {

        void onItemThreadStrukPageClickedListener(int id, ImageView image, String mode);

    }

    /**
     * Required in both modes: it is called directly in "pilih" mode and after a successful upload.
     */
    MyOnclickThreadStrukPage listener;
    public void registerForListener(MyOnclickThreadStrukPage listener) {
        this.listener = listener;
    }
    /*****************end interface listener************/

    public StrukPage(String userProdId, String mode){
        // Writes the class-wide mode, so building a new page changes the mode of any existing
        // instance as well.
        this.userProdId = userProdId;
        StrukPage.mode=mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.syarat_struk_page, null);
        BtnUnggah = (RelativeLayout)view.findViewById(R.id.BtnUnggah);
        btnTakePicture = (RelativeLayout)view.findViewById(R.id.btnTakePicture);
        imageStruk = (ImageView)view.findViewById(R.id.imageViewStruk);
        btnTakePicture.setOnClickListener(this);
        BtnUnggah.setOnClickListener(this);

        iconAmbil = (ImageView)view.findViewById(R.id.ivIconPhoto);
        iconUnggah = (ImageView)view.findViewById(R.id.ivIconUnggah);
        tvAmbil = (TextView)view.findViewById(R.id.tvBtnAmbilPhoto);
        tvUnggah = (TextView)view.findViewById(R.id.tvBtnUngahFoto);

        tvTitle = (TextView)view.findViewById(R.id.titleUploadPhoto);
        layTitlePilih = (LinearLayout)view.findViewById(R.id.layTitleBuatPilihFoto);

        // Walks the whole inflated tree once and applies the custom font.
        overrideFonts(getActivity(),view);

        return view;
    }

    @Override
    public void onResume() {
     super.onResume();

        // Any value other than "upload", compared without regard to case, gives the choose-photo
        // layout.
        if(mode.equalsIgnoreCase("upload")){
            //lagi upload foto
            MyLogShow.e("mode onresume","upload");
            tvTitle.setVisibility(View.VISIBLE);
            layTitlePilih.setVisibility(View.GONE);
            iconAmbil.setVisibility(View.GONE);
            iconUnggah.setVisibility(View.GONE);
            tvAmbil.setText("YA");
            tvUnggah.setText("TIDAK");
            btnTakePicture.setOnClickListener(this);
            BtnUnggah.setOnClickListener(this);
        }else{
            //lagi pilih mau unggah otu ambil
            MyLogShow.e("mode onresume","pilih");
            tvTitle.setVisibility(View.GONE);
            layTitlePilih.setVisibility(View.VISIBLE);
            iconAmbil.setVisibility(View.VISIBLE);
            iconUnggah.setVisibility(View.VISIBLE);
            tvAmbil.setText("AMBIL FOTO");
            tvUnggah.setText("UNGGAH FOTO");
            btnTakePicture.setOnClickListener(this);
            BtnUnggah.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        if(mode.equalsIgnoreCase("upload")){
            //lagi upload foto
            MyLogShow.e("mode onclick","upload");
            switch (v.getId()){

                // Switches the page in place to the choose layout; later taps go through the
                // "pilih" branch until mode is set to "upload" again.
                case R.id.btnTakePicture:
                    //ganti tombol YA menjadi takepicture
                    tvTitle.setVisibility(View.GONE);
                    layTitlePilih.setVisibility(View.VISIBLE);
                    iconAmbil.setVisibility(View.VISIBLE);
                    iconUnggah.setVisibility(View.VISIBLE);
                    tvAmbil.setText("AMBIL FOTO");
                    tvUnggah.setText("UNGGAH FOTO");
                    btnTakePicture.setOnClickListener(this);
                    BtnUnggah.setOnClickListener(this);
                    mode = "pilih";
                    break;
                case R.id.BtnUnggah:
                    //upload ke server bersamaan dengan userprodid nya

                    File f;
                    // A path set from outside is used as is; nothing here checks that the file
                    // exists.
                    if(path != null) {
                        f = new File(path);
                    }else {
                        // Fallback: a "konicare" folder on external storage holds an empty file
                        // named "dump", created or truncated by opening and closing a stream.
                        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/konicare";
                        File dir = new File(file_path);
                        if (!dir.exists())
                            dir.mkdirs();

                        File file = new File(dir, "dump");

                        try {
                            FileOutputStream fOut = new FileOutputStream(file);
                            fOut.flush();
                            fOut.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        f = file;
                    }

                    // The server links the upload to the product through this form field.
                    HashMap<String, String> parameter = new HashMap<>();
                    parameter.put("userprodid",userProdId);

                    // The file goes in the "receiptimg" field, and its path is passed as well; the
                    // overridden callbacks below react to the server result.
                    UploaderEditTask uploader = new UploaderEditTask(URLCONSTANT._HBD_UPLOAD_RECEIPT,this.getActivity(), f, "receiptimg", parameter, true, f.getPath()) {
                        @Override
                        protected void onProgressUpdate(String response) throws Exception {
                            // The server has the photo (it tells of a rejected one by a P05
                            // notification): back to the days, unless the page was left already.
                            if (isAdded())
                                listener.onItemThreadStrukPageClickedListener(R.id.BtnUnggah, imageStruk, "upload");
                        }

                        @Override
                        protected void onProgressError(boolean error) throws Exception {
                            // The page stays in "upload" mode, so the photo can be sent again.
                            if (isAdded())
                                new AlertDialog.Builder(getActivity()).setTitle("30 DAYS OF CHALLENGES")
                                        .setMessage("Foto struk gagal diunggah").setNegativeButton("Ok", null).show();
                        }

                        // Progress values are ignored; no progress is shown.
                        @Override
                        protected void onProgressBarUpdate(Integer... values) throws Exception {

                        }
                    };
                    uploader.execute();
                    break;
            }
        }else{
            //lagi pilih mau pilih unggah otau kamera
            MyLogShow.e("mode onclick","pilih");
            // In choose mode nothing happens on the page itself; the listener tells the two
            // buttons apart by the id it receives.
            switch (v.getId()){
                case R.id.btnTakePicture:
                    listener.onItemThreadStrukPageClickedListener(v.getId(), imageStruk, "pilih");
                    break;

                case R.id.BtnUnggah:
                    listener.onItemThreadStrukPageClickedListener(R.id.BtnUnggah, imageStruk, "pilih");
                    break;
            }
        }

    }

    /**
     * Recursive walk: children of each ViewGroup are visited depth-first, and each TextView gets
     * Museo Slab, loaded from assets anew for every view. Any exception ends the walk without a
     * message.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf"));
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf"));
            }
        } catch (Exception e) {
        }
    }
}
