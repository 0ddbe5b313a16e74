/*
 * Builds a forum directory screen. When its view is created it records a screen view with Google
 * Analytics, configures the shared Universal Image Loader, then requests the forum list.
 * getListItem parses the response, a JSON array of groups that each hold a forumlist array, and
 * passes each group to AddList. AddList fills a group header, adds one row per forum and appends
 * the block to RootLayout, so groups appear in response order. Tapping a forum row forwards that
 * forum's model to the registered listener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.model.ForumListModel;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObrolanBundaPage extends Fragment {

	/**
	 * Read only inside the click handlers that AddList attaches, so it must be set through
	 * registerForListener before any row can be tapped.
	 */
	MyOnclickObrolanBundaPage listener;

	/**
	 * Container that receives one block per response group; it is assigned in onCreateView before
	 * getListItem runs.
	 */
	LinearLayout  RootLayout;
	View view ;

	/**
	 * Taken from the library's process-wide singleton after initImageLoader has configured it.
	 */
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	String[] itemData = {
			"Parenting",
			"howparenting",
			"Kehamilan",
			"howkehamilan",
			"Family",
			"howfamily",
			"Baby",
			"howbaby"
	};
	
	public void registerForListener(MyOnclickObrolanBundaPage listener) {
		this.listener = listener;
	}

	public ObrolanBundaPage() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.obrolan_bunda_page, null);
		
		Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());
		// The "&cd" field sets the screen name, so the app-view hit sent next is recorded under
		// "Obrolan Bunda".
		v3EasyTracker.set("&cd", "Obrolan Bunda");
		v3EasyTracker.send(MapBuilder.createAppView().build());
		
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher) 
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader has to be configured here, before any row in AddList calls displayImage.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		
		Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(),
				"Museo_Slab_500.ttf");
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitleSub);
		tvTitle.setTypeface(fontMusso);
		
		RootLayout = (LinearLayout)view.findViewById(R.id.RootLayout);
		
		// Must run last, because the response handler calls AddList, which needs imageLoader and
		// RootLayout assigned above.
		getListItem();
		
		return view;
	}

	
	public void getListItem() {
		HashMap<String, String> parameter = new HashMap<String, String>();
		// Sends an empty parameter map to the forum list endpoint. Groups are built only once the
		// response reaches onProgressUpdate, so the view is returned before any group is shown.
		new ApiPostTask(getActivity(), URLCONSTANT._FORUM_LIST, parameter, true,
				 1) {

			@Override
			protected void onProgressUpdate(String s) throws Exception {
				// The response text is parsed as a JSON array of groups; text that is not a JSON
				// array throws here and no group is added.
				JSONArray jArray = new JSONArray(s);
				if (jArray instanceof JSONArray) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						// A new list for each group keeps each group's forums separate when they
						// are passed to AddList.
						ArrayList<ForumListModel> dataarray = new ArrayList<ForumListModel>();
						JSONArray jData = object.getJSONArray("forumlist");
						if (jData instanceof JSONArray) {
							for (int j = 0; j < jData.length(); j++) {
								JSONObject objectItem = jData.getJSONObject(j);
								ForumListModel model = new ForumListModel();
								// Every forum field is read with getString, so a forum missing any
								// of these keys throws and stops parsing; groups already passed to
								// AddList stay on screen.
								model.setForumid(objectItem.getString("forumid"));
								model.setForumtitle(objectItem.getString("forumtitle"));
								model.setForumdesc(objectItem.getString("forumdesc"));
								model.setForumicon(objectItem.getString("forumicon"));
								model.setNumtopic(objectItem.getString("numtopic"));
								model.setNumpost(objectItem.getString("numpost"));
								model.setUrllistthread(objectItem.getString("urllistthread"));
								dataarray.add(model);
							}
						}
						// An empty forumlist still produces a group header with no rows beneath
						// it.
						AddList(object.getString("grouptitle"), 
								object.getString("groupdesc"),
								object.getString("groupicon"), 
								dataarray);
					}
				}
				
			}

		}.execute();
		
	}
	
	/**
	 * Called once per group from the response handler. It inflates a block, fills the header icon,
	 * title and description, adds one subitem view per forum to the block's addList container, and
	 * finally appends the block to RootLayout.
	 */
	public void AddList(String title, String desc, String icon, final ArrayList<ForumListModel> data){
		final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemParenting = inflater.inflate(R.layout.item_forumchild, null);
		
		ImageView imageItemIcon = (ImageView)itemParenting.findViewById(R.id.imageItemIcon);
		TextView itemTitleForumChild = (TextView)itemParenting.findViewById(R.id.itemTitleForumChild);
		TextView itemKeteranganForumChild = (TextView)itemParenting.findViewById(R.id.itemKeteranganForumChild);
		LinearLayout addListItem = (LinearLayout)itemParenting.findViewById(R.id.addList);
		
		// The catch covers only exceptions thrown synchronously by displayImage; a failed download
		// inside the loader does not reach it.
		try {
			imageLoader.displayImage(icon, imageItemIcon);
			MyLogShow.e("header icon", icon);
		} catch (Exception e) {
			imageItemIcon.setImageResource(R.drawable.parenting_icon);
		}
		
		// Only the "&amp;" entity is decoded, e.g. "Ibu &amp; Anak" becomes "Ibu & Anak". Other
		// entities are shown as received.
		String newTitle = title.replace("&amp;", "&");
		
		itemTitleForumChild.setText(newTitle);
		
		String newDesc = desc.replace("&amp;", "&");
		itemKeteranganForumChild.setText(newDesc);
		// Rows are added in list order, so the on-screen order follows the forumlist array.
		for(int i=0;i<data.size();i++) {
			final LayoutInflater inflaterSub = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View Subitem = inflaterSub.inflate(R.layout.subitem, null);
			
			ImageView imageItemSub2Icon = (ImageView)Subitem.findViewById(R.id.imageItemSub2Icon);
			TextView itemTitleSub2ForumChild = (TextView)Subitem.findViewById(R.id.itemTitleSub2ForumChild);
			TextView itemKeteranganSub2ForumChild = (TextView)Subitem.findViewById(R.id.itemKeteranganSub2ForumChild);
			
			try {
				imageLoader.displayImage(data.get(i).getForumicon(), imageItemSub2Icon);
			} catch (Exception e) {
				imageItemSub2Icon.setImageResource(R.drawable.tips_tricks_icon);
			}
			
			itemTitleSub2ForumChild.setText(data.get(i).getForumtitle());
			itemKeteranganSub2ForumChild.setText(data.get(i).getForumdesc());
			
			// The anonymous click listener below can capture only a final variable, so the loop
			// index is copied here. Each row keeps its own index, e.g. the third row always
			// reports data.get(2).
			final int k = i;
			
			Subitem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first argument is always 0; the tapped forum is identified by the model
					// passed second.
					listener.onItemObrolanBundaPageClickedListener(0,data.get(k));
				}
			});
			
			addListItem.addView(Subitem);
		}

		
		// The block is appended only after all its rows are in place.
		RootLayout.addView(itemParenting);
	}
	
	/**
	 * The memory cache is scaled to the app's memory class: integer division by 8, then conversion
	 * to bytes. A 64 MB class gives 8 MB (8388608 bytes), and the FIFO cache gets 1000000 bytes
	 * less, 7388608. A class of 20 gives 20 / 8 = 2, so 2 MB. Before ECLAIR a fixed 2 MB is used.
	 * Five worker threads run below normal priority, and LIFO order loads the most recently
	 * requested images first.
	 */
	private void initImageLoader() {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			final int memClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(memoryCacheSize)
				.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Callback for forum row taps, implemented outside this class and set through
	 * registerForListener.
	 */
	public interface MyOnclickObrolanBundaPage {
		public void onItemObrolanBundaPageClickedListener(int title, ForumListModel data);

	}

}
