/*
 * Shows a grid of products fetched page by page from a remote list and hands a tapped product to a
 * registered listener. onCreateView builds the grid and starts the first-page request. That
 * request's handler fills dataArray and the adapter, stores the next-page address in nexturl and
 * sets isStart. Scrolling triggers loadmore, which requests nexturl and appends its rows. Each
 * onResume after the first page has parsed reloads from the start. The listener must be registered
 * before any item is tapped, since onItemClick calls it directly.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.adapter.ProductAdapter;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ProductModel;
import mobi.minoto.konicare.utils.EndlessScrollListener;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductResidePage extends Fragment implements AdapterView.OnItemClickListener{
    View view;
    TextView judul;
    /**
     * Set by a first-page response handler after its rows reach the adapter, and cleared as soon
     * as a new first-page request starts.
     */
    boolean isStart = false;
    RelativeLayout layHeader, layParent;
    ArrayList<ProductModel> dataArray = new ArrayList<>();
    ProductAdapter productAdapter;
    GridView gridViewProduct;
    /**
     * Next-page address from the last parsed response; an empty string means no load-more request
     * is sent.
     */
    String nexturl = "";
    MyOnClickProductResidePage listener;

    public ProductResidePage() {
    }

    /**
     * Stores the receiver of item taps; a later call replaces the earlier one.
     */
    public void regiterForListener(MyOnClickProductResidePage listener){
        this.listener = listener;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_page, null);
        Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(), "Museo_Slab_500.ttf");
        judul = (TextView) view.findViewById(R.id.txt_judul_produk);
        judul.setTypeface(fontMusso);
        productAdapter = new ProductAdapter(getActivity(), R.layout.item_product_reside);
        layHeader = (RelativeLayout) view.findViewById(R.id.menubarlayoutproduk);
        layParent = (RelativeLayout) view.findViewById(R.id.parentlayoutproduk);
        // Raises the header above the grid in the parent's drawing order, then asks the parent to
        // redraw.
        layHeader.bringToFront();
        layParent.invalidate();
        gridViewProduct = (GridView) view.findViewById(R.id.gridView_product);
        gridViewProduct.setAdapter(productAdapter);
        gridViewProduct.setOnItemClickListener(this);
        // The first page is requested before the scroll listener is attached.
        getDataArtikel();
        gridViewProduct.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                int last;
                switch(view.getId()){
                    case R.id.gridView_product:
                        last = firstVisibleItem + visibleItemCount;
                        break;
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // getDataArtikel does not reset nexturl, so a scroll during a reload can still
                // request the old address; loadmore's handler then drops that result while isStart
                // is false.
                if(!nexturl.equalsIgnoreCase("")){
                    loadmore();
                }
            }
        });
        return view;
    }
    public void getDataArtikel(){
        // Clearing the flag first makes any load-more response still in flight discard itself, and
        // keeps onResume from starting another reload meanwhile.
        isStart = false;
        // Both the list and the adapter are emptied, so dataArray then holds only this page's
        // rows, which are added to the adapter in one call.
        dataArray.clear();
        productAdapter.clear();
        HashMap<String, String> param = new HashMap<>();
        new ApiPostTask(getActivity(), URLCONSTANT._LIST_PRODUCT, param, true, 1) {
            @Override
            protected void onProgressUpdate(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                // If the response lacks nexturl or rows, the call throws before the adapter is
                // refilled, leaving the grid empty and isStart false.
                nexturl = object.getString("nexturl");
                JSONArray Jarray = object.getJSONArray("rows");
                if (Jarray instanceof JSONArray) {
                    if (Jarray.length() > 0) {
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject jsonObject = Jarray.getJSONObject(i);
                            ProductModel model = new ProductModel();
                            model.setProductId(jsonObject.getString("productid"));
                            model.setTitle(jsonObject.getString("title"));
                            model.setDesc(jsonObject.getString("desc"));
                            model.setUrlImg(jsonObject.getString("urlimg"));
                            model.setUrlDetail(jsonObject.getString("urldetail"));
                            dataArray.add(model);
                        }
                    }
                    // With zero rows the adapter stays empty but isStart is still set, so a later
                    // resume retries the first page.
                    productAdapter.addAll(dataArray);
                    productAdapter.notifyDataSetChanged();
                    isStart = true;
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the first-page rows followed by each appended page in arrival order,
        // so position indexes that combined sequence.
        ProductModel model = productAdapter.getItem(position);
        listener.onItemProductResidePageClickedListener(model);
    }
    public void loadmore(){
        // A fresh list per request, so only this page's rows are appended and dataArray is left
        // untouched.
        final ArrayList<ProductModel> datamore = new ArrayList<>();
        HashMap<String, String> parameter = new HashMap<>();
        new ApiPostTask(getActivity(), nexturl, parameter, false, 1) {
            @Override
            protected void onProgressUpdate(String response) throws Exception {
                // A first-page reload started since this request: its rows replace the grid.
                if (!isStart) return;
                JSONObject jsonObject = new JSONObject(response);
                // nexturl is overwritten before the rows are parsed, so the next scroll continues
                // from the page after this one even when this page has no rows.
                nexturl = jsonObject.getString("nexturl");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                if (jsonArray instanceof JSONArray) {
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ProductModel model = new ProductModel();
                            model.setProductId(object.getString("productid"));
                            model.setTitle(object.getString("title"));
                            model.setDesc(object.getString("desc"));
                            model.setUrlImg(object.getString("urlimg"));
                            model.setUrlDetail(object.getString("urldetail"));
                            datamore.add(model);
                        }
                        productAdapter.addAll(datamore);
                        productAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isStart is false from each first-page request until it has parsed. The first onResume
        // after view creation therefore does not send a second request.
        if(isStart) {
            getDataArtikel();
        }
    }

    public interface MyOnClickProductResidePage{
        /**
         * Receives the product at the tapped grid position.
         */
        public void onItemProductResidePageClickedListener(ProductModel model);
    }

}
