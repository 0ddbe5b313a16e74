/*
 * Shows details for one product given at construction. The name appears at once from the model,
 * and a request to the product detail endpoint, keyed by the product id appended to its URL,
 * writes description, image URL and store URL into that same model. The description is rendered as
 * HTML. The constructor builds image options and configures the shared image loader from the
 * passed context, before the fragment is attached. Tapping the store image hands the model to a
 * listener kept in a static field, so every instance reports to the last listener registered.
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.ProductAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ArtikelModel;
import mobi.minoto.konicare.model.ProductModel;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONObject;

public class ProductDetailPage extends Fragment implements View.OnClickListener{
	
	/**
	 * Static, so calling registerForListener on any instance replaces the listener for all
	 * instances.
	 */
	static MyOnclickProductDetailPage listener;
	RelativeLayout parent, child;
	TextView MenuArtikel, judulMenu, namaProduct, detailProduct, descProduct;
	ImageView imageProduct, imgKonimexStore, subicon;
	ArtikelModel judul;
	View view;
	ArrayList<ProductModel> dataArray = new ArrayList<ProductModel>();
	ProductAdapter produkAdapter;
	String productid, namaproduk, urlstore = "";
	/**
	 * The product being shown; the detail response writes into this object, so the listener
	 * receives it with those fields filled once the response has been parsed.
	 */
	ProductModel _model;

	ListView listpromo;
	
	// ImageLoader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	Context context;
	
	/**
	 * Uses the passed context rather than getActivity because the fragment is not yet attached
	 * when the constructor runs.
	 */
	public ProductDetailPage(Context context, ProductModel model) {
		this._model = model;
        this.context = context;
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_launcher) 
        .showImageForEmptyUri(R.drawable.ic_launcher)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
	}

	public void registerForListener(MyOnclickProductDetailPage listener) {
		ProductDetailPage.listener = listener;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_detail_page, null);
		
		Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(),
												"Museo_Slab_500.ttf");
		Typeface fontProximaNova_Regular = Typeface.createFromAsset(getActivity().getAssets(),
				"ProximaNova-Regular.ttf");
		
		productid = _model.getProductId();
		parent = (RelativeLayout) view.findViewById(R.id.lay_parent_detail_product);
		child = (RelativeLayout) view.findViewById(R.id.menubar_detail_product);

		// Lifts the menu bar above sibling views in the parent RelativeLayout; invalidate asks the
		// parent to redraw.
		child.bringToFront();
		parent.invalidate();

		imageProduct = (ImageView) view.findViewById(R.id.img_produk_detail);
		imgKonimexStore = (ImageView) view.findViewById(R.id.img_konimex);
		judulMenu = (TextView) view.findViewById(R.id.txt_judul_menu_produkdetaill);
		namaProduct = (TextView) view.findViewById(R.id.txt_nama_produk_detail);
		detailProduct = (TextView) view.findViewById(R.id.txt_detail);

		namaProduct.setTypeface(fontMusso);
		judulMenu.setTypeface(fontMusso);
		detailProduct.setTypeface(fontProximaNova_Regular);
		imgKonimexStore.setOnClickListener(this);
		
		// The title comes from the model passed in, so it shows before the detail request returns.
		namaProduct.setText(_model.getTitle());

		HashMap<String, String> param = new HashMap<String, String>();
		
		ApiPostTask runAsyncTask = new ApiPostTask(getActivity(),
				URLCONSTANT._DETAIL_PRODUCT + _model.getProductId(), param, true, 1) {

			@Override
			protected void onProgressUpdate(String s) throws Exception {				
				
				JSONObject object = new JSONObject(s);

				// Each key is read with getString, so a response missing desc, urlimg or urlstore
				// throws and leaves the description text unset.
				_model.setDesc(object.getString("desc"));
				_model.setUrlImg(object.getString("urlimg"));
				_model.setUrlStore(object.getString("urlstore"));
                
                // Html.fromHtml turns the description's markup into styled text for the TextView.
                detailProduct.setText(Html.fromHtml(_model.getDesc()));
								
			}
		};
		
		runAsyncTask.execute();
		
		try {					
			imageLoader.displayImage(_model.getUrlImg(), imageProduct, options, null);
		} catch (Exception e) {
			imageProduct.setImageResource(R.drawable.ic_launcher);
		}
		
		return view;
	}
	
    /**
     * The memory cache is the memory class divided by 8, in megabytes, using integer division. For
     * example, a 32 MB class gives 4 MB (4194304 bytes) and a FIFO cache of 3194304 bytes. The
     * configuration is applied to the process-wide singleton loader.
     */
    private void initImageLoader()
    {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
        {
            final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        }
        else
        {
            memoryCacheSize = 2 * 1024 * 1024;
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(memoryCacheSize).memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000)).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    
	public interface MyOnclickProductDetailPage {
		public void onItemProductDetailPageClickedListener(ProductModel model);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the store image registers this class as its click handler, so this is the only case
		// handled.
		case R.id.img_konimex:
			// Hands over the shared model, which carries urlstore only after the detail response
			// has been parsed.
			listener.onItemProductDetailPageClickedListener(_model);		
			
			break;
		}
	}
	
}
