/*
 * Shows one article in full as a fragment. The constructor keeps the category title and the list
 * row's model, sets the image display options and initialises the shared ImageLoader, so it needs
 * a non-null context. onCreateView picks the header icon from the title, logs an analytics event
 * with the article id, and shows the title and image already in the model. It then requests the
 * article detail and, on its response, writes the title, HTML body and image back into the model
 * and the views.
 */
package mobi.minoto.konicare.page;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.ArtikelAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ArtikelModel;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONObject;

public class BacaArtikelPage extends Fragment{
	ArrayList<ArtikelModel> dataArray = new ArrayList<ArtikelModel>();
	RelativeLayout parent;
	RelativeLayout child;
	ListView listartikel;
	ListView listpromo;
	ImageView imageArtikel;
	TextView isiArtikel;
	TextView judulArtikel;
	TextView MenuArtikel;
	ImageView subicon;
	ArtikelAdapter artikelAdapter;
	ArtikelModel judul;
	View view;
	String artikelid;
	String isiartikel;
	String judulartikel;
	ArtikelModel _model;
	String _judul;
	Context context;
	private DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * The context is used right away by initImageLoader, before the fragment is attached.
	 */
	public BacaArtikelPage(Context context, String judul, ArtikelModel model) {
        _model = model;
        _judul =judul;
        this.context = context;
        // The launcher icon is shown while loading and for an empty URL. RGB_565 uses two bytes
        // per pixel instead of four, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initImageLoader();
        // ImageLoader is a process-wide singleton, so this refers to the instance just configured.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.baca_artikel_page, null);
        // Used only for logging and as the event label below; the detail request reads the id from
        // the model again.
        artikelid=_model.getArtikelId();
        subicon = (ImageView) view.findViewById(R.id.icon_judul_bacaartikel);
		
		
		// Same title-to-icon mapping as the list page, and an unknown title leaves the icon unset.
		// No screen view is sent here, only the event below.
		if(_judul.equals("Kehamilan")){
			subicon.setImageResource(R.drawable.kehamilan_icon);			
		}else if(_judul.equals("Anak")){
			subicon.setImageResource(R.drawable.anak_icon);
		}else if(_judul.equals("Bayi")){
			subicon.setImageResource(R.drawable.bayi_icon);
		}else if(_judul.equals("Balita")){
			subicon.setImageResource(R.drawable.balita_icon);
		}else if(_judul.equals("Mitos & Fakta")){
			subicon.setImageResource(R.drawable.mitosfakta_icon);
		}else if(_judul.equals("Playpedia")){
			subicon.setImageResource(R.drawable.playpedia_icon);
		}else if(_judul.equals("Nature For Health")){
			subicon.setImageResource(R.drawable.nature_for_health_);
		}
        else if(_judul.equals("Tips Konicare Family")){
            subicon.setImageResource(R.drawable.tips_konicare);
        }
		
		MyLogShow.e("artikel id = ",""+artikelid);
		MyLogShow.e("judul = ", ""+_judul);
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        // The event value is 0, because Long.decode parses "0" as decimal zero.
        easyTracker.send(MapBuilder.createEvent(_judul, // Category
                "Artikel ID", // Action
                artikelid,// Label
                Long.decode("0")) // Value
                .build());
		
		// initial all xml id in this file
        parent = (RelativeLayout) view.findViewById(R.id.lay_parentbacaartikel);
        child = (RelativeLayout) view.findViewById(R.id.menubarbacaartikellayout);
        // Raises the bar above the article content, then redraws the parent so the bar stays on
        // top.
        child.bringToFront();
        parent.invalidate();
    
		
        Typeface fontProximaNova_Regular = Typeface.createFromAsset(getActivity().getAssets(), "ProximaNova-Regular.ttf");
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
		
        MenuArtikel = (TextView)view.findViewById(R.id.txt_judul_menu_bacaartikel);
        imageArtikel = (ImageView)view.findViewById(R.id.img_bacaartikel);
		judulArtikel = (TextView)view.findViewById(R.id.txt_judul_bacaartikel);
        isiArtikel = (TextView)view.findViewById(R.id.txt_isi_bacaartikel);
        
        
        MenuArtikel.setTypeface(fontMusso);
        judulArtikel.setTypeface(fontMusso);
        isiArtikel.setTypeface(fontProximaNova_Regular);
        MenuArtikel.setText(""+_judul.toUpperCase());

        // Shown before the detail request so the page is not blank while waiting.
        judulArtikel.setText(_model.getTitle());
        try{
            // Any exception from displayImage falls back to the launcher icon.
            imageLoader.displayImage(_model.getUrlImage(), imageArtikel, options, null);
        }catch (Exception e){
            imageArtikel.setImageResource(R.drawable.ic_launcher);
        }

        HashMap<String,String> param = new HashMap<>();
        // Detail request keyed by the article id appended to the detail URL, with no POST fields.
        new ApiPostTask(getActivity(), URLCONSTANT._DETAIL_ARTICLE + _model.getArtikelId(), param, true, 1) {

            @Override
            protected void onProgressUpdate(String values) throws Exception {
                MyLogShow.e("resp detailartikel", values);
                JSONObject object = new JSONObject(values);
                // _model is the same object the caller passed in, so these setters also change it
                // for anyone else holding it. A missing key throws before any view is updated.
                _model.setTitle(object.getString("title"));
                _model.setDescDetail(object.getString("desc"));
                _model.setUrlImage(object.getString("urlimg"));
                judulArtikel.setText(_model.getTitle());
                // The body is HTML, rendered here into styled text. It is stored in DescDetail,
                // kept apart from the short desc that came from the list.
                isiArtikel.setText(Html.fromHtml(_model.getDescDetail()));
                try{
                    imageLoader.displayImage(_model.getUrlImage(), imageArtikel, options, null);
                }catch (Exception e){
                    imageArtikel.setImageResource(R.drawable.ic_launcher);
                }

            }
        }.execute();


		
		return view;
		
	}
	private void initImageLoader() {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Takes one eighth of the app's memory class in MB and converts it to bytes. Integer
            // division rounds down: 64 gives 8 MB (8388608 bytes), and 20 gives 2 MB.
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        // The FIFO cache limit is one million bytes under memoryCacheSize, so 7388608 for a 64 MB
        // class. LIFO order loads the most recently requested image first, and five threads below
        // normal priority do the loading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize).memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        // Runs each time this fragment is constructed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(config);
    }
}
